/*
 * Guards pushing a draw-down application into a loan bill. The application must be audited, and no
 * cfm_loanbill may already reference it. The two checks run independently, so an unaudited
 * application that already has a loan bill gets both messages.
 */
package kd.tmc.cfm.business.validate.drawapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class DrawApplyBillPush2LoanBillValidator extends AbstractTmcBizOppValidator {

    /**
     * Adds id and billstatus to the loaded fields, because validate reads both of them.
     */
    @Override
    public List<String> getSelector() {
        List<String> sic = super.getSelector();
        sic.add("id");
        sic.add("billstatus");
        return sic;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity: dataEntities) {
            DynamicObject drawApplyBill = dataEntity.getDataEntity();
            //非已审核，不允许生成提款单
            if (!BillStatusEnum.AUDIT.getValue().equals(drawApplyBill.getString("billstatus"))){
                addErrorMessage(dataEntity,ResManager.loadKDString("已审核状态才能点击该操作。","DrawApplyBillPush2RepayValidator_1","tmc-cfm-business"));
            }

            // Matches loan bills whose drawapplybill field equals this application's primary key.
            // Any match at all blocks the push.
            QFilter applyFilter = new QFilter("drawapplybill","=",drawApplyBill.getPkValue());
            if(TmcDataServiceHelper.exists("cfm_loanbill",applyFilter.toArray())) {
                addErrorMessage(dataEntity, ResManager.loadKDString("该提款申请单已经生成提款单,不能进行此操作。",
                            "DrawApplyBillPush2RepayValidator_2", "tmc-cfm-business"));
                }
        }
    }

}
