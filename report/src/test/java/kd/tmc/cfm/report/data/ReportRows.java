/*
 * Both helpers share the scenario folder under src/test/resources/scenarios, and each call to
 * steps runs the whole scenario again.
 */
package kd.tmc.cfm.report.data;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

/**
 * Runs a report scenario and gives one step's rows as lines of the named columns ("-" for null),
 * or its exception.
 */
final class ReportRows {
    private ReportRows() {
    }

    static JSONArray steps(String scenario) throws Exception {
        return Runner.runFile("src/test/resources/scenarios/" + scenario).getJSONArray("steps");
    }

    static List<String> lines(JSONObject step, String... fields) {
        List<String> out = new ArrayList<>();
        JSONArray rows = step.getJSONArray("rows");
        // A step with no rows array counts as failed, and the caller gets one line holding its
        // exception text.
        if (rows == null) {
            out.add("exception " + step.getString("exception"));
            return out;
        }
        for (int i = 0; i < rows.size(); i++) {
            StringBuilder sb = new StringBuilder();
            for (String f : fields) {
                Object v = rows.getJSONObject(i).get(f);
                // A space goes before every value but the first, so an empty-string value still
                // leaves a trailing space, as in the bond rows' contractno.
                sb.append(sb.length() == 0 ? "" : " ").append(v == null ? "-" : v);
            }
            out.add(sb.toString());
        }
        return out;
    }
}
