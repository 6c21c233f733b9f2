// Part of the stand-in of the host platform (kd.bos), not the real one: looks a service up by name
// through the project's ServiceFactory, as the host's service calls do, and calls one of its
// public methods with arguments from JSON ({"$ref": entity, "id": n} loads a bill; an object
// given for a bean parameter fills that bean).
//   {"service": "loanBillPayBillWriteBackService", "method": "writeBack", "args": [{...}]}
package kd.bos.stub.step;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Json;

public class ServiceStep implements Step {
    private static final String FACTORY = "kd.tmc.cfm.servicehelper.ServiceFactory";

    @Override
    public JSONObject run(JSONObject step) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        JSONArray args = step.getJSONArray("args") == null ? new JSONArray() : step.getJSONArray("args");
        try {
            Object service = Class.forName(FACTORY).getMethod("getService", String.class).invoke(null, step.getString("service"));
            out.put("class", service.getClass().getName());
            String name = step.getString("method");
            if (name == null) {
                return out;
            }
            Method method = find(service.getClass(), name, args.size());
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = arg(args.get(i), method.getGenericParameterTypes()[i], method.getParameterTypes()[i]);
            }
            out.put("return", Json.out(method.invoke(service, values)));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            out.put("exception", cause.getClass().getSimpleName() + ": " + cause.getMessage());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot call service " + step.getString("service") + ": " + e, e);
        }
        return out;
    }

    private static Object arg(Object v, Type type, Class<?> raw) {
        boolean bean = v instanceof JSONObject && !((JSONObject) v).containsKey("$ref") && raw != Object.class
                && raw != DynamicObject.class && !Map.class.isAssignableFrom(raw);
        return bean ? ((JSONObject) v).toJavaObject(type) : Json.arg(v, type);
    }

    /** The public method of that name and arity. */
    private static Method find(Class<?> type, String name, int arity) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == arity) {
                return m;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + arity);
    }
}
