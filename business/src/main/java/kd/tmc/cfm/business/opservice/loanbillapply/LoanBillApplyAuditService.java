/*
 * Runs when loan bill applications are audited. It loads the selector's fields, then passes the
 * whole batch to LoanBillApplyHelper in a fixed order: first updateLoanBill, then loanWriteBack.
 */
package kd.tmc.cfm.business.opservice.loanbillapply;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.cfm.business.helper.LoanBillApplyHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

/**
 * @Description:贷款借据申请单审核
 */
public class LoanBillApplyAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = new ArrayList<>(8);
        selector.add("loanbillno");
        selector.add("term");
        selector.add("expiredate");
        selector.add("startintdate");
        selector.add("bizstatus");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        LoanBillApplyHelper.updateLoanBill(dataEntities);
        LoanBillApplyHelper.loanWriteBack(dataEntities);
    }

}
