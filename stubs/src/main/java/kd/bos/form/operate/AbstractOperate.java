// Stand-in of the host platform's operation base (kd.bos), not the real one: the operation a
// button runs on a form or a list.
package kd.bos.form.operate;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;

public class AbstractOperate {
    private final String operateKey;
    private final String type;
    private final String entityId;
    private final Map<String, Object> parameter = new LinkedHashMap<>();
    private OperateOption option = OperateOption.create();

    public AbstractOperate(String operateKey, String type, String entityId) {
        this.operateKey = operateKey;
        this.type = type;
        this.entityId = entityId;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getType() {
        return type;
    }

    public String getEntityId() {
        return entityId;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public OperateOption getOption() {
        return option;
    }
}
