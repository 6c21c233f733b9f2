/*
 * Holds what an eventual-consistency push needs: a business type, the name of the service to
 * invoke, the business ids and an optional callback. The first three are fixed by build, and the
 * ids list is kept as passed in. The callback is set afterwards with setCallback, which returns
 * the same object for chaining; it stays null unless set.
 */
package kd.tmc.cfm.mservice.consistency.bean;

import java.io.Serializable;
import java.util.List;

import kd.bos.kdtx.sdk.api.DTXCallback;

/**
 * 最终一致性推送信息：业务场景、执行的最终一致性服务（ServiceFactory 中的服务名）、业务单据ID及回调。
 */
public class CfmConsistencyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String businessType;
    private final String serviceName;
    private final List<Object> businessIds;
    private DTXCallback callback;

    private CfmConsistencyInfo(String businessType, String serviceName, List<Object> businessIds) {
        this.businessType = businessType;
        this.serviceName = serviceName;
        this.businessIds = businessIds;
    }

    public static CfmConsistencyInfo build(String businessType, String serviceName, List<Object> businessIds) {
        return new CfmConsistencyInfo(businessType, serviceName, businessIds);
    }

    public CfmConsistencyInfo setCallback(DTXCallback callback) {
        this.callback = callback;
        return this;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public List<Object> getBusinessIds() {
        return businessIds;
    }

    public DTXCallback getCallback() {
        return callback;
    }
}
