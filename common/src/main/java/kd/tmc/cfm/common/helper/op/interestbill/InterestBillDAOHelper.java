/*
 * Loads the audited and confirmed interest bills of one loan bill from cfm_interestbill, either
 * only the prepaid-interest ones or all the others, sorted by end interest date.
 */
package kd.tmc.cfm.common.helper.op.interestbill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class InterestBillDAOHelper {

    /**
     * 提款单已审核、已确认的付息单（含利息明细 entrys）
     * @param loanBillId 提款单id
     * @param isPrePayInt true 只取预付息单，false 不含预付息单
     * @param isDesc true 按结息日倒序（最近结息的在前），false 顺序
     * @return 付息单
     */
    public static DynamicObject[] getComfirmInterestBills(Long loanBillId, boolean isPrePayInt, boolean isDesc) {
        // The instbillctg clause switches between equals and not_equals on one flag, so a single
        // call returns either the prepaid-interest bills or every other category, never both.
        QFilter filter = new QFilter("sourcebillid", QCP.equals, loanBillId)
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("instbillctg", isPrePayInt ? QCP.equals : QCP.not_equals, InterestbillctgEnum.PREPAYINT.getValue());
        // Only id, endinstdate and the entry instenddate are requested, so callers should read
        // just these fields from the result.
        return TmcDataServiceHelper.load("cfm_interestbill", "id,endinstdate,entrys.instenddate", filter.toArray(),
                isDesc ? "endinstdate desc" : "endinstdate");
    }
}
