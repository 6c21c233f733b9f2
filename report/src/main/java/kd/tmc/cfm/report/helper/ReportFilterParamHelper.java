/*
 * Builds QFilter conditions for the loan reports from the map that transQueryParam produces. Some
 * methods append to a filter the caller passes in, others start a new one. Value parsing goes
 * through TradeFinanceFilterHelper, so multi-select text and base-data values are read the same
 * way in every report. Date ranges come either from a preset keyword or from a custom start and
 * end pair.
 */
package kd.tmc.cfm.report.helper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.RptDateRangeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 报表公共过滤条件
 */
public class ReportFilterParamHelper {

    /**
     * 出借人性质：filter_lendernature 为多选值（如 ",ingroup,outgroup,"），有值时限定借款单的出借人性质
     */
    public static QFilter initLenderNatureFilter(Map<String, Object> paramMap, QFilter qFilter) {
        // The text ",ingroup,outgroup," splits into ingroup and outgroup. An empty or missing
        // value leaves qFilter unchanged.
        List<String> natures = TradeFinanceFilterHelper.splitValues(paramMap.get("filter_lendernature"));
        if (!natures.isEmpty()) {
            qFilter.and(new QFilter("lendernature", "in", natures));
        }
        return qFilter;
    }

    /**
     * 各借款单报表共用的扩展条件（原地追加）：融资品种 filter_finproduct
     */
    public static void addExtFilter(Map<String, Object> paramMap, QFilter qFilter) {
        // Accepts a collection, a single object, a number or id text, all handled by basedataIds.
        List<Object> finProductIds = TradeFinanceFilterHelper.basedataIds(paramMap.get("filter_finproduct"));
        if (!finProductIds.isEmpty()) {
            qFilter.and(new QFilter("finproduct.id", "in", finProductIds));
        }
    }

    /**
     * 融资借款单与债券借款单共用的条件：已审核、借款组织、借款币别
     */
    public static QFilter initCfmReportFilter(Map<String, Object> paramMap, List<Long> orgIds) {
        QFilter qFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        qFilter.and(new QFilter("org.id", "in", orgIds));
        // param reads either filter_currency or currency; the filter_ key wins whenever it is
        // present.
        List<Object> currencyIds = TradeFinanceFilterHelper.basedataIds(TradeFinanceFilterHelper.param(paramMap, "currency"));
        if (!currencyIds.isEmpty()) {
            qFilter.and(new QFilter("currency.id", "in", currencyIds));
        }
        return qFilter;
    }

    public static QFilter getLoandTypeFilter(String loanType) {
        // Delegates to TradeFinanceRptHelper; a null or empty type means the entrust and ec pair.
        return TradeFinanceRptHelper.getLoanTypeFilter(loanType);
    }

    /**
     * 日期范围条件：本年、本月、本周、今天（不含结束），自定义取 rangeKey_startdate 至 rangeKey_enddate（含两端）；
     * 未选或自定义日期不全时为 null
     */
    public static QFilter buildDateRangesFilter(String rangeValue, String dateField, String rangeKey, Map<String, Object> paramMap) {
        if (EmptyUtil.isEmpty(rangeValue)) {
            return null;
        }
        // Every preset is computed from today's date at the time of the call.
        Date currentDate = DateUtils.getCurrentDate();
        switch (rangeValue) {
            case "thisyear":
                // The year preset ends with an inclusive bound on the last day of the year. Month,
                // week and day end with an exclusive bound at the start of the next period.
                return new QFilter(dateField, ">=", DateUtils.getFirstYearDate(currentDate))
                        .and(new QFilter(dateField, "<=", DateUtils.getLastDayOfCurYear()));
            case "thismonth":
                return new QFilter(dateField, ">=", DateUtils.getFirstDayOfMonth(currentDate))
                        .and(new QFilter(dateField, "<", DateUtils.getFirstDateOfNextMonth(currentDate)));
            case "thisweek":
                return new QFilter(dateField, ">=", DateUtils.getFirstDayOfWeek(currentDate))
                        .and(new QFilter(dateField, "<", DateUtils.getNextWeekMonday(currentDate)));
            case "thisday":
                return new QFilter(dateField, ">=", currentDate)
                        .and(new QFilter(dateField, "<", DateUtils.getNextDay(currentDate, 1)));
            default:
                break;
        }
        // Reached only for values that are not presets. Both dates are cast to Date, so any other
        // type stored under these keys throws ClassCastException.
        Date startDate = (Date) paramMap.get(rangeKey + "_startdate");
        Date endDate = (Date) paramMap.get(rangeKey + "_enddate");
        // A custom range with either date missing, or any unknown value, returns null, so callers
        // must handle having no date filter.
        if (RptDateRangeEnum.CUSTOM.getValue().equals(rangeValue) && startDate != null && endDate != null) {
            return new QFilter(dateField, ">=", DateUtils.getDataFormat(startDate, true))
                    .and(new QFilter(dateField, "<=", DateUtils.getDataFormat(endDate, false)));
        }
        return null;
    }
}
