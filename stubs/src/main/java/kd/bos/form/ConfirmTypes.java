// Stand-in of the host platform's confirm types (kd.bos), not the real one.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Save, Delete, Wait
}
