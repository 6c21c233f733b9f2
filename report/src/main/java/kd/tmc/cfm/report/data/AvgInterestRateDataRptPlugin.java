/*
 * Builds a loan-finance report of converted balances, time-weighted average balances, estimated
 * annual interest and average interest rates over a query date range. Output is either detail rows
 * per loan bill period, with syndicated (sl) and bond bills split into one row per creditor share,
 * or summary rows per chosen dimension with short-term and long-term totals side by side.
 * queryDataSet first stores the filter values in instance fields through initParams.
 * doQueryDataSet then builds a QFilter, fetches cost data through FinCostCalCommonHelper, joins
 * exchange rates, splits and repayment-adjusts sl and bond shares, and adds term codes. The
 * overridden grouping, ordering, naming and subtotal hooks all read statDim and isSummary, so they
 * depend on a query having run on the same instance.
 */
package kd.tmc.cfm.report.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.MapFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.bean.CostCalRequest;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.QueryTypeEnum;
import kd.tmc.cfm.common.helper.FinCostCalCommonHelper;
import kd.tmc.cfm.report.helper.ReportCommonHelper;
import kd.tmc.cfm.report.helper.ReportFilterParamHelper;
import kd.tmc.cfm.report.helper.TradeFinanceRptHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.enums.RptDateRangeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcTreeReportDataPlugin;

import org.apache.commons.lang3.tuple.Triple;

/**
 * Holds per-query state in fields set by initParams and buildFilter, so every hook's output
 * depends on the last query run through this instance.
 */
public class AvgInterestRateDataRptPlugin extends AbstractTmcTreeReportDataPlugin {

    private static final Log logger = LogFactory.getLog(AvgInterestRateDataRptPlugin.class);

    // 报表查询参数开始日期
    private Date startDate = null;
    /**
     * End of the query date range, taken from filter_dateranges_enddate. Used in the interest-date
     * filter and the cost request, and as the reference date for remaining-term codes in
     * addTermFieldDS.
     */
    private Date endDate = null;
    // 数据查询时的参数
    private Map<String, Object> paramMaps = null;
    /**
     * Statistics dimension from filter_statdim. Handled values differ by method: "org",
     * "creditor", "finproduct", "type", "allterm", "remainingterm", "currency", plus
     * "org_currency" and "type_contractbillno" in detail-only methods. A null value makes every
     * switch on it throw NullPointerException.
     */
    private String statDim;

    /**
     * 统计币别，用于调整报表字段中的币别为可用指定别
     */
    private Long statCurrencyId;
    /**
     * 组织视图
     */
    private Long orgViewDOId;
    /**
     * 是否拆银团信息
     */
    private Boolean splitBankCate = false;
    /**
     * 是否拆发债信息
     */
    private Boolean splitBondCate = false;
    /**
     * 是否汇总
     */
    private boolean isSummary;

    // 金额字段(需要转币为目标币别的字段)
    private static final List<String> UNIT_AMT = Arrays.asList("balance", "converamt", "avgamt", "estimatedinterest");
    // 金额字段(汇总情况下金额字段)
    private static final List<String> UNIT_AMT_SUM = Arrays.asList("shortavg", "shortinterestsum", "longavg", "longinterestsum", "occupancysum", "calculatedinterestsum");
    // 原始期限
    private static final Map<String, String> ALL_TERMS = new HashMap<String, String>(16) {
        {
            // Keys '1' to '5' and 'n' are the allterm codes written by addTermFieldDS, and
            // createColumn turns this map into the combo items of that column. For example, a loan
            // running 400 days gets code '2' and shows the 1-3 year label.
            put("1", ResManager.loadKDString("1年内", "AvgInterestRateDataRptPlugin_01", "tmc-cfm-report", new Object[0]));
            put("2", ResManager.loadKDString("1-3年", "AvgInterestRateDataRptPlugin_02", "tmc-cfm-report", new Object[0]));
            put("3", ResManager.loadKDString("3-5年", "AvgInterestRateDataRptPlugin_03", "tmc-cfm-report", new Object[0]));
            put("4", ResManager.loadKDString("5-10年", "AvgInterestRateDataRptPlugin_04", "tmc-cfm-report", new Object[0]));
            put("5", ResManager.loadKDString("10年以上", "AvgInterestRateDataRptPlugin_05", "tmc-cfm-report", new Object[0]));
            put("n", ResManager.loadKDString("无固定期限", "AvgInterestRateDataRptPlugin_00", "tmc-cfm-report", new Object[0]));
        }
    };
    // 计算后的剩余期限
    private static final Map<String, String> REMAINING_TERMS = new HashMap<String, String>(16) {
        {
            // Keys are the remainingterm codes from addTermFieldDS. '1' is cleared by the query
            // end date, '2' is past expiry but not cleared, '3' to '7' are day buckets before
            // expiry, and 'n' has no fixed term.
            put("1", ResManager.loadKDString("已结清", "AvgInterestRateDataRptPlugin_06", "tmc-cfm-report", new Object[0]));
            put("2", ResManager.loadKDString("已逾期", "AvgInterestRateDataRptPlugin_07", "tmc-cfm-report", new Object[0]));
            put("3", ResManager.loadKDString("1年内", "AvgInterestRateDataRptPlugin_08", "tmc-cfm-report", new Object[0]));
            put("4", ResManager.loadKDString("1-3年", "AvgInterestRateDataRptPlugin_09", "tmc-cfm-report", new Object[0]));
            put("5", ResManager.loadKDString("3-5年", "AvgInterestRateDataRptPlugin_10", "tmc-cfm-report", new Object[0]));
            put("6", ResManager.loadKDString("5-10年", "AvgInterestRateDataRptPlugin_11", "tmc-cfm-report", new Object[0]));
            put("7", ResManager.loadKDString("10年以上", "AvgInterestRateDataRptPlugin_12", "tmc-cfm-report", new Object[0]));
            put("n", ResManager.loadKDString("无固定期限", "AvgInterestRateDataRptPlugin_00", "tmc-cfm-report", new Object[0]));
        }
    };

    /**
     * Each triple is field key, caption and column type. getColumns builds the detail view in this
     * exact order, and createColumn picks combo, currency, hidden and hyperlink behaviour from the
     * key rather than from the type.
     */
    private static final List<Triple<String, String, String>> detailColumnsList = new ArrayList<Triple<String, String, String>>() {

        {
            add(Triple.of("orgname", ResManager.loadKDString("借款人", "AvgInterestRateDataRptPlugin_13", "tmc-cfm-report", new Object[0]), "text"));
            add(Triple.of("finproduct", ResManager.loadKDString("融资品种", "AvgInterestRateDataRptPlugin_14", "tmc-cfm-report", new Object[0]), "text"));
            add(Triple.of("contractbillno", ResManager.loadKDString("合同单据编号", "AvgInterestRateDataRptPlugin_15", "tmc-cfm-report", new Object[0]), "text"));
            add(Triple.of("billno", ResManager.loadKDString("借款单号", "AvgInterestRateDataRptPlugin_16", "tmc-cfm-report", new Object[0]), "text"));
            add(Triple.of("textcreditor", ResManager.loadKDString("债权人", "AvgInterestRateDataRptPlugin_17", "tmc-cfm-report", new Object[0]), "text"));
            add(Triple.of("loantype", ResManager.loadKDString("借款类型", "AvgInterestRateDataRptPlugin_18", "tmc-cfm-report", new Object[0]), "text"));
            add(Triple.of("type", ResManager.loadKDString("贷款类型", "AvgInterestRateDataRptPlugin_19", "tmc-cfm-report", new Object[0]), "text"));
            // Both term columns become ComboReportColumn instances because createColumn matches
            // these two keys, so stored codes such as '3' display as their labels.
            add(Triple.of("allterm", ResManager.loadKDString("原始期限", "AvgInterestRateDataRptPlugin_20", "tmc-cfm-report", new Object[0]), "combofield"));
            add(Triple.of("remainingterm", ResManager.loadKDString("剩余期限", "AvgInterestRateDataRptPlugin_21", "tmc-cfm-report", new Object[0]), "combofield"));
            add(Triple.of("currency", ResManager.loadKDString("借款币别", "AvgInterestRateDataRptPlugin_22", "tmc-cfm-report", new Object[0]), "currency"));
            // Carries statCurrencyId as text, written by addTermFieldDS and again by
            // reDealResultDataSet. createColumn hides it but uses it as the currency of the
            // converted amount columns.
            add(Triple.of("tarcurrency", ResManager.loadKDString("目标币", "AvgInterestRateDataRptPlugin_23", "tmc-cfm-report", new Object[0]), "currency"));
            add(Triple.of("yearrate", ResManager.loadKDString("年利率(%)", "AvgInterestRateDataRptPlugin_24", "tmc-cfm-report", new Object[0]), "decimal"));
            // balance stays in the loan's own currency (currency field). converamt, avgamt and
            // estimatedinterest below are in the target currency.
            add(Triple.of("balance", ResManager.loadKDString("借款余额原币", "AvgInterestRateDataRptPlugin_25", "tmc-cfm-report", new Object[0]), "amount"));
            add(Triple.of("exchangerate", ResManager.loadKDString("汇率", "AvgInterestRateDataRptPlugin_26", "tmc-cfm-report", new Object[0]), "decimal"));
            add(Triple.of("converamt", ResManager.loadKDString("借款余额折算币", "AvgInterestRateDataRptPlugin_27", "tmc-cfm-report", new Object[0]), "amount"));
            add(Triple.of("startdate", ResManager.loadKDString("开始日", "AvgInterestRateDataRptPlugin_28", "tmc-cfm-report", new Object[0]), "date"));
            add(Triple.of("enddate", ResManager.loadKDString("结束日", "AvgInterestRateDataRptPlugin_29", "tmc-cfm-report", new Object[0]), "date"));
            add(Triple.of("day", ResManager.loadKDString("天数", "AvgInterestRateDataRptPlugin_30", "tmc-cfm-report", new Object[0]), "integer"));
            add(Triple.of("dayweight", ResManager.loadKDString("天数权重", "AvgInterestRateDataRptPlugin_31", "tmc-cfm-report", new Object[0]), "decimal"));
            add(Triple.of("avgamt", ResManager.loadKDString("平均余额折算币", "AvgInterestRateDataRptPlugin_32", "tmc-cfm-report", new Object[0]), "amount"));
            add(Triple.of("estimatedinterest", ResManager.loadKDString("预计年利息折算币", "AvgInterestRateDataRptPlugin_33", "tmc-cfm-report", new Object[0]), "amount"));
            add(Triple.of("avginterestrate", ResManager.loadKDString("平均利率(%)", "AvgInterestRateDataRptPlugin_34", "tmc-cfm-report", new Object[0]), "decimal"));
            // Hidden by createColumn. addSubRowDataSet tests sumlevel = 1 to relabel subtotal
            // rows.
            add(Triple.of("sumlevel", ResManager.loadKDString("排序", "AvgInterestRateDataRptPlugin_35", "tmc-cfm-report", new Object[0]), "decimal"));
        }
    };

    /**
     * Columns hidden in summary mode for each statDim. Each list leaves out its own dimension's
     * field, so for "org" the orgname column stays visible while creditor, product, type, terms
     * and currency name are hidden.
     */
    private static final List<String> orgDim = Arrays.asList("textcreditor", "finproduct", "type", "allterm", "remainingterm", "currencyname");
    private static final List<String> creditorDim = Arrays.asList("orgname", "finproduct", "type", "allterm", "remainingterm", "currencyname");
    private static final List<String> finproductDim = Arrays.asList("orgname", "textcreditor", "type", "allterm", "remainingterm", "currencyname");
    private static final List<String> typeDim = Arrays.asList("orgname", "textcreditor", "finproduct", "allterm", "remainingterm", "currencyname");
    private static final List<String> alltermDim = Arrays.asList("orgname", "textcreditor", "finproduct", "type", "remainingterm", "currencyname");
    private static final List<String> remainingtermDim = Arrays.asList("orgname", "textcreditor", "finproduct", "type", "allterm", "currencyname");
    private static final List<String> currencyDim = Arrays.asList("orgname", "textcreditor", "finproduct", "type", "allterm", "remainingterm");
    /**
     * Select list for syndicated bills. It returns one row per bank entry, with the bank id and
     * name as ecreditor and etextcreditor and the bank's share amount as edrawamount.
     * combineBizTypeData joins it to the loan rows on id.
     */
    private static final String SL_FIELDS = "id,drawamount,banksyndicate_entry.e_bank.id as ecreditor,banksyndicate_entry.e_bank.name as etextcreditor,banksyndicate_entry.e_shareamount as edrawamount";
    /**
     * Select list for bond bills, shaped like SL_FIELDS so that combineBizTypeData can treat both
     * alike. Here the creditor id is the investor entry id, the name is the investor name, and the
     * share is the invested amount.
     */
    private static final String BOND_FIELDS = "id,drawamount,investor_entry.id as ecreditor,investor_entry.e_investorname as etextcreditor,investor_entry.e_investamount as edrawamount";


    /**
     * Entry point for the report data. Parameters are merged and stored, the detail data set is
     * built, and in summary mode it is reduced to one row per dimension value with short, long and
     * total figures.
     */
    @Override
    public DataSet queryDataSet(ReportQueryParam queryParam) {
        Map<String, Object> paramMap = transQueryParam(queryParam);
        // 参数
        paramMap.putAll(queryParam.getCustomParam());
        // Must run before anything below, because getQueryOrgIds is followed by doQueryDataSet and
        // buildFilter, which read startDate, endDate, statCurrencyId and the other fields set
        // here.
        initParams(paramMap);
        List<Long> orgIds = getQueryOrgIds(queryParam);
        DataSet resultDS = doQueryDataSet(paramMap, orgIds);
        // 此处添加汇总计算字段
        if (isSummary) {
            // Only these six dimensions have summary builders in querySumDataSet. Any other
            // statDim, "type" included, yields an empty data set in summary mode.
            List<String> statDims = Arrays.asList("org", "creditor", "finproduct", "allterm", "remainingterm", "currency");
            if (!statDims.contains(statDim)) {
                return ReportCommonHelper.createEmptyDataSet();
            }
            // Short and long columns can be null when a group has no loans of that type, because
            // updateFields fills them from map lookups. The case expressions treat null as 0.
            // Example: shortavg 1000, longavg null, shortinterestsum 40, longinterestsum null
            // gives occupancysum 1000, calculatedinterestsum 40 and totalavgrate 4.
            resultDS = querySumDataSet(resultDS)
                    .addField("(case when shortavg=null then 0 else shortavg end)+(case when longavg=null then 0 else longavg end)", "occupancysum")
                    .addField("(case when shortinterestsum=null then 0 else shortinterestsum end)+(case when longinterestsum=null then 0 else longinterestsum end)", "calculatedinterestsum")
                    .addField("calculatedinterestsum/occupancysum*100", "totalavgrate")
                    .addField(String.valueOf(statCurrencyId), "tarcurrency");

        } else {
            // Keeps a copy of the borrower name. groupFields groups by neworgname for the org
            // dimensions, and addSubRowDataSet builds subtotal labels from it because orgname
            // itself is rewritten there.
            resultDS = resultDS.addField("orgname", "neworgname")
            ;
        }

        return resultDS;
    }

    /**
     * Rewrites tarcurrency to the statistics currency id on every row of the final set. A null or
     * empty set is returned untouched.
     */
    @Override
    public DataSet reDealResultDataSet(DataSet dataSet, ReportQueryParam queryParam) {
        if (dataSet == null || dataSet.isEmpty()) {
            return dataSet;
        }
        // updateField takes an expression string, so the numeric id becomes a literal value for
        // every row.
        return dataSet.updateField("tarcurrency", String.valueOf(statCurrencyId));
    }

    /**
     * Reads filter_summary from paramMaps, which is null until initParams has run, so this needs a
     * prior queryDataSet call on the same instance.
     */
    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        // Local copy read straight from the parameters; it hides the field of the same name inside
        // this method.
        boolean isSummary = (boolean) paramMaps.get("filter_summary");
        if (isSummary) {
            for (AbstractReportColumn column : columns) {
                // Only ReportColumn instances are checked, and a statDim with no case here hides
                // nothing.
                switch (statDim) {
                    case "org":
                        if (column instanceof ReportColumn && orgDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    case "creditor":
                        if (column instanceof ReportColumn && creditorDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    case "finproduct":
                        if (column instanceof ReportColumn && finproductDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    case "type":
                        if (column instanceof ReportColumn && typeDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    case "allterm":
                        if (column instanceof ReportColumn && alltermDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    case "remainingterm":
                        if (column instanceof ReportColumn && remainingtermDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    case "currency":
                        if (column instanceof ReportColumn && currencyDim.contains(((ReportColumn) column).getFieldKey())) {
                            ((ReportColumn) column).setHide(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Detail mode ignores the columns passed in and rebuilds them from detailColumnsList.
            columns.clear();
            for (Triple<String, String, String> col : detailColumnsList) {
                columns.add(createColumn(col.getLeft(), col.getMiddle(), col.getRight()));
            }
            // Extension columns from addExtDetailColumList are appended after the standard ones.
            dealExtDetailCol(columns);

        }
        return columns;
    }

    @Override
    protected boolean isNeedDimCurrency() {
        return false;
    }

    @Override
    protected DataSet addSubRowDataSet(DataSet bizDs, Map<String, Object> paramMap) {
        // Summary rows are already one per dimension value, so no subtotal rows are added.
        if (isSummary) {
            return bizDs;
        } else {
            // Rows with sumlevel = 1 in the returned set get their orgname replaced by a label
            // suited to the dimension; other rows keep their borrower name.
            DataSet ds = super.addSubRowDataSet(bizDs, paramMap);
            switch (statDim) {
                case "org":
                    //计算列重新赋值
                    ds = ds.updateField("orgname",
                            "case when sumlevel = 1 then neworgname + '" + subDisplayName() + "' else orgname end");
                    break;
                case "creditor":
                    // For creditor, product and type subtotals, the dimension value is prefixed to
                    // the row's current orgname. Dimensions without a case keep orgname as it is.
                    ds = ds.updateField("orgname",
                            "case when sumlevel = 1 then textcreditor + orgname else orgname end");
                    break;
                case "finproduct":
                    ds = ds.updateField("orgname",
                            "case when sumlevel = 1 then finproduct + orgname else orgname end");
                    break;
                case "type":
                    ds = ds.updateField("orgname",
                            "case when sumlevel = 1 then type + orgname else orgname end");
                    break;
                case "org_currency":
                    ds = ds.updateField("orgname",
                            "case when sumlevel = 1 then neworgname else orgname end");
                    break;
                default:
                    break;
            }
            //计算列重新赋值
            return ds.updateField("avginterestrate", "estimatedinterest/avgamt*100");
        }
    }

    @Override
    protected DataSet addSumRowDataSet(DataSet bizDs, Map<String, Object> paramMap) {
        DataSet ds = super.addSumRowDataSet(bizDs, paramMap);
        if (isSummary) {
            // The total row's rates are derived from the summed amounts in the same way: interest
            // divided by average balance, times 100.
            return ds.updateFields(new String[]{"shortavgrate", "longavgrate", "totalavgrate"}, new String[]{"shortinterestsum/shortavg*100", "longinterestsum/longavg*100", "calculatedinterestsum/occupancysum*100"});
        }
        return ds.updateField("avginterestrate", "estimatedinterest/avgamt*100");
    }

    /**
     * 获取染色名称所在列的字段key
     *
     * @return 当前层级列字段key
     */
    @Override
    public String sumNameField() {
        // Names the column that carries the row labels. Summary mode uses the field of statDim, or
        // an empty string for dimensions not listed. Detail mode always labels in orgname because
        // addSubRowDataSet writes subtotal labels there.
        if (isSummary) {
            String sumFieldName = "";
            switch (statDim) {
                case "org":
                    sumFieldName = "orgname";
                    break;
                case "creditor":
                    sumFieldName = "textcreditor";
                    break;
                case "finproduct":
                    sumFieldName = "finproduct";
                    break;
                case "allterm":
                    sumFieldName = "allterm";
                    break;
                case "remainingterm":
                    sumFieldName = "remainingterm";
                    break;
                case "currency":
                    sumFieldName = "currencyname";
                    break;
                default:
                    break;
            }
            return sumFieldName;
        } else {
            return "orgname";
        }
    }

    /**
     * 指定分组字段
     *
     * @return 分组字段
     */
    @Override
    public List<String> groupFields() {
        // tarcurrency always comes first. Summary mode adds only sumlevel, while detail mode adds
        // the keys of statDim, so an unlisted dimension groups by tarcurrency alone.
        List<String> groupFields = new ArrayList<>(10);
        groupFields.add("tarcurrency");
        if (isSummary) {
            groupFields.add("sumlevel");
        } else {
            switch (statDim) {
                case "org":
                    groupFields.add("orgid");
                    groupFields.add("orgname");
                    groupFields.add("neworgname");
                    break;
                case "creditor":
                    groupFields.add("creditor");
                    groupFields.add("textcreditor");
                    break;
                case "finproduct":
                    groupFields.add("finproduct");
                    break;
                case "type":
                    groupFields.add("type");
                    break;
                case "allterm":
                    groupFields.add("allterm");
                    break;
                case "remainingterm":
                    groupFields.add("remainingterm");
                    break;
                case "currency":
                    groupFields.add("currency");
                    break;
                case "org_currency":
                    groupFields.add("orgid");
                    groupFields.add("orgname");
                    groupFields.add("currency");
                    groupFields.add("neworgname");
                    break;
                case "type_contractbillno":
                    groupFields.add("type");
                    groupFields.add("contractbillno");
                    break;
                default:
                    break;
            }
        }
        return groupFields;
    }

    /**
     * 指定需要合计的金额字段，返回字段key
     *
     * @return 金额合计字段
     */
    @Override
    public List<String> sumAmountFields() {
        // Summary mode sums the six short, long and total amount columns. Detail mode sums only
        // the three target-currency columns and leaves out balance, which is in each row's own
        // currency.
        List<String> sumFields = new ArrayList<>(10);
        if (isSummary) {
            sumFields.add("shortavg");
            sumFields.add("shortinterestsum");
            sumFields.add("longavg");
            sumFields.add("longinterestsum");
            sumFields.add("occupancysum");
            sumFields.add("calculatedinterestsum");
        } else {
            sumFields.add("converamt");
            sumFields.add("avgamt");
            sumFields.add("estimatedinterest");
        }
        return sumFields;
    }

    /**
     * 指定排序字段
     *
     * @return 排序字段
     */
    @Override
    public List<String> orderByFields() {
        // Sorts by the display field of statDim. "org_currency" sorts by org id then currency, and
        // an unknown dimension yields an empty list.
        List<String> orderByField = new ArrayList<>(10);
        switch (statDim) {
            case "org":
                orderByField.add("orgname");
                break;
            case "creditor":
                orderByField.add("textcreditor");
                break;
            case "finproduct":
                orderByField.add("finproduct");
                break;
            case "type":
                orderByField.add("type");
                break;
            case "allterm":
                orderByField.add("allterm");
                break;
            case "remainingterm":
                orderByField.add("remainingterm");
                break;
            case "currency":
                orderByField.add("currency");
                break;
            case "org_currency":
                orderByField.add("orgid");
                orderByField.add("currency");
                break;
            case "type_contractbillno":
                orderByField.add("type");
                orderByField.add("contractbillno");
                break;
            default:
                break;
        }
        return orderByField;
    }

    /**
     * 指定未转币字段
     * 用于做原币加法汇总后和折币相加后的结果相同
     *
     * @return 未转币字段
     */
    @Override
    protected List<String> orinalAmountField() {
        // Returns the shared static lists themselves, matched to the current mode.
        if (isSummary) {
            return UNIT_AMT_SUM;
        }
        return UNIT_AMT;
    }


    /**
     * 初始化查询参数
     *
     * @param paramMap
     */
    private void initParams(Map<String, Object> paramMap) {
        // The whole merged map is kept so getColumns can read filter_summary later.
        this.paramMaps = paramMap;
        this.startDate = (Date) paramMap.get("filter_dateranges_startdate");
        this.endDate = (Date) paramMap.get("filter_dateranges_enddate");
        this.statDim = (String) paramMap.get("filter_statdim");
        String queryType = (String) paramMap.get("filter_queryway");
        DynamicObject orgViewDO = (DynamicObject) paramMap.get("filter_orgview");
        // Set to the chosen org view id only when the query way is the comp view and an org view
        // is given, and to 0 otherwise. doQueryDataSet passes it into the cost request and checks
        // it before joining exchange rates.
        this.orgViewDOId = EmptyUtil.isNoEmpty(orgViewDO) && QueryTypeEnum.isCompview(queryType) ? orgViewDO.getLong("id") : 0L;
        DynamicObject statCurrency = (DynamicObject) paramMap.get("filter_statcurrency");
        // filter_statcurrency is required here; a missing value throws NullPointerException.
        this.statCurrencyId = statCurrency.getLong("id");
        // Unboxing means a missing filter_summary throws NullPointerException.
        this.isSummary = (boolean) paramMap.get("filter_summary");
    }

    /**
     * 扩展明细列表
     */
    private void dealExtDetailCol(List<AbstractReportColumn> columns) {
        // Collects triples from the overridable addExtDetailColumList and turns each into a column
        // with the same rules as the standard ones.
        List<Triple<String, String, String>> extDetailColumnsList = new ArrayList<>();
        addExtDetailColumList(extDetailColumnsList);
        for (Triple<String, String, String> col : extDetailColumnsList) {
            columns.add(createColumn(col.getLeft(), col.getMiddle(), col.getRight()));
        }
    }

    /**
     * 用于添加扩展字段
     *
     * @param extDetailColumnsList
     */
    public void addExtDetailColumList(List<Triple<String, String, String>> extDetailColumnsList) {

    }

    /**
     * Turns a table-header filter into a QFilter on the given entity property. An unlisted compare
     * type returns null.
     */
    private QFilter filterItemInfoToQFilter(String property, FilterItemInfo filterItemInfo) {
        //方案属性
        String compareType = filterItemInfo.getCompareType();
        QFilter qFilter = null;
        // A null compare type throws NullPointerException in this switch. Case labels match
        // exactly, so "LIKE", "lIKE" and "like" are separate types. For value abc they give the
        // patterns %abc%, abc% and %abc.
        switch (compareType) {
            case "LIKE":
                qFilter = new QFilter(property, "like", "%" + filterItemInfo.getValue() + "%");
                break;
            case "NOT LIKE":
                qFilter = new QFilter(property, "not like", "%" + filterItemInfo.getValue() + "%");
                break;
            case "=":
                qFilter = new QFilter(property, "=", filterItemInfo.getValue());
                break;
            case "<>":
                qFilter = new QFilter(property, "!=", filterItemInfo.getValue());
                break;
            case "lIKE": {
                qFilter = new QFilter(property, "like", filterItemInfo.getValue() + "%");
                break;
            }
            case "like": {
                qFilter = new QFilter(property, "like", "%" + filterItemInfo.getValue());
                break;
            }
            case "ISNULL": {
                qFilter = new QFilter(property, "is null", null);
                break;
            }
            case "NOTISNULL": {
                qFilter = new QFilter(property, "is not null", null);
                break;
            }
        }

        return qFilter;
    }


    /**
     * 扩展过滤条件
     *
     * @param paramMap
     * @param qFilter
     */
    public void buildExtQfilter(Map<String, Object> paramMap, QFilter qFilter) {

    }

    /**
     * 获取查询过滤条件
     * 过滤语句封装
     *
     * @param paramMap 过滤条件集合
     * @param orgIds   组织id
     * @return 查询过滤条件
     */
    public QFilter buildFilter(Map<String, Object> paramMap, List<Long> orgIds) {
        // 过滤条件
        QFilter qFilter = new QFilter("billstatus", "=", "C");
        //借款余额大于等于 0
        qFilter.and("notrepayamount", ">=", 0);
        // The conditions above keep audited bills ('C') with an outstanding principal of zero or
        // more. This line limits them to the organizations resolved from the query. QFilter.and is
        // used for its in-place effect on qFilter throughout this method.
        qFilter.and(new QFilter("org.id", "in", orgIds));
        // 融资品种
        DynamicObjectCollection finproducts = (DynamicObjectCollection) paramMap.get("filter_finproduct");
        // A null or empty product selection adds no condition; the same holds for currencies
        // below.
        if (!CollectionUtils.isEmpty(finproducts)) {
            qFilter.and(new QFilter("finproduct.id", "in", finproducts.stream().map(DataEntityBase::getPkValue).toArray()));
        }
        // 借款币别
        DynamicObjectCollection currencies = (DynamicObjectCollection) paramMap.get("filter_currency");
        if (!CollectionUtils.isEmpty(currencies)) {
            qFilter.and(new QFilter("currency.id", "in", currencies.stream().map(DataEntityBase::getPkValue).toArray()));
        }
        // 地域 "filter_region"
        String region = (String) paramMap.get("filter_region");
        if (region != null) {
            // The first and last characters are dropped before splitting on commas, so ",x,y,"
            // becomes x and y.
            String[] regions = region.substring(1, region.length() - 1).split(",");
            qFilter.and(new QFilter("region", "in", regions));
        }

        // 借款类型 "filter_loantype"
        String loantype = (String) paramMap.get("filter_loantype");
        if (loantype != null) {
            // Splitting ",sl,bond," gives a leading empty entry, which removeIf drops, leaving sl
            // and bond.
            List<String> loantypeList = new ArrayList<>(Arrays.asList(loantype.split(",")));
            loantypeList.removeIf(String::isEmpty);
            if (EmptyUtil.isNoEmpty(loantypeList)) {
                // Besides filtering, the loan types switch on the sl and bond share splitting that
                // doQueryDataSet performs after this method returns.
                if (loantypeList.contains("sl")) {//是否拆银团信息
                    splitBankCate = true;
                }
                if (loantypeList.contains("bond")) {//是否拆发债信息
                    splitBondCate = true;
                }
                qFilter.and(new QFilter("loantype", "in", loantypeList));
            }
        } else {
            // With no loan-type filter, both splits run. A value made only of commas leaves the
            // flags unchanged and adds no loan-type condition.
            splitBankCate = true;
            splitBondCate = true;
        }

        // 机构类型 "filter_orgtype"
        String orgType = (String) paramMap.get("filter_orgtype");
        // Parsed the same way as the region value, with the outer characters dropped and the rest
        // split on commas.
        if (orgType != null) {
            String[] orgTypes = orgType.substring(1, orgType.length() - 1).split(",");
            qFilter.and(new QFilter("lendernature", "in", orgTypes));
        }
        // 机构性质
        qFilter = ReportFilterParamHelper.initLenderNatureFilter(paramMap, qFilter);
        // 债权人类型
        QFilter criditorFilter = initCriditorFilter(paramMap);
        // initCriditorFilter returns null when no creditor type is chosen, and then nothing is
        // added.
        if (EmptyUtil.isNoEmpty(criditorFilter)) {
            qFilter.and(criditorFilter);
        }

        // Header filters on the grid are mapped from report field keys to entity properties. For
        // example, contractbillno filters loancontractbill.number and orgname filters org.name.
        ReportQueryParam queryParam = this.getQueryParam();
        if (EmptyUtil.isNoEmpty(queryParam)) {
            List<FilterItemInfo> tableHeadFilters = queryParam.getFilter().getTableHeadFilterItems();
            for (FilterItemInfo filterItemInfo : tableHeadFilters) {
                if ("contractbillno".equals(filterItemInfo.getPropName())) {
                    qFilter.and(filterItemInfoToQFilter("loancontractbill.number", filterItemInfo));
                }
                if ("billno".equals(filterItemInfo.getPropName())) {
                    qFilter.and(filterItemInfoToQFilter("billno", filterItemInfo));
                }
                if ("orgname".equals(filterItemInfo.getPropName())) {
                    qFilter.and(filterItemInfoToQFilter("org.name", filterItemInfo));
                }
                if ("textcreditor".equals(filterItemInfo.getPropName())) {
                    qFilter.and(filterItemInfoToQFilter("textcreditor", filterItemInfo));
                }
                if ("finproduct".equals(filterItemInfo.getPropName())) {
                    qFilter.and(filterItemInfoToQFilter("finproduct.name", filterItemInfo));
                }
            }
        }

        // The interest-period and business-date conditions are added last.
        qFilter.and(initBizdateFitler(paramMap));
        logger.info("select all qFilter:{}", qFilter);
        return qFilter;
    }


    /**
     * 初始化债权人查询条件
     *
     * @param paramMap
     * @return
     */
    public static QFilter initCriditorFilter(Map<String, Object> paramMap) {

        // Creditor types and ids arrive as ';'-separated strings.
        String creditorType = (String) paramMap.get("filter_creditortype");
        String creditorId = (String) paramMap.get("filter_creditorid");
        QFilter qFilter = null;
        if (EmptyUtil.isNoEmpty(creditorType)) {
            // The text match below applies only when the whole type value equals the OTHER type,
            // not when OTHER is one of several types.
            qFilter = new QFilter("creditortype", "in", Arrays.asList(creditorType.split(";")));
            // 债权人类型为其他，根据文本框作模糊查询
            if (CreditorTypeEnum.OTHER.getValue().equals(creditorType)) {
                // A missing filter_creditor text turns the pattern into one containing the word
                // null.
                String creditorStr = (String) paramMap.get("filter_creditor");
                qFilter.and("textcreditor", "like", "%" + creditorStr + "%");
            }
            if (EmptyUtil.isNoEmpty(creditorId)) {
                // Every id part must parse as a long, otherwise NumberFormatException is thrown.
                long[] creditorIds = Arrays.stream(creditorId.split(";")).mapToLong(Long::parseLong).toArray();
                qFilter.and("creditor", "in", creditorIds);
            }
        }
        return qFilter;
    }


    /**
     * Keeps bills whose interest period overlaps the query range, then optionally limits their
     * business date.
     */
    public QFilter initBizdateFitler(Map<String, Object> paramMap) {

        // Bills must start accruing interest no later than the range end.
        QFilter filter = new QFilter("startintdate", "<=", DateUtils.getDataFormat(endDate, false));
        // They must also be uncleared or cleared after the range start. For a range of Jan 1 to
        // Mar 31, a bill cleared on Mar 5 stays, and one cleared the previous Dec 31 is dropped.
        filter.and(new QFilter("cleardate", ">", DateUtils.getDataFormat(startDate, true)).or(new QFilter("cleardate", "is null", null)));

        String bizDate = (String) paramMap.get("bizdateranges");
        // 今天date
        Date currentDate = DateUtils.getCurrentDate();
        // Preset business date ranges are half-open, with the next period's first day excluded;
        // this year ends on its last day, included. The custom range below includes both ends.
        if (!EmptyUtil.isEmpty(bizDate)) {
            // A value the switch does not list, including the custom one, adds nothing here; the
            // custom range is handled after the switch.
            switch (bizDate) {
                case "thisyear":
                    filter.and(new QFilter("bizdate", ">=", DateUtils.getFirstYearDate(currentDate))
                            .and(new QFilter("bizdate", "<=", DateUtils.getLastDayOfCurYear())));
                    break;
                case "thismonth":
                    filter.and(new QFilter("bizdate", ">=", DateUtils.getFirstDayOfMonth(currentDate))
                            .and(new QFilter("bizdate", "<", DateUtils.getFirstDateOfNextMonth(currentDate))));
                    break;
                case "thisweek":
                    filter.and(new QFilter("bizdate", ">=", DateUtils.getFirstDayOfWeek(currentDate))
                            .and(new QFilter("bizdate", "<", DateUtils.getNextWeekMonday(currentDate))));
                    break;
                case "thisday":
                    filter.and(new QFilter("bizdate", ">=", currentDate)
                            .and(new QFilter("bizdate", "<", DateUtils.getNextDay(currentDate, 1))));
                    break;
                default:
                    break;
            }
        }
        // 当选择自定义时，获取自定义开始日期与结束日期
        if (RptDateRangeEnum.CUSTOM.getValue().equals(bizDate)) {
            // The custom range applies only when both dates are given; with either missing,
            // business date is unrestricted.
            Date bizDateStartDate = (Date) paramMap.get("bizdateranges_startdate");
            Date bizDateEndDate = (Date) paramMap.get("bizdateranges_enddate");
            if (!EmptyUtil.isEmpty(bizDateStartDate) && !EmptyUtil.isEmpty(bizDateEndDate)) {
                filter.and(new QFilter("bizdate", ">=", bizDateStartDate)
                        .and(new QFilter("bizdate", "<=", bizDateEndDate)));
            }
        }
        return filter;
    }


    /**
     * 创建report column
     *
     * @param fieldKey
     * @param caption
     * @param type
     * @return
     */
    private ReportColumn createColumn(String fieldKey, String caption, String type) {

        // Term columns become combo columns whose items come from ALL_TERMS or REMAINING_TERMS.
        if ("allterm".equals(fieldKey) || "remainingterm".equals(fieldKey)) {
            ComboReportColumn comboReportColumn = new ComboReportColumn();
            comboReportColumn.setFieldKey(fieldKey);
            comboReportColumn.setFieldType(type);
            comboReportColumn.setCaption(new LocaleString(caption));
            List<ValueMapItem> comboItems = new ArrayList<>(10);
            Map<String, String> termMap = "allterm".equals(fieldKey) ? ALL_TERMS : REMAINING_TERMS;
            // The items follow HashMap iteration order, not key order.
            for (Map.Entry<String, String> entry : termMap.entrySet()) {
                ValueMapItem item = new ValueMapItem();
                item.setName(new LocaleString(entry.getValue()));
                item.setValue(entry.getKey());
                comboItems.add(item);
            }
            comboReportColumn.setComboItems(comboItems);
            return comboReportColumn;
        } else {
            ReportColumn reportColumn = new ReportColumn();
            reportColumn.setFieldKey(fieldKey);
            reportColumn.setFieldType(type);
            // 如果字段为原币字段
            if ("balance".equals(fieldKey)) {
                reportColumn.setCurrencyField("currency");
            }
            // These converted amounts take their currency from the hidden tarcurrency column;
            // balance above uses the loan currency.
            if (Arrays.asList("converamt", "avgamt", "estimatedinterest").contains(fieldKey)) {
                reportColumn.setCurrencyField("tarcurrency");
            }
            if (Arrays.asList("loantype", "tarcurrency", "sumlevel").contains(fieldKey)) {
                reportColumn.setHide(true);
            }
            if ("billno".equals(fieldKey)) {
                reportColumn.setHyperlink(true);
            }
            if ("estimatedinterest".equals(fieldKey)) {
                reportColumn.setZeroShow(true);
            }
            // Every plain column shows up to 10 decimal places and is 100px wide.
            reportColumn.setScale(10);
            reportColumn.setCaption(new LocaleString(caption));
            reportColumn.setWidth(new LocaleString("100px"));
            return reportColumn;
        }
    }


    /**
     * @param paramMap:
     * @param orgIds:
     * @return DataSet
     * @description 查询报表数据
     */
    public DataSet doQueryDataSet(Map<String, Object> paramMap, List<Long> orgIds) {

        long startTime = System.currentTimeMillis();
        QFilter qFilters = buildFilter(paramMap, orgIds);
        // 扩展过滤条件
        buildExtQfilter(paramMap, qFilters);
        logger.info("qFilters: {}", qFilters.toString());
        // Cost data is requested for cfm_loanbill over the query dates, with the built filter,
        // target currency and org view.
        CostCalRequest costCalRequest = new CostCalRequest("cfm_loanbill", startDate, endDate, qFilters,
                statCurrencyId, orgViewDOId);
        DataSet allViewData = FinCostCalCommonHelper.getAllViewData(costCalRequest);

        // When orgViewDOId counts as empty, exchange rates from the loan currency to the target
        // currency are left-joined as rate. Otherwise the rows from getAllViewData are used as
        // they are, and the select below still reads their rate field.
        if (EmptyUtil.isEmpty(orgViewDOId)) {
            DataSet exChangeDs = getExChangeRateDs(allViewData, paramMap);
            allViewData = allViewData.leftJoin(exChangeDs).on("currency", "tarcurrency")
                    .select(allViewData.getRowMeta().getFieldNames(), new String[]{"rate"}).finish();
        }

        // The period end date is moved one day later. The amounts follow from principal, rate, day
        // weight and interest rate. Example: srcprinciple 1,000,000, rate 1, dayweight 0.25 and
        // intrate 4 give converamt 1,000,000, avgamt 250,000 and estimatedinterest 10,000.
        allViewData =
                allViewData.select("id", "loantype", "interesttype", "orgid", "companyname orgname",
                        "finproductid", "finproductname finproduct", "drawamount", "contractbillno", "billno",
                        "creditortype", "creditor", "textcreditor", "currency", "currencyname", "startintdate",
                        "expiredate", "begindate startdate", "(DATEADD('Day', 1, enddate)) as enddate",
                        "intrate as yearrate", "srcprinciple as balance", "rate exchangerate",
                        "srcprinciple*rate converamt",
                        "daynum day", "dayweight", "perpetualbond", "cleardate", "isnofixedterm",
                        "term", "residueterm",
                        "srcprinciple*rate*dayweight  avgamt",
                        "srcprinciple*rate*dayweight*intrate/100 estimatedinterest");

        // Rows with no positive interest or average balance are dropped. Rows sharing every listed
        // field are merged with their amounts summed, and term, residueterm and interesttype-free
        // fields not listed are dropped.
        allViewData =
                allViewData.filter("estimatedinterest>0").filter("avgamt>0").groupBy(
                        new String[]{"id", "loantype", "interesttype", "orgid", "orgname", "finproductid",
                                "finproduct", "drawamount",
                                "contractbillno", "billno", "creditortype", "creditor", "textcreditor", "currency",
                                "currencyname",
                                "startintdate", "expiredate", "startdate", "enddate", "yearrate",
                                "exchangerate",
                                "day", "dayweight", "perpetualbond", "isnofixedterm", "cleardate"}).sum("balance").sum("converamt").sum("avgamt").sum("estimatedinterest").finish();

        // The repayment lookup takes a copy with the bill id also exposed as loanbillid, leaving
        // allViewData available for the steps below.
        DataSet loanBillDs = allViewData.copy().addField("id", "loanbillid");
        // Repayments are limited by getRepaymentFilter to audited, confirmed ones up to the
        // request's query end date.
        DataSet repaymentDs =
                TradeFinanceRptHelper.getRepaymentDs(loanBillDs, getRepaymentFilter(costCalRequest.getQueryEndDate()));

        if (splitBankCate) {
            long splitBankStartTime = System.currentTimeMillis();
            // The sl branch filters a copy, so repaymentDs can still be filtered for bonds below.
            // A null repayment set is passed on as null, and the shares are then kept unadjusted.
            DataSet repayResDs = repaymentDs != null ? repaymentDs.copy().filter("loantype='sl'") : null;
            allViewData = combineBizTypeData(allViewData, "cfm_loanbill", "sl", SL_FIELDS, repayResDs);
            logger.info("银团取数耗时：" + (System.currentTimeMillis() - splitBankStartTime) / 1000);
        }

        if (splitBondCate) {
            long splitBondStartTime = System.currentTimeMillis();
            // This is the last use of repaymentDs, so it is filtered directly.
            DataSet repayResDs = repaymentDs != null ? repaymentDs.filter("loantype='bond'") : null;
            allViewData = combineBizTypeData(allViewData, "cfm_loanbill_bond", "bond", BOND_FIELDS, repayResDs);
            logger.info("发债取数耗时：" + (System.currentTimeMillis() - splitBondStartTime) / 1000);
        }

        // Shares whose allocated average balance fell to zero or below are dropped before the term
        // fields are added.
        allViewData = addTermFieldDS(allViewData.filter("avgamt>0"));
        logger.info("doQueryDataSet()方法，总共执行时间：{}", (System.currentTimeMillis() - startTime) / 1000);
        // Overridable hook; this implementation returns the set unchanged.
        allViewData = reCombineExtResult(allViewData);
        return allViewData;
    }

    /**
     * 子类重新组合结果集
     *
     * @param dataSet
     * @return
     */
    public DataSet reCombineExtResult(DataSet dataSet) {
        // Subclasses can reshape the final detail set here; the base behaviour passes it through.
        return dataSet;
    }


    /**
     * 设置实体还款条件
     */
    private static QFilter getRepaymentFilter(Date endDate) {
        // Only audited, confirmed repayments dated on or before endDate count toward share
        // reductions.
        return new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("bizdate", "<=", endDate);
    }


    /**
     * 合并 银团 / 发债 数据
     *
     * @param result        合并数据集合
     * @param entityName
     * @param loanType      借款类型(sl/bond)
     * @param bizSelectFields
     * @param repayResDs    实体还款数据集合
     */
    private static DataSet combineBizTypeData(DataSet result, String entityName, String loanType, String bizSelectFields, DataSet repayResDs) {
        // 查询是否拆过分摊
        boolean hasEdrawamount = Arrays.stream(result.getRowMeta().getFieldNames()).anyMatch(o -> "edrawamount".equals(o));
        // The first call adds a zero edrawamount, so both the split rows and the rest share that
        // column and their union lines up. The bond call finds it already present from the sl
        // call.
        if (!hasEdrawamount) {
            result = result.addField("0", "edrawamount");
        }

        // Rows of other loan types are set aside untouched, and only rows of loanType are split.
        DataSet othreResult = result.copy().filter("loantype!='" + loanType + "'");
        result = result.copy().filter(" loantype='" + loanType + "' ");

        // With no bills of this type, the result is just the other rows, reselected to the same
        // columns.
        Set<Long> billIds = FinCostCalCommonHelper.getDataSetIds(result, "id");
        if (EmptyUtil.isNoEmpty(billIds)) {
            QFilter filter = new QFilter("id", "in", billIds);
            // The select list returns one row per creditor entry of each bill, so the left join
            // below turns each period row into one row per creditor.
            DataSet loanDataSet = getFinanceCostDataSet("FinanceCostDataHelper.queryDataSet" + loanType,
                    entityName, filter, bizSelectFields);
            result = result.leftJoin(loanDataSet).on("id", "id")
                    .select(result.getRowMeta().getFieldNames(), new String[]{"ecreditor", "etextcreditor", "edrawamount vamount"}).finish();
            // Rows with a share take the entry's creditor, name and share as edrawamount; bills
            // without entries keep their own creditor and the zero share. Example: a 1000 bill
            // shared 600/400 by two banks becomes two rows with edrawamount 600 and 400.
            result = result
                    .updateFields(new String[]{"edrawamount", "creditor", "textcreditor"},
                            new String[]{"case when vamount!=null then vamount else edrawamount end", "case when vamount is null then creditor else ecreditor end", "case when vamount is null then textcreditor else etextcreditor end"})
                    .select("id", "loantype", "interesttype", "orgid", "orgname", "finproductid", "finproduct",
                            "drawamount", "edrawamount", "contractbillno", "billno", "creditortype", "creditor",
                            "textcreditor", "currency", "currencyname", "startintdate", "expiredate", "startdate",
                            "enddate", "yearrate", "balance", "exchangerate", "converamt", "day",
                            "dayweight", "perpetualbond", "isnofixedterm", "cleardate",
                            "avgamt", "estimatedinterest");
            // Shares are then reduced by repayments, and the amounts are scaled down to each
            // share.
            result = getSlAndBondRepayDs(result, repayResDs, loanType);

        }
        // The other rows are projected to the split rows' columns so that union pairs the fields
        // in the same order.
        return othreResult.select(result.getRowMeta().getFieldNames()).union(result);
    }

    /**
     * 银团与发债 贷款分摊计算
     *
     * @param result     银团或发债数据集合
     * @param repayResDs 还款数据集合
     * @return 返回值
     */
    private static DataSet getSlAndBondRepayDs(DataSet result, DataSet repayResDs, String loanType) {

        // Without a repayment data set the shares from combineBizTypeData are kept as they are; an
        // empty one still scales the amounts below to each share.
        if (repayResDs == null) {
            return result;
        }
        // Repayments are merged per loan, creditor entry, date and buyback flag. getAllRepayDs
        // builds its rows in this column order.
        repayResDs = repayResDs.copy().groupBy(new String[]{"loanid", "entryid", "repaydate", "isbuyback"}).sum("repayamt").finish();
        if ("sl".equals(loanType)) {

            repayResDs = getAllRepayDs(repayResDs.copy());
            // Each syndicate share is reduced by that bank's repayments accumulated up to the
            // period start date. Example: 100 repaid on Mar 1 and 50 on Jun 1 accumulate to 150,
            // so a 600 share in the period starting Jun 1 becomes 450.
            result = result.leftJoin(repayResDs.copy()).on("id", "loanid").on("creditor", "entryid").on("startdate", "repaydate")
                    .select(result.getRowMeta().getFieldNames(), new String[]{"repayamt"}).finish()
                    .updateField("edrawamount", "edrawamount-(case when repayamt !=null then repayamt else 0 end)")
                    .removeFields(new String[]{"repayamt"});
        } else {
            result = getBondRepayDs(result.copy(), repayResDs);
        }

        //查询创建日对应的金额
        DataSet creditSumAmount = result.copy().groupBy(new String[]{"id", "startdate"}).sum("edrawamount").finish();
        if ("sl".equals(loanType)) {
            // In the right-hand expression, edrawamount is the summed total, and a total of 0
            // becomes 1 to avoid dividing by zero. Example: balance 1000 and avgamt 250 split
            // 600/400 give 600 and 150 to one bank, and 400 and 100 to the other.
            result = result.leftJoin(creditSumAmount).on("id", "id").on("startdate", "startdate")
                    .select(result.getRowMeta().getFieldNames(), new String[]{"case when edrawamount=0 then 1 else edrawamount end creditorSumamt"}).finish()
                    .updateFields(new String[]{"balance", "converamt", "avgamt", "estimatedinterest"},
                            new String[]{"balance*edrawamount/creditorSumamt", "balance*edrawamount/creditorSumamt*exchangerate", "avgamt*edrawamount/creditorSumamt", "estimatedinterest*edrawamount/creditorSumamt"})
                    .removeFields(new String[]{"creditorSumamt"});
        } else {
            // Bond rows are recomputed from the remaining share itself. Example: share 400,
            // exchangerate 1, dayweight 0.5 and yearrate 5 give converamt 400, avgamt 200 and
            // estimatedinterest 10.
            result = result.leftJoin(creditSumAmount).on("id", "id").on("startdate", "startdate")
                    .select(result.getRowMeta().getFieldNames(), new String[]{"case when edrawamount=0 then 1 else edrawamount end creditorSumamt"}).finish()
                    .updateFields(new String[]{"balance", "converamt"}, new String[]{"edrawamount", "edrawamount*exchangerate"})
                    .updateField("avgamt", "converamt*dayweight")
                    .updateField("estimatedinterest", "avgamt*yearrate/100").removeFields(new String[]{"creditorSumamt"});
        }
        // Rows are ordered by bill id then creditor name.
        return result.orderBy(new String[]{"id", "textcreditor"});
    }


    /**
     * 获取发债实体还款数据
     */
    private static DataSet getBondRepayDs(DataSet result, DataSet repayResDs) {
        // Buybacks are repayments to particular investor entries; their per-loan, per-date totals
        // feed the divisor used for non-buyback repayments below.
        DataSet backRepayDs = repayResDs.copy().filter("isbuyback");
        //回购金额总计
        DataSet backRepayAllDs = backRepayDs.copy().groupBy(new String[]{"loanid", "repaydate"}).sum("repayamt").finish();

        // Non-buyback repayments are not tied to one investor, so they are later shared across all
        // investors in proportion to their holdings.
        DataSet notBackRepayDs = repayResDs.filter("!isbuyback");
        // Non-buyback repayments are kept only on dates with no buyback for that loan. Each
        // becomes a zero-amount row for every investor of the bill, so getAllRepayDs carries
        // earlier buybacks forward to periods starting on those dates.
        if (!notBackRepayDs.isEmpty()) {
            //找到所有的没有回购的还款数据，而没有回购记录id=null
            DataSet newBackDs = notBackRepayDs.copy().leftJoin(backRepayDs.copy()).on("loanid", "loanid").on("repaydate", "repaydate")
                    .select(notBackRepayDs.getRowMeta().getFieldNames(), new String[]{"loanid lid"}).finish().filter("lid=null").removeFields(new String[]{"lid"});
            if (!newBackDs.isEmpty()) {
                //获取借款单数据
                DataSet loanCreditorDs = result.copy().groupBy(new String[]{"id", "creditor"}).finish();
                // The columns are selected in the order loanid, entryid, repaydate, isbuyback,
                // repayamt, matching backRepayDs so that union lines up.
                DataSet notBackDs = newBackDs
                        .leftJoin(loanCreditorDs).on("loanid", "id")
                        .select(new String[]{"loanid", "creditor entryid", "repaydate", "isbuyback", "0 repayamt"}).finish();
                //未回购 数据进行合并
                backRepayDs = backRepayDs.union(notBackDs);
            }
        }

        // Buyback amounts become running totals per loan and investor.
        backRepayDs = getAllRepayDs(backRepayDs);

        if (!backRepayDs.isEmpty()) {
            // Each investor's share is reduced by its buybacks accumulated up to the period start
            // date.
            result = result.leftJoin(backRepayDs).on("id", "loanid").on("creditor", "entryid").on("startdate", "repaydate")
                    .select(result.getRowMeta().getFieldNames(), new String[]{"repayamt"}).finish()
                    .updateField("edrawamount", "edrawamount-(case when repayamt !=null then repayamt else 0 end)")
                    .removeFields(new String[]{"repayamt"});
        }

        if (!notBackRepayDs.isEmpty()) {
            RowMeta rowMeta = new RowMeta(new String[]{"loanid", "startdate", "amount"},
                    new DataType[]{DataType.LongType, DataType.DateType, DataType.BigDecimalType});
            DataSetBuilder builder = Algo.create("notbackds")
                    .createDataSetBuilder(rowMeta);
            // One row for each bill and period start date of the split rows.
            DataSet periodStartDs = result.copy().groupBy(new String[]{"id", "startdate"}).finish();

            // For each period, non-buyback repayments dated on or before its start are summed;
            // dates are compared as yyyyMMdd text. The loop variable startDate hides the field of
            // the same name.
            for (Row periodStart : periodStartDs) {
                Long id = periodStart.getLong("id");
                Date startDate = periodStart.getDate("startdate");
                DataSet repayamtDs = notBackRepayDs
                        .copy()
                        .filter("loanid=" + id + " and to_char(repaydate, 'yyyyMMdd') <=" + DateUtils.formatString(startDate, "yyyyMMdd"))
                        .groupBy(new String[]{"loanid"})
                        .sum("repayamt").finish();
                if (repayamtDs != null && !repayamtDs.isEmpty()) {
                    // After grouping by loanid there is at most one row, so the first row holds
                    // the sum.
                    builder.append(new Object[]{id, startDate, repayamtDs.iterator().next().getBigDecimal("repayamt")});
                }
            }
            DataSet repayDs = builder.build();
            if (!repayDs.isEmpty()) {

                // The divisor is the drawn amount less buybacks on the period's start date. With
                // no buyback on that date it is the full drawn amount.
                result = result.leftJoin(backRepayAllDs).on("id", "loanid").on("startdate", "repaydate").select(result.getRowMeta().getFieldNames(), new String[]{"repayamt brepayamt"}).finish()
                        .addField("case when brepayamt!=null then drawamount-brepayamt else drawamount end", "sumamount").removeFields(new String[]{"brepayamt"});

                // Each share loses its proportional part of the non-buyback repayments. Example:
                // drawamount 1000 held 600/400, with 200 repaid and no buyback, gives shares of
                // 480 and 320.
                result = result.leftJoin(repayDs).on("id", "loanid").on("startdate", "startdate").select(result.getRowMeta().getFieldNames(), new String[]{"amount"}).finish()
                        .updateField("edrawamount", "edrawamount-case when amount!=null then amount*edrawamount/sumamount else 0 end").removeFields(new String[]{"sumamount", "amount"});

            }
        }

        return result;
    }

    /**
     * 回购实体需要累计还款
     */
    private static DataSet getAllRepayDs(DataSet repayResDs) {
        // The output keeps the input's row meta, and the appended arrays assume the order loanid,
        // entryid, repaydate, isbuyback, repayamt.
        DataSetBuilder builder = Algo.create("getAllRepayDs")
                .createDataSetBuilder(repayResDs.getRowMeta());
        for (Row repayRow : repayResDs.copy()) {
            Long loanId = repayRow.getLong("loanid");
            Long entryId = repayRow.getLong("entryid");
            Date repayDate = repayRow.getDate("repaydate");
            // Only earlier dates for the same loan and entry count, since the comparison is
            // strictly less than. Same-date rows were already merged by the groupBy in
            // getSlAndBondRepayDs.
            DataSet earlierRepayDs = repayResDs.copy().filter("loanid=" + loanId + " and entryid=" + entryId)
                    .filter("to_char(repaydate, 'yyyyMMdd') < " + DateUtils.formatString(repayDate, "yyyyMMdd"))
                    .select(repayResDs.getRowMeta().getFieldNames()).groupBy(new String[]{"loanid", "entryid"}).sum("repayamt").finish();
            // A row with no earlier repayments is kept as it is.
            if (earlierRepayDs.isEmpty()) {
                builder.append(repayRow);
            } else {
                BigDecimal repayamt = repayRow.getBigDecimal("repayamt");
                Row earlierRepay = earlierRepayDs.iterator().next();
                if (earlierRepayDs.isEmpty()
                        || repayamt == null
                        || earlierRepay.getBigDecimal("repayamt") == null) {
                    builder.append(repayRow);
                } else {
                    // Each row's amount becomes the running total. Example: 100 on Mar 1 and 50 on
                    // Jun 1 become 100 and 150. A null amount on either side keeps the original
                    // row.
                    builder.append(new Object[]{loanId, entryId, repayDate, repayRow.get("isbuyback"), repayamt.add(earlierRepay.getBigDecimal("repayamt"))});
                }
            }

        }
        return builder.build();
    }

    /**
     * 获取融资数据
     *
     * @param algoKey
     * @param entityName
     * @param filter
     * @return
     */
    private static DataSet getFinanceCostDataSet(String algoKey, String entityName, QFilter filter, String selectField) {
        // Plain query of the given fields with one filter and no ordering; the algo key gets a
        // fixed suffix.
        return QueryServiceHelper.queryDataSet(algoKey + "getFinanceDataSet", entityName, selectField,
                new QFilter[]{filter}, null);
    }


    /**
     * 添加计算剩余期限
     *
     * @param dataSet
     * @return
     */
    private DataSet addTermFieldDS(DataSet dataSet) {
        // allday counts days from interest start to expiry, and remainingday from the query end
        // date to expiry. allterm buckets allday at 366, 1096, 1826 and 3651, so 400 days gives
        // '2'. Perpetual or no-fixed-term loans get 'n' there, or in remainingterm 'n' if
        // uncleared at the query end and '1' if cleared. Expired loans are '1' if cleared by then,
        // else '2'. Otherwise remainingday is bucketed from '3' to '7'. type is long term for
        // perpetual bonds or terms over 366 days, and short term otherwise.
        return dataSet.addField(String.valueOf(statCurrencyId), "tarcurrency")
                .addField("Cast('" + DateUtils.formatString(endDate, "yyyy-MM-dd") + "' as Date)", "queryenddate")
                .addField("DATEDIF(startintdate,expiredate,D)", "allday")
                .addField("DATEDIF(queryenddate,expiredate,D)", "remainingday")
                .addField("case when perpetualbond   or isnofixedterm  then  'n'  when allday<=366 then '1' when allday>366 and allday <=1096 then '2' when allday>1096 and allday<=1826 then '3' when allday>1826 and allday<=3651 then '4' when allday>3651 then '5' end", "allterm")
                .addField("case when (perpetualbond  or isnofixedterm ) and (cleardate is null or  cleardate > queryenddate) then 'n' when (perpetualbond  or isnofixedterm ) and ( cleardate <= queryenddate) then '1' when remainingday<=0 and cleardate is not null and  cleardate  <= queryenddate then '1' when remainingday<=0 and (cleardate is null or  cleardate > queryenddate) then '2' when remainingday>0 and remainingday<=366 then '3' when remainingday>366 and remainingday <=1096 then '4' when remainingday>1096 and remainingday<=1826 then '5' when remainingday>1826 and remainingday<=3651 then '6' when remainingday>3651 then '7' end", "remainingterm")
                .addField("case when perpetualbond   then '" + getLondTypeMsg() + "'  when isnofixedterm then '" + getShortTypeMsg() + "'  when DATEDIF(startintdate,expiredate,D)>366   then '" + getLondTypeMsg() + "'  when  DATEDIF(startintdate,expiredate,D)<=366 then '" + getShortTypeMsg() + "' end", "type")
                .addField("estimatedinterest/avgamt*100", "avginterestrate");
    }

    /**
     * 获取长期借款描述
     *
     * @return
     */
    private String getLondTypeMsg() {
        // getAmount compares type against this same label, so both must load the same resource
        // key.
        return ResManager.loadKDString("长期借款", "AvgInterestRateDataRptPlugin_36", "tmc-cfm-report", new Object[0]);
    }

    /**
     * 获取短期借款描述
     *
     * @return
     */
    private String getShortTypeMsg() {
        return ResManager.loadKDString("短期借款", "AvgInterestRateDataRptPlugin_37", "tmc-cfm-report", new Object[0]);
    }

    /**
     * 查询汇总数据
     *
     * @param dataSet
     * @return
     */
    private DataSet querySumDataSet(DataSet dataSet) {
        // Summary building works on a copy of the detail set. A dimension without a case returns
        // the copy ungrouped, but queryDataSet only gets here for the six listed dimensions.
        DataSet sumData = dataSet.copy();
        switch (statDim) {
            case "org":
                sumData = getSumDataByOrgDim(sumData);
                break;
            case "creditor":
                sumData = getSumDataByCreditorDim(sumData);
                break;
            case "finproduct":
                sumData = getSumDataByFinproductDim(sumData);
                break;
            case "allterm":
                sumData = getSumDataByAlltermDim(sumData);
                break;
            case "remainingterm":
                sumData = getSumDataByRemainingtermDim(sumData);
                break;
            case "currency":
                sumData = getSumDataByCurrencyDim(sumData);
                break;
            default:
                break;
        }

        return sumData;
    }

    /**
     * Both amounts are summed per org and loan type. A second grouping gives one row per org with
     * zeroed short and long columns, and updateFields then fills them from the per-type sums. The
     * other dimension builders below follow the same pattern.
     */
    private DataSet getSumDataByOrgDim(DataSet sumData) {
        //借款单组织维度下 长期、短期折币余额、预计年利息的合计
        DataSet orgGroup = sumData.copy().groupBy(new String[]{"orgid", "orgname", "type"}).sum("avgamt").sum("estimatedinterest").sum("avginterestrate").finish();
        DataSet orgDS = orgGroup.copy().groupBy(new String[]{"orgid", "orgname"}).finish()
                .select(new String[]{"orgid", "orgname", "0.0 as shortavg", "0.0 as shortinterestsum", "0.0 as shortavgrate", "0.0 as longavg",
                        "0.0 as longinterestsum", "0.0 as longavgrate"});
        // Rows are matched on orgid, the numeric id, so getAmount compares it unquoted.
        return updateFields(orgDS, orgGroup, "orgid");
    }

    private DataSet getSumDataByCreditorDim(DataSet sumData) {
        //借款单债权人维度下 长期、短期折币余额、预计年利息的合计
        DataSet creditorGroup = sumData.copy().groupBy(new String[]{"creditor", "textcreditor", "type"}).sum("avgamt").sum("estimatedinterest").sum("avginterestrate").finish();
        DataSet creditrDS = creditorGroup.copy().groupBy(new String[]{"creditor", "textcreditor"}).finish()
                .select(new String[]{"creditor", "textcreditor", "0.0 as shortavg", "0.0 as shortinterestsum", "0.0 as shortavgrate", "0.0 as longavg",
                        "0.0 as longinterestsum", "0.0 as longavgrate"});
        // Rows are matched on the creditor id, not the creditor name.
        return updateFields(creditrDS, creditorGroup, "creditor");
    }

    /**
     * Rows are keyed by product id, so product rows with the same name stay separate.
     */
    private DataSet getSumDataByFinproductDim(DataSet sumData) {
        //借款单融资品种维度下 长期、短期折币余额、预计年利息的合计
        DataSet finproductGroup = sumData.copy().groupBy(new String[]{"finproductid", "finproduct", "type"}).sum("avgamt").sum("estimatedinterest").sum("avginterestrate").finish();
        DataSet finproductDS = finproductGroup.copy().groupBy(new String[]{"finproductid", "finproduct"}).finish()
                .select(new String[]{"finproductid", "finproduct", "0.0 as shortavg", "0.0 as shortinterestsum", "0.0 as shortavgrate", "0.0 as longavg",
                        "0.0 as longinterestsum", "0.0 as longavgrate"});
        return updateFields(finproductDS, finproductGroup, "finproductid");
    }

    /**
     * Term codes are strings, which getAmount quotes when it matches on them.
     */
    private DataSet getSumDataByAlltermDim(DataSet sumData) {
        //借款单原始期限维度下 长期、短期折币余额、预计年利息的合计
        DataSet alltermGroup = sumData.copy().groupBy(new String[]{"allterm", "type"}).sum("avgamt").sum("estimatedinterest").sum("avginterestrate").finish();
        DataSet alltermDS = alltermGroup.copy().groupBy(new String[]{"allterm"}).finish()
                .select(new String[]{"allterm", "0.0 as shortavg", "0.0 as shortinterestsum", "0.0 as shortavgrate", "0.0 as longavg",
                        "0.0 as longinterestsum", "0.0 as longavgrate"});
        return updateFields(alltermDS, alltermGroup, "allterm");
    }

    /**
     * Keyed by the remaining-term code, handled as a quoted string like allterm.
     */
    private DataSet getSumDataByRemainingtermDim(DataSet sumData) {
        //借款单剩余期限维度下 长期、短期折币余额、预计年利息的合计
        DataSet remainingtermGroup = sumData.copy().groupBy(new String[]{"remainingterm", "type"}).sum("avgamt").sum("estimatedinterest").sum("avginterestrate").finish();
        DataSet remainingtermDS = remainingtermGroup.copy().groupBy(new String[]{"remainingterm"}).finish()
                .select(new String[]{"remainingterm", "0.0 as shortavg", "0.0 as shortinterestsum", "0.0 as shortavgrate", "0.0 as longavg",
                        "0.0 as longinterestsum", "0.0 as longavgrate"});
        return updateFields(remainingtermDS, remainingtermGroup, "remainingterm");
    }

    /**
     * Keyed by currency id, while currencyname is carried along for display.
     */
    private DataSet getSumDataByCurrencyDim(DataSet sumData) {
        //借款单币别维度下 长期、短期折币余额、预计年利息的合计
        DataSet currencyGroup = sumData.copy().groupBy(new String[]{"currency", "currencyname", "type"}).sum("avgamt").sum("estimatedinterest").sum("avginterestrate").finish();
        DataSet currencyDS = currencyGroup.copy().groupBy(new String[]{"currency", "currencyname"}).finish()
                .select(new String[]{"currency", "currencyname", "0.0 as shortavg", "0.0 as shortinterestsum", "0.0 as shortavgrate", "0.0 as longavg",
                        "0.0 as longinterestsum", "0.0 as longavgrate"});
        return updateFields(currencyDS, currencyGroup, "currency");
    }


    /**
     * @param field        计算字段
     * @param dimDS        明细信息 长期折币余额等
     * @param dimGroup
     * @description 更新借款人数据
     */
    private DataSet updateFields(DataSet dimDS, DataSet dimGroup, String field) {
        RowMeta rowMeta = dimDS.getRowMeta();
        // Each dimension row is mapped to the same row meta, so the output columns equal dimDS's
        // columns.
        return dimDS.map(new MapFunction() {
            @Override
            public Object[] map(Row row) {
                List<Object> rowInfo = new ArrayList<>();
                // 获取债权人长期/短期借款 折币余额/预计年利息 map
                Map<String, BigDecimal> amountMap = getAmount(dimGroup.copy(), field, row.get(field));
                // Only the four short and long amount columns are replaced. The rate columns keep
                // their 0.0 until addSumRowDataSet computes the total row.
                for (String filedName : rowMeta.getFieldNames()) {
                    if ("shortavg".equals(filedName)) {
                        rowInfo.add(amountMap.get("shortavg"));
                    } else if ("shortinterestsum".equals(filedName)) {
                        rowInfo.add(amountMap.get("shortinterestsum"));
                    } else if ("longavg".equals(filedName)) {
                        rowInfo.add(amountMap.get("longavg"));
                    } else if ("longinterestsum".equals(filedName)) {
                        rowInfo.add(amountMap.get("longinterestsum"));
                    } else {
                        // All other fields are copied from the dimension row unchanged.
                        rowInfo.add(row.get(filedName));
                    }
                }
                return rowInfo.toArray();
            }

            @Override
            public RowMeta getResultRowMeta() {
                return rowMeta;
            }

            /**
             * 获取折币余额 / 预计年利息 集合
             * @param dataSet
             * @param field
             * @param value
             * @return
             */
            private Map<String, BigDecimal> getAmount(DataSet dataSet, String field, Object value) {
                // Keys are added only when matching rows exist, so a group without short or long
                // loans reads null for them, which queryDataSet then treats as 0.
                Map<String, BigDecimal> amountMap = new HashMap<>(4);
                DataSet shortData;
                DataSet longData;
                // Term codes are strings and are quoted; the id-keyed dimensions compare unquoted
                // numbers.
                if ("allterm".equals(field) || "remainingterm".equals(field)) {
                    shortData = dataSet.copy().where(field + "='" + value + "' and type = '" + getShortTypeMsg() + "'");
                    longData = dataSet.copy().where(field + "='" + value + "' and type = '" + getLondTypeMsg() + "' ");
                } else {
                    // Type is matched against the localized short and long labels that
                    // addTermFieldDS wrote into the type field.
                    shortData = dataSet.copy().where(field + "=" + value + " and type = '" + getShortTypeMsg() + "' ");
                    longData = dataSet.copy().where(field + "=" + value + " and type = '" + getLondTypeMsg() + "' ");
                }

                Iterator dataRowIterator = shortData.iterator();

                Row row;
                // If several rows match, the last one read is kept.
                while (dataRowIterator.hasNext()) {
                    row = (Row) dataRowIterator.next();
                    amountMap.put("shortavg", row.getBigDecimal("avgamt"));
                    amountMap.put("shortinterestsum", row.getBigDecimal("estimatedinterest"));
                }

                dataRowIterator = longData.iterator();

                // Long-term sums fill the long columns the same way, and again the last matching
                // row wins.
                while (dataRowIterator.hasNext()) {
                    row = (Row) dataRowIterator.next();
                    amountMap.put("longavg", row.getBigDecimal("avgamt"));
                    amountMap.put("longinterestsum", row.getBigDecimal("estimatedinterest"));
                }

                return amountMap;
            }
        });
    }

}
