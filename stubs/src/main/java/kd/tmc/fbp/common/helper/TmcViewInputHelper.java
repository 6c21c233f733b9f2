// Stand-in of the base library's view input helper (kd.tmc.fbp), not the real one: sets values
// on a form without raising property-changed events.
package kd.tmc.fbp.common.helper;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public final class TmcViewInputHelper {
    private TmcViewInputHelper() {
    }

    public static void setValWithoutPropChgEvt(IFormView view, IDataModel model, String key, Object value) {
        model.beginInit();
        try {
            model.setValue(key, value);
        } finally {
            model.endInit();
        }
        view.updateView(key);
    }

    public static void setValWithoutPropChgEvt(IFormView view, IDataModel model, String key, Object value, int row) {
        model.beginInit();
        try {
            model.setValue(key, value, row);
        } finally {
            model.endInit();
        }
        view.updateView(key, row);
    }

    /** Sets a value without property-changed events, leaving the model's data-changed flag as it was. */
    public static void setValWithoutDataChanged(IDataModel model, String key, Object value) {
        boolean changed = model.getDataChanged();
        model.beginInit();
        try {
            model.setValue(key, value);
        } finally {
            model.endInit();
        }
        model.setDataChanged(changed);
    }

    /** Shows or hides the controls. */
    public static void registerVisibleStatus(IFormView view, String[] keys, boolean visible) {
        view.setVisible(visible, keys);
    }

    /** Clears the fields of an entry row without property-changed events. */
    public static void clearValWithoutPropChgEvt(IFormView view, IDataModel model, int row, String... keys) {
        for (String key : keys) {
            setValWithoutPropChgEvt(view, model, key, null, row);
        }
    }

    /**
     * True when every field holds a value (fields of an entry on its current row); else a tip
     * names the empty ones, or, with isThrow, a KDBizException does.
     */
    public static boolean checkMustInput(IFormView view, IDataModel model, boolean isThrow, String... keys) {
        StringBuilder empty = new StringBuilder();
        for (String key : keys) {
            if (kd.tmc.fbp.common.util.EmptyUtil.isEmpty(model.getValue(key))) {
                empty.append(empty.length() == 0 ? "" : ", ").append(key);
            }
        }
        if (empty.length() == 0) {
            return true;
        }
        String message = kd.bos.dataentity.resource.ResManager.loadKDString("请先填写：%s", "TmcViewInputHelper_0",
                "tmc-fbp-common", empty.toString());
        if (isThrow) {
            throw new kd.bos.exception.KDBizException(message);
        }
        view.showTipNotification(message);
        return false;
    }
}
