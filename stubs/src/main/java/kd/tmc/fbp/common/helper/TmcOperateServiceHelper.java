// Stand-in of the base library's operation service (kd.tmc.fbp), not the real one: runs the
// operation through the stand-in host (kd.bos.stub.Operations). execOperate throws a business
// exception with the result's messages when the operation fails; the trailing flag is taken
// and has no effect here, as there is nothing to interact with.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.stub.Operations;

public final class TmcOperateServiceHelper {
    private TmcOperateServiceHelper() {
    }

    public static OperationResult execOperate(String operation, String entity, Object[] bills, OperateOption option) {
        OperationResult result = Operations.execute(operation, entity, bills, option);
        if (!result.isSuccess()) {
            throw new KDBizException(String.join(";", result.allMessages()));
        }
        return result;
    }

    public static OperationResult execOperate(String operation, String entity, Object[] bills, OperateOption option,
                                              boolean flag) {
        return execOperate(operation, entity, bills, option);
    }

    public static OperationResult execOperateWithoutThrow(String operation, String entity, Object[] bills,
                                                          OperateOption option) {
        return Operations.execute(operation, entity, bills, option);
    }
}
