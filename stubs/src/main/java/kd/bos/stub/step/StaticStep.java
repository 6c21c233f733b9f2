// Part of the stand-in of the host platform (kd.bos), not the real one: calls a public static
// method of the project, with arguments from JSON ({"$ref": entity, "id": n} loads a bill;
// {"$form": entity, "id": n} opens it as the form a view or model parameter wants, see FormArgs).
//   {"static": "kd.tmc.cfm.common.helper.SyncDrawHelper.handleSyncDraw", "args": [...]}
package kd.bos.stub.step;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Json;

public class StaticStep implements Step {
    @Override
    public JSONObject run(JSONObject step) {
        String target = step.getString("static");
        int dot = target.lastIndexOf('.');
        JSONArray args = step.getJSONArray("args") == null ? new JSONArray() : step.getJSONArray("args");
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        try {
            Class<?> type = Class.forName(target.substring(0, dot));
            Method method = find(type, target.substring(dot + 1), args.size(), step.getJSONArray("sig"));
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = Json.arg(args.get(i), method.getGenericParameterTypes()[i]);
            }
            method.setAccessible(true);
            out.put("return", Json.out(method.invoke(null, values)));
            JSONArray forms = kd.bos.stub.FormArgs.take();
            if (!forms.isEmpty()) {
                out.put("forms", forms);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            out.put("exception", cause.getClass().getSimpleName() + ": " + cause.getMessage());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot call " + target + ": " + e, e);
        }
        return out;
    }

    /** The static method of that name and arity; with "sig" the one whose parameter types match. */
    static Method find(Class<?> type, String name, int arity) throws NoSuchMethodException {
        return find(type, name, arity, null);
    }

    /** "sig" lists the parameter types by simple or full class name, e.g. ["List"]. */
    static Method find(Class<?> type, String name, int arity, JSONArray sig) throws NoSuchMethodException {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == arity && Modifier.isStatic(m.getModifiers())
                    && (sig == null || matches(m.getParameterTypes(), sig))) {
                return m;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + arity);
    }

    private static boolean matches(Class<?>[] types, JSONArray sig) {
        for (int i = 0; i < types.length; i++) {
            String want = sig.getString(i);
            if (!want.equals(types[i].getSimpleName()) && !want.equals(types[i].getName())) {
                return false;
            }
        }
        return true;
    }
}
