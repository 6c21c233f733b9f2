// Stand-in of the base library's data service (kd.tmc.fbp), not the real one: loads and saves
// through the in-memory store. The "cache" variants read the same store.
package kd.tmc.fbp.common.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;

/**
 * Passes loads, saves and existence checks on to the host's service helpers. The single-bill loads
 * and the cache variants drop the field list they are given, whereas the library loads only the
 * listed fields. clone copies a bill through the store, then zeroes the id of the copy and of
 * every row in its nested entry collections.
 */
public final class TmcDataServiceHelper {
    private TmcDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entity) {
        return BusinessDataServiceHelper.newDynamicObject(entity);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return BusinessDataServiceHelper.loadSingle(pk, entity);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String select) {
        return BusinessDataServiceHelper.loadSingle(pk, entity);
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        return BusinessDataServiceHelper.loadSingle(pk, type.getName());
    }

    public static DynamicObject loadSingle(String entity, String select, QFilter[] filters) {
        return BusinessDataServiceHelper.loadSingle(entity, filters);
    }

    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entity, select, filters, null);
    }

    public static DynamicObject[] load(String entity, String select, QFilter[] filters, String orderBy) {
        return BusinessDataServiceHelper.load(entity, select, filters, orderBy);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return BusinessDataServiceHelper.load(pks, type);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String select) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return BusinessDataServiceHelper.loadSingle(entity, filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String select, QFilter[] filters) {
        return BusinessDataServiceHelper.loadSingle(entity, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> out = new LinkedHashMap<>();
        for (DynamicObject bill : load(entity, null, filters)) {
            out.put(bill.getPkValue(), bill);
        }
        return out;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return QueryServiceHelper.exists(entity, filters);
    }

    public static DynamicObject[] save(DynamicObject[] bills) {
        SaveServiceHelper.save(bills);
        return bills;
    }

    /** A copy of a bill with no ids, to be saved as a new one. */
    public static DynamicObject clone(DynamicObject source) {
        DynamicObject copy = Store.copy(source);
        clearIds(copy);
        return copy;
    }

    private static void clearIds(DynamicObject o) {
        o.putRaw("id", 0L);
        for (String name : o.propertyNames()) {
            Object v = o.getRaw(name);
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(TmcDataServiceHelper::clearIds);
            }
        }
    }

    /** The rows of a multi-select base data field holding the given base data. */
    public static DynamicObjectCollection generateMultiPropValue(DynamicObject bill, String prop, DynamicObject[] values) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(prop));
        for (DynamicObject v : values) {
            rows.addNew().set("fbasedataid", v);
        }
        return rows;
    }
}
