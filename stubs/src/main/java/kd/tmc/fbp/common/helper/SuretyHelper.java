// Stand-in of the base library's surety helper (kd.tmc.fbp), not the real one: the surety bill
// (fbd_suretybill) kept for a debt, found by the debt bill's id in its debitbillid.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public final class SuretyHelper {
    private SuretyHelper() {
    }

    public static DynamicObject loadSuretyBillByDebit(Long debitBillId) {
        return BusinessDataServiceHelper.loadSingle("fbd_suretybill", new QFilter("debitbillid", "=", debitBillId).toArray());
    }
}
