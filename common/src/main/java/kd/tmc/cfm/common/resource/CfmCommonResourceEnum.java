/*
 * Holds multi-language text constants for pushing bills to payment, tracing apply bills and
 * repayment interest checks. Each constant wraps a LangBridge that registers its Chinese source
 * text and resource ID under the tmc-cfm-common group. Callers use loadKDString() for the plain
 * text or loadKDString(args) to have String.format fill the placeholders.
 */
package kd.tmc.cfm.common.resource;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum CfmCommonResourceEnum {

    CfmPush2PayFormOrListHelper_01(new LangBridge("付息单", "CfmPush2PayFormOrListHelper_01")),
    CfmPush2PayFormOrListHelper_02(new LangBridge("还款单", "CfmPush2PayFormOrListHelper_02")),
    CfmPush2PayFormOrListHelper_03(new LangBridge("放款单", "CfmPush2PayFormOrListHelper_03")),

    Push2PayValidator_0(new LangBridge("单据未关联结算，不能生成付款单。", "Push2PayValidator_0")),
    Push2PayValidator_1(new LangBridge("期初单据不能生成付款单。", "Push2PayValidator_1")),
    Push2PayValidator_2(new LangBridge("单据未审核，不能生成付款单。", "Push2PayValidator_2")),
    Push2PayValidator_3(new LangBridge("单据未确认，不能生成付款单。", "Push2PayValidator_3")),
    Push2PayValidator_5(new LangBridge("外部系统同步的单据不能生成付款单。", "Push2PayValidator_5")),
    /**
     * Its one %s needs one argument, so the caller must use the varargs loadKDString.
     */
    Push2PayValidator_6(new LangBridge("单据%s为保证金还款，未录入需付款金额，不能生成付款单。", "Push2PayValidator_6")),
    Push2PayValidator_7(new LangBridge("单据%s已无可付金额，不能再生成付款单。", "Push2PayValidator_7")),

    InterestBillPush2PayValidator_1(new LangBridge("预付息的付息单不能生成付款单。", "InterestBillPush2PayValidator_1")),
    InterestBillPush2PayValidator_2(new LangBridge("合并付息的付息单不能生成付款单，请通过还款单付款。", "InterestBillPush2PayValidator_2")),

    LoanPush2PayValidator_1(new LangBridge("只有已提款的单据才能生成付款单。", "LoanPush2PayValidator_1")),

    CfmBillCommonHelper_trace_0(new LangBridge("申请单未审核，没有下游单据。", "CfmBillCommonHelper_trace_0")),
    CfmBillCommonHelper_trace_1(new LangBridge("申请单还没有生成%s。", "CfmBillCommonHelper_trace_1")),
    CfmBillCommonHelper_trace_2(new LangBridge("还款单", "CfmBillCommonHelper_trace_2")),
    CfmBillCommonHelper_trace_3(new LangBridge("展期单", "CfmBillCommonHelper_trace_3")),

    /**
     * Indexed placeholders let a translation reorder the three arguments. The caller must pass all
     * three, or String.format throws.
     */
    RepaymentbillHelper_0(new LangBridge("%1$s的利息已结算至%2$s，还款日期%3$s不能再计算利息。", "RepaymentbillHelper_0")),
    ;

    private LangBridge bridge;

    CfmCommonResourceEnum(LangBridge bridge) {
        this.bridge = bridge;
    }

    public String loadKDString() {
        return bridge.loadKDString();
    }

    public String loadKDString(Object... args) {
        // Formats the localized text, not the Chinese default. Extra arguments are ignored, and
        // too few throw MissingFormatArgumentException.
        return String.format(bridge.loadKDString(), args);
    }

    /**
     * Binds every constant to the tmc-cfm-common group, so constants pass only their text and ID.
     */
    private static class LangBridge extends MultiLangEnumBridge {

        private static final String SYSTEMTYPE = "tmc-cfm-common";

        public LangBridge(String description, String resourceID) {
            super(description, resourceID, SYSTEMTYPE);
        }
    }

}
