/*
 * Pushes a loan bill to a repayment bill, saves it and opens it for editing in a new tab.
 */
package kd.tmc.cfm.formplugin.loanbill;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;

/**
 * 提款单界面公共方法
 */
public class LoanBillFormHelper {

    /**
     * 提款单下推还款单并打开。页面缓存 operationKey 记下的操作为回售（buyback）时，还款单为回售还款（isbuyback）。
     * 还款单暂存后在新页签中打开编辑。
     */
    public static void pushRepaymentbill(IFormView view, Long loanId) {
        DynamicObject loanBill = TmcDataServiceHelper.loadSingle(loanId, "cfm_loanbill");
        // Only the first pushed bill is used, and the [0] index expects push to return at least
        // one.
        DynamicObject repaymentBill = TmcBotpHelper.push(loanBill, "cfm_repaymentbill")[0];
        // True only when the cached operationKey is exactly "buyback". A missing key gives false.
        repaymentBill.set("isbuyback", "buyback".equals(view.getPageCache().get("operationKey")));
        // Saved before opening so that the edit form can load the bill by its pk.
        TmcOperateServiceHelper.execOperate("save", "cfm_repaymentbill", new DynamicObject[]{repaymentBill}, OperateOption.create());
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("cfm_repaymentbill");
        showParameter.setPkId(repaymentBill.getPkValue());
        showParameter.setStatus(OperationStatus.EDIT);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }
}
