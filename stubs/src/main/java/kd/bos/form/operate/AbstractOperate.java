// Stand-in of the host platform's operation base (kd.bos), not the real one.
package kd.bos.form.operate;

public class AbstractOperate extends FormOperate {
    public AbstractOperate(String operateKey, String type, String entityId) {
        super(operateKey, type, entityId);
    }
}
