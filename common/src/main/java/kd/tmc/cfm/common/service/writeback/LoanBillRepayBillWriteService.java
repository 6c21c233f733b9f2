/*
 * Recomputes how much of a loan bill and of its contract has been repaid, using every repayment
 * bill recorded against the contract. It then sets or clears the loan's clear date and refreshes
 * its repay plan list. doWrite runs these steps in a fixed order: repaymentDo writes the loan's
 * notrepayamount and lastrepaydate, and lastRepayInstWriteBack reads them. doFiter admits the
 * service only for a resaved loan or a repayment write-back.
 */
package kd.tmc.cfm.common.service.writeback;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanWBTypeEnum;
import kd.tmc.cfm.common.helper.LoanBillRepayPlanHelper;
import kd.tmc.cfm.common.helper.op.interestbill.InterestBillDAOHelper;
import kd.tmc.cfm.common.helper.op.repaymentbill.RepaymentBillDAOHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 还款单确认、取消确认
 */
public class LoanBillRepayBillWriteService extends AbstractLoanBillWriteService {

    @Override
    public void doWrite(DynamicObject loanBill, LoanWriteParam param) {
        logger.info("还款单确认、取消确认, param:{} ", param);
        repaymentDo(loanBill, getContractBill(loanBill));
        // Must follow repaymentDo, since it tests the notrepayamount and lastrepaydate just
        // written.
        lastRepayInstWriteBack(loanBill);
        LoanBillRepayPlanHelper.updateLoanBillRepayPlanList(loanBill);
    }

    @Override
    public boolean doFiter(DynamicObject loanBill, LoanWriteParam param) {
        return param.isReSaveLoan() || LoanWBTypeEnum.REPAYMENT == param.getLoanWBType();
    }

    private void repaymentDo(DynamicObject loanBill, DynamicObject contractBill) {
        // 更新借款单
        DynamicObjectCollection repayBills = RepaymentBillDAOHelper.getRepaymentBillByContractId(contractBill.getLong("id"));
        // repayBills covers every loan under the contract; the loan update picks out this loan's
        // rows, while the contract update sums all of them.
        updateLoanBillAmount(loanBill, repayBills);
        // 更新合同
        updateContractBillAmount(loanBill, contractBill, repayBills);
    }

    private void updateLoanBillAmount(DynamicObject loanBill, DynamicObjectCollection repayBills) {
        // Rows are keyed by the loan bill id in their loans entry, so rows for other loans under
        // the same contract fall into other groups.
        Map<Long, List<DynamicObject>> repayBillMap = repayBills.stream().collect(Collectors.groupingBy(r -> r.getLong("loans.e_loanbill")));
        // 该笔借款单对应的还款单
        List<DynamicObject> repayBillList = repayBillMap.get(loanBill.getLong("id"));

        // With no repayment rows, the repaid amount stays zero, the last date is null and
        // notrepayamount equals drawamount.
        BigDecimal repayAmount = BigDecimal.ZERO;
        Date lastRepayDate = null;
        if (EmptyUtil.isNoEmpty(repayBillList)) {
            //根据业务日期排序
            repayBillList.sort(Comparator.comparing(b -> b.getDate("bizdate")));
            lastRepayDate = repayBillList.get(repayBillList.size() - 1).getDate("bizdate");//排序后取最后一个业务日期就是最后还款日
            repayAmount = repayBillList.stream().map(o -> o.getBigDecimal("loans.e_repayamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        // Example: drawamount 1000 with repayments of 300 and 200 gives repayamount 500 and
        // notrepayamount 500.
        BigDecimal notRepayAmount = loanBill.getBigDecimal("drawamount").subtract(repayAmount);
        loanBill.set("repayamount", repayAmount);
        loanBill.set("notrepayamount", notRepayAmount);
        loanBill.set("lastrepaydate", lastRepayDate);
        logger.info("loanBillId:{},notRepayAmount:{}", loanBill.getPkValue(), notRepayAmount);
    }

    private void updateContractBillAmount(DynamicObject loanBill, DynamicObject contractBill, DynamicObjectCollection repayBills) {
        QFilter qFilter = new QFilter("loancontractbill", "=", contractBill.getPkValue())
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
        // Only audited, confirmed loan bills of this contract count toward the drawn total, in
        // their converted amounts.
        DynamicObjectCollection loanBills = QueryServiceHelper.query("cfm_loanbill", "convertdrawamt", qFilter.toArray());
        BigDecimal yetLoanAmt = loanBills.stream().map(o -> o.getBigDecimal("convertdrawamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Uses the converted repayment amount so it matches the converted draw amounts summed
        // above.
        BigDecimal yetRepayAmt = repayBills.stream().map(o -> o.getBigDecimal("loans.e_convertrepayamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
        contractBill.set("repayamount", yetRepayAmt);
        contractBill.set("notrepayamount", yetLoanAmt.subtract(yetRepayAmt));
        // For a cycle loan, repaid money can be drawn again. Example: amount 1000, drawamount 800
        // and repaid 300 give notdrawamount 500.
        if (loanBill.getBoolean("iscycleloan")) {
            BigDecimal amount = contractBill.getBigDecimal("amount");
            BigDecimal drawAmount = contractBill.getBigDecimal("drawamount");
            contractBill.set("notdrawamount", amount.subtract(drawAmount).add(yetRepayAmt));
        }
    }

    /**
     * 已还清，赋值确定性日期
     *
     * @param loanBill   借款单
     */
    private void lastRepayInstWriteBack(DynamicObject loanBill) {
        BigDecimal notRepayAmount = loanBill.getBigDecimal("notrepayamount");
        // compareTo is used so that a zero of any scale, such as 0.00, counts as fully repaid.
        if (notRepayAmount.compareTo(BigDecimal.ZERO) == 0) {
            loanBill.set("cleardate", loanBill.getDate("lastrepaydate"));
            // 赋值确定性日期
            DynamicObject[] interestBills = InterestBillDAOHelper.getComfirmInterestBills(loanBill.getLong("id"), false, true);
            if (EmptyUtil.isNoEmpty(interestBills)) {
                // Takes the latest instenddate among the entries of the first returned interest
                // bill; with no entries the result is null and endinstdate is left unchanged.
                Date endDate = interestBills[0].getDynamicObjectCollection("entrys").stream().map(v -> v.getDate("instenddate")).max(Comparator.naturalOrder()).orElse(null);
                if (EmptyUtil.isNoEmpty(endDate)) {
                    loanBill.set("endinstdate", endDate);
                }
            }
        } else {
            // A balance still owing clears the clear date but leaves endinstdate as it was.
            loanBill.set("cleardate", null);
        }
    }
}
