/*
 * Sets the loan bill's draw state from the repaid and unpaid amounts and the interest dates stored
 * on it, then closes or reopens its contract. The repayment write-back sets the amounts and last
 * repayment date it reads. It runs for resaved loans and for repayment or interest write-backs.
 * The contract is closed only when this loan becomes closed out, the other loans on the contract
 * are already closed out, the repaid total equals the contract amount, and the loan is not a cycle
 * loan.
 */
package kd.tmc.cfm.common.service.writeback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.common.enums.LoanContractStatusEnum;
import kd.tmc.cfm.common.enums.LoanWBTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LoanBillStatusWriteService extends AbstractLoanBillWriteService {

    @Override
    public void doWrite(DynamicObject loanBill, LoanWriteParam param) {
        // 更新借款单提放状态
        DynamicObject contractBill = getContractBill(loanBill);
        BigDecimal repayAmount = loanBill.getBigDecimal("repayamount");
        BigDecimal notRepayAmount = loanBill.getBigDecimal("notrepayamount");
        DrawTypeEnum drawType = DrawTypeEnum.PARTPAYMENT;
        // An interest-free loan with nothing left owing closes out at once, dated today, without
        // checking any interest dates.
        if (isFreeRate(loanBill) && notRepayAmount.compareTo(BigDecimal.ZERO) == 0) {
            // 免息在确认时满足已结清状态
            drawType = DrawTypeEnum.CLOSEOUT;
            loanBill.set("closeoffdate", DateUtils.getCurrentDate());
        } else {
            // 判断是否结息
            Date lastRepayDate = loanBill.getDate("lastrepaydate");
            Date lastPayInstDate = loanBill.getDate("lastpayinstdate");
            boolean isPayLastInst = false;
            // Interest counts as settled when it has been paid up to or past the last repayment
            // date; if either date is missing, it does not.
            if (EmptyUtil.isNoEmpty(lastRepayDate) && EmptyUtil.isNoEmpty(lastPayInstDate) && lastPayInstDate.compareTo(lastRepayDate) >= 0) {
                isPayLastInst = true;
            }
            // Cleared first, so the close date stays set only when the loan closes out.
            loanBill.set("closeoffdate", null);
            // With nothing repaid, the state is DRAWED; a loan that is partly repaid keeps the
            // PARTPAYMENT default.
            if (repayAmount.compareTo(BigDecimal.ZERO) == 0) {
                drawType = DrawTypeEnum.DRAWED;
            } else if (!isPayLastInst && notRepayAmount.compareTo(BigDecimal.ZERO) == 0) {
                // Principal is fully repaid but the interest is not yet settled.
                drawType = DrawTypeEnum.ALLPAYMENT;
            } else if (isPayLastInst && notRepayAmount.compareTo(BigDecimal.ZERO) == 0) {
                drawType = DrawTypeEnum.CLOSEOUT;
                loanBill.set("closeoffdate", lastPayInstDate);
                // Closing out removes interest plan rows whose intstate is 0.
                updateIntPlans(loanBill);
            }
        }
        logger.info("loanBillId " + loanBill.getPkValue() + "drawType:" + drawType.getValue());
        loanBill.set("drawtype", drawType.getValue());
        // 更新合同状态
        BigDecimal contractRepayAmount = contractBill.getBigDecimal("repayamount");
        BigDecimal contractLoanAmt = contractBill.getBigDecimal("amount");
        // 是否存在非已结清的借款单
        QFilter qFilter = new QFilter("sourcebillid", "=", contractBill.getPkValue())
                .and("id", "!=", loanBill.getPkValue());
        // Loads the other loan bills on the contract; the current one is left out because its new
        // drawtype has not been saved yet.
        DynamicObject[] downLoanBills = TmcDataServiceHelper.load("cfm_loanbill", "id,drawtype", qFilter.toArray());
        boolean isAllCloseLoanBill = true;
        // With no other loan bills, the check passes.
        if (EmptyUtil.isNoEmpty(downLoanBills)) {
            isAllCloseLoanBill = Arrays.stream(downLoanBills).allMatch(o -> DrawTypeEnum.CLOSEOUT.getValue().equals(o.getString("drawtype")));
        }
        // 合同变更为完成
        if (isAllCloseLoanBill && contractRepayAmount.compareTo(contractLoanAmt) == 0
                && DrawTypeEnum.CLOSEOUT.getValue().equals(drawType.getValue()) && !contractBill.getBoolean("iscycleloan")) {
            contractBill.set("contractstatus", LoanContractStatusEnum.CLOSED.getValue());
            contractBill.set("closeoffdate", loanBill.get("closeoffdate"));
        } else if (LoanContractStatusEnum.CLOSED.getValue().equals(contractBill.getString("contractstatus"))) {
            contractBill.set("contractstatus", LoanContractStatusEnum.EXECUTING.getValue());
            contractBill.set("closeoffdate", null);
        }
    }

    @Override
    public boolean doFiter(DynamicObject loanBill, LoanWriteParam param) {
        LoanWBTypeEnum loanWbType = param.getLoanWBType();
        return param.isReSaveLoan()
                || LoanWBTypeEnum.REPAYMENT == loanWbType
                || LoanWBTypeEnum.INTEREST == loanWbType;
    }

    private void updateIntPlans(DynamicObject loanBill) {
        DynamicObjectCollection intPlans = loanBill.getDynamicObjectCollection("interest_entry");
        // Walks from the end so that removing a row does not shift rows still to be checked.
        for (int i = intPlans.size() - 1; i >= 0; i--) {
            DynamicObject intPlan = intPlans.get(i);
            if (intPlan.getInt("intstate") == 0) {
                intPlans.remove(i);
            }
        }
    }
}
