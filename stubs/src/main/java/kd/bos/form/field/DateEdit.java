// Stand-in of the host platform's date field editor (kd.bos), not the real one.
package kd.bos.form.field;

public class DateEdit extends FieldEdit {
    public String getFormatString() {
        return "yyyy-MM-dd";
    }
}
