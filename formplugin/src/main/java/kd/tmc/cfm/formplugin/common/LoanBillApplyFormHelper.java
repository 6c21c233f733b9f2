/*
 * Form helpers for a loan change apply bill. One opens the cim_invest_loanbill whose number the
 * apply bill stores in loanbillno. The other marks each modifiable head field whose value differs
 * between the apply bill and the loan bill.
 */
package kd.tmc.cfm.formplugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.business.helper.LoanBillApplyHelper;
import kd.tmc.cfm.formplugin.resource.CfmFormResourceEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 放款变更申请单的界面公共方法
 */
public class LoanBillApplyFormHelper {

    private static final String LOAN_BILL = "cim_invest_loanbill";

    /**
     * 联查变更申请单对应的放款单（按放款单编号）
     * @param applyBill 变更申请单
     * @param view 当前视图
     */
    public static void trace2Loan(DynamicObject applyBill, IFormView view) {
        // Matches on bill number, not id, and fetches only id. The id is all that opening the form
        // needs.
        DynamicObject loanBill = QueryServiceHelper.queryOne(LOAN_BILL, "id",
                new QFilter[]{new QFilter("billno", QCP.equals, applyBill.getString("loanbillno"))});
        // A missing loan bill shows a tip naming the stored number and opens nothing.
        if (EmptyUtil.isEmpty(loanBill)) {
            view.showTipNotification(ResManager.loadKDString("%s放款单不存在。", "LoanBillApplyFormHelper_0",
                    "tmc-cfm-formplugin", applyBill.getString("loanbillno")));
            return;
        }
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(LOAN_BILL);
        showParameter.setPkId(loanBill.get("id"));
        // Opened read-only in a new main tab, so the change apply bill stays open.
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }

    /**
     * 申请单可变更的字段（期限、起息日、到期日）与放款单不同的，标红并提示“(有修改)”
     * @param lastBill 变更申请单
     * @param nextBill 放款单
     * @param view 当前视图
     */
    public static void showChangePropForFormView(DynamicObject lastBill, DynamicObject nextBill, IFormView view) {
        for (String prop : LoanBillApplyHelper.MODIFIABLE_HEAD_PROPS) {
            // Objects.equals treats two nulls as unchanged and one null as changed. Equal fields
            // get no metadata update, so earlier red marks are not cleared here.
            if (!Objects.equals(lastBill.get(prop), nextBill.get(prop))) {
                Map<String, Object> metadata = new HashMap<>(2);
                // #FF0000 turns the field text red, and tips attaches the shared "(modified)"
                // hint.
                metadata.put("fc", "#FF0000");
                metadata.put("tips", CfmFormResourceEnum.ContractApplyHighLightPlugin_1.loadKDString());
                view.updateControlMetadata(prop, metadata);
            }
        }
    }
}
