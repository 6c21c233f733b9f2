/*
 * Starts an eventual-consistency invocation from a CfmConsistencyInfo, passing the info itself and
 * the current user's id to the named service.
 */
package kd.tmc.cfm.mservice.consistency.helper;

import kd.bos.context.RequestContext;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.sdk.EventualConsistencyInvoker;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo;

/**
 * 最终一致性调用入口
 */
public class CfmConsistencyServiceHelper {

    private static final Log logger = LogFactory.getLog(CfmConsistencyServiceHelper.class);

    /**
     * 异步推送：当前事务提交后执行推送信息中的最终一致性服务，参数 asyncPushInfo 为推送信息、currUserId 为当前用户，
     * 服务返回结果交由推送信息的回调处理。
     * @param info 推送信息
     */
    public static void asyncPush(CfmConsistencyInfo info) {
        // The invoked service receives the whole info under asyncPushInfo and the user id under
        // currUserId, so it has to read those exact keys.
        CommonParam param = new CommonParam();
        param.put("asyncPushInfo", info);
        param.put("currUserId", RequestContext.get().getCurrUserId());
        logger.info("最终一致性推送：{}，服务：{}，单据：{}", info.getBusinessType(), info.getServiceName(), info.getBusinessIds());
        // The service name picks the service, and the callback is passed on unchanged; it is null
        // if setCallback was never called.
        EventualConsistencyInvoker.asyncInvoke(info.getServiceName(), param, info.getCallback());
    }
}
