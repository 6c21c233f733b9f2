// Stand-in of the host platform's form operation (kd.bos), not the real one: an operation of a
// form or a list (see AbstractOperate).
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {
    public FormOperate(String operateKey, String type, String entityId) {
        super(operateKey, type, entityId);
    }
}
