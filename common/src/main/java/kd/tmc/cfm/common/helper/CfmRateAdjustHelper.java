/*
 * Decides whether a drawdown bill may have its interest rate adjusted, and opens the matching rate
 * adjustment bill form. A static map pairs each rate adjustment form with the drawdown entity it
 * adjusts. showRateAdjustForm reads that map from drawdown to adjustment, and
 * getFormEntityFromRateAdjustBill reads it from adjustment to drawdown. Both fall back to the cfm
 * forms when the current form is not listed.
 */
package kd.tmc.cfm.common.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 提款单调息：能否调息、打开利率调整单、利率调整单与提款单的界面对应。
 */
public class CfmRateAdjustHelper {
    /** 利率调整单界面 -> 其调整的提款类单据 */
    private static final Map<String, String> RATEADJUST_LOANBILL = new LinkedHashMap<>(8);

    static {
        // Each value appears only once, so a reverse lookup by drawdown entity finds at most one
        // key.
        RATEADJUST_LOANBILL.put("cfm_rateadjustbill", "cfm_loanbill");
        RATEADJUST_LOANBILL.put("cfm_rateadjustbill_bond", "cfm_loanbill_bond");
        RATEADJUST_LOANBILL.put("ifm_rateadjustbill", "ifm_loanbill");
        RATEADJUST_LOANBILL.put("cim_rateadjustbill", "cim_invest_loanbill");
    }

    /**
     * 提款单能否调息，返回不能调息的原因，可以调息时为空列表：
     * 须已审核且已落实，未结清，且没有在途的付息单和还款单。
     */
    public static List<String> validCanRateAdjustOp(DynamicObject loanBill) {
        // Every check runs and each failing one adds its message, so a bill can report several
        // reasons at once.
        List<String> errors = new ArrayList<>(4);
        // The bill must be both audited and confirmed; failing either gives the same message.
        if (!BillStatusEnum.AUDIT.getValue().equals(loanBill.getString("billstatus"))
                || !ConfirmStatusEnum.YETCONFIRM.getValue().equals(loanBill.getString("confirmstatus"))) {
            errors.add(ResManager.loadKDString("提款单%s未审核或未落实，不能调息。", "CfmRateAdjustHelper_0",
                    "tmc-cfm-common", loanBill.getString("billno")));
        }
        String drawType = loanBill.getString("drawtype");
        // A partly repaid bill can still be adjusted; only the fully repaid and closed-out states
        // block it.
        if (DrawTypeEnum.ALLPAYMENT.getValue().equals(drawType) || DrawTypeEnum.CLOSEOUT.getValue().equals(drawType)) {
            errors.add(ResManager.loadKDString("提款单%s已还款或已结清，不能调息。", "CfmRateAdjustHelper_1",
                    "tmc-cfm-common", loanBill.getString("billno")));
        }
        if (RateAdjustHelper.validateLoanBillHasInDoingInt(Collections.singletonList(loanBill.getString("billno")))) {
            errors.add(ResManager.loadKDString("提款单%s存在在途的付息单据，请处理后再调息。", "CfmRateAdjustHelper_3",
                    "tmc-cfm-common", loanBill.getString("billno")));
        }
        // Any repayment bill that references this loan in a loan row and is not yet audited counts
        // as in progress.
        QFilter repayFilter = new QFilter("loans.e_loanbill", "=", loanBill.getPkValue())
                .and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()));
        if (TmcDataServiceHelper.exists("cfm_repaymentbill", new QFilter[]{repayFilter})) {
            errors.add(ResManager.loadKDString("提款单%s存在在途的还款单据，请处理后再调息。", "CfmRateAdjustHelper_4",
                    "tmc-cfm-common", loanBill.getString("billno")));
        }
        return errors;
    }

    /**
     * Runs the full validation, including both lookups, only to test for an empty result.
     */
    public static boolean isCanRateAdjustOp(DynamicObject loanBill) {
        return validCanRateAdjustOp(loanBill).isEmpty();
    }

    /**
     * 打开利率调整单：有单据时打开该单据，否则新增一张并带上合同（自定义参数 RATEADJUSTBILLEDIT_CONTRACTID）。
     * 利率调整单按当前界面的提款类单据确定，默认为借款管理的利率调整单。
     */
    public static void showRateAdjustForm(Object rateAdjustId, Long contractId, IFormView view) {
        // A list view reports the bill form it lists; a bill view reports its own entity id.
        String loanEntity = view.getFormShowParameter() instanceof ListShowParameter
                ? ((ListShowParameter) view.getFormShowParameter()).getBillFormId() : view.getEntityId();
        String formId = "cfm_rateadjustbill";
        for (Map.Entry<String, String> e : RATEADJUST_LOANBILL.entrySet()) {
            // Example: a cim_invest_loanbill view selects cim_rateadjustbill, while an unlisted
            // entity keeps the cfm_rateadjustbill default.
            if (e.getValue().equals(loanEntity)) {
                formId = e.getKey();
            }
        }
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(formId);
        // When an id is given, that bill opens for editing and contractId is not passed; a null id
        // creates a new bill.
        if (rateAdjustId != null) {
            showParameter.setPkId(rateAdjustId);
            showParameter.setStatus(OperationStatus.EDIT);
        } else {
            showParameter.setStatus(OperationStatus.ADDNEW);
            showParameter.setCustomParam("RATEADJUSTBILLEDIT_CONTRACTID", contractId);
        }
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }

    /**
     * 当前界面的表单标识（列表为其单据的表单标识）。
     */
    public static String getFormIdFromView(IFormView view) {
        FormShowParameter showParameter = view.getFormShowParameter();
        if (showParameter instanceof ListShowParameter) {
            return ((ListShowParameter) showParameter).getBillFormId();
        }
        return view.getFormId();
    }

    /**
     * 利率调整单界面对应的提款类单据，默认为提款单。
     */
    public static String getFormEntityFromRateAdjustBill(IFormView view) {
        // Example: on cim_rateadjustbill this gives cim_invest_loanbill. Any unlisted form,
        // including a drawdown bill itself, gives cfm_loanbill.
        return RATEADJUST_LOANBILL.getOrDefault(getFormIdFromView(view), "cfm_loanbill");
    }
}
