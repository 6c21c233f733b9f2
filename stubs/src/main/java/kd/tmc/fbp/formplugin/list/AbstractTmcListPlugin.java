// Stand-in of the base library's list plug-in base (kd.tmc.fbp), not the real one: the list's bill
// form and its selected bill.
package kd.tmc.fbp.formplugin.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;

public abstract class AbstractTmcListPlugin extends AbstractListPlugin {

    /** The first selected bill's id, or null when nothing is selected. */
    protected Long getSelectedId() {
        ListSelectedRowCollection rows = ((IListView) getView()).getSelectedRows();
        return rows.isEmpty() ? null : ((Number) rows.get(0).getPrimaryKeyValue()).longValue();
    }

    protected String getBillFormId() {
        return ((IListView) getView()).getBillFormId();
    }
}
