/*
 * Reconciles credit and bond limits after a bond bill is saved and sets perpetual-bond fields. For
 * each bill, any credit occupation recorded against the stored bill is cancelled. Use records are
 * removed for the bill and its current investor entry ids. Credit is confirmed again, dated by
 * bizdate, if any current entry has a credit limit. The bond limit is then updated on the init
 * path or the normal save path. Last, the bill's expiry and redemption fields are set from the
 * product's perpetual flag.
 */
package kd.tmc.cfm.business.opservice.bond;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.BondLimitHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 债券标签
 * 保存后操作
 */
public class BondBillSaveService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> sic = new ArrayList<>(20);
        sic.add("investor_entry");
        sic.add("e_creditlimit");
        sic.add("drawamount");
        sic.add("occupybondlimit");
        sic.add("repayamount");
        sic.add("org");
        sic.add("bizdate");//起息日
        sic.add("expiredate");//到期日
        sic.add("billno");
        sic.add("finproduct");
        sic.add("condition_entry_er");
        return sic;
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {

        for (DynamicObject dataEntity : dataEntities) {

            // Both amounts are read up front. repayAmount is used only on the initial-setup path.
            BigDecimal drawAmount = dataEntity.getBigDecimal("drawamount");
            BigDecimal repayAmount = dataEntity.getBigDecimal("repayamount");
            DynamicObject occupyBondLimit = dataEntity.getDynamicObject("occupybondlimit");

            // Checks the persisted state, not the entity. Rows return only when an investor entry
            // has a non-zero credit limit.
            DynamicObjectCollection oldBill =
                    QueryServiceHelper.query("cfm_loanbill_bond", "id,investor_entry.e_creditlimit",
                            new QFilter[]{new QFilter("id", "=", dataEntity.getPkValue()),
                                    new QFilter("investor_entry.e_creditlimit", "!=", 0)});

            //额度释放
            if (EmptyUtil.isNoEmpty(oldBill)) {
                CreditLimitServiceHelper.cancelCreditLimit(dataEntity, null, true);
            }

            //释放使用额度引用
            DynamicObjectCollection investEntrys = dataEntity.getDynamicObjectCollection("investor_entry");
            // Passes the ids of the current investor entries as a set. With no entries, the set is
            // empty.
            CreditLimitServiceHelper.deleteCreditLimitUse(dataEntity.getLong("id"), investEntrys.stream().map(o -> o.getLong("id")).collect(Collectors.toSet()));

            //使用额度
            long creditCount = investEntrys.stream().filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("e_creditlimit"))).count();
            // Counts entries whose "e_creditlimit" is set. For example, three entries with one
            // limit give 1, so credit is confirmed. With no limits, the earlier cancellation is
            // not followed by a new confirmation. The third argument is true here and false in
            // submit.
            if (creditCount > 0) {
                CreditLimitServiceHelper.confirmCreditLimit(dataEntity, null, true, dataEntity.getDate("bizdate"));
            }

            //更新债券额度占用
            if (occupyBondLimit != null) {
                Object pkValue = occupyBondLimit.getPkValue();
                // Compares the operation variable to the string "true". Null or any other value
                // takes the normal save path.
                if ("true".equals(operationVariable.get("byInit"))) {//建账时引入
                    // Only the initial-setup path passes the repayment amount along with the drawn
                    // amount.
                    BondLimitHelper.changeLimitOnInitSave(dataEntity, pkValue, drawAmount, repayAmount);
                } else {
                    BondLimitHelper.changeLimitOnSave(dataEntity, pkValue, drawAmount);
                }
            } else {
                // Runs when no bond limit is referenced, passing null.
                BondLimitHelper.deleteOldOccupyLimit(dataEntity, null);
            }

            //【非永续债】：清空首次可赎回日、首次可赎回期限
            DynamicObject finProduct = dataEntity.getDynamicObject("finproduct");
            // With no product set, the expiry date and redemption fields are left as they are.
            if (EmptyUtil.isNoEmpty(finProduct)) {
                boolean isPerpetual = finProduct.getBoolean("perpetualbond");
                Date expireDate = dataEntity.getDate("expiredate");
                // For example, a perpetual bond saved with no expiry date gets
                // DateUtils.getCommonMaxDate(). An expiry date that is already set is kept.
                if (isPerpetual && EmptyUtil.isEmpty(expireDate)) {//是永续债，且到期日为空时，到期日为最大日期
                    dataEntity.set("expiredate", DateUtils.getCommonMaxDate());
                }
                // For a non-perpetual product, the first redemption date and term are cleared,
                // whatever their values were.
                if (!isPerpetual) {
                    dataEntity.set("firstredeemdate", null);
                    dataEntity.set("firstredeemterm", null);
                }
            }

        }
    }

}
