/*
 * Loads detail rows for loans from ifm_loanbill whose creditor is the settlement center, and
 * overrides the parent's loan query. queryLoanBillDS builds three filters: the bill filter with
 * the extended filters, a confirmation filter, and a settlement-center filter. It passes them
 * together with the base select list plus any extended columns. It also writes the
 * settlement-center creditor type into paramMap, so later readers of that shared map see that
 * type.
 */
package kd.tmc.cfm.report.data;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.report.helper.ReportFilterParamHelper;
import kd.tmc.cfm.report.helper.TradeFinanceFilterHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Detail report of loans from ifm_loanbill, where the creditor is the settlement center.
 */
public class InternalFinanceDataListPlugin extends TradeFinanceDataListPlugin {

	/**
	 * The company name comes from the org, and the creditor name from the settlement center.
	 */
	protected static final String LOANBILL_FORM_PROPS = "id, id as loanbillid, '' as summarycol,org.id as orgid, org.name as fincompanyname,"
			+ "bizdate as drawdate,"
			+ "case when renewalexpiredate is null then expiredate else renewalexpiredate end expiredate, "
			+ "billno as loanbillno, finproduct.name as finproductname, creditortype as fincreditortype, "
			+ "settlecenter.name as fincreditorname, loantype,"
			+ "amount,payinterestamount+calculaterateamount estinterestamt,0 as findebtslevel,creditortype,creditor as creditorid,"
			+ " currency as loancurrency, currency.name as loancurrencyname, drawamount, drawamount as drawamount1,"
			+ "0 repayamt,0 repayamt1,0 notrepayamt,"
			+ " interesttype, loancontractbill.contractno as contractno, loancontractbill.guarantee as guaranteeway,"
			+ " loancontractbill.amount as contractamt, settleintmode, repaymentway";

	@Override
	protected DataSet queryLoanBillDS(ReportQueryParam queryParam, Map<String, Object> paramMap) {
		List<String> extendedColumns = getExtendedColumnKeys(queryParam);
		String extendSelectProps = createExtendedColumnSelectStr(extendedColumns);

		// The bill filter is built first so that addExtFilter appends the shared extended
		// conditions to it and not to the confirmation filter.
		QFilter qFilter = loanBillQFilter(paramMap);

		ReportFilterParamHelper.addExtFilter(paramMap, qFilter);

		//过滤信息
		QFilter confirmFilter = new QFilter("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
		confirmFilter.and(new QFilter("org", ">", 0L))
			.and(new QFilter("debtortype", "=", CreditorTypeEnum.INNERUNIT.getValue()));
		// Adds the non-INVEST source as an alternative to the confirmation conditions.
		confirmFilter.or(new QFilter("datasource", "!=", DataSourceEnum.INVEST.getValue()));
		// Only settle status "addnew" or "accept" is included.
		qFilter.and(new QFilter("settlestatus", "in", Arrays.asList("addnew", "accept")));
		// Together with the settle-status condition above, this keeps only settlement-center loans
		// in addnew or accept status.
		qFilter.and(new QFilter("creditortype", "=", CreditorTypeEnum.SETTLECENTER.getValue()));
		// 债权人只有结算中心，没有"其它"债权人的剩余部分（queryDataSet 按此判断是否补剩余行）
		paramMap.put("filter_creditortype", CreditorTypeEnum.SETTLECENTER.getValue());

		// getCreditorFilter returns null when no settlement center id is given, and that null goes
		// into the filter array unchanged.
		QFilter creditorFilter = getCreditorFilter(paramMap);

		// The ", " separator is added only when extended columns exist.
		String selectProps = EmptyUtil.isEmpty(extendSelectProps) ? LOANBILL_FORM_PROPS : LOANBILL_FORM_PROPS + ", " + extendSelectProps;
		return QueryServiceHelper.queryDataSet(this.getClass().getName(), "ifm_loanbill", selectProps,
				new QFilter[] { confirmFilter,qFilter,creditorFilter }, null);
	}

	public static QFilter loanBillQFilter(Map<String, Object> paramMap) {
		QFilter qFilter = new QFilter("billstatus", "=",BillStatusEnum.AUDIT.getValue());
		// filter_includecloseout must be set, because a missing value throws NullPointerException
		// when it is unboxed on the next line.
		Boolean includeClose = (Boolean)paramMap.get("filter_includecloseout");
		// Without close-outs, drop close-out draws and loans with nothing left to repay.
		if(!includeClose){
			qFilter.and(new QFilter("drawtype", "!=", DrawTypeEnum.CLOSEOUT.getValue()));
			qFilter.and(new QFilter("notrepayamount", ">", BigDecimal.ZERO));
		}
		// Org, business-date and currency limits come from TradeFinanceFilterHelper and are all
		// read from paramMap.
		qFilter.and(TradeFinanceFilterHelper.initOrgFilter(paramMap));
		qFilter.and(TradeFinanceFilterHelper.initBizdateFitler(paramMap));
		qFilter.and(TradeFinanceFilterHelper.initCurrencyFilter(paramMap));
		return qFilter;
	}


	/**
	 * Returns null when no id is given.
	 */
	public static QFilter getCreditorFilter(Map<String, Object> paramMap) {
		QFilter qFilter =null;
		String creditor = (String)paramMap.get("filter_creditorid");
		// StringUtils.split drops empty parts. For example, "1;;2" gives [1, 2].
		String[] ids = StringUtils.split(creditor, ";");
		// Each part is parsed with Long.valueOf, so a non-numeric id such as "a1" throws
		// NumberFormatException.
		List<Long> idList = Arrays.stream(ids).map(Long::valueOf).collect(Collectors.toList());
		// With no ids, for example from ";", no settlement-center condition is built and null is
		// returned.
		if(idList.size()>0){
			qFilter= new QFilter("settlecenter.id","in",idList);
		}
		return qFilter;
	}

}
