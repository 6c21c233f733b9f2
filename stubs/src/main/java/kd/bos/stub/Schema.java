// Part of the stand-in of the host platform (kd.bos), not the real one: the little of an
// entity's metadata that the host would know and the store cannot guess (which fields are
// references and to what, which are entries), from the registry and from the stored data.
package kd.bos.stub;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class Schema {
    private static final Set<String> KINDS = Set.of("entry", "date", "decimal", "text", "long", "int", "boolean");

    private Schema() {
    }

    private static String spec(String entity, String field) {
        Object spec = Registry.fields(entity).get(field.toLowerCase());
        return spec instanceof com.alibaba.fastjson.JSONObject ? "entry" : (String) spec;
    }

    /** The declared kind of a field, or null. */
    public static String kind(String entity, String field) {
        String spec = spec(entity, field);
        return spec != null && KINDS.contains(spec) ? spec : null;
    }

    /** The entity a reference field points at: declared, or seen in the stored data. */
    public static String refEntity(String entity, String field) {
        String spec = spec(entity, field);
        if (spec != null) {
            return KINDS.contains(spec) ? null : spec;
        }
        for (DynamicObject o : Store.current().all(entity)) {
            Object v = o.getRaw(field);
            if (v instanceof DynamicObject) {
                return ((DynamicObject) v).getDataEntityType().getName();
            }
        }
        return null;
    }

    public static boolean isEntry(String entity, String field) {
        if ("entry".equals(spec(entity, field))) {
            return true;
        }
        for (DynamicObject o : Store.current().all(entity)) {
            if (o.getRaw(field) instanceof DynamicObjectCollection) {
                return true;
            }
        }
        return false;
    }

    /** The entry of an entity (or of one of its entries) that declares a field, or null. */
    public static String entryOf(String entity, String field) {
        com.alibaba.fastjson.JSONObject specs = Registry.fields(entity);
        for (String key : specs.keySet()) {
            if (specs.get(key) instanceof com.alibaba.fastjson.JSONObject) {
                com.alibaba.fastjson.JSONObject entry = specs.getJSONObject(key);
                if (entry.containsKey(field.toLowerCase())) {
                    return key;
                }
                String inner = entryOf(key, field);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static boolean hasField(String entity, String field) {
        return fieldsOf(entity).stream().anyMatch(f -> f.equalsIgnoreCase(field));
    }

    /** The fields known for an entity: declared, and held by its stored objects. */
    public static Set<String> fieldsOf(String entity) {
        Set<String> fields = new LinkedHashSet<>(Registry.fields(entity).keySet());
        for (DynamicObject o : Store.current().all(entity)) {
            fields.addAll(o.propertyNames());
        }
        return fields;
    }
}
