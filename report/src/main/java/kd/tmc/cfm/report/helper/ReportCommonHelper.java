/*
 * Shared report utilities: one flattens a report's filter items into a map from field name to
 * value, the other builds an empty placeholder data set.
 */
package kd.tmc.cfm.report.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;

/**
 * 报表公共方法
 */
public class ReportCommonHelper {

    /**
     * 报表过滤条件转为参数集合：键为过滤字段名，单选基础资料取其 id，其余取原值
     */
    public static Map<String, Object> transQueryParam(ReportQueryParam queryParam) {
        Map<String, Object> paramMap = new HashMap<>(16);
        for (FilterItemInfo item : queryParam.getFilter().getFilterItems()) {
            Object value = item.getValue();
            // Only a single DynamicObject is reduced to its primary key. Collections from
            // multi-select fields stay as they are and are resolved later by basedataIds. A
            // repeated property name keeps the last item's value.
            paramMap.put(item.getPropName(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        }
        return paramMap;
    }

    /**
     * 空数据集（单列占位，调用方只判断是否为空）
     */
    public static DataSet createEmptyDataSet() {
        // One string column named empty, and no rows.
        RowMeta emptyRowMeta = new RowMeta(new String[]{"empty"}, new DataType[]{DataType.StringType});
        return Algo.create("EmptyDataSet").createDataSetBuilder(emptyRowMeta).build();
    }
}
