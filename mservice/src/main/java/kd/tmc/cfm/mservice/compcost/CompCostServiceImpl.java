/*
 * Computes, for each loan application, the interest cost of the audited loan bills whose
 * lenderapplyno equals the application's bill number, and turns such costs back into an annual
 * rate. Both public methods use the same query in queryLoanBills and the same day count in
 * termDays. The rate method queries again for each bean rather than reusing the first pass. Bills
 * missing either date, or spanning fewer than two days, add nothing to either sum.
 */
package kd.tmc.cfm.mservice.compcost;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.mservice.api.CompCostService;
import kd.tmc.fbp.common.bean.CompCostBean;
import kd.tmc.fbp.common.bean.CompCostRateBean;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 借款申请的实际综合成本：按申请编号（lenderapplyno）关联的已审核且已放款的提款单，
 * 与申请成本页签相同的公式计算。
 * 利息成本 = 利率 × (计息天数 − 1) × 提款金额 / 36500；
 * 综合成本率 = 综合成本 × 36500 / Σ(提款金额 × (计息天数 − 1))。
 */
public class CompCostServiceImpl implements CompCostService {

    /**
     * 36500 is 365 days times 100, because rates are percentages; it is the divisor for cost and
     * the multiplier for rate.
     */
    private static final BigDecimal DAYS_PERCENT = new BigDecimal(365 * 100);

    @Override
    public List<CompCostBean> calcCompCostForApply(List<Long> applyIds) {
        List<CompCostBean> costBeans = new ArrayList<>(applyIds.size());
        // An application with an empty id, or with no matching cfm_loan_apply record, is skipped,
        // so the result can be shorter than applyIds. An application with no loan bills still
        // yields a zero cost.
        for (Long applyId : applyIds) {
            DynamicObjectCollection loanBills = queryLoanBills(applyId);
            if (loanBills == null) {
                continue;
            }
            BigDecimal costAmt = BigDecimal.ZERO;
            for (DynamicObject loanBill : loanBills) {
                BigDecimal amount = loanBill.getBigDecimal("drawamount");
                BigDecimal rate = loanBill.getBigDecimal("loanrate");
                int termDays = termDays(loanBill);
                if (termDays > 0) {
                    // Cost is rate × days × amount / 36500, rounded half-up to the amount's scale.
                    // Example: 4.35 × 365 × 1000000.00 / 36500 = 43500.00.
                    costAmt = costAmt.add(rate.multiply(new BigDecimal(termDays)).multiply(amount)
                            .divide(DAYS_PERCENT, amount.scale(), RoundingMode.HALF_UP));
                }
            }
            costBeans.add(new CompCostBean(applyId, costAmt));
        }
        return costBeans;
    }

    @Override
    public List<CompCostRateBean> calCompCostRateForApply(List<CompCostBean> costBeans) {
        List<CompCostRateBean> rateBeans = new ArrayList<>(costBeans.size());
        for (CompCostBean costBean : costBeans) {
            DynamicObjectCollection loanBills = queryLoanBills(costBean.getBillId());
            BigDecimal amountDays = BigDecimal.ZERO;
            // A missing application counts as having no loan bills, so every input bean yields
            // exactly one rate bean.
            for (DynamicObject loanBill : loanBills == null ? new DynamicObjectCollection() : loanBills) {
                int termDays = termDays(loanBill);
                if (termDays > 0) {
                    amountDays = amountDays.add(loanBill.getBigDecimal("drawamount").multiply(new BigDecimal(termDays)));
                }
            }
            BigDecimal rateAmt = BigDecimal.ZERO;
            // Unless the amount-days sum is positive the rate stays zero, which also keeps the
            // division below away from zero.
            if (amountDays.signum() > 0) {
                // Rate is cost × 36500 / Σ(amount × days), rounded to the scale of that sum. For
                // the bill above: 43500.00 × 36500 / 365000000.00 = 4.35.
                rateAmt = costBean.getCostAmt().multiply(DAYS_PERCENT)
                        .divide(amountDays, amountDays.scale(), RoundingMode.HALF_UP);
            }
            rateBeans.add(new CompCostRateBean(costBean.getBillId(), rateAmt));
        }
        return rateBeans;
    }

    /**
     * 申请关联的已放款提款单；申请不存在时为空。
     */
    private DynamicObjectCollection queryLoanBills(Long applyId) {
        DynamicObject apply = EmptyUtil.isEmpty(applyId) ? null
                : QueryServiceHelper.queryOne("cfm_loan_apply", "id, billno", new QFilter("id", "=", applyId).toArray());
        if (apply == null) {
            return null;
        }
        // Loan bills are linked through the application's billno, not its id. Only audited bills
        // whose drawtype differs from DRAWING count.
        QFilter filter = new QFilter("lenderapplyno", "=", apply.getString("billno"))
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("drawtype", "!=", DrawTypeEnum.DRAWING.getValue());
        return QueryServiceHelper.query("cfm_loanbill", "id, drawamount, loanrate, startintdate, expiredate", filter.toArray());
    }

    /**
     * 计息天数：起息日至到期日前一日。
     */
    private int termDays(DynamicObject loanBill) {
        Date startDate = loanBill.getDate("startintdate");
        Date endDate = loanBill.getDate("expiredate");
        if (EmptyUtil.isAnyoneEmpty(startDate, endDate)) {
            return 0;
        }
        // One day is taken off the calendar difference, so a getDiffDays result of 366 counts as
        // 365 days.
        return DateUtils.getDiffDays(startDate, endDate) - 1;
    }
}
