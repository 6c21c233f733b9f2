/*
 * Recomputes paid interest and interest dates on a loan bill from its interest bills when the loan
 * is resaved or the write-back type is interest. It queries the matching cfm_interestbill rows,
 * sums the converted interest and takes the latest end-interest and payment dates. It then sets
 * them on the passed bill, which it does not save.
 */
package kd.tmc.cfm.common.service.writeback;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanWBTypeEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;

/**
 * 付息单确认、取消确认：按提款单已审核、已确认的付息单（不含预付息）重算已付利息、上次结息日和上次付息日；
 * 没有这样的付息单时保留提款单原有的值（如期初数据）。
 */
public class LoanBillIntBillWriteService extends AbstractLoanBillWriteService {

    @Override
    public void doWrite(DynamicObject loanBill, LoanWriteParam param) {
        QFilter filter = new QFilter("sourcebillid", QCP.equals, loanBill.getLong("id"))
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("instbillctg", QCP.not_equals, InterestbillctgEnum.PREPAYINT.getValue());
        DynamicObjectCollection intBills = QueryServiceHelper.query("cfm_interestbill", "endinstdate,bizdate,convertintamt", filter.toArray());
        // With no rows the bill keeps its values. Cancelling the only confirmed interest bill
        // therefore leaves payinterestamount and both dates as they were.
        if (intBills.isEmpty()) {
            return;
        }
        BigDecimal payInterestAmount = BigDecimal.ZERO;
        Date endInstDate = null;
        Date lastPayInstDate = null;
        for (DynamicObject intBill : intBills) {
            // The amounts are summed as BigDecimal, so no rounding happens here. Two bills of 100
            // and 50 give 150.
            payInterestAmount = payInterestAmount.add(intBill.getBigDecimal("convertintamt"));
            // Each date is folded on its own, so the latest endinstdate and the latest bizdate may
            // come from different bills.
            endInstDate = later(endInstDate, intBill.getDate("endinstdate"));
            lastPayInstDate = later(lastPayInstDate, intBill.getDate("bizdate"));
        }
        logger.info("loanBillId:{},payInterestAmount:{},endInstDate:{}", loanBill.getPkValue(), payInterestAmount, endInstDate);
        loanBill.set("payinterestamount", payInterestAmount);
        loanBill.set("endinstdate", endInstDate);
        loanBill.set("lastpayinstdate", lastPayInstDate);
    }

    @Override
    public boolean doFiter(DynamicObject loanBill, LoanWriteParam param) {
        return param.isReSaveLoan() || LoanWBTypeEnum.INTEREST == param.getLoanWBType();
    }

    private static Date later(Date date, Date other) {
        // && binds tighter than ||. The result is other when date is null, or when other is
        // non-null and strictly later. Equal dates or a null other keep date.
        return date == null || other != null && other.after(date) ? other : date;
    }
}
