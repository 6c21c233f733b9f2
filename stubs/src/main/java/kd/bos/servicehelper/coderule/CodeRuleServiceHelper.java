// Stand-in of the host platform's coding rule service (kd.bos), not the real one: a bill number
// from the entity name and the store's id counter.
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;

public final class CodeRuleServiceHelper {
    private CodeRuleServiceHelper() {
    }

    public static String getNumber(String entity, DynamicObject bill, String orgId) {
        return entity.toUpperCase() + "-" + Store.current().newId();
    }
}
