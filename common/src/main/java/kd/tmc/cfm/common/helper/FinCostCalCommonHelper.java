/*
 * Builds an in-memory data set for financing-cost calculation. It queries the requested loan
 * bills, loads their audited and confirmed repayments up to the period end in one query, and cuts
 * each bill's share of the query period into intervals at repayment dates. It emits one row per
 * interval that has a positive balance. The row layout is VIEW_FIELDS paired position by position
 * with VIEW_TYPES, plus a trailing rate column for organisation views. getDataSetIds pulls
 * distinct ids from such a data set without using it up.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.bean.CostCalRequest;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 融资成本计算公共方法
 */
public class FinCostCalCommonHelper {

    /**
     * Select list for the loan bill query; the aliases (orgid, companyname, currency and so on)
     * are the names the row loop reads back.
     */
    private static final String BILL_FIELDS = "id, loantype, interesttype, org.id orgid, org.name companyname, "
            + "finproduct.id finproductid, finproduct.name finproductname, drawamount, loancontractbill.number contractbillno, "
            + "billno, creditortype, creditor, textcreditor, currency.id currency, currency.name currencyname, startintdate, "
            + "expiredate, loanrate, perpetualbond, isnofixedterm, cleardate";

    /**
     * Output column names. The values list built for each row must follow exactly this order, and
     * VIEW_TYPES must keep the same length and order.
     */
    private static final List<String> VIEW_FIELDS = Arrays.asList("id", "loantype", "interesttype", "orgid", "companyname",
            "finproductid", "finproductname", "drawamount", "contractbillno", "billno", "creditortype", "creditor", "textcreditor",
            "currency", "currencyname", "startintdate", "expiredate", "begindate", "enddate", "intrate", "srcprinciple", "daynum",
            "dayweight", "perpetualbond", "isnofixedterm", "cleardate", "term", "residueterm");

    private static final List<DataType> VIEW_TYPES = Arrays.asList(DataType.LongType, DataType.StringType, DataType.StringType,
            DataType.LongType, DataType.StringType, DataType.LongType, DataType.StringType, DataType.BigDecimalType,
            DataType.StringType, DataType.StringType, DataType.StringType, DataType.LongType, DataType.StringType,
            DataType.LongType, DataType.StringType, DataType.DateType, DataType.DateType, DataType.DateType, DataType.DateType,
            DataType.BigDecimalType, DataType.BigDecimalType, DataType.IntegerType, DataType.BigDecimalType,
            DataType.BooleanType, DataType.BooleanType, DataType.DateType, DataType.StringType, DataType.StringType);

    /**
     * 查询期间内各借款单余额不变的区间，每个区间一行：区间从起息日（不早于期间开始）或还款日开始，到下一还款日前一天或期间结束为止；
     * srcprinciple 为提款金额减去区间开始日（含）前已审核、已确认的还款，余额为零的区间不出；daynum 为区间天数，
     * dayweight 为其占查询期间天数的比例；intrate 为借款单利率（%）；term、residueterm 为原始期限与期间结束时的剩余期限。
     * 按组织视图查询时另给 rate：借款币别折统计币别的汇率（汇率表 bd_exrate，期间结束日有效）。
     */
    public static DataSet getAllViewData(CostCalRequest request) {
        // Dates are truncated to the day, like start-of-interest and repayment dates, so
        // comparisons between them ignore time of day.
        Date startDate = DateUtils.truncateDate(request.getQueryStartDate());
        Date endDate = DateUtils.truncateDate(request.getQueryEndDate());
        BigDecimal totalDays = BigDecimal.valueOf(DateUtils.getDiffDays(startDate, endDate));
        // The lists are copied because Arrays.asList gives fixed-size lists, and the shared static
        // layout must not change when the rate column is added.
        boolean withRate = EmptyUtil.isNoEmpty(request.getOrgViewId());
        List<String> fields = new ArrayList<>(VIEW_FIELDS);
        List<DataType> types = new ArrayList<>(VIEW_TYPES);
        if (withRate) {
            fields.add("rate");
            types.add(DataType.BigDecimalType);
        }
        DataSetBuilder builder = Algo.create("FinCostCalCommonHelper.getAllViewData").createDataSetBuilder(
                new RowMeta(fields.toArray(new String[0]), types.toArray(new DataType[0])));
        DynamicObjectCollection bills = QueryServiceHelper.query(request.getEntityName(), BILL_FIELDS,
                request.getFilter() == null ? null : request.getFilter().toArray());
        List<Long> billIds = new ArrayList<>();
        bills.forEach(bill -> billIds.add(bill.getLong("id")));
        // Repayments for every queried bill come from a single query keyed by bill id, instead of
        // one query per bill.
        Map<Long, TreeMap<Date, BigDecimal>> repayments = getRepayments(billIds, endDate);
        for (DynamicObject bill : bills) {
            Date startIntDate = DateUtils.truncateDate(bill.getDate("startintdate"));
            // The first interval starts at the later of the period start and the start-of-interest
            // date, and a missing start-of-interest date uses the period start. A bill starting
            // after the period end gives no rows.
            Date begin = startIntDate == null || startIntDate.before(startDate) ? startDate : startIntDate;
            if (begin.after(endDate)) {
                continue;
            }
            TreeMap<Date, BigDecimal> billRepays = repayments.getOrDefault(bill.getLong("id"), new TreeMap<>());
            List<Date> periodStarts = new ArrayList<>();
            periodStarts.add(begin);
            // Each repayment date after begin, up to and including endDate, opens a new interval.
            // A repayment dated on begin adds no interval, but it is still deducted from the first
            // interval's balance.
            periodStarts.addAll(billRepays.subMap(begin, false, endDate, true).keySet());
            for (int i = 0; i < periodStarts.size(); i++) {
                Date periodStart = periodStarts.get(i);
                // Intervals are consecutive: each one ends at the date getLastDay derives from the
                // next interval's start, and the last one ends at endDate.
                Date periodEnd = i + 1 < periodStarts.size() ? DateUtils.getLastDay(periodStarts.get(i + 1), 1) : endDate;
                // The balance is recomputed for each interval as the drawn amount minus every
                // repayment dated on or before the interval start. For example, a draw of 1000
                // with repayments of 300 and 200 gives balances 1000, 700 and 500.
                BigDecimal balance = bill.getBigDecimal("drawamount");
                for (BigDecimal repayAmount : billRepays.headMap(periodStart, true).values()) {
                    balance = balance.subtract(repayAmount);
                }
                // Intervals with a zero or negative balance produce no row.
                if (balance.signum() <= 0) {
                    continue;
                }
                int dayNum = DateUtils.getDiffDays(periodStart, periodEnd);
                // Values follow VIEW_FIELDS order. begindate and enddate hold the interval bounds,
                // srcprinciple the balance, and dayweight dayNum/totalDays rounded HALF_UP to ten
                // decimals. term runs from start of interest to expiry, and residueterm from
                // period end to expiry.
                List<Object> values = new ArrayList<>(Arrays.asList(bill.getLong("id"), bill.getString("loantype"),
                        bill.getString("interesttype"), bill.getLong("orgid"), bill.getString("companyname"),
                        bill.getLong("finproductid"), bill.getString("finproductname"), bill.getBigDecimal("drawamount"),
                        bill.getString("contractbillno"), bill.getString("billno"), bill.getString("creditortype"),
                        bill.getLong("creditor"), bill.getString("textcreditor"), bill.getLong("currency"),
                        bill.getString("currencyname"), startIntDate, bill.getDate("expiredate"), periodStart, periodEnd,
                        bill.getBigDecimal("loanrate"), balance, dayNum,
                        BigDecimal.valueOf(dayNum).divide(totalDays, 10, RoundingMode.HALF_UP),
                        bill.getBoolean("perpetualbond"), bill.getBoolean("isnofixedterm"), bill.getDate("cleardate"),
                        getTerm(startIntDate, bill.getDate("expiredate")), getTerm(endDate, bill.getDate("expiredate"))));
                if (withRate) {
                    // The rate is looked up for each row, from the bill currency to the statistics
                    // currency, effective at the period end.
                    values.add(TmcBusinessBaseHelper.getExchangeRate(bill.getLong("currency"), request.getStatCurrencyId(), null, endDate));
                }
                builder.append(values.toArray());
            }
        }
        return builder.build();
    }

    /**
     * 数据集某列的不重复 id（读副本，原数据集可继续使用）
     */
    public static Set<Long> getDataSetIds(DataSet dataSet, String field) {
        Set<Long> ids = new LinkedHashSet<>();
        // Iterating a copy leaves the original data set readable for later steps; the
        // insertion-ordered set keeps first-seen order, drops duplicates and skips null ids.
        for (Row row : dataSet.copy()) {
            Long id = row.getLong(field);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 各借款单截至期间结束已审核、已确认的还款：还款日 -> 还款金额
     */
    private static Map<Long, TreeMap<Date, BigDecimal>> getRepayments(List<Long> billIds, Date endDate) {
        // Only audited, confirmed repayment bills count whose entries point at one of the bills
        // and whose business date is not after endDate, which is passed in the format
        // getDataFormat gives.
        QFilter filter = new QFilter("loans.e_loanbill", "in", billIds)
                .and("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("bizdate", "<=", DateUtils.getDataFormat(endDate, false));
        Map<Long, TreeMap<Date, BigDecimal>> repayments = new HashMap<>(16);
        for (DynamicObject repay : QueryServiceHelper.query("cfm_repaymentbill",
                "bizdate, loans.e_loanbill loanbillid, loans.e_repayamount repayamount", filter.toArray())) {
            // Amounts are grouped by bill and then by day-truncated repayment date, with same-day
            // amounts summed; for example, 100 and 50 on one day become 150.
            repayments.computeIfAbsent(repay.getLong("loanbillid"), k -> new TreeMap<>())
                    .merge(DateUtils.truncateDate(repay.getDate("bizdate")), repay.getBigDecimal("repayamount"), BigDecimal::add);
        }
        return repayments;
    }

    /**
     * Returns getDiff_ymd's difference between the two dates, or an empty string when either date
     * is missing or expiry is not after the start, such as a period ending on or after expiry.
     */
    private static String getTerm(Date fromDate, Date expireDate) {
        return fromDate == null || expireDate == null || !expireDate.after(fromDate) ? "" : DateUtils.getDiff_ymd(fromDate, expireDate);
    }
}
