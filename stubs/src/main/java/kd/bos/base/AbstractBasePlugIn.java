// Stand-in of the host platform's base data plug-in base (kd.bos), not the real one.
package kd.bos.base;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class AbstractBasePlugIn extends AbstractBillPlugIn {
}
