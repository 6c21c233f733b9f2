/*
 * Builds a tree report of upcoming principal repayments and interest payments on drawn loans,
 * summed per company, creditor or financing product and currency. queryDataSet turns the report
 * parameters into a filter and stores the chosen statistics dimension in instance fields. It then
 * gathers repayment-plan and interest-plan rows from bank loans, syndicated loans, bonds and
 * finance leases. Each row's amount is scaled by the creditor's share rate, rows may be regrouped
 * by bank category, and getSumDataSet aggregates them into an amount column. The overridden
 * getters read fields set by initParams, so they depend on a query having run first.
 */
package kd.tmc.cfm.report.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.report.helper.ReportCommonHelper;
import kd.tmc.cfm.report.helper.ReportFilterParamHelper;
import kd.tmc.cfm.report.helper.TradeFinanceRptHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcTreeReportDataPlugin;

public class RepaymentSumDataListPlugin extends AbstractTmcTreeReportDataPlugin {
	/**
	 * Columns shared by every loan query; the trailing comma lets each variant append its creditor
	 * columns directly.
	 */
	private static final String LOAN_BASE_FIELDS = "id, org.id as companyid, org.name as company, finproduct.id finproductid, finproduct.name finproduct, billno, bizdate, expiredate, currency.id currencyid, currency.name currency, currency currencyobj, loancontractbill, lastrepaydate,loantype,";
	/**
	 * Plain loans have a single creditor holding the whole draw, so the share rate is the constant
	 * 1.
	 */
	private static final String LOAN_FIELDS = LOAN_BASE_FIELDS + "drawamount,textcreditor as creditorname, creditor as creditorid, 1 rate, creditortype";
	/**
	 * One row per syndicate entry: drawamount becomes that bank's share and rate its fraction of
	 * the draw, e.g. 400 of 1000 gives 0.4. Entries without a bank id use the entry id as creditor
	 * id.
	 */
	private static final String LOAN_SL_FIELDS = LOAN_BASE_FIELDS + "banksyndicate_entry.e_shareamount drawamount, banksyndicate_entry.e_bank.name as creditorname, "
			+ "case when banksyndicate_entry.e_bank >0  then banksyndicate_entry.e_bank else banksyndicate_entry.id end creditorid, "
			+ "banksyndicate_entry.e_shareamount/drawamount rate, creditortype";
	/**
	 * One row per investor; the whole draw is kept as sumdrawamount so the part no investor covers
	 * can later be given to an "other" creditor.
	 */
	private static final String LOAN_BOND_FIELDS = LOAN_BASE_FIELDS + "drawamount as sumdrawamount, investor_entry.e_investamount drawamount, investor_entry.e_investorname as creditorname, "
			+ "case when investor_entry.e_investorid >0 then investor_entry.e_investorid else investor_entry.id end creditorid, "
			+ "investor_entry.e_investamount/drawamount rate, investor_entry.e_investortype creditortype";
	/**
	 * Appended to a loan column list to give one row per repayment-plan entry with its unpaid
	 * amount, tagged 'repay'.
	 */
	private static final String AMOUNT_REPYA_FIELDS = ",repayplan_entry.exrepaymentdate as exrepaydate, repayplan_entry.enotrepayamount as examount, 'repay' paymenttype";
	/**
	 * Same shape for interest-plan entries, tagged 'interest'; both tags become localized text in
	 * queryDataSet.
	 */
	private static final String AMOUNT_INTEREST_FIELDS = ",interest_entry.interesdate as exrepaydate, interest_entry.interestcalamount as examount,'interest' paymenttype";
	
	/**
	 * Per-query state set by initParams and read back by the overridden getters.
	 */
	private String statDim;
	private String sumNameField;
	private String[] subTotalGroupByFields;
	/**
	 * Subtotal keys for the companycny, creditorcny, finprocreditorcny and finprocreditorcompcny
	 * dimensions, in that order.
	 */
	private static final String[] SUBTOTALGROUPBYFIELDS_COM = { "company", "currency" };
	private static final String[] SUBTOTALGROUPBYFIELDS_CRE = { "creditorname", "currency" };
	private static final String[] SUBTOTALGROUPBYFIELDS_FIN = { "finproductid", "creditorname", "currency" };
	private static final String[] SUBTOTALGROUPBYFIELDS_FINCRECOM = { "finproductid", "creditorname", "company", "currency" };
	private String[] orderBys;
	/**
	 * Bond columns held fixed while investor rows are summed, so each group is one bill and plan
	 * entry; creditor, drawamount and rate are left out so they can be aggregated.
	 */
	private static final String GROUPFIELDS = "id, companyid, company, finproductid, finproduct, billno, bizdate, expiredate, currencyid, currency, currencyobj, "
			+ "loancontractbill, lastrepaydate, loantype, exrepaydate, examount, paymenttype, sumdrawamount";
	/**
	 * Column order shared by every loan source, which the unions need; it drops the bond-only
	 * sumdrawamount.
	 */
	private static final String SELECTFIELDS = "id, companyid, company, finproductid, finproduct, billno, bizdate, expiredate, currencyid, currency, currencyobj, "
			+ "loancontractbill, lastrepaydate, loantype, drawamount, creditorname, creditorid, rate, creditortype, exrepaydate, examount, paymenttype";

	@Override
	public DataSet queryDataSet(ReportQueryParam param) {
		Map<String, Object> paramMap = ReportCommonHelper.transQueryParam(param);
		// The custom flags must be in paramMap before querying, because getBillAndEntryDs reads
		// them from there.
		setCustomParam(param, paramMap);
		QFilter baseFilter = getBaseFilter();
		// Only drawn or partly repaid loans, narrowed by the shared report filters and the
		// organizations being queried.
		QFilter filter = baseFilter.and(ReportFilterParamHelper.initCfmReportFilter(paramMap, getQueryOrgIds(param)));
		// Must run before getOrderByField, which reads the statDim it sets.
		initParams(paramMap);

		String[] orderByField = getOrderByField(statDim);
		DataSet initDataSet = queryDataSet(paramMap, filter, orderByField);
		if (initDataSet == null || initDataSet.isEmpty()) {
			return ReportCommonHelper.createEmptyDataSet();
		}

		String bankLevel = (String) paramMap.get("banklevel");
		// Bank category regrouping applies to every dimension except companycny.
		if ("1".equals(bankLevel) && !("companycny".equals(statDim))) {
			initDataSet = TradeFinanceRptHelper.transToBankCate(initDataSet);
		}

		return getSumDataSet(initDataSet, statDim);
	}

	private void initParams(Map<String, Object> paramMap) {
		statDim = (String) paramMap.get("statdim");
		// An unrecognized dimension leaves the fields as they were; sumField, the last sort key,
		// is inherited.
		switch (statDim) {
		case "companycny":
			sumNameField = "creditorname";
			subTotalGroupByFields = SUBTOTALGROUPBYFIELDS_COM;
			orderBys = new String[] { "company desc", "currency", sumField };
			break;
		case "creditorcny":
			sumNameField = "company";
			subTotalGroupByFields = SUBTOTALGROUPBYFIELDS_CRE;
			orderBys = new String[] { "creditorname desc", "currency", sumField };
			break;
		case "finprocreditorcny":
			sumNameField = "currency";
			subTotalGroupByFields = SUBTOTALGROUPBYFIELDS_FIN;
			orderBys = new String[] { "finproductid desc", "creditorname", "currency", sumField };
			break;
		case "finprocreditorcompcny":
			sumNameField = "currency";
			subTotalGroupByFields = SUBTOTALGROUPBYFIELDS_FINCRECOM;
			orderBys = new String[] { "finproductid desc", "creditorname", "company", "currency", sumField };
			break;
		}
	}

	@Override
	protected List<String> orinalAmountField() {
		return Collections.singletonList("amount");
	}

	@Override
	public String sumNameField() {
		return sumNameField;
	}

	@Override
	public List<String> sumAmountFields() {
		return Collections.singletonList("examount");
	}

	@Override
	public List<String> groupFields() {
		// A fresh mutable list, so callers cannot change the shared static arrays.
		return new ArrayList<>(Arrays.asList(subTotalGroupByFields));
	}

	@Override
	public List<String> orderByFields() {
		return Arrays.asList(orderBys);
	}

	@Override
	protected String getCurrencyField() {
		return "currencyid";
	}

	@Override
	protected String getReportField(String field) {
		return "examount";
	}

	/**
	 * Sort keys for the detail rows; an unknown dimension yields null.
	 */
	private String[] getOrderByField(String statdim) {
		String[] orderByField = null;

		switch (statdim) {
			case "companycny":
				orderByField = new String[] { "company" };
				break;
			case "creditorcny":
				orderByField = new String[] { "creditorname" };
				break;
			case "finprocreditorcny":
				orderByField = new String[] {"finproduct","creditorname"};
				break;
			case "finprocreditorcompcny":
				orderByField = new String[] {"finproduct","creditorname","company"};
				break;
			default:
				break;
		}
		return orderByField;
	}

	/**
	 * Collects plan rows for principal, interest or both, as chosen by the warnings parameter.
	 */
	private DataSet queryDataSet(Map<String, Object> paramMap, QFilter filter, String[] orderByField) {
		DataSet loanBillRepayDs = null;
		DataSet loanBillInterestDs = null;

		// 还款
		if (isNeedWarn(paramMap, "payprincipal")) {
			// The copy keeps repayment conditions off filter, which the interest branch extends in
			// place; without it the interest query would also require repayment dates and unpaid
			// principal.
			QFilter repayFilter = filter.copy().and(queryPlanQFilter(paramMap, "repayplan_entry.exrepaymentdate"));
			// Plan entries with nothing left unpaid are skipped.
			repayFilter.and(new QFilter("repayplan_entry.enotrepayamount", ">", 0));
			loanBillRepayDs = getBillAndEntryDs(paramMap, repayFilter, AMOUNT_REPYA_FIELDS);
		}
		// 付息
		if (isNeedWarn(paramMap, "payinterest")) {
			filter = filter.and(queryPlanQFilter(paramMap, "interest_entry.interesdate"));
			// Only interest entries whose state is "0" are kept.
			filter.and(new QFilter("interest_entry.intstate", "=", "0"));
			loanBillInterestDs = getBillAndEntryDs(paramMap, filter, AMOUNT_INTEREST_FIELDS);
		}

		DataSet repayAndInterestDs;
		// A set is null when its payment type was not requested; if both are null the result is
		// empty.
		if (loanBillRepayDs == null) {
			repayAndInterestDs = loanBillInterestDs;
		} else if (loanBillInterestDs == null) {
			repayAndInterestDs = loanBillRepayDs;
		} else {
			repayAndInterestDs = loanBillRepayDs.union(loanBillInterestDs);
		}
		// The merged rows are then re-projected with examount multiplied by rate, e.g. a 500 plan
		// amount on a bank with rate 0.4 becomes 200, and the payment tag replaced by localized
		// text.
		if (repayAndInterestDs == null) {
			return ReportCommonHelper.createEmptyDataSet();
		}
		// 多银团数据转换
		DataSet ds = repayAndInterestDs.select(new String[] { "id", "companyid", "company", "creditorname", "creditorid",
				"finproductid", "finproduct", "currencyid", "currency", "currencyobj ", "billno", "bizdate",
				"expiredate", "loancontractbill", "exrepaydate", "examount*rate as examount",
				"( case when paymenttype='repay' then '" + getRepaymentMsg() + "' else '" + getInterestMsg() + "' end ) as paymenttype", "creditortype" }).orderBy(orderByField);

		if (loanBillRepayDs != null) {
			loanBillRepayDs.close();
		}
		if (loanBillInterestDs != null) {
			loanBillInterestDs.close();
		}
		repayAndInterestDs.close();
		return ds;
	}

	/**
	 * Queries bond, finance-lease, bank-loan and syndicated-loan bills with the given plan columns
	 * and unions them in SELECTFIELDS order; the custom flags stop early with bonds or finance
	 * leases alone.
	 */
	private DataSet getBillAndEntryDs(Map<String, Object> paramMap, QFilter filter, String fields) {
		String algoKey = this.getClass().getName();
		QFilter loandTypeFilter = ReportFilterParamHelper.getLoandTypeFilter(LoanTypeEnum.BOND.getValue());
		QFilter bondCredFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap, LoanTypeEnum.BOND.getValue());
		DataSet bondBillDs = QueryServiceHelper.queryDataSet(algoKey + "_queryloanbond", "cfm_loanbill_bond", LOAN_BOND_FIELDS + fields,
				new QFilter[] {filter,loandTypeFilter, bondCredFilter }, null);

		// 债券一组合多有其他机构的钱，其他机构也会认领一小部分
		String otherName = ResManager.loadKDString("其他", "RepaymentFormListPlugin_29", "tmc-cfm-report", new Object[0]);
		String SELECTS = "id, companyid, company, finproductid, finproduct, billno, bizdate, expiredate, currencyid, currency, currencyobj, "
				+ "loancontractbill, lastrepaydate, loantype, sumdrawamount, drawamount, creditorid, creditortype, exrepaydate, examount, paymenttype, "
				+ "case when rate=null then 1 else rate end as rate, "
				+ "case when creditorname=null then '" + otherName + "' when creditorname=' ' then '" + otherName + "' else creditorname end as creditorname";

		// Null rates count as 1, and missing or blank investor names become the localized "other"
		// label.
		bondBillDs = bondBillDs.select(SELECTS.split(","));

		// 其他机构：rate!=1的放大金额总和 乘 (1-rate)
		DataSet otherDS = bondBillDs.copy().filter("rate!=1")
				.groupBy(GROUPFIELDS.split(",")).sum("drawamount").sum("rate").finish().filter("rate!=1");
		// Rows with a partial rate are grouped per bill and plan entry, summing drawamount and
		// rate, and groups whose shares total exactly 1 are dropped. E.g. a 1000 bond with
		// investors of 300 and 500 gives rate 0.8 and drawamount 800, so the remainder row gets
		// rate 0.2 and drawamount 200.
		otherDS = otherDS.updateField("rate", "1-rate")
				.updateField("drawamount", "sumdrawamount-drawamount");
		// The remainder row gets creditor id 0 and no creditor type, then is projected to SELECTS
		// so its columns match the investor rows for the union.
		otherDS = otherDS.addField("'" + otherName + "'", "creditorname")
				.addField("0", "creditorid")
				.addField("null", "creditortype");
		otherDS = otherDS.select(SELECTS.split(","));

		bondBillDs = bondBillDs.union(otherDS);
		// Dropping sumdrawamount gives bond rows the same column order as the other loan queries.
		bondBillDs = bondBillDs.select(SELECTFIELDS.split(","));


		if (Boolean.TRUE.equals(paramMap.get("isloanbillbondonly"))) {
			return bondBillDs;
		}

		loandTypeFilter = ReportFilterParamHelper.getLoandTypeFilter(LoanTypeEnum.FINLEASE.getValue());
		// Finance-lease and bank loans pass an empty loan type to the creditor filter, while bonds
		// and syndicated loans pass their own.
		QFilter flCredFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap,"");
		DataSet flLoanBillDs = QueryServiceHelper.queryDataSet(algoKey + "_queryloan", "cfm_loanbill", LOAN_FIELDS + fields,
				new QFilter[] {filter, loandTypeFilter, flCredFilter}, null);
		
		if (Boolean.TRUE.equals(paramMap.get("isloanbillflonly"))) {
			// The bond set is not returned on this path, so it is closed here.
			bondBillDs.close();
			return flLoanBillDs;
		}

		loandTypeFilter = ReportFilterParamHelper.getLoandTypeFilter(LoanTypeEnum.BANKLOAN.getValue());
		QFilter credFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap,"");
		DataSet loanBillDs = QueryServiceHelper.queryDataSet(algoKey + "_queryloan", "cfm_loanbill", LOAN_FIELDS + fields,
				new QFilter[] { filter, loandTypeFilter, credFilter }, null);

		loandTypeFilter = ReportFilterParamHelper.getLoandTypeFilter(LoanTypeEnum.BANKSLOAN.getValue());
		QFilter slCredFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap,LoanTypeEnum.BANKSLOAN.getValue());
		// Syndicated loans give one row per member bank, whose rate later splits the plan amounts.
		DataSet slBillDs = QueryServiceHelper.queryDataSet(algoKey + "_queryloansl", "cfm_loanbill", LOAN_SL_FIELDS + fields,
				new QFilter[] {filter, loandTypeFilter, slCredFilter}, null);

		// Bank loans form the base set; the other sources are appended only when they hold rows.
		if (!slBillDs.isEmpty()) {
			loanBillDs = loanBillDs.union(slBillDs);
		}
		if (!bondBillDs.isEmpty()) {
			loanBillDs = loanBillDs.union(bondBillDs);
		}
		if (!flLoanBillDs.isEmpty()) {
			loanBillDs = loanBillDs.union(flLoanBillDs);
		}
		return loanBillDs;
	}

	private boolean isNeedWarn(Map<String, Object> paramMap, String key) {
		// Empty warnings selects both payment types; otherwise key is matched as a substring, so
		// "payprincipal,payinterest" selects both.
		String warnings = (String) paramMap.get("warnings");
		if (EmptyUtil.isEmpty(warnings)) {
			return true;
		}
		if (warnings.contains(key)) {
			return true;
		}
		return false;
	}

	/**
	 * Groups the detail rows by the dimension's keys and sums examount into amount, e.g. plan rows
	 * of 200 and 300 sharing company, creditor and currency become one row of 500; companycny and
	 * creditorcny share the last grouping.
	 */
	private DataSet getSumDataSet(DataSet dataSet, String statdim) {
		if ("finprocreditorcny".equals(statdim)) {
			dataSet = dataSet.copy().groupBy(new String[] { "currencyid", "currency",
					"creditorname", "creditorid", "finproductid", "finproduct" })
					.sum("examount", "amount").finish();
		} else if ("finprocreditorcompcny".equals(statdim)) {
			dataSet = dataSet.copy().groupBy(new String[] { "companyid", "company", "currencyid", "currency",
					"creditorname", "creditorid", "finproductid", "finproduct" })
					.sum("examount", "amount").finish();
		} else {
			dataSet = dataSet.copy().groupBy(new String[] { "companyid", "company", "currencyid", "currency",
					"creditorname", "creditorid" }).sum("examount", "amount").finish();
		}

		return dataSet;
	}

	/**
	 * Restricts plan rows to the requested ranges of the given date field, adding an account bank
	 * condition when a non-zero accountbank id is present.
	 */
	public static QFilter queryPlanQFilter(Map<String, Object> paramMap, String datefield) {
		QFilter actfilter = null;
		Long actId = (Long) paramMap.get("accountbank");
		if (actId != null && actId.intValue() != 0) {
			actfilter = new QFilter("accountbank", "=", actId);
		}
		QFilter repayDateFilter = ReportFilterParamHelper.buildDateRangesFilter((String) paramMap.get("repaydateranges"), datefield, "repaydateranges", paramMap);
		return actfilter == null ? repayDateFilter : actfilter.and(repayDateFilter);
	}

	public static QFilter getBaseFilter() {
		// Matches bills whose draw type is DRAWED or PARTPAYMENT.
		return new QFilter("drawtype", "=", DrawTypeEnum.DRAWED.getValue()).or(new QFilter("drawtype", "=", DrawTypeEnum.PARTPAYMENT.getValue()));
	}

	private String getRepaymentMsg() {
		return ResManager.loadKDString("偿还本金", "RepaymentSumDataListPlugin_1", "tmc-cfm-report");
	}

	private String getInterestMsg() {
		return ResManager.loadKDString("付利息", "RepaymentSumDataListPlugin_2", "tmc-cfm-report");
	}

	/**
	 * Only one flag is copied; when both are present the bond flag wins.
	 */
	private void setCustomParam(ReportQueryParam param, Map<String, Object> paramMap) {
		Map<String, Object> customParam = param.getCustomParam();
		if (customParam.containsKey("isloanbillbondonly")) {
			paramMap.put("isloanbillbondonly", customParam.get("isloanbillbondonly"));
		} else if (customParam.containsKey("isloanbillflonly")) {
			paramMap.put("isloanbillflonly", customParam.get("isloanbillflonly"));
		}
	}

}
