// Part of the stand-in of the host platform (kd.bos), not the real one: starts the app's
// eventual-consistency push of bills, as its own code does after an operation (the info names
// the service; the app's helper hands it to the stand-in engine, kd.bos.kdtx.sdk), and gives
// what each service returned and which callback ran. The operations the service and callback
// ran are added to the outcome by the runner.
//   {"consistency": "interestBillPushPayService", "ids": [5], "businessType": "intBill_asyncPushPay",
//    "callback": "kd.tmc.cfm.mservice.consistency.callback.PushCasBillDtxCallback"}
package kd.bos.stub.step;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.kdtx.sdk.EventualConsistencyInvoker;
import kd.bos.stub.Json;

public class ConsistencyStep implements Step {
    private static final String INFO = "kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo";
    private static final String HELPER = "kd.tmc.cfm.mservice.consistency.helper.CfmConsistencyServiceHelper";

    @Override
    public JSONObject run(JSONObject step) {
        EventualConsistencyInvoker.takeCalls();
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        try {
            Class<?> infoType = Class.forName(INFO);
            Object info = infoType.getMethod("build", String.class, String.class, List.class).invoke(null,
                    step.getString("businessType"), step.getString("consistency"), Json.list(step.getJSONArray("ids")));
            if (step.getString("callback") != null) {
                Object callback = Class.forName(step.getString("callback")).getDeclaredConstructor().newInstance();
                infoType.getMethod("setCallback", Class.forName("kd.bos.kdtx.sdk.api.DTXCallback")).invoke(info, callback);
            }
            Class.forName(HELPER).getMethod("asyncPush", infoType).invoke(null, info);
        } catch (InvocationTargetException e) {
            out.put("exception", e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot push through " + step.getString("consistency") + ": " + e, e);
        }
        out.put("calls", Json.out(EventualConsistencyInvoker.takeCalls()));
        return out;
    }
}
