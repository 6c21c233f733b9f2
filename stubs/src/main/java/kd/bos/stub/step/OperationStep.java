// Part of the stand-in of the host platform (kd.bos), not the real one: runs an operation on
// bills of an entity, as a user's click would.
//   {"operation": "submit", "entity": "cim_apply_loanbill", "ids": [1], "variables": {"k": "v"}}
package kd.bos.stub.step;

import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.operate.result.ValidateResult;
import kd.bos.stub.Json;
import kd.bos.stub.Operations;

public class OperationStep implements Step {
    /** The errors of a result, each with the bill it concerns. */
    public static JSONArray errors(OperationResult result) {
        JSONArray out = new JSONArray();
        for (ValidateResult r : result.getValidateResult().getValidateErrors()) {
            for (OperateErrorInfo e : r.getAllErrorInfo()) {
                JSONObject error = new JSONObject(new LinkedHashMap<>());
                error.put("id", Json.out(e.getPkValue()));
                error.put("billno", e.getTitle());
                error.put("message", e.getMessage());
                out.add(error);
            }
        }
        if (!result.getMessage().isEmpty()) {
            JSONObject error = new JSONObject(new LinkedHashMap<>());
            error.put("message", result.getMessage());
            out.add(error);
        }
        return out;
    }

    @Override
    public JSONObject run(JSONObject step) {
        OperateOption option = OperateOption.create();
        JSONObject variables = step.getJSONObject("variables");
        if (variables != null) {
            variables.forEach((k, v) -> option.setVariableValue(k, String.valueOf(v)));
        }
        OperationResult result = Operations.execute(step.getString("operation"), step.getString("entity"),
                Json.list(step.getJSONArray("ids")).toArray(), option);
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("success", result.isSuccess());
        out.put("successPkIds", Json.out(result.getSuccessPkIds()));
        out.put("errors", errors(result));
        return out;
    }
}
