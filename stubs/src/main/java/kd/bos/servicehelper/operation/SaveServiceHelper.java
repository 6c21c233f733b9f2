// Stand-in of the host platform's save service (kd.bos), not the real one: writes the bills to
// the store as they are, without running operations.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Operations;
import kd.bos.stub.Store;

public final class SaveServiceHelper {
    private SaveServiceHelper() {
    }

    public static Object[] save(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            Operations.stamp(bill);
            Store.current().save(bill);
        }
        return bills;
    }
}
