// Stand-in of the host platform's eventual-consistency engine (kd.bos.kdtx), not the real one: runs
// in process and in order. After the current operation commits (at once when none runs), the
// service registered under the name (looked up through the app's service factory) executes with
// the parameter; its response becomes the one branch of the result that the callback gets. A
// service that fails gives no branch and no callback. Each call is kept for the runner to print.
package kd.bos.kdtx.sdk;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.bos.kdtx.common.invoke.DtxBranch;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.common.invoke.DtxResult;
import kd.bos.kdtx.sdk.api.DTXCallback;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.bos.stub.Operations;

public final class EventualConsistencyInvoker {
    private static final String FACTORY = "kd.tmc.cfm.servicehelper.ServiceFactory";
    private static final List<Map<String, Object>> CALLS = new ArrayList<>();

    private EventualConsistencyInvoker() {
    }

    public static void asyncInvoke(String serviceName, CommonParam param, DTXCallback callback) {
        Operations.afterCommit(() -> invoke(serviceName, param, callback));
    }

    private static void invoke(String serviceName, CommonParam param, DTXCallback callback) {
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("service", serviceName);
        CALLS.add(call);
        DtxResponse response;
        try {
            EventualConsistencyService service = (EventualConsistencyService) Class.forName(FACTORY)
                    .getMethod("getService", String.class).invoke(null, serviceName);
            response = service.execute(param, null);
        } catch (InvocationTargetException e) {
            call.put("error", String.valueOf(e.getCause().getMessage()));
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot look up " + serviceName + ": " + e, e);
        } catch (RuntimeException e) {
            call.put("error", e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        call.put("response", response instanceof CommonDtxResponse ? ((CommonDtxResponse) response).getValues() : response);
        DtxResult result = new DtxResult();
        result.getBranchList().add(new DtxBranch(serviceName, response));
        if (callback != null) {
            call.put("callback", callback.getClass().getName());
            callback.callback(result);
        }
    }

    /** The calls run since the last take: service, response, callback, or the service's error. */
    public static List<Map<String, Object>> takeCalls() {
        List<Map<String, Object>> out = new ArrayList<>(CALLS);
        CALLS.clear();
        return out;
    }
}
