// Stand-in of the host platform's base data field editor (kd.bos), not the real one. click()
// opens its F7 list, as a user's click on the field would.
package kd.bos.form.field;

import kd.bos.form.ShowFormHelper;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.stub.Schema;

public class BasedataEdit extends FieldEdit {
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        getListeners().add(listener);
    }

    public void click() {
        String entity = getView().getModel().getDataEntityType().getName();
        String ref = Schema.refEntity(entity, getKey());
        ListShowParameter p = ShowFormHelper.createShowListForm(ref, false);
        getView().showForm(p);
    }
}
