// Stand-in of the host platform's data entity (kd.bos), not the real one. Values are held by
// property name, matched without regard to case. Typed getters coerce and give the host's
// defaults for an unset property. A property holding another entity is a reference: when it
// comes from the store it is loaded from there on first use; "field_id" reads its id.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.stub.Schema;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class DynamicObject extends DataEntityBase {
    private static final long serialVersionUID = 1L;

    private DynamicObjectType type;
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();
    /** A reference read from the store: only its id is known until a value is asked for. */
    private boolean lazy;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObject(String entityName) {
        this(new DynamicObjectType(entityName));
    }

    /** A reference to a stored entity, loaded on first use. */
    public static DynamicObject reference(String entityName, Object id) {
        DynamicObject ref = new DynamicObject(entityName);
        ref.putRaw("id", id);
        ref.lazy = true;
        return ref;
    }

    public boolean isReference() {
        return lazy;
    }

    private void resolve() {
        if (lazy) {
            lazy = false;
            DynamicObject stored = Store.current().find(type.getName(), values.get("id"));
            if (stored != null) {
                for (Map.Entry<String, Object> e : Store.copyValues(stored).entrySet()) {
                    if (!containsKeyRaw(e.getKey())) {
                        putRaw(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public void setDataEntityType(DynamicObjectType type) {
        this.type = type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        resolve();
        return containsKeyRaw(name) || Schema.hasField(type.getName(), name);
    }

    /** The names of the properties this object holds, as first written. */
    public List<String> propertyNames() {
        resolve();
        return new ArrayList<>(names.values());
    }

    public boolean containsKeyRaw(String name) {
        return values.containsKey(name.toLowerCase());
    }

    public Object getRaw(String name) {
        return values.get(name.toLowerCase());
    }

    public void putRaw(String name, Object value) {
        String key = name.toLowerCase();
        names.putIfAbsent(key, name);
        values.put(key, value);
    }

    public Object get(String name) {
        if (!"id".equalsIgnoreCase(name)) {
            resolve();
        }
        String key = name.toLowerCase();
        if (values.containsKey(key)) {
            return values.get(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0 && values.containsKey(key.substring(0, dot))) {
            Object head = values.get(key.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
            return null;
        }
        String base = key.endsWith("_id") ? key.substring(0, key.length() - 3) : null;
        if (base != null && values.containsKey(base)) {
            Object ref = values.get(base);
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        if (Schema.isEntry(type.getName(), name)) {
            return getDynamicObjectCollection(name);
        }
        return null;
    }

    public Object get(int index) {
        resolve();
        return new ArrayList<>(values.values()).get(index);
    }

    public void set(String name, Object value) {
        resolve();
        putRaw(name, value);
    }

    public String getString(String name) {
        return Values.toStr(get(name));
    }

    public long getLong(String name) {
        return Values.toLong(get(name));
    }

    public int getInt(String name) {
        return (int) Values.toLong(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return Values.toDecimal(get(name));
    }

    public Date getDate(String name) {
        return Values.toDate(get(name));
    }

    public boolean getBoolean(String name) {
        return Values.toBool(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        if (v == null || v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        if (v instanceof DynamicObjectCollection) {
            return null;
        }
        String ref = Schema.refEntity(type.getName(), name);
        return ref == null || Values.toLong(v) == 0 ? null : reference(ref, Values.toLong(v));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        resolve();
        Object v = values.get(name.toLowerCase());
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection coll = new DynamicObjectCollection(new DynamicObjectType(name));
        putRaw(name, coll);
        return coll;
    }

    @Override
    public String toString() {
        return type.getName() + (lazy ? "#" + values.get("id") : values.toString());
    }

    /** Two objects of one stored entity (one table) with the same id are the same data. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DynamicObject)) {
            return false;
        }
        DynamicObject other = (DynamicObject) o;
        long pk = Values.toLong(values.get("id"));
        return pk != 0L && pk == Values.toLong(other.values.get("id"))
                && kd.bos.stub.Registry.table(type.getName()).equals(kd.bos.stub.Registry.table(other.type.getName()));
    }

    @Override
    public int hashCode() {
        long pk = Values.toLong(values.get("id"));
        return pk == 0L ? System.identityHashCode(this)
                : java.util.Objects.hash(kd.bos.stub.Registry.table(type.getName()), pk);
    }
}
