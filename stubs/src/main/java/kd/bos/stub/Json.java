// Part of the stand-in of the host platform (kd.bos), not the real one: turns scenario JSON into
// the host's values (bills, references, dates, amounts) and the host's values back into JSON.
package kd.bos.stub;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;

public final class Json {
    private Json() {
    }

    /** A bill of an entity from scenario data. */
    public static DynamicObject bill(String entity, JSONObject json) {
        DynamicObject o = new DynamicObject(new DynamicObjectType(entity));
        for (String key : json.keySet()) {
            o.putRaw(key, field(entity, key, json.get(key)));
        }
        return o;
    }

    /** The value of a field of an entity from scenario data. */
    public static Object field(String entity, String key, Object v) {
        if (v instanceof JSONObject) {
            JSONObject obj = (JSONObject) v;
            if (obj.containsKey("$ref")) {
                return DynamicObject.reference(obj.getString("$ref"), obj.getLong("id"));
            }
            String ref = Schema.refEntity(entity, key);
            return bill(ref == null ? key : ref, obj);
        }
        if (v instanceof JSONArray) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(key));
            for (Object item : (JSONArray) v) {
                JSONObject row = (JSONObject) item;
                if (row.containsKey("$ref")) {
                    DynamicObject r = rows.addNew();
                    r.putRaw("fbasedataid", field(key, "fbasedataid", row));
                } else {
                    rows.add(bill(key, row));
                }
            }
            return rows;
        }
        String kind = Schema.kind(entity, key);
        if (kind != null) {
            return Values.like(v, kind);
        }
        if (v instanceof String && Values.looksLikeDate((String) v)) {
            return Values.toDate(v);
        }
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        return v;
    }

    /** A host value as JSON: bills as objects, references as their id, dates as text. */
    public static Object out(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) v;
            JSONObject json = new JSONObject(new LinkedHashMap<>());
            for (String name : o.propertyNames()) {
                Object value = o.getRaw(name);
                json.put(name, value instanceof DynamicObject ? ref((DynamicObject) value) : out(value));
            }
            return json;
        }
        if (v instanceof Map) {
            JSONObject json = new JSONObject(new LinkedHashMap<>());
            ((Map<?, ?>) v).forEach((k, value) -> json.put(String.valueOf(k), out(value)));
            return json;
        }
        if (v instanceof Collection) {
            JSONArray arr = new JSONArray();
            for (Object item : (Collection<?>) v) {
                arr.add(out(item));
            }
            return arr;
        }
        if (v.getClass().isArray()) {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < Array.getLength(v); i++) {
                arr.add(out(Array.get(v, i)));
            }
            return arr;
        }
        if (v instanceof Date) {
            return Values.formatDate((Date) v);
        }
        if (v instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0) : d;
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof String) {
            return v;
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        return v.toString();
    }

    private static Object ref(DynamicObject o) {
        if (o.isReference() || Store.current().find(o.getDataEntityType().getName(), o.getPkValue()) != null) {
            return o.getPkValue();
        }
        return out(o);
    }

    /**
     * A JSON argument as a value of a parameter type: $ref loads the bill from the store, $form
     * opens it as a form (FormArgs), an array of objects makes the rows of a collection.
     */
    public static Object arg(Object v, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (v == null) {
            return raw.isPrimitive() ? primitiveDefault(raw) : null;
        }
        if (v instanceof JSONObject && (raw == ExtendedDataEntity.class || raw == OperateOption.class
                || ((JSONObject) v).containsKey("$new"))) {
            return hostObject((JSONObject) v, raw);
        }
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("$ref")) {
            JSONObject ref = (JSONObject) v;
            return Store.current().load(ref.getString("$ref"), ref.getLong("id"));
        }
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("$class")) {
            // a value of a named class where the parameter does not say: {"$class": "java.lang.Integer", "value": 12}
            try {
                return arg(((JSONObject) v).get("value"), Class.forName(((JSONObject) v).getString("$class")));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no class " + ((JSONObject) v).getString("$class"), e);
            }
        }
        if (raw == DynamicObject.class && v instanceof JSONObject) {
            return bill(((JSONObject) v).getString("$entity") == null ? "object" : ((JSONObject) v).getString("$entity"),
                    (JSONObject) v);
        }
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("$form")) {
            return FormArgs.arg((JSONObject) v, raw);
        }
        if (raw == DynamicObjectCollection.class && v instanceof JSONArray) {
            return field("rows", "rows", v);
        }
        if (raw.isArray() && v instanceof JSONArray) {
            JSONArray arr = (JSONArray) v;
            Object out = Array.newInstance(raw.getComponentType(), arr.size());
            for (int i = 0; i < arr.size(); i++) {
                Array.set(out, i, arg(arr.get(i), raw.getComponentType()));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw) && v instanceof JSONArray) {
            Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            Collection<Object> out = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
            for (Object item : (JSONArray) v) {
                out.add(arg(item, element));
            }
            return out;
        }
        if (Map.class.isAssignableFrom(raw) && v instanceof JSONObject) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((JSONObject) v).forEach((k, value) -> out.put(k, arg(value, Object.class)));
            return out;
        }
        if (raw == Long.class || raw == long.class) {
            return Values.toLong(v);
        }
        if (raw == Integer.class || raw == int.class) {
            return (int) Values.toLong(v);
        }
        if (raw == BigDecimal.class) {
            return Values.toDecimal(v);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return Values.toBool(v);
        }
        if (raw == Date.class) {
            return Values.toDate(v);
        }
        if (raw == String.class) {
            return v.toString();
        }
        if (raw.isEnum()) {
            return Enum.valueOf(raw.asSubclass(Enum.class), v.toString());
        }
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        if (v instanceof String && Values.looksLikeDate((String) v)) {
            return Values.toDate(v);
        }
        return v;
    }

    private static Object primitiveDefault(Class<?> raw) {
        if (raw == boolean.class) {
            return false;
        }
        if (raw == int.class) {
            return 0;
        }
        return 0L;
    }

    public static List<Object> list(JSONArray arr) {
        List<Object> out = new ArrayList<>();
        if (arr != null) {
            for (Object v : arr) {
                out.add(arg(v, Object.class));
            }
        }
        return out;
    }

    /**
     * A host object an argument stands for: a bill handed to a validator ({"$ref": entity, "id": n}),
     * an operation's option ({"variable": "value"}), or an object the project makes
     * ({"$new": class, "call": method, "args": [..]}: the new instance, or what the method gives).
     */
    private static Object hostObject(JSONObject v, Class<?> raw) {
        if (raw == ExtendedDataEntity.class) {
            return new ExtendedDataEntity((DynamicObject) arg(v, DynamicObject.class));
        }
        if (raw == OperateOption.class) {
            OperateOption option = OperateOption.create();
            v.forEach((k, value) -> option.setVariableValue(k, String.valueOf(value)));
            return option;
        }
        try {
            Object made = Class.forName(v.getString("$new")).getDeclaredConstructor().newInstance();
            if (v.getString("call") == null) {
                return made;
            }
            JSONArray args = v.getJSONArray("args") == null ? new JSONArray() : v.getJSONArray("args");
            for (Method m : made.getClass().getMethods()) {
                if (m.getName().equals(v.getString("call")) && m.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = arg(args.get(i), m.getGenericParameterTypes()[i]);
                    }
                    return m.invoke(made, values);
                }
            }
            throw new IllegalArgumentException("no method " + v.getString("call") + " on " + v.getString("$new"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + v + ": " + e, e);
        }
    }
}
