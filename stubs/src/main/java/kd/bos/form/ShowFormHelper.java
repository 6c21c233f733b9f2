// Stand-in of the host platform's show-form helper (kd.bos), not the real one.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

/**
 * Here showApproved is ignored; the platform uses it to filter bills.
 */
public final class ShowFormHelper {
    private ShowFormHelper() {
    }

    public static ListShowParameter createShowListForm(String billFormId, boolean multiSelect) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("bos_listf7");
        p.setBillFormId(billFormId);
        p.setMultiSelect(multiSelect);
        p.getOpenStyle().setShowType(ShowType.Modal);
        return p;
    }

    public static ListShowParameter createShowListForm(String billFormId, boolean multiSelect, int showApproved) {
        return createShowListForm(billFormId, multiSelect);
    }
}
