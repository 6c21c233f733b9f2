/*
 * Keeps a loan drawing bill (cfm_loanbill) in step with its payment bill. Save and submit
 * validation check the bill's own flags and then the base checks, while pay validation runs only
 * the base checks. Save and submit copy the number, id and amount of the current payment bill onto
 * the loan bill. Delete, chargeback and renote clear all three fields. The payable amount is
 * drawamount, less interest already paid when the settle-interest mode passes isYkx.
 */
package kd.tmc.cfm.mservice.paywriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

/**
 * <p><strong>付款单保存、提交、删除等操作时回写提款单。</strong></p>
 */
public class LoanBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

	/**
	 * @Description 提款单-》保存 业务校验
	 */
	@Override
	protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		// The bill's own flag checks run before the base checks, so a bill with a wrong flag never
		// reaches them.
		addForwardValid(sourceBill);
		super.doSaveValidateExecute(param, sourceBill);
	}

	/**
	 * @Description 提款单-》提交 业务校验
	 */
	@Override
	protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		doSaveValidateExecute(param, sourceBill);
	}

	/**
	 * @Description 提款单-》支付/付款 业务校验
	 */
	@Override
	protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		// Unlike save and submit, pay skips addForwardValid and runs only the base checks.
		super.doPayValidateExecute(param, sourceBill);
	}

	/**
	 * @Description 提款单-》保存 业务处理
	 */
	@Override
	protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject loanBill) {
		writeBackBizDeal(param, loanBill);
	}

	/**
	 * @Description 提款单-》提交 业务处理
	 */
	@Override
	protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		writeBackBizDeal(param, sourceBill);
	}

	/**
	 * @Description 提款单-》chargeback 业务处理
	 */
	@Override
	protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		reserveWriteBackBizDeal(sourceBill);
	}

	/**
	 * @Description 提款单-》删除 业务处理
	 */
	@Override
	protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject loanBill) {
		reserveWriteBackBizDeal(loanBill);
	}

	/**
	 * @Description 提款单-》renote 业务处理
	 */
	@Override
	protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject loanBill) {
		reserveWriteBackBizDeal(loanBill);
	}

	/**
	 * The loan bill takes its values straight from the incoming payment bill, so lockpayamt
	 * becomes that bill's amount and is not recomputed across bills as it is for interest bills.
	 */
	private void writeBackBizDeal(PayBillWriteBackParam param, DynamicObject loanBill) {
		PayBillWriteBackParam.PayBillInfo payBillInfo = param.getPayBill();
		loanBill.set("paybillno", payBillInfo.getPayBillNo());

		DynamicObject paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
		paybill.set("id", payBillInfo.getPayBillId());
		loanBill.set("paybill", paybill); // 更新来源字段

		loanBill.set("lockpayamt", payBillInfo.getAmount()); // 锁定金额
		this.DBTxBizUpdate(loanBill);
	}

	/**
	 * All three fields are cleared whichever payment bill triggered the call, and the locked
	 * amount drops to zero.
	 */
	private void reserveWriteBackBizDeal(DynamicObject loanBill) {
		loanBill.set("paybillno", "");
		loanBill.set("paybill", null);
		loanBill.set("lockpayamt", BigDecimal.ZERO);
		this.DBTxBizUpdate(loanBill);
	}

	@Override
	protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
		// The field list must cover settleintmode, payedintamount and drawamount, because
		// getSourceBillPayAmount reads them.
		return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "cfm_loanbill",
				"id,isrelcash,isinit,eassrcid,billno,drawamount,currency,bizdate,paybillno,paybill,lockpayamt,settleintmode,payedintamount");
	}

	/**
	 *  提款单 业务校验
	 */
	private void addForwardValid(DynamicObject bill) {
		// 须关联结算
		if (!bill.getBoolean("isrelcash")) {
			throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_0.loadKDString());
		}
		// 非期初
		if (bill.getBoolean("isinit")) {
			throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString());
		}
		// 非EAS对接
		if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
			throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_5.loadKDString());
		}
	}

	@Override
	protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
		return sourceBill.getDynamicObject("currency").getLong("id");
	}

	@Override
	protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
		if (SettleIntModeEnum.isYkx(sourceBill.getString("settleintmode"))) {
			BigDecimal payedIntAmount = sourceBill.getBigDecimal("payedintamount");
			// If payedintamount is empty per EmptyUtil, paid interest is rebuilt from the interest
			// bills; otherwise the stored value is used.
			if (EmptyUtil.isEmpty(payedIntAmount)) {
				// 未记录已付利息时，汇总已审核的预付息付息单实付利息
				QFilter instFilter = new QFilter("sourcebillid", "in", sourceBill.getLong("id"))
						.and("billstatus", "=", BillStatusEnum.AUDIT.getValue())
						.and("instbillctg", "=", InterestbillctgEnum.PREPAYINT.getValue());
				// Only audited interest bills in the prepaid-interest category that are sourced
				// from this loan bill are summed.
				DynamicObjectCollection instBills = QueryServiceHelper.query("cfm_interestbill", "id,actualinstamt", instFilter.toArray());
				// The sum starts at zero, so finding no bills gives zero. For example, audited
				// bills of 30 and 20 give 50.
				payedIntAmount = instBills.stream().map(o -> o.getBigDecimal("actualinstamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
			}
			// Continuing the example, a drawamount of 1000 with 50 of interest paid gives a
			// payable amount of 950.
			return sourceBill.getBigDecimal("drawamount").subtract(payedIntAmount);
		} else {
			return sourceBill.getBigDecimal("drawamount");
		}
	}

}
