// Part of the stand-in of the host platform (kd.bos), not the real one: the in-memory store of
// one run. Entity name -> objects by id; ids from a counter. Loads hand out copies; only saves,
// deletes and operations change what is stored. A reference to a stored entity is kept as its
// id and read back from the store when used.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class Store {
    private static Store current = new Store();

    private final Map<String, LinkedHashMap<Long, DynamicObject>> tables = new LinkedHashMap<>();
    private long nextId = 100000L;
    /** What the current step saved and deleted: entity (as named on the write) -> ids. */
    private final Map<String, List<Object>> saved = new LinkedHashMap<>();
    private final Map<String, List<Object>> deleted = new LinkedHashMap<>();

    public static Store current() {
        return current;
    }

    /** Starts a new run with an empty store. */
    public static Store reset() {
        current = new Store();
        return current;
    }

    public synchronized long newId() {
        return ++nextId;
    }

    private LinkedHashMap<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(Registry.table(entity), k -> new LinkedHashMap<>());
    }

    /** The entity names that have a table. */
    public List<String> entities() {
        return new ArrayList<>(tables.keySet());
    }

    /** The stored object itself (not a copy), or null. */
    public DynamicObject find(String entity, Object id) {
        if (entity == null || id == null) {
            return null;
        }
        LinkedHashMap<Long, DynamicObject> rows = tables.get(Registry.table(entity));
        return rows == null ? null : rows.get(Values.toLong(id));
    }

    /** The stored objects themselves (not copies). */
    public List<DynamicObject> all(String entity) {
        return entity == null ? new ArrayList<>() : new ArrayList<>(table(entity).values());
    }

    /** A copy of a stored object, typed with the entity name asked for; null when absent. */
    public DynamicObject load(String entity, Object id) {
        DynamicObject stored = find(entity, id);
        if (stored == null) {
            return null;
        }
        DynamicObject copy = new DynamicObject(new DynamicObjectType(entity));
        copyValues(stored).forEach(copy::putRaw);
        return copy;
    }

    /** Stores a copy of the object under its entity, giving it and its entry rows ids. */
    public DynamicObject save(DynamicObject obj) {
        assignIds(obj);
        String entity = obj.getDataEntityType().getName();
        DynamicObject copy = new DynamicObject(new DynamicObjectType(Registry.table(entity)));
        copyValues(obj).forEach(copy::putRaw);
        table(entity).put(Values.toLong(obj.getPkValue()), copy);
        saved.computeIfAbsent(entity, k -> new ArrayList<>()).add(obj.getPkValue());
        return obj;
    }

    public boolean delete(String entity, Object id) {
        boolean removed = table(entity).remove(Values.toLong(id)) != null;
        if (removed) {
            deleted.computeIfAbsent(entity, k -> new ArrayList<>()).add(id);
        }
        return removed;
    }

    /** Puts an object as given (scenario data), without copying. */
    public void put(String entity, DynamicObject obj) {
        assignIds(obj);
        table(entity).put(Values.toLong(obj.getPkValue()), obj);
    }

    /** Gives a bill and its entry rows ids where they have none, as the host does on save. */
    public void assignIds(DynamicObject obj) {
        if (Values.toLong(obj.getRaw("id")) == 0L) {
            obj.putRaw("id", newId());
        } else if (!(obj.getRaw("id") instanceof Long)) {
            obj.putRaw("id", Values.toLong(obj.getRaw("id")));
        }
        for (String name : obj.propertyNames()) {
            Object v = obj.getRaw(name);
            if (v instanceof DynamicObjectCollection) {
                int seq = 1;
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    assignIds(row);
                    if (!row.containsKeyRaw("seq") || Values.toLong(row.getRaw("seq")) == 0L) {
                        row.putRaw("seq", seq);
                    }
                    seq++;
                }
            }
        }
    }

    /** A copy of everything stored, to go back to when an operation fails. */
    public Object snapshot() {
        Map<String, LinkedHashMap<Long, DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((entity, rows) -> {
            LinkedHashMap<Long, DynamicObject> t = new LinkedHashMap<>();
            rows.forEach((id, o) -> t.put(id, copy(o)));
            copy.put(entity, t);
        });
        return new Object[]{copy, new LinkedHashMap<>(saved), new LinkedHashMap<>(deleted)};
    }

    @SuppressWarnings("unchecked")
    public void restore(Object snapshot) {
        Object[] s = (Object[]) snapshot;
        tables.clear();
        tables.putAll((Map<String, LinkedHashMap<Long, DynamicObject>>) s[0]);
        saved.clear();
        saved.putAll((Map<String, List<Object>>) s[1]);
        deleted.clear();
        deleted.putAll((Map<String, List<Object>>) s[2]);
    }

    private long lastTime;

    /** The time of a write: never the same twice, so writes keep their order. */
    public synchronized Date tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1000);
        return new Date(lastTime);
    }

    public Map<String, List<Object>> takeSaved() {
        Map<String, List<Object>> out = new LinkedHashMap<>(saved);
        saved.clear();
        return out;
    }

    public Map<String, List<Object>> takeDeleted() {
        Map<String, List<Object>> out = new LinkedHashMap<>(deleted);
        deleted.clear();
        return out;
    }

    /** A deep copy of an object's values; references to stored entities become fresh references. */
    public static Map<String, Object> copyValues(DynamicObject source) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String name : source.propertyNames()) {
            out.put(name, copyValue(source.getRaw(name)));
        }
        return out;
    }

    private static Object copyValue(Object v) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection src = (DynamicObjectCollection) v;
            DynamicObjectCollection coll = new DynamicObjectCollection(src.getDynamicObjectType());
            for (DynamicObject row : src) {
                coll.add(copy(row));
            }
            return coll;
        }
        if (v instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) v;
            String entity = ref.getDataEntityType().getName();
            if (ref.isReference() || current.find(entity, ref.getPkValue()) != null) {
                return DynamicObject.reference(entity, Values.toLong(ref.getPkValue()));
            }
            return copy(ref);
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        return v;
    }

    public static DynamicObject copy(DynamicObject source) {
        if (source.isReference()) {
            return DynamicObject.reference(source.getDataEntityType().getName(), source.getPkValue());
        }
        DynamicObject copy = new DynamicObject(source.getDataEntityType());
        copyValues(source).forEach(copy::putRaw);
        return copy;
    }
}
