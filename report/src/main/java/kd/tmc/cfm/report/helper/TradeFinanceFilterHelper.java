/*
 * Turns report filter values into QFilter conditions and builds the data sets the financing detail
 * report joins: repayments summed per loan and creditor, paid interest split across syndicate
 * banks, and the rate in force at the cutoff. Filter values arrive in several shapes, so param,
 * splitValues and basedataIds normalize keys, separators and base-data objects before any
 * condition is built. Loan bills can sit in any of three entities, so loan types and rates are
 * queried from each and merged.
 */
package kd.tmc.cfm.report.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.FinCostCalCommonHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 融资明细报表取数：借款单过滤条件、还款、付息与利率
 * <p>
 * 还款取已审核、已确认的还款单 cfm_repaymentbill、ifm_repaymentbill（分录 loans：e_loanbill 借款单、e_repayamount 还款金额、
 * e_investorentryid 回购的投资人分录；表头 isbuyback 是否回购）；付息取已审核的付息单 cfm_interestbill
 * （sourcebillid 借款单、actualinstamt 实付利息）；利率取借款单 loanrate 及已审核的利率调整单 cfm_rateadjustbill
 * （adjusteffectdate 生效日，分录 entry：ldrawbill 借款单、lloanrate 调整前利率、afterlloanrate 调整后利率）。
 */
public class TradeFinanceFilterHelper {

    /**
     * 借款单所在实体：融资借款单、结算中心借款单、企业放款单
     */
    private static final List<String> LOAN_ENTITIES = Arrays.asList("cfm_loanbill", "ifm_loanbill", "cim_invest_loanbill");

    public static DataSet createEmptyDS() {
        return ReportCommonHelper.createEmptyDataSet();
    }

    /**
     * 借款单公共条件：已审核；不含已结清时排除结清及无余额的借款单；组织；业务日期（截止日）；币别
     */
    public static QFilter loanBillQFilter(Map<String, Object> paramMap, List<Long> orgIds) {
        QFilter qFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        // Only an explicit false excludes closed-out bills and bills with nothing left to repay; a
        // missing or null flag keeps them.
        if (Boolean.FALSE.equals(paramMap.get("filter_includecloseout"))) {
            qFilter.and(new QFilter("drawtype", "!=", DrawTypeEnum.CLOSEOUT.getValue()));
            qFilter.and(new QFilter("notrepayamount", ">", BigDecimal.ZERO));
        }
        qFilter.and(new QFilter("org.id", "in", orgIds));
        // The cutoff and currency conditions come from the helpers below, which return null when
        // their parameter is unset.
        qFilter.and(initBizdateFitler(paramMap));
        qFilter.and(initCurrencyFilter(paramMap));
        return qFilter;
    }

    /**
     * 借款组织：filter_org，未选时不限
     */
    public static QFilter initOrgFilter(Map<String, Object> paramMap) {
        List<Object> orgIds = basedataIds(paramMap.get("filter_org"));
        // An empty selection returns null rather than an empty in-list.
        return orgIds.isEmpty() ? null : new QFilter("org.id", "in", orgIds);
    }

    /**
     * 业务日期不晚于截止日 filter_cutoffdate，未填时不限
     */
    public static QFilter initBizdateFitler(Map<String, Object> paramMap) {
        Date cutoffDate = (Date) paramMap.get("filter_cutoffdate");
        // The cutoff is formatted with false before comparing, the same way repaymentDs and
        // interestDS format it.
        return cutoffDate == null ? null : new QFilter("bizdate", "<=", DateUtils.getDataFormat(cutoffDate, false));
    }

    /**
     * 借款币别：filter_currency，未选时不限
     */
    public static QFilter initCurrencyFilter(Map<String, Object> paramMap) {
        List<Object> currencyIds = basedataIds(paramMap.get("filter_currency"));
        return currencyIds.isEmpty() ? null : new QFilter("currency.id", "in", currencyIds);
    }

    /**
     * 债权人条件：债权人类型（多个以 ; 分隔），仅选"其他"时按债权人文本模糊匹配，再按债权人 id；未选类型时为 null
     */
    public static QFilter initCriditorFilter(Map<String, Object> paramMap) {
        // Types come from creditortype or filter_creditortype; for example, "finorg;other" gives
        // two types.
        List<String> creditorTypes = splitValues(param(paramMap, "creditortype"));
        if (creditorTypes.isEmpty()) {
            return null;
        }
        QFilter qFilter = new QFilter("creditortype", "in", creditorTypes);
        // The fuzzy name match applies only when OTHER is the sole type. With OTHER plus any
        // second type, only the type and id conditions apply.
        if (isOtherOnly(creditorTypes)) {
            qFilter.and("textcreditor", "like", "%" + param(paramMap, "creditor") + "%");
        }
        // Creditor ids are parsed as longs, so id text that is not numeric throws
        // NumberFormatException.
        List<Long> creditorIds = creditorIds(paramMap);
        if (!creditorIds.isEmpty()) {
            qFilter.and("creditor", "in", creditorIds);
        }
        return qFilter;
    }

    /**
     * 银团债权人条件：债权人 id 对应银团分录的参贷行
     */
    public static QFilter initSlCriditorFilter(Map<String, Object> paramMap) {
        List<String> creditorTypes = splitValues(param(paramMap, "creditortype"));
        if (creditorTypes.isEmpty()) {
            return null;
        }
        // For syndicate loans the creditor ids are matched against the participating bank of
        // banksyndicate_entry, and there is no name match.
        QFilter qFilter = new QFilter("creditortype", "in", creditorTypes);
        List<Long> creditorIds = creditorIds(paramMap);
        if (!creditorIds.isEmpty()) {
            qFilter.and("banksyndicate_entry.e_bank", "in", creditorIds);
        }
        return qFilter;
    }

    /**
     * 债券债权人条件：按投资人分录的投资人类型、名称与投资人 id
     */
    public static QFilter initBondCriditorFilter(Map<String, Object> paramMap) {
        List<String> creditorTypes = splitValues(param(paramMap, "creditortype"));
        if (creditorTypes.isEmpty()) {
            return null;
        }
        // Bond conditions apply to investor_entry rows, so type, name and id are checked per
        // investor.
        QFilter qFilter = new QFilter("investor_entry.e_investortype", "in", creditorTypes);
        if (isOtherOnly(creditorTypes)) {
            qFilter.and("investor_entry.e_investorname", "like", "%" + param(paramMap, "creditor") + "%");
        }
        List<Long> creditorIds = creditorIds(paramMap);
        if (!creditorIds.isEmpty()) {
            qFilter.and("investor_entry.e_investorid", "in", creditorIds);
        }
        return qFilter;
    }

    /**
     * 数据集某列的不重复 id（读副本，原数据集可继续使用）
     */
    public static List<Long> getloanBillIds(DataSet dataSet, String field) {
        return new ArrayList<>(FinCostCalCommonHelper.getDataSetIds(dataSet, field));
    }

    /**
     * 截止日（含）前已审核、已确认的还款，按借款单、债权人分录、借款类型、是否回购汇总：
     * loanid, entryid, loantype, isbuyback, repayamt；无还款时为空数据集
     */
    public static DataSet repaymentDs(DataSet loanBillDS, Date cutoffDate) {
        // Only audited and confirmed repayments count; without a cutoff, every date is included.
        QFilter repayFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
        if (cutoffDate != null) {
            repayFilter.and("bizdate", "<=", DateUtils.getDataFormat(cutoffDate, false));
        }
        // Rows with the same loan, entry, type and buy-back flag collapse into one summed
        // repayamt.
        return TradeFinanceRptHelper.getRepaymentDs(loanBillDS, repayFilter)
                .groupBy(new String[]{"loanid", "entryid", "loantype", "isbuyback"}).sum("repayamt").finish();
    }

    /**
     * 截止日（含）前的实付利息：loanbillid, loantype, bankid, paidintamt, slpaidintamt；
     * 银团按参贷行份额拆为每行一条（bankid、slpaidintamt），其余每张借款单一条
     */
    public static DataSet interestDS(List<Long> loanBillIds, Date cutoffDate, Class clazz) {
        // The class name is the prefix for the algo keys of every query in this method.
        String algoKey = clazz.getName();
        QFilter intFilter = new QFilter("sourcebillid", "in", loanBillIds)
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        if (cutoffDate != null) {
            intFilter.and("bizdate", "<=", DateUtils.getDataFormat(cutoffDate, false));
        }
        // Paid interest is summed per loan first, so each loan enters the split as one row.
        DataSet paidDs = QueryServiceHelper.queryDataSet(algoKey + "_interest", "cfm_interestbill",
                "sourcebillid loanbillid, actualinstamt paidintamt", intFilter.toArray(), null)
                .groupBy(new String[]{"loanbillid"}).sum("paidintamt").finish();
        // The loan type comes from whichever of the three loan entities holds the id. An id found
        // in none has a null type and goes to the non-syndicate branch.
        paidDs = paidDs.leftJoin(loanTypeDs(algoKey, loanBillIds)).on("loanbillid", "id")
                .select(new String[]{"loanbillid", "paidintamt"}, new String[]{"loantype"}).finish();
        DataSet notSlDs = paidDs.filter("loantype!='sl' or loantype=null")
                .select("loanbillid", "loantype", "0 bankid", "paidintamt", "0 slpaidintamt");
        // Each syndicate loan is repeated once per participating bank. Every copy keeps the full
        // paidintamt and adds its share: 90 paid on a 3000 draw gives 60 and 30 for shares of 2000
        // and 1000.
        DataSet slDs = paidDs.filter("loantype='sl'").leftJoin(bankShareDs(algoKey, loanBillIds)).on("loanbillid", "id")
                .select(new String[]{"loanbillid", "loantype", "bankid", "paidintamt", "paidintamt*shareamount/drawamount slpaidintamt"})
                .finish();
        return notSlDs.union(slDs);
    }

    /**
     * 截止日的执行利率：loanbillid, intrate。取截止日前最近一次生效的利率调整后利率；
     * 无则取截止日后首次调整前的利率；都没有时取借款单利率
     */
    public static DataSet interestRateDS(List<Long> loanBillIds, Date cutoffDate, Class clazz) {
        // Without a cutoff, today's date is used.
        Date date = DateUtils.getDataFormat(cutoffDate == null ? DateUtils.getCurrentDate() : cutoffDate, false);
        Map<Long, BigDecimal> rates = new LinkedHashMap<>();
        // If an id exists in more than one entity, the later entity's loanrate replaces the
        // earlier one, while the map keeps the first insertion position.
        for (String entity : LOAN_ENTITIES) {
            for (DynamicObject loan : QueryServiceHelper.query(entity, "id, loanrate", new QFilter("id", "in", loanBillIds).toArray())) {
                rates.put(loan.getLong("id"), loan.getBigDecimal("loanrate"));
            }
        }
        QFilter adjustFilter = new QFilter("entry.ldrawbill", "in", loanBillIds)
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        DynamicObjectCollection adjusts = QueryServiceHelper.query("cfm_rateadjustbill",
                "entry.ldrawbill loanbillid, adjusteffectdate, entry.lloanrate lloanrate, entry.afterlloanrate afterlloanrate",
                adjustFilter.toArray(), "adjusteffectdate desc");
        // 按生效日从晚到早：截止日后的调整依次回退为调整前利率，遇到截止日前最近一次调整即取其调整后利率
        Set<Long> settled = new HashSet<>();
        for (DynamicObject adjust : adjusts) {
            Long loanBillId = adjust.getLong("loanbillid");
            // Adjustments for ids found in no loan entity are ignored, so they never add rows.
            if (settled.contains(loanBillId) || !rates.containsKey(loanBillId)) {
                continue;
            }
            // Example: loan rate 4.0, an earlier adjustment A from 3.8 to 3.6 and a later
            // adjustment B from 3.6 to 3.5. With the cutoff between A and B, B comes first and
            // sets 3.6, then A sets its after-rate 3.6 and settles the loan. With the cutoff
            // before A, the loan ends on A's pre-adjustment rate 3.8. A loan with no adjustments
            // keeps its own rate.
            if (adjust.getDate("adjusteffectdate").after(date)) {
                rates.put(loanBillId, adjust.getBigDecimal("lloanrate"));
            } else {
                rates.put(loanBillId, adjust.getBigDecimal("afterlloanrate"));
                settled.add(loanBillId);
            }
        }
        DataSetBuilder builder = Algo.create(clazz.getName() + "_intrate").createDataSetBuilder(
                new RowMeta(new String[]{"loanbillid", "intrate"}, new DataType[]{DataType.LongType, DataType.BigDecimalType}));
        // One row per loan found, in map order; a null loanrate stays null.
        rates.forEach((id, rate) -> builder.append(new Object[]{id, rate}));
        return builder.build();
    }

    /**
     * 借款单的借款类型：id, loantype
     */
    static DataSet loanTypeDs(String algoKey, List<Long> loanBillIds) {
        // Unions the rows of all three entities; all three queries share one algo key.
        DataSet loanTypeDs = null;
        for (String entity : LOAN_ENTITIES) {
            DataSet ds = QueryServiceHelper.queryDataSet(algoKey + "_loantype", entity, "id, loantype",
                    new QFilter("id", "in", loanBillIds).toArray(), null);
            loanTypeDs = loanTypeDs == null ? ds : loanTypeDs.union(ds);
        }
        return loanTypeDs;
    }

    /**
     * 银团借款单各参贷行的份额：id, drawamount, bankid, shareamount
     */
    static DataSet bankShareDs(String algoKey, Collection<Long> loanBillIds) {
        // Reads only cfm_loanbill and only syndicate loans, giving one row per banksyndicate_entry
        // row; other ids give no rows.
        QFilter slFilter = new QFilter("id", "in", loanBillIds).and("loantype", "=", LoanTypeEnum.BANKSLOAN.getValue());
        return QueryServiceHelper.queryDataSet(algoKey + "_bankshare", "cfm_loanbill",
                "id, drawamount, banksyndicate_entry.e_bank.id bankid, banksyndicate_entry.e_shareamount shareamount",
                slFilter.toArray(), null);
    }

    /**
     * 过滤参数：表单字段名带 filter_ 前缀或不带前缀的都认
     */
    static Object param(Map<String, Object> paramMap, String key) {
        // containsKey decides, so a filter_ key mapped to null beats a plain key that has a value:
        // {filter_currency=null, currency=5} gives null.
        return paramMap.containsKey("filter_" + key) ? paramMap.get("filter_" + key) : paramMap.get(key);
    }

    /**
     * 多选值拆分：以 ; 或 , 分隔，去掉空项
     */
    static List<String> splitValues(Object value) {
        List<String> values = new ArrayList<>();
        if (EmptyUtil.isNoEmpty(value)) {
            // Both separators are accepted, so "a; ,b" gives a and b. Each item is trimmed and
            // blank items are dropped. A value that is not a string is split on its toString text.
            for (String v : value.toString().split("[;,]")) {
                if (!v.trim().isEmpty()) {
                    values.add(v.trim());
                }
            }
        }
        return values;
    }

    /**
     * 基础资料过滤值的 id：多选集合、单个对象、id 或以 ; 分隔的 id 文本
     */
    static List<Object> basedataIds(Object value) {
        List<Object> ids = new ArrayList<>();
        // Checked in this order: a collection (objects reduced to their key, other elements kept),
        // then a single object, then a number. Anything else is text, split by splitValues and
        // parsed with Long.valueOf, so "3;5" gives 3 and 5 and non-numeric text throws
        // NumberFormatException.
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                ids.add(o instanceof DynamicObject ? ((DynamicObject) o).getPkValue() : o);
            }
        } else if (value instanceof DynamicObject) {
            ids.add(((DynamicObject) value).getPkValue());
        } else if (value instanceof Number) {
            ids.add(value);
        } else {
            for (String id : splitValues(value)) {
                ids.add(Long.valueOf(id));
            }
        }
        return ids;
    }

    /**
     * Ids come from creditorid or filter_creditorid and are parsed as longs.
     */
    private static List<Long> creditorIds(Map<String, Object> paramMap) {
        List<Long> ids = new ArrayList<>();
        for (String id : splitValues(param(paramMap, "creditorid"))) {
            ids.add(Long.parseLong(id));
        }
        return ids;
    }

    /**
     * True only when there is exactly one type and it equals OTHER.
     */
    private static boolean isOtherOnly(List<String> creditorTypes) {
        return creditorTypes.size() == 1 && CreditorTypeEnum.OTHER.getValue().equals(creditorTypes.get(0));
    }
}
