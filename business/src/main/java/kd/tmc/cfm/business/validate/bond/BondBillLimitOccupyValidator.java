/*
 * Checks each bond issuance bill that references an issuance limit against that limit's stored
 * record. The limit must be audited and enabled, and it must cover the bill's business date. It
 * must also leave enough available amount for the bill's draw amount. Each failed check adds its
 * own error, so one bill can collect several messages. Bills with no referenced limit are skipped
 * without any check.
 */
package kd.tmc.cfm.business.validate.bond;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * @Description 债券发行授信占用额校验
 *
 */
public class BondBillLimitOccupyValidator extends AbstractTmcBizOppValidator {

    /**
     * Bills are checked one by one. A bill's errors never affect another bill in the same batch.
     */
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject entity = extendedDataEntity.getDataEntity();
            DynamicObject occupybondlimit = entity.getDynamicObject("occupybondlimit");
            Date bizdate = entity.getDate("bizdate");
            BigDecimal drawAmount = entity.getBigDecimal("drawamount");
            if(occupybondlimit != null){
                //从引入的授信单据中获取单据状态，可用额度
                DynamicObject limit = TmcDataServiceHelper.loadSingle(occupybondlimit.getPkValue(),"bdim_bond_limit","status,enable,effectdate,expirydate,availamt,entry.limitbillid,entry.limitadvanceamt");
                String billstatus = limit.getString("status");
                Date effectdate = limit.getDate("effectdate");
                Date expirydate = limit.getDate("expirydate");
                String enable = limit.getString("enable");
                BigDecimal availamt = limit.getBigDecimal("availamt");
                DynamicObjectCollection entry = limit.getDynamicObjectCollection("entry");
                //引入授信单据状态为“已审核”，占额单保存不提示
                if(!"C".equals(billstatus)){
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("发行额度的单据状态不是已审核，请修改占用发行额度。", "BondLimitOccupyOpValidator_0", "tmc-cfm-business"));
                }
                // Only the value "0" counts as disabled. Any other value passes this check.
                if("0".equals(enable)){
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("发行额度的使用状态不可用，请修改占用发行额度。", "BondLimitOccupyOpValidator_1", "tmc-cfm-business"));
                }
                // The before and after comparisons are strict, so a business date equal to the
                // effective date or the expiry date passes.
                if(bizdate.after(expirydate) || bizdate.before(effectdate)){
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("发行日期不在发行额度有效期内，请修改占用发行额度。", "BondLimitOccupyOpValidator_2", "tmc-cfm-business"));
                }
                //发行金额超出可用额度
                Optional<DynamicObject> firstEntryOptional = entry.stream().filter(e -> e.getLong("limitbillid") == (long)entity.getPkValue()).findFirst();
                if(firstEntryOptional.isPresent()){
                    BigDecimal limitadvanceamt = firstEntryOptional.get().getBigDecimal("limitadvanceamt");
                    availamt = availamt.add(limitadvanceamt);
                }
                // A draw exactly equal to the available amount passes. Only a strictly larger
                // amount is rejected.
                if(drawAmount.compareTo(availamt)>0){
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("发行额度可用额度不足，请修改占用发行额度。", "BondLimitOccupyOpValidator_3", "tmc-cfm-business"));
                }
            }
        }

    }
}
