/*
 * Repayment bill helpers with no shared state. One sums the actual payments already pushed to
 * payment bills. One works out the interest to settle with a repayment from the loan bill's
 * interest plan. One splits loan entry amounts across syndicate banks into the repayment bill's
 * slbank_entry rows, the only method here that writes.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.enums.RepayStateEnum;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.exception.TmcBizException;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.model.interest.IntBillExtInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 还款单的公共方法。
 */
public class RepaymentbillHelper {

    /**
     * 单据已生成的付款单（状态 G、F 的不计）的实付金额合计，可排除一张付款单。
     */
    public static BigDecimal getAllPayBillAmt(DynamicObject bill, Long excludePayBillId) {
        // Target payment bills are found through the bill's conversion links, by its entity name
        // and id; with no targets the total is zero.
        Long[] payBillIds = TmcBotpHelper.getTargetBillIds(bill.getDataEntityType().getName(), bill.getLong("id"), "cas_paybill");
        if (EmptyUtil.isEmpty(payBillIds)) {
            return BigDecimal.ZERO;
        }
        // excludePayBillId lets a payment bill being edited leave its own amount out of the total.
        QFilter filter = new QFilter("id", "in", payBillIds).and("billstatus", "not in", Arrays.asList("G", "F"));
        if (excludePayBillId != null) {
            filter.and("id", "!=", excludePayBillId);
        }
        DynamicObjectCollection payBills = QueryServiceHelper.query("cas_paybill", "actpayamt", filter.toArray());
        return payBills.stream().map(o -> o.getBigDecimal("actpayamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * 随还款支付的利息：提款单利息计划中计息日不晚于还款日且未支付的计提利息合计，期间为上次结息日次日
     * （未结过息取起息日）至还款日；没有这样的利息时为 null。还款日不晚于上次结息日时利息已结，不能计算。
     */
    public static IntBillExtInfo getIntBillInfo(DynamicObject repayBill, DynamicObject loanBill, Date repayDate,
                                                BigDecimal repayAmt) throws TmcBizException {
        Date endInstDate = loanBill.getDate("endinstdate");
        // A repayment on or before the last interest settlement date throws, naming the loan bill
        // and both dates.
        if (endInstDate != null && repayDate.compareTo(endInstDate) <= 0) {
            throw new TmcBizException(CfmCommonResourceEnum.RepaymentbillHelper_0.loadKDString(loanBill.getString("billno"),
                    DateUtils.formatString(endInstDate, "yyyy-MM-dd"), DateUtils.formatString(repayDate, "yyyy-MM-dd")));
        }
        IntBillExtInfo intBill = null;
        for (DynamicObject intPlan : loanBill.getDynamicObjectCollection("interest_entry")) {
            // Plan rows qualify when they are unpaid and due on or before the repayment date, and
            // their calculated interest is summed. For example, rows of 12.5 and 7.5 give 20.
            if (!RepayStateEnum.isPayed(intPlan.getString("intstate")) && intPlan.getDate("interesdate").compareTo(repayDate) <= 0) {
                // The info object is created at the first qualifying row, so no qualifying row
                // means null. Its period starts the day after the last settlement, or at start of
                // interest if none, and its principal is the repaid amount.
                if (intBill == null) {
                    intBill = new IntBillExtInfo();
                    intBill.setStartDate(endInstDate == null ? loanBill.getDate("startintdate") : DateUtils.getNextDay(endInstDate, 1));
                    intBill.setEndDate(repayDate);
                    intBill.setPrincipal(repayAmt);
                }
                intBill.setAmount(intBill.getAmount().add(intPlan.getBigDecimal("interestcalamount")));
            }
        }
        return intBill;
    }

    /**
     * 银团贷款：把提款分录的 loanField 金额按各行提款份额（e_shareamount / drawamount）分到银团还款分录的
     * slField，尾差计入最后一行。银团还款分录行按提款单和银行对应，没有时新增。
     */
    public static void setSlBankRepayDefaultEntrys(DynamicObject repayBill, String loanField, String slField) {
        DynamicObjectCollection slRows = repayBill.getDynamicObjectCollection("slbank_entry");
        for (DynamicObject loan : repayBill.getDynamicObjectCollection("loans")) {
            DynamicObject loanBill = loan.getDynamicObject("e_loanbill");
            // Entries without a loan bill, non-syndicated loans and zero drawn amounts are
            // skipped; the last check keeps the share division from dividing by zero.
            if (loanBill == null || !LoanTypeEnum.isBanksLoan(loanBill.getString("loantype"))
                    || loanBill.getBigDecimal("drawamount").signum() == 0) {
                continue;
            }
            BigDecimal total = loan.getBigDecimal(loanField);
            BigDecimal rest = total;
            DynamicObjectCollection banks = loanBill.getDynamicObjectCollection("banksyndicate_entry");
            for (int i = 0; i < banks.size(); i++) {
                DynamicObject bank = banks.get(i);
                // Every bank except the last gets total × e_shareamount / drawamount, rounded
                // HALF_UP to two decimals, and the last gets what is left. For example, 100 over
                // three equal shares gives 33.33, 33.33 and 33.34.
                BigDecimal share = i == banks.size() - 1 ? rest : total.multiply(bank.getBigDecimal("e_shareamount"))
                        .divide(loanBill.getBigDecimal("drawamount"), 2, RoundingMode.HALF_UP);
                rest = rest.subtract(share);
                // An existing row for the same loan bill and bank is overwritten, so repeated
                // calls update rows rather than duplicating them.
                DynamicObject slRow = slRows.stream()
                        .filter(o -> o.getLong("s_loanbill") == loanBill.getLong("id") && o.getLong("s_bank") == bank.getLong("e_bank"))
                        .findFirst().orElse(null);
                if (slRow == null) {
                    slRow = slRows.addNew();
                    slRow.set("s_loanbill", loanBill);
                    slRow.set("s_bank", bank.get("e_bank"));
                }
                slRow.set(slField, share);
            }
        }
    }
}
