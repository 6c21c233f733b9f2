/*
 * Builds the rows of a trade-finance debt report. Each row is a loan bill, a syndicate bank's
 * share or a bond investor's holding, and carries principal drawn, repaid and unpaid plus interest
 * estimated, paid and unpaid, measured against a cutoff date. queryDataSet drives the pipeline:
 * initParams sets cutoffdate and the grouping fields, then queryLoanBillDS unions the per-source
 * queries. addExtraLoanBillDs then adds an 'other' row for any drawn amount not assigned to listed
 * lenders, and the repayment and interest steps spread amounts onto each row. The overridden
 * methods give the tree report base class its ordering, grouping, summing and currency settings.
 */
package kd.tmc.cfm.report.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.report.helper.ReportCommonHelper;
import kd.tmc.cfm.report.helper.ReportFilterParamHelper;
import kd.tmc.cfm.report.helper.TradeFinanceFilterHelper;
import kd.tmc.cfm.report.helper.TradeFinanceRptHelper;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcTreeReportDataPlugin;

/**
 * cutoffdate and groupFields are instance state written by initParams and read by later steps, so
 * they only hold meaningful values once queryDataSet has begun.
 */
public class TradeFinanceDataListPlugin extends AbstractTmcTreeReportDataPlugin {

    /**
     * Gives one row per syndicate entry. id, creditorid and the creditor name come from the entry
     * and its bank, drawamount is that bank's share, and drawamount1 keeps the bill's whole drawn
     * amount. The ratio drawamount/drawamount1 is later used to split interest; repayment columns
     * start at 0 and are filled later.
     */
    protected static final String BANK_TEAM_PROPS = "banksyndicate_entry.id as id, id as loanbillid, '' as summarycol, 0 as findebtslevel,org.id as orgid, org.name as fincompanyname,bizdate as drawdate," +
            "case when renewalexpiredate is null then expiredate else renewalexpiredate end " + "expiredate, billno as loanbillno, finproduct.name as finproductname," +
            "banksyndicate_entry.e_bank.name as fincreditorname,'bank' as fincreditortype, loantype,amount,payinterestamount+calculaterateamount estinterestamt,'bank' as creditortype," +
            "banksyndicate_entry.e_bank.id as creditorid, currency as loancurrency, currency.name as loancurrencyname, banksyndicate_entry.e_shareamount as drawamount, drawamount as drawamount1," +
            "0 repayamt,0 repayamt1,0 notrepayamt,interesttype, loancontractbill.number as contractbillno,loancontractbill.contractno as contractno,loancontractbill.currency as concurrency," +
            " loancontractbill.guarantee as guaranteeway, amount as contractamt, settleintmode, repaymentway";
    /**
     * Gives one row per loan bill, with drawamount and drawamount1 both equal to the bill's drawn
     * amount, so the interest split ratio is 1 and addExtraLoanBillDs finds no remainder for these
     * bills.
     */
    protected static final String LOANBILL_FORM_PROPS = "id, id as loanbillid, '' as summarycol, 0 as findebtslevel,org.id as orgid, org.name as fincompanyname,bizdate as drawdate, " +
            "case when renewalexpiredate is null then expiredate else renewalexpiredate end " + "expiredate, billno as loanbillno, finproduct.name as finproductname, textcreditor as fincreditorname," +
            "creditortype as fincreditortype, loantype,amount,payinterestamount+calculaterateamount estinterestamt,creditortype,creditor as creditorid, currency as loancurrency, currency.name as loancurrencyname," +
            " drawamount, drawamount as drawamount1,0 repayamt,0 repayamt1,0 notrepayamt,interesttype,loancontractbill.number as contractbillno,loancontractbill.contractno as contractno," +
            "loancontractbill.currency as concurrency, loancontractbill.guarantee as guaranteeway, amount as contractamt, settleintmode, repaymentway";
    /**
     * Gives one row per bond investor entry, with drawamount set to the investor's amount; bonds
     * have no contract numbers, so those columns are empty strings.
     */
    protected static final String BOND_FORM_PROPS = "investor_entry.id as id, id as loanbillid, '' as summarycol, 0 as findebtslevel, org.id as orgid, org.name as fincompanyname," +
            " bizdate as drawdate," + "case when renewalexpiredate is null then expiredate else renewalexpiredate end " + "expiredate, billno as loanbillno,finproduct.name as finproductname,investor_entry.e_investorname as fincreditorname," +
            " investor_entry.e_investortype as fincreditortype, loantype,amount,payinterestamount+calculaterateamount estinterestamt,'' as creditortype, investor_entry.id as creditorid, currency as loancurrency," +
            "currency.name as loancurrencyname,investor_entry.e_investamount as drawamount,drawamount as drawamount1,0 repayamt,0 repayamt1,0 notrepayamt, interesttype, '' as contractbillno, '' as contractno," +
            "loancontractbill.currency as concurrency, loancontractbill.guarantee as guaranteeway, amount as contractamt,settleintmode, repaymentway";
    /**
     * Bill-level columns that hold the same value on every entry row of one bill, so grouping on
     * them folds syndicate and investor rows back to one row per bill. Per-lender columns such as
     * id, creditorid, fincreditorname, fincreditortype and drawamount are left out.
     */
    protected static final String[] COMMON_GROUP_PROPS = {"loanbillid", "summarycol", "orgid",
            "fincompanyname", "drawdate", "expiredate", "loanbillno", "finproductname",
            "loantype", "amount", "estinterestamt", "creditortype", "loancurrency", "loancurrencyname",
            "drawamount1", "interesttype", "contractbillno", "contractno", "concurrency",
            "guaranteeway", "contractamt", "settleintmode", "repaymentway"};
    /**
     * Selects bond bills that have no investor rows. The columns match COMMON_GROUP_PROPS plus
     * fincreditortype and a drawamount of 0, so they line up with the grouped rows in
     * addExtraLoanBillDs and the bill's whole drawn amount becomes the 'other' remainder.
     */
    private static final String FILEDS = "id loanbillid,'' as summarycol,org.id as orgid,org.name as fincompanyname,'' as fincreditortype,bizdate as drawdate, " +
            "case when renewalexpiredate is null then expiredate else renewalexpiredate end " + "expiredate," +
            "billno as loanbillno,finproduct.name as finproductname,loantype,amount,payinterestamount+calculaterateamount estinterestamt,'' as creditortype,currency as loancurrency," +
            "currency.name as loancurrencyname,drawamount as drawamount1,interesttype, '' as contractbillno, '' as contractno,loancontractbill.currency as concurrency," +
            "loancontractbill.guarantee as guaranteeway,drawamount as contractamt,settleintmode,repaymentway,0 as drawamount";


    /**
     * These are the getReportField names of drawamount, unpaidamt and unpaidintamt, and
     * sumAmountFields returns them.
     */
    protected static final String[] AMOUNT_SUM_FIELDS = new String[]{"drawamount_statccy",
            "unpaidamt_statccy", "unpaidintamt_statccy"};

    /**
     * Marks user-chosen extended columns: a key "x_ek" is selected from property x and is copied
     * unchanged into the 'other' rows.
     */
    private static final String CUST_FIELD_SUFFIX = "_ek";

    /**
     * Read from filter_cutoffdate and may be null; getExChangeEffectdate falls back to today in
     * that case.
     */
    protected Date cutoffdate;
    protected List<String> groupFields = new ArrayList<>(10);

    /**
     * Returns an empty data set when no source query applies or no rows remain. Otherwise the
     * repayment and interest steps add paid and unpaid amounts per row, and intrate is attached
     * last by a left join, so bills without a rate keep their row.
     */
    public DataSet queryDataSet(ReportQueryParam queryParam) {
        Map<String, Object> paramMap = ReportCommonHelper.transQueryParam(queryParam);
        initParams(paramMap);
        DataSet loanBillDS = queryLoanBillDS(queryParam, paramMap);
        if (loanBillDS == null) {
            return TradeFinanceRptHelper.createEmptyDS();
        }
        // 'Other' remainder rows are only added when no creditor type is filtered or the filter
        // includes the OTHER type.
        Object creditorType = paramMap.get("filter_creditortype");
        if (EmptyUtil.isEmpty(creditorType) || String.valueOf(creditorType).contains(CreditorTypeEnum.OTHER.getValue())){
            DataSet extraLoanBillDs = addExtraLoanBillDs(loanBillDS, queryParam, paramMap);
            loanBillDS = loanBillDS.union(extraLoanBillDs);
        }
        if (loanBillDS.isEmpty()) {
            return TradeFinanceRptHelper.createEmptyDS();
        }
        List<Long> loanBillIds = TradeFinanceFilterHelper.getloanBillIds(loanBillDS, "loanbillid");
        Class clazz = this.getClass();
        DataSet repaymentDS = TradeFinanceFilterHelper.repaymentDs(loanBillDS, cutoffdate);
        loanBillDS = getLoanAndRepaymentDs(loanBillDS, repaymentDS);
        DataSet interestDS = TradeFinanceFilterHelper.interestDS(loanBillIds, cutoffdate, clazz);
        // Once paidintamt is attached, the estimate is split for syndicate and bond rows. Example:
        // bill estimate 100 and bank share 600 of 1000 gives 60; if 70 was paid, 60-70=-10 is
        // clamped to an unpaid interest of 0.
        loanBillDS = getLoanAndInterestDs(loanBillDS, interestDS);
        //预计利息为空时置零，银团与债券按提款比例分摊
        loanBillDS = loanBillDS.updateField("estinterestamt", "case when estinterestamt is null then 0 else estinterestamt end")
                .updateField("estinterestamt", "case when loantype in ('sl', 'bond') then estinterestamt*(drawamount/drawamount1) else estinterestamt end");
        //去除提前还款超出部分的计提利息
        loanBillDS = loanBillDS.addField("estinterestamt-paidintamt", "unpaidintamt")
                .updateField("unpaidintamt", "case when unpaidintamt>=0 then unpaidintamt else 0 end");
        //获取实付利息区间利率
        DataSet interestRateDS = TradeFinanceFilterHelper.interestRateDS(loanBillIds, cutoffdate, clazz);
        loanBillDS = loanBillDS.leftJoin(interestRateDS)
                .on("loanbillid", "loanbillid")
                .select(loanBillDS.getRowMeta().getFieldNames(), new String[]{"intrate"})
                .finish();
        return loanBillDS;

    }

    /**
     * statdim is a comma-separated list of grouping fields, and its first entry becomes the
     * sumNameField.
     */
    protected void initParams(Map<String, Object> paramMap) {
        cutoffdate = (Date) paramMap.get("filter_cutoffdate");
        String statDim = (String) paramMap.get("filter_statdim");
        groupFields = getGroupFieldByDim(statDim);
    }

    protected String getCurrencyField() {
        return "loancurrency";
    }

    /**
     * Truncated to the start of the day, so time-of-day on the cutoff does not affect the exchange
     * date.
     */
    protected Date getExChangeEffectdate() {
        return DateUtils.truncateDate(cutoffdate == null ? DateUtils.getCurrentDate() : cutoffdate);
    }

    /**
     * findebtslevel is 0 for lender rows and 1 for the 'other' rows built in addExtraLoanBillDs,
     * so within the base ordering the remainder row follows its bill's lender rows, then rows sort
     * by draw date.
     */
    @Override
    public List<String> orderByFields() {
        List<String> orderByField = super.orderByFields();
        orderByField.add("findebtslevel");
        orderByField.add("drawdate");
        return orderByField;
    }

    @Override
    public String subNameField() {
        return "contractno";
    }

    public String sumNameField() {
        return groupFields.get(0);
    }

    /**
     * Returns a copy so callers cannot change this instance's grouping list.
     */
    public List<String> groupFields() {
        return new ArrayList<>(groupFields);
    }

    public List<String> sumAmountFields() {
        return Arrays.asList(AMOUNT_SUM_FIELDS);
    }

    /**
     * Original-currency amount columns; drawamount, unpaidamt and unpaidintamt from this list also
     * appear in AMOUNT_SUM_FIELDS with the _statccy suffix.
     */
    protected List<String> orinalAmountField() {
        return Arrays.asList("contractamt",
                "drawamount", "unpaidamt", "unpaidintamt", "paidamt", "estinterestamt", "paidintamt");
    }

    protected String getReportField(String field) {
        return field + "_statccy";
    }

    /**
     * Runs one query per source named in filter_datasource and unions the results. All share the
     * organisation, extension and debtor-type filters, and each source adds its own loan type and
     * creditor filters.
     */
    protected DataSet queryLoanBillDS(ReportQueryParam queryParam, Map<String, Object> paramMap) {
        List<String> extendedColumns = getExtendedColumnKeys(queryParam);
        String extendSelectProps = createExtendedColumnSelectStr(extendedColumns);
        List<Long> orgIds = getQueryOrgIds(queryParam);
        QFilter loanBillQFilter = TradeFinanceFilterHelper.loanBillQFilter(paramMap, orgIds);
        ReportFilterParamHelper.addExtFilter(paramMap, loanBillQFilter);
        loanBillQFilter.and(new QFilter("debtortype", "not in", Arrays.asList("custom", "other")));
        // The copies are taken before the general creditor and lender-nature filters are added, so
        // the syndicate, bond and lease queries can apply their own creditor filters instead.
        QFilter slQFilter = loanBillQFilter.copy();
        QFilter bondQFilter = loanBillQFilter.copy();
        QFilter flQFilter = loanBillQFilter.copy();
        loanBillQFilter.and(TradeFinanceFilterHelper.initCriditorFilter(paramMap));
        loanBillQFilter = ReportFilterParamHelper.initLenderNatureFilter(paramMap, loanBillQFilter);
        // loanQFilter and loanBillQFilter now carry the same conditions but receive different
        // loan-type filters below, so each needs its own instance.
        QFilter loanQFilter = loanBillQFilter.copy();
        String selectProps = "";
        List<DataSet> dataDS = new ArrayList<>();
        // Sources are matched by substring, so one filter string can enable several branches.
        String dataSource = paramMap.get("filter_datasource").toString();
        if (dataSource.contains(LoanTypeEnum.BOND.getValue())) {
            //筛选是否内外部借款
            String lenderNature = (String) paramMap.get("filter_lendernature");
            // Bonds are only queried for outside-group lenders, and only investor entries with a
            // non-zero id are selected.
            if (lenderNature.contains("outgroup")) {
                //债券类
                bondQFilter.and(new QFilter("loantype", "=", LoanTypeEnum.BOND.getValue())
                        .and(new QFilter("investor_entry.id", "!=", 0)));
                //债券发行机构
                bondQFilter.and(TradeFinanceFilterHelper.initBondCriditorFilter(paramMap));
                //债券借款单分录出借人
                selectProps = EmptyUtil.isEmpty(extendSelectProps) ? BOND_FORM_PROPS : BOND_FORM_PROPS + ", " + extendSelectProps;
                DataSet bondDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cfm_loanbill_bond", selectProps, bondQFilter.toArray(), null);
                dataDS.add(bondDS);
            }
        }

        //融资租赁借款单
        if (dataSource.contains("fl")) {
            //融资租赁借款单
            flQFilter.and(TradeFinanceFilterHelper.initCriditorFilter(paramMap));
            // The lease branch adds the general creditor and lender-nature filters itself because
            // flQFilter was copied before they were applied.
            flQFilter.and(new QFilter("loantype", "=", LoanTypeEnum.FINLEASE.getValue()));
            flQFilter = ReportFilterParamHelper.initLenderNatureFilter(paramMap, flQFilter);
            selectProps = EmptyUtil.isEmpty(extendSelectProps) ? LOANBILL_FORM_PROPS: LOANBILL_FORM_PROPS + ", " + extendSelectProps;
            DataSet flDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cfm_loanbill", selectProps, flQFilter.toArray(), null);
            dataDS.add(flDS);
        }

        // Entrust loans reuse loanBillQFilter directly, which already has the creditor and
        // lender-nature filters.
        if (dataSource.contains("entrustloan")) {
            //委托类贷款
            loanBillQFilter.and(new QFilter("loantype", "in", Arrays.asList("entrust", "ec")));
            selectProps = EmptyUtil.isEmpty(extendSelectProps) ? LOANBILL_FORM_PROPS: LOANBILL_FORM_PROPS + ", " + extendSelectProps;
            DataSet entrustloanBillDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cfm_loanbill", selectProps, loanBillQFilter.toArray(), null);
            dataDS.add(entrustloanBillDS);

        }

        //借款单
        if (dataSource.contains("bankloan")) {
            //非银团贷款
            loanQFilter.and("loantype", "=", LoanTypeEnum.BANKLOAN.getValue());
            // The bank-loan source unions plain bank loans (one row per bill) with syndicate loans
            // (one row per bank share). Shares of 0 are excluded so no empty bank rows appear.
            selectProps = EmptyUtil.isEmpty(extendSelectProps) ? LOANBILL_FORM_PROPS : LOANBILL_FORM_PROPS + ", " + extendSelectProps;
            DataSet loanBillDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cfm_loanbill", selectProps, loanQFilter.toArray(), null);
            //银行银团贷款
            slQFilter.and(new QFilter("loantype", "=", LoanTypeEnum.BANKSLOAN.getValue()).and("banksyndicate_entry.e_shareamount", ">", 0));
            slQFilter.and(TradeFinanceFilterHelper.initSlCriditorFilter(paramMap));
            slQFilter = ReportFilterParamHelper.initLenderNatureFilter(paramMap, slQFilter);
            selectProps = EmptyUtil.isEmpty(extendSelectProps) ? BANK_TEAM_PROPS : BANK_TEAM_PROPS + ", " + extendSelectProps;
            DataSet slDS = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cfm_loanbill", selectProps, slQFilter.toArray(), null);
            dataDS.add(loanBillDS.union(slDS));
        }

        // Unions every requested branch; null when no branch applies, e.g. bonds only without
        // outside lenders.
        return dataDS.stream().reduce(DataSet::union).orElse(null);
    }

    /**
     * Assumes statdim is non-null; "orgid,loantype" gives [orgid, loantype].
     */
    protected List<String> getGroupFieldByDim(String statdim) {
        return Arrays.asList(statdim.split(","));
    }

    /**
     * Returns bond bills matching the report filters whose ids are not among the bonds already in
     * dataSet, selected with FILEDS. Returns null unless lenders include outside-group and bonds
     * are a data source.
     */
    protected DataSet getNoInvestorBondBill(DataSet dataSet, ReportQueryParam queryParam, Map<String, Object> paramMap) {
        List<String> extendedColumns = getExtendedColumnKeys(queryParam);
        String extendSelectProps = createExtendedColumnSelectStr(extendedColumns);
        List<Long> orgIds = getQueryOrgIds(queryParam);
        QFilter loanBillQFilter = TradeFinanceFilterHelper.loanBillQFilter(paramMap, orgIds);
        ReportFilterParamHelper.addExtFilter(paramMap, loanBillQFilter);
        String lenderNature = (String) paramMap.get("filter_lendernature");
        String dataSource = paramMap.get("filter_datasource").toString();
        if (lenderNature.contains("outgroup") && dataSource.contains("bond")) {
            loanBillQFilter.and(new QFilter("id", "not in", TradeFinanceRptHelper.getBondIds(dataSet)));
            loanBillQFilter.and(new QFilter("loantype", "=", LoanTypeEnum.BOND.getValue()));
            loanBillQFilter.and(TradeFinanceFilterHelper.initBondCriditorFilter(paramMap));
            String selectProps = EmptyUtil.isEmpty(extendSelectProps) ? FILEDS : FILEDS + ", " + extendSelectProps;
            return QueryServiceHelper.queryDataSet(this.getClass().getName(), "cfm_loanbill_bond", selectProps, loanBillQFilter.toArray(), null);
        } else {
            return null;
        }

    }

    /**
     * Builds one 'other' row per bill for the drawn amount not covered by the listed lender rows.
     * Grouping by the bill-level columns sums drawamount across the bill's entries, and
     * drawamount1-drawamount is the remainder. Example: a syndicate bill of 1000 with shares 600
     * and 300 yields an 'other' row of 100. A plain bank loan sums to its own amount, so its
     * remainder is 0 and the final filter drops it.
     */
    protected DataSet addExtraLoanBillDs(DataSet loanBillDS, ReportQueryParam queryParam, Map<String, Object> paramMap) {
        DataSet loanBillCopy = loanBillDS.copy();
        String[] selectProps = COMMON_GROUP_PROPS;
        List<String> extendedColumns = getExtendedColumnKeys(queryParam);
        if (!EmptyUtil.isEmpty(extendedColumns)) {
            List<String> groupPropList = new ArrayList<>(Arrays.asList(COMMON_GROUP_PROPS));
            groupPropList.addAll(extendedColumns);
            selectProps = groupPropList.toArray(new String[0]);
        }
        GroupbyDataSet billGroup = loanBillCopy.groupBy(selectProps).sum("drawamount");
        // fincreditortype is added as null so the grouped rows have the same columns as the
        // no-investor bond rows they may be unioned with.
        DataSet ds = billGroup.finish().addNullField("fincreditortype");

        DataSet noInvestords = getNoInvestorBondBill(loanBillDS.copy(), queryParam, paramMap);

        if (noInvestords != null && !noInvestords.isEmpty()) {
            // Reorders the grouped columns to match noInvestords before the union. Those bonds
            // carry drawamount 0, so their whole drawamount1 becomes the remainder.
            ds = ds.select(noInvestords.getRowMeta().getFieldNames());
            ds = ds.union(noInvestords);
        }


        List<String> selectField = new LinkedList<>();
        // Rebuilds the select list in loanBillDS's column order so the result can be unioned with
        // loanBillDS in queryDataSet. Bill-level and extended columns pass through, per-lender
        // columns get 'other' values, and columns with no bill-level value become NULL.
        Field[] fields = loanBillDS.getRowMeta().getFields();
        for (Field field : fields) {
            if (Arrays.asList(COMMON_GROUP_PROPS).contains(field.getName())) {
                selectField.add(field.getName());
            } else if ("drawamount".equals(field.getName())) {
                selectField.add("drawamount1-drawamount as " + field.getName());
            } else if (field.getName().equals("fincreditorname")) {
                selectField.add(String.format(ResManager.loadKDString("'其它' as %s", "TradeFinancePlugin_0",
                        "tmc-cfm-report"), field.getName()));
            } else if (field.getName().equals("findebtslevel")) {
                selectField.add("1 as findebtslevel");
            } else if (field.getName().equals("id")) {
                selectField.add("loanbillid as id");
            } else if (field.getName().equals(sumField)) {
                selectField.add("0 as " + sumField);
            } else if (field.getName().endsWith(CUST_FIELD_SUFFIX)){
                selectField.add(field.getName());
            } else if (field.getName().equals("fincreditortype")) {
                selectField.add("'other' as fincreditortype");
            } else {
                selectField.add("NULL as " + field.getName());
            }
        }
        // Only positive remainders are kept; helper genId is applied over id and creditorid before
        // filtering.
        return TradeFinanceRptHelper.genId(Arrays.asList("id", "creditorid"), ds.select(String.join(",", selectField))).where("drawamount > 0");
    }

    /**
     * Sets repayamt, repayamt1, paidamt and unpaidamt per row; a null repayment set returns the
     * rows unchanged. Syndicate and buy-back repayments are matched to the row by loan and entry.
     * Other repayments are spread over the bill's rows in proportion to what each row still owes.
     */
    private DataSet getLoanAndRepaymentDs(DataSet loanBillDS, DataSet repaymentDS) {
        if (repaymentDS == null) {
            return loanBillDS;
        }
        // notrepayamt starts as the row's full drawn share and is reduced below only for matched
        // syndicate or buy-back repayments.
        loanBillDS = loanBillDS.updateField("notrepayamt", "drawamount");
        //获取银团与回购还款金额合计
        DataSet slorbackRepayDs = repaymentDS.copy().filter("loantype='sl' or isbuyback")
                .groupBy(new String[]{"loanid", "entryid"}).sum("repayamt")
                .finish();

        //更新剩余未还款本金
        if (!slorbackRepayDs.isEmpty()) {
            // A row without a matching repayment gets repayamt 0, so notrepayamt stays equal to
            // drawamount.
            loanBillDS = loanBillDS.leftJoin(slorbackRepayDs.copy()).on("loanbillid", "loanid")
                    .on("creditorid", "entryid")
                    .select(loanBillDS.getRowMeta().getFieldNames(), new String[]{"repayamt vrepayamt"})
                    .finish().updateField("repayamt", "case when vrepayamt!=null then vrepayamt else 0 end")
                    .updateField("notrepayamt", "drawamount-repayamt")
                    .removeFields(new String[]{"vrepayamt"});
        }
        //按借款单汇总银团与回购还款金额
        DataSet slorbackRepayAllDs = slorbackRepayDs.groupBy(new String[]{"loanid"}).sum("repayamt").finish();
        //获取非银团回购还款数据
        DataSet notSlorbackRepayDs = repaymentDS.copy().filter("loantype!='sl' and !isbuyback")
                .groupBy(new String[]{"loanid"}).sum("repayamt")
                .finish();
        // totaldrawamount is the bill's drawn amount less all syndicate and buy-back repayments,
        // and each row takes notrepayamt/totaldrawamount of the other repayments. Example: bill
        // 1000, syndicate repaid 200 gives total 800; a row owing 400 takes 160*400/800=80 of a
        // 160 repayment.
        if (!notSlorbackRepayDs.isEmpty()) {
            //获取剩余总本金，对非银团回购还款按比例分摊
            loanBillDS = loanBillDS.leftJoin(slorbackRepayAllDs).on("loanbillid", "loanid")
                    .select(loanBillDS.getRowMeta().getFieldNames(), new String[]{"repayamt slrepayamt"})
                    .finish().addField("drawamount1-(case when slrepayamt!=null then slrepayamt else 0 end) ", "totaldrawamount")
                    .removeFields(new String[]{"slrepayamt"});
            loanBillDS = loanBillDS.leftJoin(notSlorbackRepayDs).on("loanbillid", "loanid")
                    .select(loanBillDS.getRowMeta().getFieldNames(),
                            new String[]{"case when repayamt!=null then repayamt*notrepayamt/totaldrawamount else 0 end repayamtrate"})
                    .finish().updateField("repayamt1", "repayamtrate");
        }
        //添加已还本金、未还本金
        loanBillDS = loanBillDS.addField("(case when repayamt!=null then repayamt else 0 end)+repayamt1", "paidamt");
        //更新已还本金不能大于借款单
        loanBillDS = loanBillDS.updateField("paidamt", "case when paidamt=null then 0 else paidamt end")
                .updateField("paidamt", "case when paidamt>drawamount then drawamount else paidamt end")
                .addField("case when drawamount-paidamt>0 then drawamount-paidamt else 0 end", "unpaidamt");
        // paidamt is capped at drawamount and unpaidamt floored at 0: drawamount 500 with 520
        // repaid gives paidamt 500 and unpaidamt 0.
        return loanBillDS;
    }

    /**
     * Attaches paidintamt by loan type and unions the three parts back. Other loans match by bill,
     * syndicate rows also match creditorid to the interest's bankid, and bond interest is split by
     * drawamount/drawamount1. Example: bill interest 50 and investor share 300 of 1000 gives 15.
     * Bond rows whose drawamount1 is not above 0 are filtered out here, which also avoids dividing
     * by zero.
     */
    private DataSet getLoanAndInterestDs(DataSet loanBillDS, DataSet interestDS) {
        //获取非银团与债券 利息汇总
        DataSet notSlInterestDs = interestDS.filter("loantype!='sl' and loantype!='bond'");
        //获取银团银行利息汇总
        DataSet slInterestDs = interestDS.filter("loantype='sl'");
        //非银团与债券
        DataSet notSlloanBillDs = loanBillDS.filter("loantype!='sl' and loantype!='bond'")
                .leftJoin(notSlInterestDs).on("loanbillid", "loanbillid")
                .select(loanBillDS.getRowMeta().getFieldNames(), new String[]{"paidintamt"})
                .finish();
        DataSet slloanBillDs = loanBillDS.filter("loantype='sl'")
                .leftJoin(slInterestDs).on("loanbillid", "loanbillid").on("creditorid", "bankid")
                .select(loanBillDS.getRowMeta().getFieldNames(), new String[]{"slpaidintamt paidintamt"})
                .finish();
        //债券
        DataSet bondloanBillDs = loanBillDS.filter("loantype='bond' and drawamount1>0")
                .leftJoin(interestDS.filter("loantype='bond'")).on("loanbillid", "loanbillid")
                .select(loanBillDS.getRowMeta().getFieldNames(), new String[]{"drawamount*paidintamt/drawamount1 paidintamt"})
                .finish();
        loanBillDS = notSlloanBillDs.union(slloanBillDs).union(bondloanBillDs)
                .updateField("paidintamt", "case when paidintamt=null then 0 else paidintamt end");
        return loanBillDS;
    }

    /**
     * Keeps only keys ending in _ek from the comma-separated columnkeys custom parameter; an
     * absent or empty parameter gives an empty list.
     */
    protected List<String> getExtendedColumnKeys(ReportQueryParam param) {
        String columnkeyStr = (String) param.getCustomParam().get("columnkeys");
        if (EmptyUtil.isEmpty(columnkeyStr)) {
            return Collections.emptyList();
        }
        String[] columns = columnkeyStr.split(",");
        List<String> keys = new ArrayList<>(columns.length);
        for (String column : columns) {
            if (column.endsWith(CUST_FIELD_SUFFIX)) {
                keys.add(column);
            }
        }
        return keys;
    }

    /**
     * Strips the last _ek to get the source property: "x_ek" becomes "x as x_ek". An empty key
     * list gives an empty string, which callers treat as no extra columns.
     */
    protected String createExtendedColumnSelectStr(List<String> keys) {
        List<String> sel = new ArrayList<>(keys.size());
        for (String key : keys) {
            sel.add(key.substring(0, key.lastIndexOf(CUST_FIELD_SUFFIX)) + " as " + key);
        }
        return String.join(",", sel);
    }


}
