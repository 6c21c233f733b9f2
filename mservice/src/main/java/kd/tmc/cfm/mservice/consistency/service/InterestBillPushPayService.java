/*
 * Turns interest bills (cfm_interestbill) into payment bills as an eventual-consistency branch,
 * then moves those payment bills through submit, audit and pay. execute reads a CfmConsistencyInfo
 * stored under "asyncPushInfo" and restores the user from the param if the context has none. It
 * then runs genpaybill on the IDs and finds the resulting cas_paybill records by sourcebillid. The
 * returned CommonDtxResponse carries the IDs as JSON, the fixed entity ifm_transhandlebill, the
 * business type and the trace ID, which PushCasBillDtxCallback reads to start auto-matching.
 */
package kd.tmc.cfm.mservice.consistency.service;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description 付息单推付款单和付款交易处理最终一致性服务类
 */
public class InterestBillPushPayService extends EventualConsistencyService implements Serializable {
    
    private static Log logger = LogFactory.getLog(InterestBillPushPayService.class);

    @Override
    public DtxResponse execute(Object param, Object lastReturn) {
        // The param must be a CommonParam that holds a CfmConsistencyInfo under "asyncPushInfo";
        // if the info is missing, getBusinessIds throws NullPointerException.
        CommonParam commonParam = (CommonParam) param;
        logger.info("付息单下推付款单和付款交易处理最终一致性服务类：参数{}", SerializationUtils.toJsonString(commonParam));

        // 最终一致性服务类业务执行逻辑：
        // 1.获取推送的单据ID
        CfmConsistencyInfo info = (CfmConsistencyInfo) commonParam.get("asyncPushInfo");
        // setCurrentUser runs before pushPayBill so that the operations run under the user from
        // the param when the asynchronous context has no user.
        List<Object> businessIds = info.getBusinessIds();

        // 设置当前登录人
        setCurrentUser(commonParam);

        // 2.推付款单，并提交、审核、付款
        pushPayBill(businessIds);

        // 3.返回最终一致性处理结果
        return getResponse(commonParam);
    }

    // 推付款单并提交审核
    private void pushPayBill(List<Object> ids) {

        // This single OperateOption is shared by genpaybill and by all three later operations, so
        // settleautopush and isLock travel with every call.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("settleautopush", "true");
        // 上下游统一锁定
        operateOption.setVariableValue("isLock", "true");

        // 执行推付款单
        OperationResult result = TmcOperateServiceHelper.execOperate("genpaybill", "cfm_interestbill", ids.toArray(), operateOption);

        // 根据上游单据ID获取付款单信息
        DynamicObjectCollection payBills = QueryServiceHelper.query("cas_paybill", "id", new QFilter("sourcebillid", "in", result.getSuccessPkIds()).toArray());
        // The query collects every cas_paybill whose sourcebillid is among the interest bills that
        // genpaybill reported as successful. If none succeeded, billIds is empty.
        Object[] billIds = payBills.stream().map(v -> v.get("id")).toArray();

        // 执行付款单：提交、审核、付款
        operateOption.setVariableValue("WF", "TRUE");
        // WF is set only after genpaybill, so it applies to these operations alone. Submit, audit
        // and pay run in this order, each over the same IDs.
        List<String> operateKeys = Arrays.asList("submit", "audit", "pay");
        for (String operateKey : operateKeys) {
            TmcOperateServiceHelper.execOperate(operateKey, "cas_paybill", billIds, operateOption);
        }
        logger.info("付息单下推付款单成功。");
    }

    // 设置当前登录人
    private void setCurrentUser(CommonParam commonParam) {
        // A positive user ID already in the context wins. The param's currUserId is applied only
        // when the context ID is zero or below and the param value is non-empty. For example, a
        // context ID of 0 with a param value of 1001 sets the user to "1001".
        long currUserId = RequestContext.get().getCurrUserId();
        Object currentUser = commonParam.get("currUserId");
        if (currUserId <= 0 && EmptyUtil.isNoEmpty(currentUser)) {
            RequestContext.get().setUserId(currentUser.toString());
            logger.info("设置当前登录人{}。", currentUser);
        }
    }

    // 返回处理结果
    private CommonDtxResponse getResponse(CommonParam commonParam) {
        CommonDtxResponse response = new CommonDtxResponse();

        // The info is read from the param again. Its business IDs are serialized to JSON, and the
        // callback turns them back into a list.
        CfmConsistencyInfo info = (CfmConsistencyInfo) commonParam.get("asyncPushInfo");
        response.put("businessIdStr", SerializationUtils.toJsonString(info.getBusinessIds()));
        // The value is fixed to the pay-side handling bill, which the callback maps to
        // bei_intelpay.
        response.put("transBillEntity", "ifm_transhandlebill");
        response.put("businessType", info.getBusinessType());
        // 供回调时记录分布式事务traceId
        response.put("traceId", RequestContext.get().getTraceId());

        return response;
    }

}
