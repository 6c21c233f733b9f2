// Stand-in of the host platform's text field editor (kd.bos), not the real one.
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
}
