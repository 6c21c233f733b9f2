// Stand-in of the host platform's message box results (kd.bos), not the real one.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, Cancel, OK
}
