/*
 * On submit, checks a draw-down application against its linked loan contract. The requested amount
 * must not exceed the contract's remaining undrawn amount. The expected draw date must not fall
 * after the contract's end date, or after its renewal expiry date when that is set. Applications
 * without a linked contract skip both checks.
 */
package kd.tmc.cfm.business.validate.drawapply;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class DrawApplyBillSubmitValidator extends AbstractTmcBizOppValidator {

    /**
     * Loads the contract reference and the two fields compared against it. The contract's
     * notdrawamount, enddate and renewalexpiredate are read through that reference.
     */
    @Override
    public List<String> getSelector() {
        List<String> sic = super.getSelector();
        sic.add("loancontractbill");
        sic.add("predrawdate");
        sic.add("predrawamount");
        return sic;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity: dataEntities) {
            DynamicObject drawApplyBill = dataEntity.getDataEntity();
            DynamicObject contractBill = drawApplyBill.getDynamicObject("loancontractbill");
            if(EmptyUtil.isEmpty(contractBill)) {
                continue;
            }
            BigDecimal preDrawAmount = drawApplyBill.getBigDecimal("predrawamount");
            BigDecimal notDrawAmount = contractBill.getBigDecimal("notdrawamount");
            // Equality passes. With notdrawamount 500, a request of 500 is accepted and 500.01 is
            // rejected.
            if (preDrawAmount.compareTo(notDrawAmount) > 0) {
                addErrorMessage(dataEntity, ResManager.loadKDString("申请提款金额必须小于等于剩余未提款金额。",
                        "DrawApplyBillSubmitValidator_1", "tmc-cfm-business"));
            }

            Date preDrawDate = drawApplyBill.getDate("predrawdate");
            Date contractEndDate = contractBill.getDate("enddate");
            Date renewalExpiredate = contractBill.getDate("renewalexpiredate");
            // A renewal expiry date, when present, replaces the original end date as the limit for
            // the draw date.
            if (EmptyUtil.isNoEmpty(renewalExpiredate)) {
                contractEndDate = renewalExpiredate;
            }
            // If neither date is set, the date check is skipped. A draw date on the limit day
            // itself passes, because after is strict.
            if (EmptyUtil.isNoEmpty(contractEndDate) && preDrawDate.after(contractEndDate)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("预计提款日期不能大于合同结束日期或展期后到期日期。",
                            "DrawApplyBillSubmitValidator_2", "tmc-cfm-business"));
                }
            }
        }
    }
