// Stand-in of the host platform's delete service (kd.bos), not the real one: removes the
// matching bills from the store, without running operations.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.QueryEngine;
import kd.bos.stub.Store;

public final class DeleteServiceHelper {
    private DeleteServiceHelper() {
    }

    public static int delete(String entity, QFilter[] filters) {
        int count = 0;
        for (DynamicObject bill : QueryEngine.match(entity, filters)) {
            if (Store.current().delete(entity, bill.getPkValue())) {
                count++;
            }
        }
        return count;
    }

    public static void delete(String entity, Object[] pks) {
        for (Object pk : pks) {
            Store.current().delete(entity, pk);
        }
    }
}
