/*
 * Releases credit and bond limits when bond bills are deleted. For each bill, the stored record is
 * checked for investor entries with a non-zero credit limit, and the credit occupation is
 * cancelled if one is found. The bill's credit-limit use records are always removed. The bond
 * limit is then released through the referenced limit, or the old-occupation cleanup runs when
 * there is none. getSelector names the fields that process reads.
 */
package kd.tmc.cfm.business.opservice.bond;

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
 * 单据删除后操作
 */
public class BondBillDeleteService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        // Fields loaded onto each entity before process. "investor_entry", "e_creditlimit" and
        // "occupybondlimit" are the ones read below.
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

            // Reads the persisted bill by primary key. Rows come back only when at least one
            // investor entry has a non-zero credit limit, so an empty result skips cancellation.
            DynamicObjectCollection oldBill =
                    QueryServiceHelper.query("cfm_loanbill_bond", "id,investor_entry.e_creditlimit",
                            new QFilter[]{new QFilter("id", "=", dataEntity.getPkValue()),
                                    new QFilter("investor_entry.e_creditlimit", "!=", 0)});

            //额度释放
            if (EmptyUtil.isNoEmpty(oldBill)) {
                // Runs before the use records are deleted. Here, in save and in submit, the second
                // argument is null and the third is true.
                CreditLimitServiceHelper.cancelCreditLimit(dataEntity, null, true);
            }

            //释放使用额度引用
            CreditLimitServiceHelper.deleteCreditLimitUse(dataEntity.getLong("id"), null);

            //释放债券额度
            DynamicObject occupyBondLimit = dataEntity.getDynamicObject("occupybondlimit");
            // The use records are deleted for every bill, passing null as the entry set. The bond
            // limit is then released by the referenced limit's primary key. Without a referenced
            // limit, deleteOldOccupyLimit is called with null.
            if (occupyBondLimit != null) {
                BondLimitHelper.changeLimitOnDelete(dataEntity, occupyBondLimit.getPkValue());
            } else {
                BondLimitHelper.deleteOldOccupyLimit(dataEntity, null);
            }
        }
    }

}
