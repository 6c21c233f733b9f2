// Stand-in of the host platform's field editor (kd.bos), not the real one.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    public String getFieldKey() {
        return getKey();
    }
}
