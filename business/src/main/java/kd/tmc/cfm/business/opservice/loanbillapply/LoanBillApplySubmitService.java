/*
 * On submit, stamps each application in the batch with the current date as its apply date. The
 * selector loads only applydate, the one field this service writes.
 */
package kd.tmc.cfm.business.opservice.loanbillapply;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * 
 * <p> Title: 贷款借据申请单提交 </p>
 *
 */
public class LoanBillApplySubmitService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = new ArrayList<>(8);
        selector.add("applydate");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject dataEntity : dataEntities) {
            // Any date already held is overwritten, so each resubmission replaces the previous
            // apply date.
            dataEntity.set("applydate", DateUtils.getCurrentDate());
        }
    }
}
