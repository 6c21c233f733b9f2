// Stand-in of the base library's change-history helper (kd.tmc.fbp), not the real one: a change
// of a bill is kept in the store as an fcs_changehistory record (the bill changed, the apply bill
// that changed it, a version number per bill, and the bill as it was, serialized to Base64).
package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.Comparator;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;

public final class BillChangeHistoryHelper {
    public static final String ENTITY = "fcs_changehistory";

    private BillChangeHistoryHelper() {
    }

    /** Records the bill as it is now, as the next version of its history. */
    public static void addChangeHistory(Long applyId, String applyEntity, String applyBillNo, String reason,
                                        String bizBillNo, DynamicObject bizBill) {
        Long bizBillId = (Long) bizBill.getPkValue();
        String bizEntity = bizBill.getDataEntityType().getName();
        DynamicObject[] histories = getChangeHistoryByBizId(bizBillId, bizEntity);
        DynamicObject history = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        history.set("bizbillid", bizBillId);
        history.set("bizentity", bizEntity);
        history.set("bizbillno", bizBillNo);
        history.set("version", histories.length == 0 ? 1 : histories[histories.length - 1].getInt("version") + 1);
        history.set("applyid", applyId);
        history.set("applyentity", applyEntity);
        history.set("applyentity_id", applyEntity);
        history.set("applybillno", applyBillNo);
        history.set("reason", reason);
        history.set("creator", RequestContext.get().getCurrUserId());
        history.set("createtime", Store.current().tick());
        history.set("billinfo", SerializationUtils.serializeToBase64(bizBill));
        SaveServiceHelper.save(new DynamicObject[]{history});
    }

    /** The history records of a bill, oldest version first. */
    public static DynamicObject[] getChangeHistoryByBizId(Long bizBillId, String bizEntity) {
        DynamicObject[] histories = BusinessDataServiceHelper.load(ENTITY, null, new QFilter[]{
                new QFilter("bizbillid", "=", bizBillId), new QFilter("bizentity", "=", bizEntity)});
        Arrays.sort(histories, Comparator.comparingInt(h -> h.getInt("version")));
        return histories;
    }

    /** Deletes the newest history record of a bill and gives back the bill as that record kept it. */
    public static DynamicObject genDelChangeHistory(Long bizBillId, String bizEntity) {
        DynamicObject[] histories = getChangeHistoryByBizId(bizBillId, bizEntity);
        if (histories.length == 0) {
            return null;
        }
        DynamicObject last = histories[histories.length - 1];
        DeleteServiceHelper.delete(ENTITY, new Object[]{last.getPkValue()});
        return deserializeBillInfo(last);
    }

    /** The bill as a history record kept it. */
    public static DynamicObject deserializeBillInfo(DynamicObject history) {
        return SerializationUtils.deSerializeFromBase64(history.getString("billinfo"));
    }
}
