// Stand-in of the host platform's bill plug-in base (kd.bos), not the real one.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
