// Part of the stand-in of the host platform (kd.bos), not the real one: runs a report data
// plug-in as the host does (query, then getColumns on the same instance) and prints its rows.
//   {"report": "kd.tmc.cfm.report.data.TradeFinanceDataListPlugin",
//    "filter": {"filter_cutoffdate": "2024-06-30", "filter_statcurrency": {"$ref": "bd_currency", "id": 1}},
//    "customParams": {"columnkeys": ""}, "fields": ["loanbillno", "drawamount"]}
// The filter lists the form's filter fields: "yyyy-MM-dd" texts are dates, {"$ref": entity, "id": n}
// is a basedata object and an array of them a collection; empty text stays "". "fields" (optional)
// limits the columns printed. The outcome holds "rows" and, when getColumns gives any, the keys
// of the visible "columns".
package kd.bos.stub.step;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.stub.Json;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class ReportStep implements Step {
    @Override
    public JSONObject run(JSONObject step) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        try {
            AbstractReportListDataPlugin plugin = (AbstractReportListDataPlugin) Class.forName(step.getString("report"))
                    .getDeclaredConstructor().newInstance();
            ReportQueryParam param = new ReportQueryParam();
            JSONObject filter = step.getJSONObject("filter") == null ? new JSONObject() : step.getJSONObject("filter");
            for (String key : filter.keySet()) {
                param.getFilter().getFilterItems().add(new FilterItemInfo(key, value(filter.get(key)), "="));
            }
            JSONObject custom = step.getJSONObject("customParams");
            if (custom != null) {
                custom.forEach((k, v) -> param.getCustomParam().put(k, value(v)));
            }
            plugin.setQueryParam(param);
            DataSet ds = plugin.query(param, null);
            JSONArray fields = step.getJSONArray("fields");
            JSONArray rows = new JSONArray();
            for (Row row : ds) {
                JSONObject r = new JSONObject(new LinkedHashMap<>());
                for (String name : ds.getRowMeta().getFieldNames()) {
                    if (fields == null || fields.contains(name)) {
                        r.put(name, Json.out(row.get(name)));
                    }
                }
                rows.add(r);
            }
            out.put("rows", rows);
            List<String> columns = new ArrayList<>();
            for (AbstractReportColumn c : plugin.getColumns(new ArrayList<>())) {
                if (c instanceof ReportColumn && !((ReportColumn) c).isHide()) {
                    columns.add(((ReportColumn) c).getFieldKey());
                }
            }
            if (!columns.isEmpty()) {
                out.put("columns", columns);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make report plug-in " + step.getString("report") + ": " + e, e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** A filter value as the host's form gives it. */
    private static Object value(Object v) {
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("$ref")) {
            JSONObject ref = (JSONObject) v;
            return Store.current().load(ref.getString("$ref"), ref.getLong("id"));
        }
        if (v instanceof JSONArray) {
            DynamicObjectCollection coll = new DynamicObjectCollection(new DynamicObjectType("basedata"));
            for (Object item : (JSONArray) v) {
                coll.add(Store.current().load(((JSONObject) item).getString("$ref"), ((JSONObject) item).getLong("id")));
            }
            return coll;
        }
        if (v instanceof String && Values.looksLikeDate((String) v)) {
            return Values.toDate(v);
        }
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        return v;
    }
}
