/*
 * Customises the repayment application bill list. It clears the default organisation filter and
 * narrows rows by loan type, depending on which form shows the list. The trace operation hands the
 * selected bill to a shared helper, and a successful audit or push refreshes the list.
 */
package kd.tmc.cfm.formplugin.repayapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.helper.CfmBillCommonHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcListPlugin;

/**
 * @Description 还款申请单列表插件
 */
public class RepayApplyBillList extends AbstractTmcListPlugin {
    
    
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Only the common filter column on org.name loses its default, so the list opens without
        // an organisation preselected; other columns keep theirs.
        List<FilterColumn> fcs = args.getCommonFilterColumns();
        for (FilterColumn filterColumn : fcs) {
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilterColumn.getFieldName();
            if ("org.name".equals(fieldName)) {
                commonFilterColumn.setDefaultValue("");
            }
        }
    }

    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        // One plugin serves two forms: under fl_rentpay_apply only finance-lease rows (loantype
        // finlease) are listed, and every other form gets all rows except those.
        String qcp = "fl_rentpay_apply".equals(this.getBillFormId()) ? "=" : "!=";
        qFilters.add(new QFilter("loantype", qcp, "finlease"));
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args){
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        if ("trace2repay".equals(opKey)) {
            Long selectedId = this.getSelectedId();
            // With no selected row nothing happens; otherwise only id, billstatus and loantype are
            // loaded for the trace helper.
            if(EmptyUtil.isNoEmpty(selectedId)){
                DynamicObject applyBill = TmcDataServiceHelper.loadSingle(selectedId, "cfm_repayapplybill", "id,billstatus,loantype");
                CfmBillCommonHelper.trace2RepayExtendBill(applyBill,this.getView(),"repay");
            }
        //推单和单据审核完成刷新列表
        } else if (("audit".equals(opKey) || "push2repay".equals(opKey))
                && args.getOperationResult().getValidateResult().isSuccess()) {
            this.getView().invokeOperation("refresh");
        }
    }
    
}
