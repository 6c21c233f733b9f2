// Part of the stand-in of the host platform (kd.bos), not the real one: what the host's metadata
// would say, read from the settings file `registry.json` that the project ships: entity and
// operation -> validators and service; source -> target -> convert plug-in; entity names that
// share one table; the fields of an entity that are references, entries, dates or amounts.
package kd.bos.stub;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Registry {
    private static JSONObject data;

    private Registry() {
    }

    public static synchronized JSONObject data() {
        if (data == null) {
            JSONObject merged = new JSONObject();
            try {
                Enumeration<URL> urls = Registry.class.getClassLoader().getResources("registry.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JSONObject one = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        for (String section : one.keySet()) {
                            JSONObject target = merged.getJSONObject(section);
                            if (target == null) {
                                merged.put(section, one.getJSONObject(section));
                            } else {
                                target.putAll(one.getJSONObject(section));
                            }
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read registry.json", e);
            }
            data = merged;
        }
        return data;
    }

    private static JSONObject section(String name) {
        JSONObject s = data().getJSONObject(name);
        return s == null ? new JSONObject() : s;
    }

    /** The entity whose table an entity name is read from. */
    public static String table(String entity) {
        if (entity == null) {
            return null;
        }
        String target = section("tables").getString(entity);
        return target == null ? entity : target;
    }

    public static List<String> validators(String entity, String operation) {
        JSONObject op = operation(entity, operation);
        JSONArray list = op == null ? null : op.getJSONArray("validators");
        return list == null ? Collections.emptyList() : list.toJavaList(String.class);
    }

    public static String service(String entity, String operation) {
        JSONObject op = operation(entity, operation);
        return op == null ? null : op.getString("service");
    }

    private static JSONObject operation(String entity, String operation) {
        JSONObject ops = section("operations").getJSONObject(entity);
        return ops == null ? null : ops.getJSONObject(operation);
    }

    /**
     * Field -> kind ("entry", "date", "decimal", "text", ...), the entity a reference points at,
     * or, for an entry, an object of its own fields. The fields of an entry are found under the
     * entry's key, whichever entity holds it.
     */
    public static JSONObject fields(String entity) {
        JSONObject all = section("fields");
        JSONObject f = all.getJSONObject(entity);
        if (f == null && entity != null && !entity.equals(table(entity))) {
            f = all.getJSONObject(table(entity));
        }
        if (f == null && entity != null) {
            f = new JSONObject();
            collectEntry(all, entity.toLowerCase(), f);
        }
        return f;
    }

    private static void collectEntry(JSONObject specs, String entry, JSONObject out) {
        for (String key : specs.keySet()) {
            Object spec = specs.get(key);
            if (spec instanceof JSONObject) {
                if (key.equals(entry)) {
                    out.putAll((JSONObject) spec);
                }
                collectEntry((JSONObject) spec, entry, out);
            }
        }
    }

    public static List<String> entities() {
        return new ArrayList<>(section("fields").keySet());
    }
}
