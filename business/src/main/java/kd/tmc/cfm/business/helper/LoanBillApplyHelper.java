/*
 * Applies loan contract applications to their loan contracts. updateLoanBill finds each
 * application's contract by its "loanbillno" and records a change-history entry. It then copies
 * the head fields in MODIFIABLE_HEAD_PROPS onto the contract, marks the application done and saves
 * all contracts in one batch. loanWriteBack finds contracts the same way, generates a repayment
 * plan and writes it back. The queryLoanBill overloads load a contract by primary key.
 */
package kd.tmc.cfm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.cfm.common.enums.ApplyBizStatusEnum;
import kd.tmc.cfm.common.enums.LoanWBTypeEnum;
import kd.tmc.cfm.common.helper.LoanBillRepayPlanHelper;
import kd.tmc.cfm.common.helper.LoanWriteBackHelper;
import kd.tmc.fbp.common.helper.BillChangeHistoryHelper;

/**
 * @description: 贷款合同申请单引入帮助类
 */
public class LoanBillApplyHelper {

    private static final Log logger = LogFactory.getLog(LoanBillApplyHelper.class);
    /**
     * Head fields copied from the application to the contract in updateLoanBill. The list is
     * public and mutable, so any name added to it is copied too.
     */
    public static final List<String> MODIFIABLE_HEAD_PROPS = new ArrayList<>(8);

    static {
        MODIFIABLE_HEAD_PROPS.add("term");
        MODIFIABLE_HEAD_PROPS.add("startintdate");
        MODIFIABLE_HEAD_PROPS.add("expiredate");
    }

    /**
     * 贷款展期-贷款展期引入合同
     * @param dataEntities 贷款合同展期申请单
     */
    public static void updateLoanBill(DynamicObject[] dataEntities) {
        List<DynamicObject> loanBillList = new ArrayList<>(dataEntities.length);
        for (DynamicObject applyBill : dataEntities) {
            DynamicObject loanBill = BusinessDataServiceHelper.loadSingle("cim_invest_loanbill",
                    new QFilter[]{new QFilter("billno", "=", applyBill.get("loanbillno"))});
            // Runs before the copy loop, so the history helper gets the contract while its term
            // and dates still hold their earlier values.
            saveHistory(loanBill, applyBill);
            // 修改字段：期限、起息日、到期日
            for (String prop : MODIFIABLE_HEAD_PROPS) {
                loanBill.set(prop, applyBill.get(prop));
            }
            loanBillList.add(loanBill);
            // Only the application in memory is changed here. This method saves the contracts but
            // not the applications.
            applyBill.set("bizstatus", ApplyBizStatusEnum.DONE.getValue());
        }
        // All contracts are saved together after the loop, not one by one.
        SaveServiceHelper.save(loanBillList.toArray(new DynamicObject[0]));
    }

    /**
     * 保存历史记录
     * @param loanBill 贷款合同
     * @param applyBill 贷款合同展期申请单
     */
    public static void saveHistory(DynamicObject loanBill, DynamicObject applyBill) {
        // Links the history entry to the application by id, entity name and number, and to the
        // contract by number and object. The fourth argument is passed as an empty string.
        BillChangeHistoryHelper.addChangeHistory(
                (Long) applyBill.getPkValue(),
                applyBill.getDataEntityType().getName(),
                applyBill.getString("billno"),
                "",
                loanBill.getString("billno"),
                loanBill
        );
    }

    /**
     * Uses "cim_invest_loanbill" as the default entity.
     */
    public static DynamicObject queryLoanBill(Object loanId) {
        return queryLoanBill("cim_invest_loanbill", loanId);
    }

    public static DynamicObject queryLoanBill(String entityName, Object loanId) {
        return BusinessDataServiceHelper.loadSingle(loanId, entityName);
    }

    /**
     * 基于申请单生成还款计划，并回写贷款合同
     * @param dataEntities 申请单
     */
    public static void loanWriteBack(DynamicObject[] dataEntities) {
        // Nothing is saved directly here. Any contract changes come from the two helpers.
        for (DynamicObject applyBill : dataEntities) {
            DynamicObject loanBill = BusinessDataServiceHelper.loadSingle("cim_invest_loanbill",
                    new QFilter[]{new QFilter("billno", "=", applyBill.get("loanbillno"))});
            // The id is read before plan generation and used for the REPAYPLAN write-back. The
            // flags turn off re-saving the loan and set fromIsc and fromSch to false.
            Long loanBillId = loanBill.getLong("id");
            //生成还款计划
            LoanBillRepayPlanHelper.autoGenRepayPlan(loanBill);
            //还款计划回写
            LoanWriteBackHelper.writeBack(LoanWriteParam.build(loanBillId, LoanWBTypeEnum.REPAYPLAN).setReSaveLoan(false).setFromIsc(false).setFromSch(false), loanBill);
        }
    }
}
