// Stand-in of the base library's bill list plug-in base (kd.tmc.fbp), not the real one: the
// list's bill entity and its selected row, for the project's list plug-ins.
package kd.tmc.fbp.formplugin.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.stub.Values;

public abstract class AbstractTmcBillBaseList extends AbstractListPlugin {

    /** The id of the first selected row, or null when no row is selected. */
    protected Long getSelectedId() {
        ListSelectedRowCollection rows = ((IListView) getView()).getSelectedRows();
        return rows.isEmpty() ? null : Values.toLong(rows.get(0).getPrimaryKeyValue());
    }

    /** The bill entity the list shows. */
    protected String getBillFormId() {
        return ((IListView) getView()).getBillFormId();
    }

    /** The entity name of the list's bills. */
    protected String getDataEntityName() {
        return getView().getEntityId();
    }
}
