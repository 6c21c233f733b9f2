// Stand-in of the host platform's business data service (kd.bos), not the real one: loads hand
// out copies of the stored bills (all their fields, whatever the select list names); a load by
// ids gives each bill once.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.QueryEngine;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public final class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(new DynamicObjectType(entity));
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return Store.current().load(entity, pk);
    }

    /**
     * The select list is ignored here and the whole stored bill comes back, unlike the platform,
     * which loads only the fields the select list names.
     */
    public static DynamicObject loadSingle(Object pk, String entity, String select) {
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        return loadSingle(pk, type.getName());
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        DynamicObject[] bills = load(entity, null, filters, null);
        return bills.length == 0 ? null : bills[0];
    }

    /**
     * Here too the select list is ignored, unlike the platform, which loads only the named fields.
     */
    public static DynamicObject loadSingle(String entity, String select, QFilter[] filters) {
        return loadSingle(entity, filters);
    }

    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        return load(entity, select, filters, null);
    }

    public static DynamicObject[] load(String entity, String select, QFilter[] filters, String orderBy) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : QueryEngine.query(entity, "id", filters, orderBy, -1)) {
            if (out.stream().noneMatch(o -> QueryEngine.same(o.getPkValue(), row.get("id")))) {
                out.add(Store.current().load(entity, row.get("id")));
            }
        }
        return out.toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        List<DynamicObject> out = new ArrayList<>();
        for (Object pk : Arrays.stream(pks).map(Values::toLong).distinct().toArray()) {
            DynamicObject bill = Store.current().load(type.getName(), pk);
            if (bill != null) {
                out.add(bill);
            }
        }
        return out.toArray(new DynamicObject[0]);
    }
}
