// Stand-in of the host platform's form data model (kd.bos), not the real one: a model over one
// bill and its entries, with a current row per entry. setValue converts the value as the host
// does (an id into the base data it names, text into a date, empty when the text is not a date)
// and, unless the model is being initialised, tells the form's plug-ins through propertyChanged.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.stub.QueryEngine;
import kd.bos.stub.Schema;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class AbstractFormDataModel implements IDataModel {
    private final DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Consumer<PropertyChangedArgs> onChange;
    private int initDepth;
    private boolean dataChanged;

    public AbstractFormDataModel(DynamicObject data, Consumer<PropertyChangedArgs> onChange) {
        this.data = data;
        this.onChange = onChange;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return data.getDataEntityType();
    }

    /** The entry holding a field: declared in the registry, or seen in the rows. */
    private String entryOf(String key) {
        if (data.containsKeyRaw(key)) {
            return null;
        }
        String declared = Schema.entryOf(data.getDataEntityType().getName(), key);
        if (declared != null) {
            return declared;
        }
        return findEntry(data, key);
    }

    private static String findEntry(DynamicObject o, String key) {
        for (String name : o.propertyNames()) {
            Object v = o.getRaw(name);
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    if (row.containsKeyRaw(key)) {
                        return name;
                    }
                    String inner = findEntry(row, key);
                    if (inner != null) {
                        return inner;
                    }
                }
            }
        }
        return null;
    }

    /** The rows of an entry, or of a sub-entry under the current row of its parent entry. */
    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return ownerOf(entryKey).getDynamicObjectCollection(entryKey);
    }

    private DynamicObject ownerOf(String entryKey) {
        if (data.containsKeyRaw(entryKey) || Schema.isEntry(data.getDataEntityType().getName(), entryKey)) {
            return data;
        }
        String parent = entryOf(entryKey);
        if (parent != null) {
            DynamicObject row = getEntryRowEntity(parent, getEntryCurrentRowIndex(parent));
            if (row != null) {
                return row;
            }
        }
        return data;
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        return getValue(key, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObject r = getEntryRowEntity(entry, row);
        return r == null ? null : r.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        DynamicObject target = entry == null ? data : getEntryRowEntity(entry, row);
        if (target == null) {
            return;
        }
        Object old = target.get(key);
        Object converted = convert(entry == null ? data.getDataEntityType().getName() : entry, key, value, old);
        if (old == converted || (old != null && converted != null && QueryEngine.same(old, converted)
                && !(old instanceof DynamicObjectCollection))) {
            return;
        }
        target.set(key, converted);
        dataChanged = true;
        if (initDepth == 0 && onChange != null) {
            ChangeData change = new ChangeData(entry == null ? 0 : row, old, converted, target);
            onChange.accept(new PropertyChangedArgs(this, () -> key, new ChangeData[]{change}));
        }
    }

    /** A value as the host's field holds it. */
    private Object convert(String owner, String key, Object value, Object old) {
        String ref = Schema.refEntity(owner, key);
        if (value instanceof Object[] || (value instanceof List && !(value instanceof DynamicObjectCollection))) {
            Object[] ids = value instanceof Object[] ? (Object[]) value : ((List<?>) value).toArray();
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(key));
            for (Object id : ids) {
                Object item = id instanceof DynamicObject ? id : loadRef(ref, id);
                if (item instanceof DynamicObjectCollection) {
                    for (DynamicObject r : (DynamicObjectCollection) item) {
                        rows.add(Store.copy(r));
                    }
                } else if (item != null) {
                    rows.addNew().set("fbasedataid", item);
                }
            }
            return rows;
        }
        if (value == null || value instanceof DynamicObject || value instanceof DynamicObjectCollection) {
            return value;
        }
        if (ref != null || old instanceof DynamicObject) {
            return loadRef(ref != null ? ref : ((DynamicObject) old).getDataEntityType().getName(), value);
        }
        String kind = Schema.kind(owner, key);
        if (kind == null) {
            kind = Values.kindOf(old);
        }
        if (kind == null && value instanceof String && Values.looksLikeDate((String) value)) {
            kind = "date";
        }
        if (kind == null && value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if ("date".equals(kind) && value instanceof String && !Values.looksLikeDate((String) value)) {
            return null;
        }
        return Values.like(value, kind);
    }

    private static DynamicObject loadRef(String entity, Object id) {
        long pk = Values.toLong(id);
        if (pk == 0L || entity == null) {
            return null;
        }
        DynamicObject loaded = Store.current().load(entity, pk);
        return loaded != null ? loaded : DynamicObject.reference(entity, pk);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int size = getEntryEntity(entryKey).size();
        int row = currentRows.getOrDefault(entryKey.toLowerCase(), 0);
        return size == 0 ? -1 : Math.min(row, size - 1);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey.toLowerCase(), row);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        dataChanged = true;
        return rows.size() - 1;
    }

    @Override
    public int insertEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int at = Math.max(0, Math.min(row, rows.size()));
        rows.add(at, new DynamicObject(rows.getDynamicObjectType()));
        dataChanged = true;
        return at;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        dataChanged = true;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection coll = getEntryEntity(entryKey);
        List<DynamicObject> gone = new ArrayList<>();
        for (int r : rows) {
            if (r >= 0 && r < coll.size()) {
                gone.add(coll.get(r));
            }
        }
        coll.removeIf(x -> gone.stream().anyMatch(g -> g == x));
        dataChanged = true;
    }

    /** Adds one row per row of the setter, without property-changed events. */
    public void batchCreateNewEntryRow(String entryKey, TableValueSetter values) {
        beginInit();
        try {
            for (Object[] rowValues : values.getRows()) {
                int row = createNewEntryRow(entryKey);
                for (int i = 0; i < values.getFields().size() && i < rowValues.length; i++) {
                    DynamicObject target = getEntryRowEntity(entryKey, row);
                    String field = values.getFields().get(i);
                    target.set(field, convert(entryKey, field, rowValues[i], null));
                }
            }
        } finally {
            endInit();
        }
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }
}
