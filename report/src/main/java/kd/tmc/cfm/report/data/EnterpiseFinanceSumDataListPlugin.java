/*
 * Builds a grouped summary of entrusted and "ec" loan bills from cim_invest_loanbill. queryDataSet
 * converts the report parameters, passes them to initParams, loads the bills through
 * getLoanBillDS, and returns the empty template when nothing matches. Otherwise rows may first be
 * mapped to bank categories. They then get a paid-principal field as of cutoffdate and are finally
 * grouped by groupFields with AMT_FIELDS summed. cutoffdate, groupFields and AMT_FIELDS are
 * inherited, and initParams runs before any step that reads them.
 */
package kd.tmc.cfm.report.data;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.report.helper.TradeFinanceRptHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * Summary of entrusted and "ec" loans. Rows are grouped by groupFields with AMT_FIELDS summed.
 */
public class EnterpiseFinanceSumDataListPlugin extends TradeFinanceSumDataListPlugin {

    private static Log logger = LogFactory.getLog(EnterpiseFinanceSumDataListPlugin.class);

    /**
     * No extended columns here. userate is fixed at 1.
     */
    protected static final String LOAN_FIELDS = "id, id loanbillid, org.id orgid, textdebtor orgname,loantype,"
            + "finproduct.name finproductname, creditortype as fincreditortype, "
            + "currency loancurrency, currency.name loancurrencyname, creditortype, creditor creditorid, "
            + "drawamount, 1 userate, textcreditor creditorname,0 repayamt,0 repayamt1,0 notrepayamt";

    @Override
    public DataSet queryDataSet(ReportQueryParam queryParam) {
        Map<String, Object> paramMap = transQueryParam(queryParam);
        initParams(paramMap);
        //企业
        DataSet ds = getLoanBillDS(queryParam, paramMap, null);

        // An empty set returns the empty template before any grouping.
        if(ds.isEmpty()){
            // The empty template is returned so the bank mapping, paid-amount step and grouping
            // never run on zero rows.
            return TradeFinanceRptHelper.createEmptyDS();
        }

        //银行层级 汇总处理
        String bankLevel = (String)paramMap.get("filter_banklevel");
        // Level "1" maps rows to bank categories before summing, so groups form per category.
        if ("1".equals(bankLevel)) {  //银行业态汇总
            ds = TradeFinanceRptHelper.transToBankCate(ds);
        }

        //新增已还本金字段
        ds = TradeFinanceRptHelper.addPaidAmtField(ds, cutoffdate);

        // Grouping comes last, so each row already carries its bank category and paid principal
        // when it is summed. Rows that differ in any group field stay separate.
        ds = TradeFinanceRptHelper.groupAndSumDataSet(ds,groupFields.toArray(new String[0]),AMT_FIELDS);


        return ds;
    }

    /**
     * The qFilter argument is not used. The filter is built only from paramMap and the queried
     * orgs, and queryDataSet passes null.
     */
    @Override
    protected DataSet getLoanBillDS(ReportQueryParam queryParam, Map<String, Object> paramMap, QFilter qFilter) {
        // The key gets the "_queryloan" suffix for this query.
        String algoKey = this.getClass().getName();
        QFilter qf = new QFilter("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
        qf.and(new QFilter("creditorg", ">", 0L))
                .and(new QFilter("creditortype", "in", Arrays.asList(CreditorTypeEnum.INNERUNIT.getValue(),CreditorTypeEnum.SETTLECENTER.getValue())));
        // This or adds the INVEST data source as an alternative to the confirmation conditions,
        // before the conditions that follow are attached.
        qf.or(new QFilter("datasource", "=", DataSourceEnum.INVEST.getValue()));
        qf.and(new QFilter("creditortype", "!=",CreditorTypeEnum.SETTLECENTER.getValue()));
        List<Long> orgIds = getQueryOrgIds(queryParam);
        qf.and(loanBillQFilter(paramMap,orgIds));
        qf.and(getCreditorFilter(paramMap));
        qf.and(new QFilter("loantype", "in", Arrays.asList("entrust", "ec")));
        // Bills still in settle status "addnew" are left out.
        qf.and(new QFilter("settlestatus", "!=", "addnew"));
        logger.info("EnterpiseSum:query"+qf.toString());

        return QueryServiceHelper.queryDataSet(algoKey + "_queryloan", "cim_invest_loanbill", LOAN_FIELDS,
                new QFilter[]{qf}, null);

    }



    public static QFilter loanBillQFilter(Map<String, Object> paramMap,List<Long> orgIds) {
        QFilter qFilter = new QFilter("billstatus", "=",BillStatusEnum.AUDIT.getValue());
        // filter_includecloseout must be present in paramMap, because a missing value throws
        // NullPointerException when it is unboxed on the next line.
        Boolean includeClose = (Boolean)paramMap.get("filter_includecloseout");
        if(!includeClose){
            qFilter.and(new QFilter("drawtype", "!=", DrawTypeEnum.CLOSEOUT.getValue()));
            qFilter.and(new QFilter("notrepayamount", ">", BigDecimal.ZERO));
        }
        // Here the org limit is on creditorg.id inside the bill filter.
        qFilter.and(new QFilter("creditorg.id","in",orgIds));
        // Business-date and currency limits come from TradeFinanceRptHelper and are read from the
        // same paramMap.
        qFilter.and(TradeFinanceRptHelper.initBizdateFitler(paramMap));
        qFilter.and(TradeFinanceRptHelper.initCurrencyFilter(paramMap));
        return qFilter;
    }

    /**
     * Returns null when no type is chosen, and the ids are ignored then.
     */
    public  static QFilter getCreditorFilter(Map<String, Object> paramMap) {

        // The keys named creditor hold the user's choices, but they are matched against the
        // debtortype, textdebtor and debtor fields.
        String debtorType = (String)paramMap.get("filter_creditortype");
        String debtorIdStr = (String)paramMap.get("filter_creditorid");
        if(EmptyUtil.isNoEmpty(debtorType)){
            // Several types can be given, separated by ';'.
            QFilter creditorFilter = new QFilter("debtortype","in",Arrays.asList(debtorType.split(";")));
            // The text search is added only on an exact match with OTHER, so a list such as OTHER
            // plus another type skips it.
            if(CreditorTypeEnum.OTHER.getValue().equals(debtorType)){
                String debtorStr = (String)paramMap.get("filter_creditor");
                creditorFilter.and("textdebtor","like","%"+debtorStr+"%");
            }
            if(EmptyUtil.isNoEmpty(debtorIdStr)){
                // For example, "12;34" gives [12, 34]. "1;;2" keeps an empty part and throws
                // NumberFormatException, as does any non-numeric part.
                long[] debtorIds = Arrays.asList(debtorIdStr.split(";")).stream().mapToLong(Long::parseLong).toArray();
                creditorFilter.and("debtor","in",debtorIds);
            }
            return creditorFilter;
        }
        return  null;
    }


}
