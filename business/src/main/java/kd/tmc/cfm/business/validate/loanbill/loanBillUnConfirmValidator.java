/*
 * Decides, for each loan bill in the batch, whether its confirmation may be withdrawn, and records
 * failures through addErrorMessage instead of throwing. validate walks the bills in order. Bills
 * from the "bizdealbill" caller are skipped. Opening-balance bills, and bills whose closed
 * contract was ended by hand, are rejected with a single message. The rest go through
 * creditor-type, confirm-status and downstream-bill checks, and each of these may add its own
 * message. checkHasTargetBills finishes every bill that reaches it, looking for linked bills under
 * two source entity names with one shared filter map.
 */
package kd.tmc.cfm.business.validate.loanbill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.enums.CfmEntityEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanContractStatusEnum;
import kd.tmc.cfm.common.helper.BusinessHelper;
import kd.tmc.cfm.common.helper.LoanBillHelper;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.StringUtils;

public class loanBillUnConfirmValidator extends AbstractTmcBizOppValidator {


    /**
     * Names the fields this validator asks to have on each bill; the list built here is the one
     * returned.
     */
    @Override
    public List<String> getSelector() {
        super.getSelector();
        List<String> selectorFields = new ArrayList<>(20);
        selectorFields.add("contractbillno");
        selectorFields.add("loancontractbill");
        selectorFields.add("ratetype");
        selectorFields.add("ratedeadline");
        selectorFields.add("ratesign");
        selectorFields.add("ratefloatpoint");
        selectorFields.add("rateadjuststyle");
        selectorFields.add("rateadjustdate");
        selectorFields.add("rateadjustcycle");
        selectorFields.add("renewalinterestrate");
        selectorFields.add("amount");
        selectorFields.add("drawamount");
        selectorFields.add("interesttype");
        selectorFields.add("referencerate");
        selectorFields.add("clientorg");
        selectorFields.add("repaymentway");
        selectorFields.add("stageplan");
        selectorFields.add("ratetype");
        selectorFields.add("renewalinteresttype");
        selectorFields.add("expiredate");
        selectorFields.add("bizdate");
        selectorFields.add("datasource");
        selectorFields.add("loantype");
        selectorFields.add("loaneracctbank");
        selectorFields.add("accountbank");
        selectorFields.add("productfactory");
        selectorFields.add("ratehistory_entry");
        selectorFields.add("isinit");
        selectorFields.add("lendernature");
        selectorFields.add("creditorg");
        selectorFields.add("creditor");
        selectorFields.add("creditortype");
        selectorFields.add("textcreditor");
        selectorFields.add("debtortype");
        selectorFields.add("debtor");
        selectorFields.add("textdebtor");
        selectorFields.add("loancontractbill");
        selectorFields.add("settleintmode");
        return selectorFields;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject loanBillDO = dataEntity.getDataEntity();
            String entityName = loanBillDO.getDataEntityType().getName();
            // The "comefrom" option variable belongs to the whole operation, so when it equals
            // "bizdealbill" every bill in the batch is skipped without any message.
            String comeFrom = getOption().getVariables().get("comefrom");
            boolean isYkx = LoanBillHelper.isYkx(loanBillDO);
            if ("bizdealbill".equals(comeFrom)) {
                continue;
            }
            // All message texts below come from this resource, which is chosen by the bill's
            // datasource, so the same rule can report different wording for different sources.
            AbstractBizResource bizResource = new BizResourceFactory().getBizResource(loanBillDO.getString("datasource"));
            // 期初数据不允许取消确认
            if(loanBillDO.getBoolean("isinit")){
                // The continue here and after the contract check means such a bill gets exactly
                // one message, and none of the later checks run for it.
                addErrorMessage(dataEntity, bizResource.getUnConfirmInitData());
                continue;
            }
            // 合同已关闭且为手工结束时不允许操作
            DynamicObject contractBillF7 = loanBillDO.getDynamicObject("loancontractbill");
            // All three conditions must hold: a linked contract, a status equal to CLOSED, and
            // ishandend true. A closed contract without ishandend falls through to the later
            // checks. The contract number fills the message template.
            if(EmptyUtil.isNoEmpty(contractBillF7) && LoanContractStatusEnum.CLOSED.getValue().equals(contractBillF7.getString("contractstatus")) && contractBillF7.getBoolean("ishandend")){
                String contractNum = contractBillF7.getString("number");
                addErrorMessage(dataEntity, String.format(bizResource.getIbUnOpContractByHandEnd(), contractNum));
                continue;
            }
            String creditorType = loanBillDO.getString("creditortype");
            boolean isSettleCenter = CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType);
            if (!isSettleCenter){
                // 集团外数据不允许取消确认
                if(BusinessHelper.isOutGroup(loanBillDO)){
                    // Neither of these two checks continues, so a non-settlement-center bill that
                    // is both out of group and same source collects two messages and still reaches
                    // the status check.
                    addErrorMessage(dataEntity, bizResource.getUnConfirmOutGroupData());
                }
                String dataSource = loanBillDO.getString("datasource");
                // 同源数据不允许取消确认
                if(BusinessHelper.isSameSource(entityName, dataSource)){
                    addErrorMessage(dataEntity, bizResource.getUnConfirmSameSourceData());
                }
            }

            String confirmstatus = loanBillDO.getString("confirmstatus");
            // A bill that is not yet confirmed passes only when it is Ykx and its creditor type is
            // the settlement center. For example, a Ykx bill with another creditor type gets the
            // status error, and so does a settlement-center bill that is not Ykx.
            if(!ConfirmStatusEnum.isYetconfirm(confirmstatus) && !(isYkx && isSettleCenter)){
                addErrorMessage(dataEntity, bizResource.getConfirmStatusError());
            }
            // Runs even when earlier messages were added, so one bill can report several problems
            // together.
            checkHasTargetBills(dataEntity, loanBillDO, isYkx);
        }
    }

    /**
     * Builds one filter map keyed by target entity name and passes it unchanged to both lookups.
     * The pay bill entry filters on billstatus not equal to "G". For Ykx bills, an extra entry
     * under key "ykx" restricts matches to records whose sourcebillid is this bill's id. Any
     * non-blank text returned by either lookup becomes its own error, so up to two messages can be
     * added.
     */
    private void checkHasTargetBills(ExtendedDataEntity dataEntity, DynamicObject loanBill, boolean isYkx) {
        long loanBillId = loanBill.getLong("id");
        Map<String, QFilter> filterMap = new HashMap<>(4);
        filterMap.put(CfmEntityEnum.CAS_PAYBILL.getValue(), new QFilter("billstatus", QCP.not_equals, "G"));
        if (isYkx){
            filterMap.put("ykx", new QFilter("sourcebillid", QCP.equals, loanBillId));
        }
        String checkTargetBillsMsg_Cfm = BusinessHelper.checkTargetBills("cfm_loanbill", loanBillId, filterMap);
        if (StringUtils.isNotBlank(checkTargetBillsMsg_Cfm)) {
            addErrorMessage(dataEntity, checkTargetBillsMsg_Cfm);
        }
        String checkTargetBillsMsg_Invest = BusinessHelper.checkTargetBills("cim_invest_loanbill", loanBillId, filterMap);
        if (StringUtils.isNotBlank(checkTargetBillsMsg_Invest)) {
            addErrorMessage(dataEntity, checkTargetBillsMsg_Invest);
        }
    }

}
