// Stand-in of the host platform's list view (kd.bos), not the real one: a list of an entity's
// bills with the rows a user selected. Its operations run on the selected bills.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();

    public ListView(String entityId, ListShowParameter showParameter, DynamicObject data) {
        super(entityId, showParameter, data);
    }

    public void select(Object pk, String billNo) {
        ListSelectedRow row = new ListSelectedRow(pk);
        row.setBillNo(billNo);
        selected.add(row);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    @Override
    public String getBillFormId() {
        ListShowParameter p = (ListShowParameter) getFormShowParameter();
        return p.getBillFormId() != null ? p.getBillFormId() : getEntityId();
    }

    @Override
    protected Object[] operationTarget() {
        return selected.getPrimaryKeyValues();
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return selected;
    }
}
