/*
 * Reverses the audit of loan bill applications. For each application it restores the modifiable
 * head fields of the linked cim_invest_loanbill from its change history and sets the application
 * back to the applying status. It then saves all restored loan bills in one batch and finally
 * calls loanWriteBack on the applications.
 */
package kd.tmc.cfm.business.opservice.loanbillapply;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cfm.business.helper.LoanBillApplyHelper;
import kd.tmc.cfm.common.enums.ApplyBizStatusEnum;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.BillChangeHistoryHelper;

/**
 * @Description:贷款借据申请单反审核
 */
public class LoanBillApplyUnAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = new ArrayList<>(8);
        selector.add("bizstatus");
        selector.add("loanbill");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        List<DynamicObject> loanBillList = new ArrayList<>(dataEntities.length);
        for (DynamicObject applyBill : dataEntities) {
            // Each application must reference a loan bill; a null loanbill fails at the getLong
            // call below.
            DynamicObject loanBillF7 = applyBill.getDynamicObject("loanbill");
            //从变更历史中取回借据可修改字段的原值
            DynamicObject historyBill = BillChangeHistoryHelper.genDelChangeHistory(loanBillF7.getLong("id"), "cim_invest_loanbill");
            // The loan bill is loaded by primary key, so the values copied from history land on a
            // loaded entity that is then saved.
            DynamicObject loanBill = LoanBillApplyHelper.queryLoanBill("cim_invest_loanbill", loanBillF7.getPkValue());
            copyValue(historyBill, loanBill);
            applyBill.set("bizstatus", ApplyBizStatusEnum.APPLYING.getValue());
            loanBillList.add(loanBill);
        }
        // One save call runs after the loop, and only after it does loanWriteBack run on the
        // applications.
        SaveServiceHelper.save(loanBillList.toArray(new DynamicObject[0]));
        LoanBillApplyHelper.loanWriteBack(dataEntities);
    }

    /**
     * Copies every property named in MODIFIABLE_HEAD_PROPS from the history snapshot onto the loan
     * bill, so a null held in the snapshot also overwrites the current value.
     */
    private void copyValue(DynamicObject historyBill, DynamicObject loanBill) {
        for (String prop : LoanBillApplyHelper.MODIFIABLE_HEAD_PROPS) {
            loanBill.set(prop, historyBill.get(prop));
        }
    }

}
