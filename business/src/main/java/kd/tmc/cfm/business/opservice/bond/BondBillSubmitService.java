/*
 * Reconciles credit and bond limits after a bond bill is submitted. Any credit occupation recorded
 * against the stored bill is cancelled. Credit is confirmed again, dated by bizdate, if a current
 * investor entry has a credit limit. The bond limit is then updated with the drawn amount, or the
 * old-occupation cleanup runs when no bond limit is referenced. Unlike save, this service removes
 * no credit-limit use records and changes no date fields.
 */
package kd.tmc.cfm.business.opservice.bond;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.BondLimitHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 债券标签
 * 提交后操作
 */
public class BondBillSubmitService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        // Fields loaded onto each entity before process. investor_entry, e_creditlimit,
        // drawamount, occupybondlimit and bizdate are read below.
        List<String> sic = new ArrayList<>(20);
        sic.add("billno");
        sic.add("investor_entry");
        sic.add("e_creditlimit");
        sic.add("drawamount");
        sic.add("occupybondlimit");
        sic.add("org");
        sic.add("bizdate");//起息日
        sic.add("expiredate");//到期日
        sic.add("billno");
        return sic;
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {

        for (DynamicObject dataEntity : dataEntities) {

            BigDecimal drawAmount = dataEntity.getBigDecimal("drawamount");
            DynamicObject occupyBondLimit = dataEntity.getDynamicObject("occupybondlimit");

            // Queries the persisted bill by primary key. A result means an investor entry had a
            // non-zero credit limit, so that occupation is cancelled before credit is confirmed
            // again.
            DynamicObjectCollection oldBill =
                    QueryServiceHelper.query("cfm_loanbill_bond", "id,investor_entry.e_creditlimit",
                            new QFilter[]{new QFilter("id", "=", dataEntity.getPkValue()),
                                    new QFilter("investor_entry.e_creditlimit", "!=", 0)});

            //额度释放
            if (EmptyUtil.isNoEmpty(oldBill)) {
                CreditLimitServiceHelper.cancelCreditLimit(dataEntity, null, true);
            }

            //使用额度
            DynamicObjectCollection investEntrys = dataEntity.getDynamicObjectCollection("investor_entry");
            // Counts investor entries with a credit limit. Zero means nothing is confirmed, so the
            // cancellation above stands.
            long creditCount = investEntrys.stream().filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("e_creditlimit"))).count();
            if (creditCount > 0) {
                // Same call as in save, except the third argument is false.
                CreditLimitServiceHelper.confirmCreditLimit(dataEntity, null, false, dataEntity.getDate("bizdate"));
            }

            //更新债券额度占用
            if (occupyBondLimit != null) {
                // Submit uses its own limit change and passes only the drawn amount, not the
                // repayment amount.
                BondLimitHelper.changeLimitOnSubmit(dataEntity, occupyBondLimit.getPkValue(), drawAmount);
            } else {
                // Runs when no bond limit is referenced, passing null as in save and delete.
                BondLimitHelper.deleteOldOccupyLimit(dataEntity, null);
            }

        }
    }

}
