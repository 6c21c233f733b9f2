/*
 * Keeps an interest bill (cfm_interestbill) in step with the payment bills generated from it.
 * Save, submit and pay validation all run the same chain: the bill's own flags, then the
 * base-class checks, then a repayment-bill check for principal-and-interest bills. Save and submit
 * point the interest bill at its latest payment bill and recompute the locked amount. Delete,
 * chargeback and renote recompute the locked amount without the current payment bill and repoint
 * the interest bill to any payment bill that remains. getSourceBill loads only the fields these
 * steps read.
 */
package kd.tmc.cfm.mservice.paywriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.LoanBillHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

/**
 * <p><strong>付款单保存、提交、删除等操作时回写付息单。</strong></p>
 */
public class IntBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

	/**   
	 * @Description 付息单-》保存 业务校验
	 */
	@Override
	protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
		// The bill's own flag checks run before the base checks, so a bill with a wrong flag is
		// rejected before any base rule is applied.
		addForwardValid(interestBill);
		super.doSaveValidateExecute(param, interestBill);

		// The repayment check runs last, after the base checks have passed.
		addDefineOpValid(param, interestBill);
	}

	/**
	 * @Description 付息单-》提交 业务校验
	 */
	@Override
	protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		// Submit reuses the full save chain, repayment check included.
		doSaveValidateExecute(param, sourceBill);
	}

	/**
	 * @Description 付息单-》支付/付款 业务校验
	 */
	@Override
	protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		// Pay validation also runs the full save chain, unlike the loan bill service, which runs
		// only the base checks on pay.
		doSaveValidateExecute(param, sourceBill);
	}

	/**
	 * @Description 付息单-》保存 业务处理
	 */
	@Override
	protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		writeBackBizDeal(sourceBill);
	}

	/**
	 * @Description 付息单-》提交 业务处理
	 */
	@Override
	protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
		writeBackBizDeal(sourceBill);
	}

	/**
	 * @Description 付息单-》删除 业务处理
	 */
	@Override
	protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
		reserveWriteBackBizDeal(param, interestBill);
	}

	/**
	 * @Description 付息单-》chargeback 业务处理
	 */
	@Override
	protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
		reserveWriteBackBizDeal(param, interestBill);
	}

	/**
	 * @Description 付息单-》renote 业务处理
	 */
	@Override
	protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
		reserveWriteBackBizDeal(param, interestBill);
	}

	private void writeBackBizDeal(DynamicObject interestBill) {
		// With no payment bill excluded, the result is used without a null check, so at least one
		// payment bill must exist for this interest bill; a null here throws NullPointerException.
		DynamicObject latestPayBill = getLatestPayBill(interestBill, null);
		interestBill.set("payeebillno", latestPayBill.getString("billno"));
		// A new cas_paybill object that holds only the id acts as the reference value for the
		// paybill field, so the whole payment bill does not need to be loaded.
		DynamicObject paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
		paybill.set("id", latestPayBill.getLong("id"));
		interestBill.set("paybill", paybill); // 更新来源字段
		// The locked amount is recomputed by getSourceBillLockPayAmount with no bill excluded,
		// rather than taken from the current payment bill.
		BigDecimal dbAllPayAmt = getSourceBillLockPayAmount(interestBill, null);
		interestBill.set("lockpayamt", dbAllPayAmt); // 锁定金额
		this.DBTxBizUpdate(interestBill);
	}

	private void reserveWriteBackBizDeal(PayBillWriteBackParam param, DynamicObject interestBill) {
		// The current payment bill is left out of the locked amount for every operation in this
		// path.
		BigDecimal dbAllPayAmt = getSourceBillLockPayAmount(interestBill, param.getPayBill().getPayBillId());
		interestBill.set("lockpayamt", dbAllPayAmt); // 重算锁定金额

		String operate = param.getOperate();
		// The current payment bill is also left out of the choice of latest bill, but only on
		// delete; on chargeback or renote it can still be chosen. For example, deleting P2 while
		// P1 remains points the interest bill at P1.
		Long currentPayId = "delete".equals(operate) ?
				param.getPayBill().getPayBillId() : null;
		DynamicObject latestPayBill = getLatestPayBill(interestBill, currentPayId);

		String payBillNo = "";
		DynamicObject paybill = null;
		// If no payment bill is left, the number becomes "" and paybill becomes null, so both
		// fields are cleared rather than left pointing at the removed bill.
		if (EmptyUtil.isNoEmpty(latestPayBill)) {
			payBillNo = latestPayBill.getString("billno");
			paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
			paybill.set("id", latestPayBill.getLong("id"));
		}
		interestBill.set("payeebillno", payBillNo);
		interestBill.set("paybill", paybill); // 更新来源字段
		this.DBTxBizUpdate(interestBill);
	}

	/**
	 *  利息单 业务校验
	 */
	private void addForwardValid(DynamicObject bill) {
		// 须关联结算
		if (!bill.getBoolean("isrelcash")) {
			// The checks run in order and the first one that fails throws: the bill must be linked
			// to settlement, must not be an opening bill, must not be combined, must have no
			// eassrcid and must not be in the prepaid-interest category.
			throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_0.loadKDString());
		}
		// 非期初
		if (bill.getBoolean("isinit")) {
			throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString());
		}
		// 非合并付息
		if (bill.getBoolean("combineinst")) {
			throw new KDBizException(CfmCommonResourceEnum.InterestBillPush2PayValidator_2.loadKDString());
		}
		// 非EAS对接
		if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
			throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_5.loadKDString());
		}
		// 非预付息
		if (LoanBillHelper.isPrePayint(bill.getString("instbillctg"))) {
			throw new KDBizException(CfmCommonResourceEnum.InterestBillPush2PayValidator_1.loadKDString());
		}
	}

	/**
	 *  还本付息类付息单：校验对应还款单的提款分录是否勾选合并付息
	 */
	private void addDefineOpValid(PayBillWriteBackParam param, DynamicObject interestBill) {
		// repaymentid and loanbillno are read before the category check but are used only for
		// principal-and-interest bills.
		long repaymentId = interestBill.getLong("repaymentid");
		String loanBillNo = interestBill.getString("loanbillno");
		if (!InterestbillctgEnum.isPayprinandinte(interestBill.getString("instbillctg"))) {
			return;
		}
		// The loan bill is found by bill number; if nothing matches, loanbill is null and the next
		// line throws NullPointerException.
		DynamicObject loanbill = QueryServiceHelper.queryOne("cfm_loanbill", "id", new QFilter[] { new QFilter("billno", "=", loanBillNo)});
		// The filter needs the repayment bill with this id to have a loans entry that points at
		// the loan bill. The rejection depends on that entry's e_combineinst flag.
		QFilter repayLoanEntryQfiler = new QFilter("loans.e_loanbill.id", "=", loanbill.getLong("id")).and("id", "=", repaymentId);
		DynamicObject repayInfo = QueryServiceHelper.queryOne("cfm_repaymentbill", "billno,loans,loans.e_loanbill,loans.e_combineinst", repayLoanEntryQfiler.toArray());
		// 是否选择合并付息
		if (EmptyUtil.isNoEmpty(repayInfo) && repayInfo.getBoolean("loans.e_combineinst")) {
			PayBillWriteBackOperateEnum operateEnum = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
			// If the operation key is not in PayBillWriteBackOperateEnum, the raw key appears in
			// the message.
			String operateName = operateEnum != null ? operateEnum.getBridge().loadKDString() : param.getOperate();
			String intBillNo = interestBill.getString("billno");
			String repayBillNo = repayInfo.getString("billno");
			String error = String.format(ResManager.loadKDString("%1$s失败: 该上游的付息单:[%2$s]对应还款单[%3$s]中的提款单[%4$s]分录已经勾选合并利息,不能再生成付款单。",
					"InterestBillPayBillWriteBackService_01", "tmc-cfm-mservice", new Object[0]), operateName, intBillNo, repayBillNo, loanBillNo);
			throw new KDBizException(error);
		}
	}

	@Override
	protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
		// Every field the validation and write-back steps read must be in this list, including
		// lockpayamt, repaymentid, loanbillno and instbillctg.
		return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "cfm_interestbill", "id,isrelcash,isinit,eassrcid,billno,actualinstamt,currency,bizdate,payeebillno,paybill,lockpayamt,combineinst,repaymentid,loanbillno,instbillctg");
	}

	@Override
	protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
		return sourceBill.getDynamicObject("currency").getLong("id");
	}

	@Override
	protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
		// The payable amount is the actual interest amount of the interest bill.
		return sourceBill.getBigDecimal("actualinstamt");
	}

}
