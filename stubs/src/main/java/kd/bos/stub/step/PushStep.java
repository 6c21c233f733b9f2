// Part of the stand-in of the host platform (kd.bos), not the real one: pushes bills to a target
// entity and saves the targets (the save operation and its validators run), as "push and save"
// does.   {"push": "cfm_loanbill", "ids": [1], "target": "cfm_repaymentbill", "variables": {}}
package kd.bos.stub.step;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.stub.Botp;
import kd.bos.stub.Json;
import kd.bos.stub.Operations;
import kd.bos.stub.Store;

public class PushStep implements Step {
    @Override
    public JSONObject run(JSONObject step) {
        String source = step.getString("push");
        OperateOption option = OperateOption.create();
        JSONObject variables = step.getJSONObject("variables");
        if (variables != null) {
            variables.forEach((k, v) -> option.setVariableValue(k, String.valueOf(v)));
        }
        List<DynamicObject> sources = new ArrayList<>();
        for (Object id : Json.list(step.getJSONArray("ids"))) {
            sources.add(Store.current().load(source, id));
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        List<DynamicObject> targets = Botp.push(source, sources, step.getString("target"), option);
        if (!Boolean.FALSE.equals(step.getBoolean("save"))) {
            OperationResult result = Operations.execute("save", step.getString("target"), targets.toArray(), option);
            out.put("success", result.isSuccess());
            out.put("errors", OperationStep.errors(result));
        }
        out.put("targets", Json.out(targets));
        return out;
    }
}
