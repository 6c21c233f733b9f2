/*
 * Decides whether a loan contract may be extended and returns the verdict paired with a localized
 * message. The checks run in order and stop at the first failure: a closed contract, then an
 * unaudited extension bill on the same contract, then the count of audited extensions against the
 * financing model's maximum.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.LoanContractStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 合同展期
 */
public class ExtendHelper {

    /**
     * 合同能否展期：已结清的合同不能展期；合同存在在途（未审核）的展期单时不能再展期；
     * 融资模型设置了展期最大次数（extendtimes）时，已审核的展期单数达到该次数后不能再展期。
     * @param bill 展期单或展期申请单（带借款合同 loancontractbill）
     * @param billType 单据类型，"extend" 为展期单本身，在途判断时不计它自己
     * @return 左值为是否允许，不允许时右值为提示
     */
    public static Pair<Boolean, String> isExtendAllowed(DynamicObject bill, String billType) {
        DynamicObject contract = bill.getDynamicObject("loancontractbill");
        if (LoanContractStatusEnum.CLOSED.getValue().equals(contract.getString("contractstatus"))) {
            return Pair.of(false, ResManager.loadKDString("该合同不允许展期。", "ExtendHelper_0", "tmc-cfm-common"));
        }
        // onContract is shared by both queries below, and inTransit matches any status other than
        // audited.
        QFilter onContract = new QFilter("loancontractbill", "=", contract.getPkValue());
        QFilter inTransit = new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue());
        // When the bill being checked is itself an extension bill, it is excluded here so its own
        // unaudited state does not count as another extension in transit.
        if ("extend".equals(billType)) {
            inTransit.and(new QFilter("id", "!=", bill.getPkValue()));
        }
        if (QueryServiceHelper.exists("cfm_contractextendbill", new QFilter[]{onContract, inTransit})) {
            return Pair.of(false, ResManager.loadKDString("已经存在在途展期单，请先完成在途展期。", "ExtendHelper_1", "tmc-cfm-common"));
        }
        // A bill without a model gets the default, whose extendtimes reads as zero, and maxTimes >
        // 0 treats that as no limit. For example, with a maximum of 2 and two audited extensions,
        // a third is refused.
        int maxTimes = DefaultProductFactoryHelper.getProductFactoryOrDefault(bill).getInt("extendtimes");
        QFilter audited = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        if (maxTimes > 0 && QueryServiceHelper.query("cfm_contractextendbill", "id",
                new QFilter[]{onContract, audited}).size() >= maxTimes) {
            return Pair.of(false, ResManager.loadKDString("该合同的展期次数已等于所选融资模型的展期最大次数。", "ExtendHelper_2", "tmc-cfm-common"));
        }
        return Pair.of(true, "");
    }
}
