// Stand-in of the host platform's bill view (kd.bos), not the real one.
package kd.bos.mvc.bill;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;

public class BillView extends FormView {
    public BillView(String entityId, BillShowParameter showParameter, DynamicObject data) {
        super(entityId, showParameter, data);
    }
}
