/*
 * Builds a report dataset of confirmed, audited loan bills from the cim_invest_loanbill entity
 * whose loantype is entrust or ec, and adds repayment, interest and rate figures to each row.
 * queryDataSet normalises the query parameters and calls initParams first. It then calls
 * queryLoanBillDS, which builds a QFilter from loanBillQFilter, initCriditorFilter and the shared
 * extension filters. The loan rows are left-joined in turn with repayment, paid-interest and
 * interest-rate datasets keyed on the loan bill id, using the inherited cutoffdate. Unpaid amounts
 * are derived after the joins and finally floored at zero.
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
import kd.tmc.cfm.report.helper.ReportCommonHelper;
import kd.tmc.cfm.report.helper.ReportFilterParamHelper;
import kd.tmc.cfm.report.helper.TradeFinanceFilterHelper;
import kd.tmc.cfm.report.helper.TradeFinanceRptHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class EnterpiseFinanceDataListPlugin extends TradeFinanceDataListPlugin {

    private static Log logger = LogFactory.getLog(EnterpiseFinanceDataListPlugin.class);

    /**
     * Column list for the loan bill query. expiredate takes renewalexpiredate when it is set, else
     * the original expiredate, and estinterestamt is payinterestamount plus calculaterateamount.
     * The constant zero columns hold repayment fields in the row layout, and drawamount is
     * selected twice.
     */
    protected static final String LOANBILL_FORM_PROPS = "id, id as loanbillid, '' as summarycol,org.id as orgid,"
            + "textdebtor as fincompanyname,creditortype as fincreditortype,bizdate as drawdate, "
            + "case when renewalexpiredate is null then expiredate else renewalexpiredate end expiredate,  "
            + "billno as loanbillno, finproduct.name as finproductname, textcreditor as fincreditorname, loantype,"
            + "amount,payinterestamount+calculaterateamount estinterestamt, 0 as findebtslevel,creditortype,creditor as creditorid,"
            + " currency as loancurrency, currency.name as loancurrencyname, drawamount, drawamount as drawamount1,"
            + " interesttype,0 repayamt,0 repayamt1,0 notrepayamt,"
            + "loancontractbill.contractno as contractno,loancontractbill.currency as concurrency, loancontractbill.guarantee as guaranteeway,"
            + " loancontractbill.amount as contractamt, settleintmode, repaymentway";

    @Override
    public DataSet queryDataSet(ReportQueryParam queryParam) {
         /* 初始化查询参数 */
        Map<String, Object> paramMap =  ReportCommonHelper.transQueryParam(queryParam);
        initParams(paramMap);

        DataSet loanBillDS=queryLoanBillDS(queryParam,paramMap);
        // An empty loan result returns the helper's empty dataset at once, so the repayment,
        // interest and rate queries below never run.
        if(loanBillDS.isEmpty()){
            return TradeFinanceFilterHelper.createEmptyDS();
        }
        //获取还款金额 已还金额、未还金额
        DataSet repaymentDS = TradeFinanceFilterHelper.repaymentDs(loanBillDS,cutoffdate);
        if(repaymentDS!=null){
            // The left join keeps loans that have no repayments; their paidamt comes back null,
            // and the next line turns that into 0 so the subtraction for unpaidamt stays numeric,
            // e.g. drawamount 1000 with 300 repaid gives unpaidamt 700.
            loanBillDS =loanBillDS.leftJoin(repaymentDS).on("loanbillid", "loanid")
                    .select(loanBillDS.getRowMeta().getFieldNames(),new String[]{"repayamt as paidamt"})
                    .finish();
            loanBillDS=loanBillDS.updateField("paidamt","case when paidamt=null then 0 else paidamt end");
        }else {
            // When the helper returns null, a constant zero column keeps paidamt present for the
            // unpaidamt expression below.
            loanBillDS=loanBillDS.addField("0","paidamt");
        }
        loanBillDS=loanBillDS.addField("drawamount-paidamt","unpaidamt");

        List<Long> loanBillIds = TradeFinanceFilterHelper.getloanBillIds(loanBillDS, "loanbillid");
        Class clazz = this.getClass();
        DataSet interestDS=TradeFinanceFilterHelper.interestDS(loanBillIds,cutoffdate,clazz);
        // Same left-join-then-default pattern for interest: a missing paidintamt becomes 0, and
        // unpaidintamt is estinterestamt minus paidintamt, e.g. 50 estimated and 20 paid gives 30.
        loanBillDS =loanBillDS.leftJoin(interestDS).on("loanbillid", "loanbillid")
                .select(loanBillDS.getRowMeta().getFieldNames(),new String[]{"paidintamt"})
                .finish()
                .updateField("paidintamt","case when paidintamt=null then 0 else paidintamt end")
                .addField("estinterestamt-paidintamt","unpaidintamt");

        DataSet interestRateDS=TradeFinanceFilterHelper.interestRateDS(loanBillIds,cutoffdate,clazz);
        // intrate is not defaulted, so a loan without a matching rate row keeps a null rate.
        loanBillDS=loanBillDS.leftJoin(interestRateDS).on("loanbillid", "loanbillid")
                            .select(loanBillDS.getRowMeta().getFieldNames(),new String[]{"intrate"})
                            .finish();

        // Overpayment would make the differences negative, so both unpaid columns are floored at
        // 0, e.g. drawamount 1000 with 1200 repaid shows 0 instead of -200.
        loanBillDS = loanBillDS.updateField("unpaidamt", "case when unpaidamt>0 then unpaidamt else 0 end")
                .updateField("unpaidintamt","case when unpaidintamt>0 then unpaidintamt else 0 end");
        return loanBillDS;
    }



    @Override
    public DataSet queryLoanBillDS(ReportQueryParam queryParam,Map<String, Object> paramMap) {
        //获取扩展列
        List<String> extendedColumns = getExtendedColumnKeys(queryParam);
        String extendSelectProps = createExtendedColumnSelectStr(extendedColumns);
        //组织过滤条件
        QFilter qf = new QFilter("confirmstatus", "=",ConfirmStatusEnum.YETCONFIRM.getValue());
        qf.and(new QFilter("creditorg", ">", 0L))
            .and(new QFilter("creditortype", "in", Arrays.asList(CreditorTypeEnum.INNERUNIT.getValue(),CreditorTypeEnum.SETTLECENTER.getValue())));
        qf.or(new QFilter("datasource", "=", DataSourceEnum.INVEST.getValue()));
        List<Long> orgIds = getQueryOrgIds(queryParam);
        qf.and(loanBillQFilter(paramMap));
        qf.and(initCriditorFilter(paramMap,orgIds));
        qf.and(new QFilter("loantype", "in", Arrays.asList("entrust", "ec")));
        //处理公共过滤条件
        ReportFilterParamHelper.addExtFilter(paramMap,qf);
        logger.info("Enterpise:query"+qf.toString());


        // Extended columns are appended only when some exist, so no trailing comma reaches the
        // select string.
        String selectProps = EmptyUtil.isEmpty(extendSelectProps) ? LOANBILL_FORM_PROPS : LOANBILL_FORM_PROPS + ", " + extendSelectProps;
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), "cim_invest_loanbill", selectProps,
                qf.toArray(), null);
    }


    /**
     * 企业放款单过滤条件
     */
    public static QFilter loanBillQFilter(Map<String, Object> paramMap) {
        QFilter qFilter = new QFilter("billstatus", "=",BillStatusEnum.AUDIT.getValue());
        // The value is unboxed directly, so paramMap must carry filter_includecloseout as a
        // non-null Boolean.
        Boolean includeClose = (Boolean)paramMap.get("filter_includecloseout");
        // When closed-out loans are not requested, both closeout draws and bills with no positive
        // notrepayamount are dropped.
        if(!includeClose){
            qFilter.and(new QFilter("drawtype", "!=", DrawTypeEnum.CLOSEOUT.getValue()));
            qFilter.and(new QFilter("notrepayamount", ">", BigDecimal.ZERO));
        }
        qFilter.and(TradeFinanceRptHelper.initBizdateFitler(paramMap));
        qFilter.and(TradeFinanceRptHelper.initCurrencyFilter(paramMap));
        qFilter.and(new QFilter("creditortype", "!=",CreditorTypeEnum.SETTLECENTER.getValue()));
        return qFilter;
    }
    /**
     * The lender organisation is restricted to the queried orgIds, while the report's creditor
     * type and id selections are matched against the bill's debtor fields.
     */
    public static QFilter initCriditorFilter(Map<String, Object> paramMap,List<Long>orgIds) {
        QFilter creditorFilter = new QFilter("creditorg","in",orgIds);
        String debtorType = (String)paramMap.get("filter_creditortype");
        String debtorIdStr = (String)paramMap.get("filter_creditorid");
        if(EmptyUtil.isNoEmpty(debtorType)){
            // filter_creditortype may hold several values separated by semicolons.
            creditorFilter.and(new QFilter("debtortype","in",Arrays.asList(debtorType.split(";"))));
            // The text match on textdebtor applies only when the whole value equals OTHER on its
            // own, not when OTHER is one of several types.
            if(CreditorTypeEnum.OTHER.getValue().equals(debtorType)){
                String debtorStr = (String)paramMap.get("filter_creditor");
                creditorFilter.and("textdebtor","like","%"+debtorStr+"%");
            }
            // Debtor ids are applied only when a type is also selected; "101;205" becomes [101,
            // 205], and a non-numeric part makes Long.parseLong throw NumberFormatException.
            if(EmptyUtil.isNoEmpty(debtorIdStr)){
                long[] debtorIds = Arrays.asList(debtorIdStr.split(";")).stream().mapToLong(Long::parseLong).toArray();
                creditorFilter.and("debtor","in",debtorIds);
            }
        }

        return creditorFilter;
    }

}
