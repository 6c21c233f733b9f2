/*
 * Maintains a loan bill's repayment plan entries in memory. autoGenRepayPlan replaces the unpaid
 * part of the plan with one row on the expiry date and then calls updateLoanBillRepayPlanList,
 * which spreads the bill's repaid principal across the rows in due-date order. Both methods skip
 * bills using the three equal-instalment repayment ways. Nothing is saved here, so callers must
 * save the bill.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.cfm.common.enums.RepayStateEnum;
import kd.tmc.fbp.common.enums.RepaymentWayEnum;

/**
 * 提款单还款计划（repayplan_entry）：exrepaymentdate 预计还款日、exrepayamount 预计还本金、
 * erepayamount 已还本金、enotrepayamount 未还本金、repaystate 还款状态。
 */
public class LoanBillRepayPlanHelper {

    /**
     * 等额本息、等额本金、等本等息不生成、不更新还款计划（同提款单列表“生成还款计划”的限制）。
     */
    private static final List<String> NO_PLAN_WAYS = Arrays.asList(RepaymentWayEnum.debx.getValue(),
            RepaymentWayEnum.debj.getValue(), RepaymentWayEnum.dbdx.getValue());

    /**
     * 按提款单当前的到期日生成还款计划：已还清的计划行保留，其余计划行换成到期日还清剩余本金的一行，再按已还本金刷新各行。
     * @param loanBill 提款单
     */
    public static void autoGenRepayPlan(DynamicObject loanBill) {
        if (NO_PLAN_WAYS.contains(loanBill.getString("repaymentway"))) {
            return;
        }
        DynamicObjectCollection repayPlans = loanBill.getDynamicObjectCollection("repayplan_entry");
        // Only paid rows survive, and their planned amounts count as already settled.
        repayPlans.removeIf(plan -> !RepayStateEnum.isPayed(plan.getString("repaystate")));
        BigDecimal planAmount = repayPlans.stream().map(plan -> plan.getBigDecimal("exrepayamount"))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // For example, a draw of 1000 with paid rows planned at 300 leaves a new 700 row due on
        // the expiry date. If the paid rows already cover the draw, no row is added.
        BigDecimal restAmount = loanBill.getBigDecimal("drawamount").subtract(planAmount);
        if (restAmount.compareTo(BigDecimal.ZERO) > 0) {
            DynamicObject repayPlan = repayPlans.addNew();
            repayPlan.set("exrepaymentdate", loanBill.getDate("expiredate"));
            repayPlan.set("exrepayamount", restAmount);
        }
        updateLoanBillRepayPlanList(loanBill);
    }

    /**
     * 提款单的已还本金按预计还款日先后冲抵各计划行，刷新各行的已还、未还本金和还款状态。
     * @param loanBill 提款单
     */
    public static void updateLoanBillRepayPlanList(DynamicObject loanBill) {
        if (NO_PLAN_WAYS.contains(loanBill.getString("repaymentway"))) {
            return;
        }
        BigDecimal repayAmount = loanBill.getBigDecimal("repayamount");
        List<DynamicObject> repayPlans = new ArrayList<>(loanBill.getDynamicObjectCollection("repayplan_entry"));
        // Sorting a copy sets the allocation order without reordering the entry collection itself.
        repayPlans.sort(Comparator.comparing(plan -> plan.getDate("exrepaymentdate")));
        for (DynamicObject repayPlan : repayPlans) {
            BigDecimal planAmount = repayPlan.getBigDecimal("exrepayamount");
            // Each row takes the smaller of the remaining repaid amount and its planned amount.
            // For example, 500 repaid over rows of 300 and 400 gives the first row 300 paid (state
            // paid) and the second 200 paid and 200 unpaid (state unpaid).
            BigDecimal paidAmount = repayAmount.min(planAmount);
            repayAmount = repayAmount.subtract(paidAmount);
            repayPlan.set("erepayamount", paidAmount);
            repayPlan.set("enotrepayamount", planAmount.subtract(paidAmount));
            repayPlan.set("repaystate", paidAmount.compareTo(planAmount) == 0
                    ? RepayStateEnum.PAYED.getValue() : RepayStateEnum.UNPAY.getValue());
        }
    }
}
