// Stand-in of the base library's operation service base (kd.tmc.fbp), not the real one. The
// operation engine calls process before the write, beforeCommit after it, afterProcess after the
// commit, and handlerException when one of them fails. operationVariable holds the variables of
// the operation's option.
package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.exception.KDException;

public abstract class AbstractTmcBizOppService extends AbstractOperationServicePlugIn {
    protected Map<String, Object> operationVariable = new HashMap<>();

    @Override
    public void initialize(OperateOption option, String operateKey) {
        super.initialize(option, operateKey);
        operationVariable = new HashMap<>(option.getVariables());
    }

    public Map<String, Object> getOperationVariable() {
        return operationVariable;
    }

    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
    }

    public void beforeCommit(DynamicObject[] dataEntities) throws KDException {
    }

    public void afterProcess(DynamicObject[] dataEntities) throws KDException {
    }

    public void handlerException(DynamicObject[] dataEntities) throws KDException {
    }
}
