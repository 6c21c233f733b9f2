// Stand-in of the host platform's form statuses (kd.bos), not the real one.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
