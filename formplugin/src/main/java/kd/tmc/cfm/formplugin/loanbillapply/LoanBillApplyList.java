/*
 * Adds handling for the trace2loan list operation. After the operation finishes, it loads the
 * selected application's id, billstatus and loanbillno, then hands them with the list view to
 * LoanBillApplyFormHelper.trace2Loan.
 */
package kd.tmc.cfm.formplugin.loanbillapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.tmc.cfm.formplugin.common.LoanBillApplyFormHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;

public class LoanBillApplyList extends AbstractTmcBillBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        if ("trace2loan".equals(opKey)) {
            Long selectedId = getSelectedId();
            // When no row is selected, nothing is traced.
            if (EmptyUtil.isNoEmpty(selectedId)) {
                DynamicObject applyBill = TmcDataServiceHelper.loadSingle(selectedId, "cim_apply_loanbill", "id,billstatus,loanbillno");
                LoanBillApplyFormHelper.trace2Loan(applyBill, this.getView());
            }
        }
    }
}
