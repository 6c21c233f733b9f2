// Stand-in of the host platform's base data show parameter (kd.bos), not the real one.
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
}
