// Stand-in of the host platform's bill statuses (kd.bos), not the real one.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW("A"), EDIT("B"), VIEW("C"), SUBMIT("D"), AUDIT("E");

    private final String value;

    BillOperationStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
