// Stand-in of the host platform's message box options (kd.bos), not the real one.
package kd.bos.form;

public enum MessageBoxOptions {
    OK, OKCancel, YesNo, YesNoCancel
}
