/*
 * Starts automatic matching of transaction details once a distributed-transaction branch has
 * pushed payment bills. callback takes the response of the first branch and passes it to
 * doAutoMatch. doAutoMatch decodes the business IDs from that response and finds the
 * transaction-handling bills sourced from them, then the ifm_transdetail records sourced from
 * those bills, and runs "matchbill" on them. If any step finds nothing, it logs and returns
 * without raising an error, so a failed lookup only stops the matching.
 */
package kd.tmc.cfm.mservice.consistency.callback;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.bos.kdtx.common.invoke.DtxBranch;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.common.invoke.DtxResult;
import kd.bos.kdtx.sdk.api.DTXCallback;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description 下推收付款单回调，执行交易明细自动核销
 */
public class PushCasBillDtxCallback implements DTXCallback, Serializable {

    private final static Log logger = LogFactory.getLog(PushCasBillDtxCallback.class);

    @Override
    public void callback(DtxResult result) {
        logger.info("PushCasBillDtxCallback callback start");
        List<DtxBranch> branches = result.getBranchList();
        if (EmptyUtil.isEmpty(branches)) {
            logger.info("分支事务执行结果为空");
            return;
        }

        // Only the first branch's response is read, and any other branches in the list are
        // ignored.
        DtxResponse dtxResponse = branches.get(0).getDtxResponse();
        if (dtxResponse == null) {
            logger.info("分支事务执行后返回的结果为空");
            return;
        }
        // The cast expects the branch to have returned a CommonDtxResponse, as
        // InterestBillPushPayService.getResponse builds it; any other DtxResponse type throws
        // ClassCastException here.
        doAutoMatch((CommonDtxResponse) dtxResponse);
    }

    private void doAutoMatch(CommonDtxResponse response) {

        logger.info("分布式事务场景：{},traceId:{}开始执行回调，事务返回结果：{}", response.getString("businessType"), response.getString("traceId"), SerializationUtils.toJsonString(response));
        // These keys must match the ones the service writes: businessIdStr is a JSON list of
        // source IDs, and transBillEntity names the entity to query.
        String businessIdStr = response.getString("businessIdStr");
        String transBillEntity = response.getString("transBillEntity");

        if (EmptyUtil.isEmpty(businessIdStr) || EmptyUtil.isEmpty(transBillEntity)) {
            logger.info("参数businessIdStr或参数transBillEntity为空，回调执行中止");
            return;
        }

        List<Object> businessIds = SerializationUtils.fromJsonString(businessIdStr, List.class);

        //收付款交易处理
        List<Object> transBillList = QueryServiceHelper.queryPrimaryKeys(transBillEntity, new QFilter[]{new QFilter("sourcebillid", "in", businessIds)}, null, -1);

        // The two lookups chain through sourcebillid: business IDs lead to transaction-handling
        // bill IDs, which lead to transaction-detail IDs.
        if (EmptyUtil.isEmpty(transBillList)) {
            logger.info("未找到收付款交易处理，回调执行中止");
            return;
        }

        //交易明细
        List<Object> transDetails = QueryServiceHelper.queryPrimaryKeys("ifm_transdetail", new QFilter[]{new QFilter("sourcebillid", "in", transBillList)}, null, -1);

        if (EmptyUtil.isEmpty(transDetails)) {
            logger.info("未找到交易明细，回调执行中止");
            return;
        }

        //处理自动核销
        String entityName = transBillEntity.equals("ifm_transhandlebill") ? "bei_intelpay" : "bei_intelrec";
        // ifm_transhandlebill maps to bei_intelpay and every other entity maps to bei_intelrec.
        // InterestBillPushPayService always sends ifm_transhandlebill, so that flow matches on the
        // pay side. The IDs are logged joined by "、".
        logger.info("matchbill:{}, billids:{}", entityName, transDetails.stream().map(String::valueOf).collect(Collectors.joining("、")));

        //调用自动核销操作
        TmcOperateServiceHelper.execOperateWithoutThrow("matchbill", entityName, transDetails.toArray(), OperateOption.create());

        logger.info("回调执行完毕");
    }

}
