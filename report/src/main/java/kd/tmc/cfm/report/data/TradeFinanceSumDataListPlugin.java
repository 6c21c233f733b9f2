/*
 * Builds the data behind a financing-total ratio report: each financing bill is split into rows
 * per creditor share, and those rows are then grouped and summed by the chosen statistic
 * dimension. queryDataSet first calls initParams, which sets cutoffdate and groupFields; the
 * grouping, sub-row and exchange-date methods read both fields later, so it must run first.
 * getLoanBillDS unions one query per selected data source. When no creditor-type filter is given,
 * addExtraLoanBillDs appends an 'other' row per bill for the amount no listed creditor covers.
 * After that come an optional bank-category conversion, a paid-principal column, and grouping over
 * AMT_FIELDS.
 */
package kd.tmc.cfm.report.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.LenderNatureEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.report.helper.ReportFilterParamHelper;
import kd.tmc.cfm.report.helper.TradeFinanceRptHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcTreeReportDataPlugin;

import org.apache.commons.lang3.StringUtils;

/**
 * 融资总额比例
 */
public class TradeFinanceSumDataListPlugin extends AbstractTmcTreeReportDataPlugin {

    private final static String fromBondissue = "bondissue";
    protected Date cutoffdate;
    protected List<String> groupFields = new ArrayList<>(10);
    /**
     * Column list for plain loan bills, with one row per bill: entryid is 0, userate is 1 because
     * the single creditor takes the whole draw, and the repayment columns start at 0. SL_FIELDS
     * and BOND_FIELDS name the same columns in the same order, so their datasets can be unioned
     * with this one.
     */
    protected static final String LOAN_FIELDS = "id, id loanbillid, org.id orgid, org.name orgname,loantype,"
            + "finproduct.name finproductname, creditortype as fincreditortype, currency loancurrency, currency.name loancurrencyname, "
            + "creditortype, 0 entryid,creditor creditorid, drawamount, drawamount drawamount1, 1 userate, textcreditor creditorname,"
            + "0 repayamt,0 repayamt1,0 notrepayamt";

    /**
     * Column list for syndicated loans, with one row per bank entry. userate is the bank's share
     * over the bill draw amount, for example 300 / 1000 = 0.3, while drawamount1 keeps the bill
     * total.
     */
    protected static final String SL_FIELDS =
            "banksyndicate_entry.id id, id loanbillid, org.id orgid, org.name orgname,loantype,"
                    + "finproduct.name finproductname, creditortype as fincreditortype, currency loancurrency, currency.name loancurrencyname, "
                    + "creditortype, banksyndicate_entry.e_bank entryid,banksyndicate_entry.e_bank creditorid, banksyndicate_entry.e_shareamount drawamount, drawamount drawamount1,"
                    + "banksyndicate_entry.e_shareamount/drawamount userate, banksyndicate_entry.e_bank.name creditorname,"
                    + "0 repayamt,0 repayamt1,0 notrepayamt";

    /**
     * Column list for bonds, with one row per investor entry. The investor type fills both
     * creditortype and fincreditortype, and userate is the invested amount over the bond draw
     * amount.
     */
    protected static final String BOND_FIELDS = "investor_entry.id id, id loanbillid, org.id orgid, org.name orgname,loantype,"
            + "finproduct.name finproductname, investor_entry.e_investortype fincreditortype, currency loancurrency, currency.name loancurrencyname, "
            + "investor_entry.e_investortype creditortype,investor_entry.id entryid,investor_entry.e_investorid creditorid, "
            + "investor_entry.e_investamount drawamount, drawamount drawamount1, investor_entry.e_investamount/drawamount userate, "
            + "investor_entry.e_investorname creditorname,0 repayamt,0 repayamt1,0 notrepayamt";

    /**
     * Columns that identify a bill. drawamount1 is included so each group keeps the bill total
     * next to the summed creditor amounts.
     */
    protected static final String[] COMMON_GROUP_PROPS = {"loanbillid", "orgid", "orgname", "finproductname", "loancurrency", "loancurrencyname", "drawamount1"};

    protected static final String[] AMT_FIELDS = {"drawamount", "unpaidamt"};

    protected static final String[] AMOUNT_SUM_FIELDS = {"drawamount_statccy", "unpaidamt_statccy"};

    public DataSet queryDataSet(ReportQueryParam queryParam) {
        //报表参数
        Map<String, Object> paramMap = transQueryParam(queryParam);
        // Must run before anything below, since getLoanBillDS, the grouping call and the sub-row
        // logic all depend on cutoffdate and groupFields.
        initParams(paramMap);
        //参与查询的组织ids
        List<Long> orgIds = getQueryOrgIds(queryParam);
        //融资账户查询条件
        QFilter qFilter = TradeFinanceRptHelper.loanBillQFilter(paramMap, orgIds);
        //融资账户数据
        DataSet loanBillDS = getLoanBillDS(queryParam, paramMap, qFilter);
        // getLoanBillDS returns null when no source branch produced a dataset, for example when
        // only bonds are selected without the out-of-group lender nature.
        if (loanBillDS == null) {
            return TradeFinanceRptHelper.createEmptyDS();
        }

        //补充其他债权人及未投资债券数据
        if (!paramMap.containsKey("filter_creditortype")
                || EmptyUtil.isEmpty(paramMap.get("filter_creditortype"))) {
            // The 'other' rows are added only when the creditor-type filter is absent or empty.
            DataSet extraLoanBillDs = addExtraLoanBillDs(loanBillDS, queryParam, paramMap, qFilter);
            loanBillDS = loanBillDS.union(extraLoanBillDs);
        }

        if (loanBillDS.isEmpty()) {
            return TradeFinanceRptHelper.createEmptyDS();
        }

        //银行类别转换
        String bankLevel = (String) paramMap.get("filter_banklevel");
        // The bank-category conversion runs only when the bank level filter equals the string "1".
        if ("1".equals(bankLevel)) {
            loanBillDS = TradeFinanceRptHelper.transToBankCate(loanBillDS);
        }

        //增加已还本金字段
        loanBillDS = TradeFinanceRptHelper.addPaidAmtField(loanBillDS, cutoffdate);

        //分组汇总
        loanBillDS = TradeFinanceRptHelper.groupAndSumDataSet(loanBillDS, groupFields.toArray(new String[]{}), AMT_FIELDS);
        return loanBillDS;
    }

    /**
     * 通过查询参数初始化自由变量
     *
     * @param paramMap
     */
    protected void initParams(Map<String, Object> paramMap) {
        // May be null. getExChangeEffectdate then falls back to the current date.
        cutoffdate = (Date) paramMap.get("filter_cutoffdate");
        String statDim = (String) paramMap.get("filter_statdim");
        // The list is replaced on every query. groupFields() later drops its last two entries, so
        // it needs at least two.
        groupFields = TradeFinanceRptHelper.getGroupFieldByDim(statDim);
    }

    /**
     * 获取本币对应的字段名
     *
     * @return
     */
    protected String getCurrencyField() {
        return "loancurrency";
    }

    /**
     * 获取汇率的生效日期
     *
     * @return
     */
    protected Date getExChangeEffectdate() {
        // The effective date is truncated, so an exchange rate is looked up by day rather than by
        // timestamp.
        return DateUtils.truncateDate(cutoffdate == null
                ? DateUtils.getCurrentDate() : cutoffdate);
    }

    @Override
    protected DataSet addSubRowDataSet(DataSet bizDs, Map<String, Object> paramMap) {
        // Sub-total rows are added only when there are more than two grouping fields. This matches
        // groupFields(), which drops the last two entries.
        if (groupFields.size() > 2) {
            return super.addSubRowDataSet(bizDs, paramMap);
        }
        return bizDs;
    }

    @Override
    public String subNameField() {
        return "loancurrencyname";
    }

    public String sumNameField() {
        // The first grouping field supplies the label for the sum rows.
        return groupFields.get(0);
    }

    public List<String> groupFields() {
        // The last two grouping fields are excluded. For example, with four fields only the first
        // two are returned, and with fewer than two fields subList throws.
        List<String> subGroupFields = groupFields.subList(0, groupFields.size() - 2);
        return new ArrayList<>(subGroupFields);
    }

    public List<String> sumAmountFields() {
        return Arrays.asList(AMOUNT_SUM_FIELDS);
    }

    protected List<String> orinalAmountField() {
        return Arrays.asList("drawamount", "unpaidamt");//需要汇总的源币金额字段
    }

    protected String getReportField(String field) {
        // Maps a source-currency amount to its report-currency column. For example, drawamount
        // becomes drawamount_statccy, which matches AMOUNT_SUM_FIELDS.
        return field + "_statccy";//源币字段对应的本币字段
    }

    /**
     * 获取融资账户数据
     *
     * @param queryParam
     * @param paramMap
     * @param qFilter
     * @return
     */
    protected DataSet getLoanBillDS(ReportQueryParam queryParam, Map<String, Object> paramMap, QFilter qFilter) {
        String algoKey = this.getClass().getName();
        // The lender-nature filter is applied to a copy, so the qFilter passed in stays unchanged
        // for the bond query and for addExtraLoanBillDs.
        QFilter loanQFilter = ReportFilterParamHelper.initLenderNatureFilter(paramMap, qFilter.copy());
        loanQFilter.and(new QFilter("debtortype", "not in", Arrays.asList("custom", "other")));
        QFilter credFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap, "");
        List<DataSet> dataDS = new ArrayList<>();
        // filter_datasource must be present, because toString is called on it directly. Each
        // branch below tests it by substring.
        String dataSource = paramMap.get("filter_datasource").toString();//数据来源

        //获取关联债券dataset-起息数据
        if (dataSource.contains("bond")) {
            String lenderNature = (String) paramMap.get("filter_lendernature");//债权人属性
            if (StringUtils.contains(lenderNature, LenderNatureEnum.OUTGROUP.getValue())) {
                // Bonds are queried only for the out-of-group lender nature. Instead of the
                // lender-nature filter, the investor entries are limited to out-of-group investor
                // types, and the base qFilter is used here, not loanQFilter.
                QFilter investortypeFilter = new QFilter("investor_entry.e_investortype", "in", TradeFinanceRptHelper.OUTGROUP_CREDITOR_TYPES);
                QFilter bondTypeFilter = TradeFinanceRptHelper.getLoanTypeFilter(LoanTypeEnum.BOND.getValue());
                QFilter bondCredFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap, LoanTypeEnum.BOND.getValue());
                QFilter finsourceFilter = null;
                // Each query key carries the class name plus a suffix, which keeps the queries of
                // different sources apart.
                DataSet bondDS = QueryServiceHelper.queryDataSet(algoKey + "_queryloanbond", "cfm_loanbill_bond", BOND_FIELDS, new QFilter[]{qFilter, investortypeFilter, bondTypeFilter, bondCredFilter, finsourceFilter, new QFilter("debtortype", "not in", Arrays.asList("custom", "other"))}, null);
                dataDS.add(bondDS);
            }
        }

        //融资租赁dataset
        if (dataSource.contains("fl")) {
            QFilter flTypeFilter = TradeFinanceRptHelper.getLoanTypeFilter(LoanTypeEnum.FINLEASE.getValue());
            DataSet flDS = QueryServiceHelper.queryDataSet(algoKey + "_queryfl", "cfm_loanbill", LOAN_FIELDS, new QFilter[]{loanQFilter, flTypeFilter, credFilter}, null);
            dataDS.add(flDS);
        }

        //委托贷款dataset
        if (dataSource.contains("entrustloan")) {
            QFilter loanTypeFilter = TradeFinanceRptHelper.getLoanTypeFilter("");
            DataSet entrustloanBillDS = QueryServiceHelper.queryDataSet(algoKey + "_queryentrustloan", "cfm_loanbill", LOAN_FIELDS, new QFilter[]{loanQFilter, loanTypeFilter, credFilter}, null);
            dataDS.add(entrustloanBillDS);
        }

        //银行借款dataset
        if (dataSource.contains("bankloan")) {
            //银行借款
            QFilter loanTypeFilter = TradeFinanceRptHelper.getLoanTypeFilter("loan");
            DataSet loanBillDS = QueryServiceHelper.queryDataSet(algoKey + "_queryloan", "cfm_loanbill", LOAN_FIELDS, new QFilter[]{loanQFilter, loanTypeFilter, credFilter}, null);

            //银团贷款
            QFilter slTypeFilter = TradeFinanceRptHelper.getLoanTypeFilter(LoanTypeEnum.BANKSLOAN.getValue());
            QFilter slCredFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap, LoanTypeEnum.BANKSLOAN.getValue());
            DataSet slLoanDS = QueryServiceHelper.queryDataSet(algoKey + "_queryloansl", "cfm_loanbill", SL_FIELDS, new QFilter[]{loanQFilter, slTypeFilter, slCredFilter}, null);
            // Ordinary bank loans and syndicated loans are unioned here into one bank-loan
            // dataset, which works because their column lists line up.
            dataDS.add(loanBillDS.union(slLoanDS));
        }

        // Null when no branch above adds a DataSet: selecting only "bond" without OUTGROUP adds
        // nothing.
        return dataDS.stream().reduce(DataSet::union).orElse(null);
    }

    /**
     * 未投资的融资账户
     *
     * @param dataSet
     * @param queryParam
     * @param paramMap
     * @param qFilter
     * @return
     */
    protected DataSet getNoInvestorBondBill(DataSet dataSet, ReportQueryParam queryParam, Map<String, Object> paramMap, QFilter qFilter) {
        // A one-column placeholder is returned when the bond condition is not met. The caller
        // checks isEmpty before it unions the result.
        RowMeta emptyRowMeta = new RowMeta(new String[]{"empty"}, new DataType[]{DataType.StringType});
        DataSet loanBillDS = Algo.create("EmptyDataSet").createDataSetBuilder(emptyRowMeta).build();
        String lenderNature = (String) paramMap.get("filter_lendernature");
        String dataSource = paramMap.get("filter_datasource").toString();//数据来源
        if (StringUtils.contains(lenderNature, LenderNatureEnum.OUTGROUP.getValue())
                && dataSource.contains("bond")) {
            // This selects bond bills that have no investor rows in the dataset passed in.
            QFilter bondFilter = new QFilter("id", "not in", TradeFinanceRptHelper.getBondIds(dataSet));
            QFilter bondTypeFilter = new QFilter("loantype", "=", "bond");
            QFilter bondCredFilter = TradeFinanceRptHelper.getCreditorFilter(paramMap, LoanTypeEnum.BOND.getValue());
            // drawamount is 0 and drawamount1 is the bill total here, so the select in
            // addExtraLoanBillDs turns the whole amount into an 'other' row with userate 1. The
            // column order matches the grouped dataset it is unioned with.
            loanBillDS = QueryServiceHelper.queryDataSet(this.getClass().getName() + "_queryloanbond", "cfm_loanbill_bond",
                    "id loanbillid, org.id orgid, org.name orgname,finproduct.name finproductname, " +
                            "currency loancurrency, currency.name loancurrencyname," +
                            "drawamount drawamount1,0 as drawamount,'' as fincreditortype",
                    new QFilter[]{qFilter, bondFilter, bondTypeFilter, bondCredFilter}, null);
        }

        return loanBillDS;
    }

    /**
     * 补充一条其他债权人比例的数据 【融资总额=债权人融资金额的汇总+其他债权人比例】
     *
     * @param loanBillDS
     * @param queryParam
     * @param paramMap
     * @param qFilter
     * @return
     */
    protected DataSet addExtraLoanBillDs(DataSet loanBillDS, ReportQueryParam queryParam, Map<String, Object> paramMap, QFilter qFilter) {
        //先汇总原来的数据，计算整个融资账户的融资金额
        DataSet loanBillCopy = loanBillDS.copy();
        // Sums creditor amounts per bill. For example, a bond with drawamount1 1000 and investors
        // at 400 and 300 gives one group with drawamount 700.
        GroupbyDataSet billGroup = loanBillCopy.groupBy(COMMON_GROUP_PROPS).sum("drawamount");
        DataSet ds = billGroup.finish().addNullField("fincreditortype");

        //补充未投资债券数据
        DataSet noInvestords = getNoInvestorBondBill(loanBillDS.copy(), queryParam, paramMap, qFilter);
        if (!noInvestords.isEmpty()) {
            ds = ds.union(noInvestords);
        }

        List<String> selectField = new LinkedList<>();
        // The select follows loanBillDS's own fields in order, so the 'other' rows line up with
        // the creditor rows they are unioned with in queryDataSet.
        Field[] fields = loanBillDS.getRowMeta().getFields();
        for (Field field : fields) {
            if (Arrays.asList(COMMON_GROUP_PROPS).contains(field.getName())) {
                selectField.add(field.getName());
            }else if ("drawamount".equals(field.getName())) {
                // The uncovered remainder: 1000 - 700 gives 300 in the example above.
                selectField.add("drawamount1-drawamount as " + field.getName());
            }else if(field.getName().equals("creditorname")){
                // The creditor name comes from a localized resource label, with the column name
                // formatted into it.
                selectField.add(String.format(ResManager.loadKDString("'其它' as %s",
                        "TradeFinancePlugin_0",
                        "tmc-cfm-report",
                        new Object[0]),
                        field.getName()));
            }else if(field.getName().equals("userate")){
                // In the example, (1000 - 700) / 1000 gives a userate of 0.3.
                selectField.add("(drawamount1-drawamount)/drawamount1 as userate");
            }
            else if(field.getName().equals("id")){
                // The bill id stands in as the row id. genId then derives the id and creditorid
                // columns.
                selectField.add("loanbillid as id");
            }
            else if(field.getName().equals("fincreditortype")){
                selectField.add("'other' as fincreditortype");
            }
            else {
                // Every column not handled above is null in the 'other' row.
                selectField.add("NULL as " + field.getName());
            }
        }
        // Rows with no remainder are dropped. A fully invested bill gives 1000 - 1000 = 0, so it
        // gets no 'other' row.
        return TradeFinanceRptHelper.genId(Arrays.asList("id", "creditorid"),
                        ds.select(String.join(",", selectField)))
                .where("drawamount > 0");//过滤掉全额投资的债券
    }
}
