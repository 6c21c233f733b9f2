// Stand-in of the base library's conversion helper (kd.tmc.fbp), not the real one: pushes and
// look-ups of target bills through the stand-in host's conversion (kd.bos.stub.Botp). Pushed
// targets come back with their ids and those of their entry rows, and the current user as
// creator, so that what is saved before them can name them.
package kd.tmc.fbp.common.helper;

import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.stub.Botp;
import kd.bos.stub.Store;

public final class TmcBotpHelper {
    private TmcBotpHelper() {
    }

    public static DynamicObject[] push(DynamicObject source, String target) {
        DynamicObject[] targets = Botp.push(source.getDataEntityType().getName(), Collections.singletonList(source), target,
                OperateOption.create()).toArray(new DynamicObject[0]);
        for (DynamicObject bill : targets) {
            giveIds(bill);
            bill.set("creator", DynamicObject.reference("bos_user", RequestContext.get().getCurrUserId()));
        }
        return targets;
    }

    private static void giveIds(DynamicObject obj) {
        obj.set("id", Store.current().newId());
        for (String name : obj.propertyNames()) {
            if (obj.getRaw(name) instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) obj.getRaw(name)).forEach(TmcBotpHelper::giveIds);
            }
        }
    }

    public static Long[] getTargetBillIds(String source, Long sourceId, String target) {
        return Botp.targetIds(source, sourceId, target).toArray(new Long[0]);
    }

    /** The first bill of the target entity made from the source bill, or null. */
    public static DynamicObject getTargetBill(String source, Object sourceId, String target) {
        List<Long> ids = Botp.targetIds(source, sourceId, target);
        return ids.isEmpty() ? null : Store.current().load(target, ids.get(0));
    }
}
