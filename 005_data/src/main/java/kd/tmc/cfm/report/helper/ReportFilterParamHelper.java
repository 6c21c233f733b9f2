package kd.tmc.cfm.report.helper;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 报表公共过滤条件
 */
public class ReportFilterParamHelper {

    /**
     * 出借人性质：filter_lendernature 为多选值（如 ",ingroup,outgroup,"），有值时限定借款单的出借人性质
     */
    public static QFilter initLenderNatureFilter(Map<String, Object> paramMap, QFilter qFilter) {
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
        List<Object> finProductIds = TradeFinanceFilterHelper.basedataIds(paramMap.get("filter_finproduct"));
        if (!finProductIds.isEmpty()) {
            qFilter.and(new QFilter("finproduct.id", "in", finProductIds));
        }
    }
}
