// Stand-in of the host platform's operation service plug-in base (kd.bos), not the real one:
// the operation engine hands it the option and the operation key.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperationServicePlugIn {
    private OperateOption option = OperateOption.create();
    private String operateKey;

    public void initialize(OperateOption option, String operateKey) {
        this.option = option;
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
