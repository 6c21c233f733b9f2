// Stand-in of the base library's guarantee use helper (kd.tmc.fbp), not the real one: the names
// under which a bill holds the fields that guarantee linking reads, and the guarantee uses
// (gm_guaranteeuse) that credit limits hold. The cfm bills hold their currency in "currency" and
// their debtor in "org".
package kd.tmc.fbp.common.helper;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class GuaranteeUseHelper {
    private GuaranteeUseHelper() {
    }

    /** The property of an entity that holds a linked field: a bond plan's investors hold their limit in e_creditlimit_inv. */
    public static String getBizPropName(String entity, String key) {
        if ("head_creditlimit".equals(key)) {
            return "cfm_loancontract_bo".equals(entity) ? "e_creditlimit_inv" : "e_creditlimit";
        }
        if ("entry_creditlimit".equals(key)) {
            return "e_creditlimit";
        }
        if ("bizcurrency".equals(key)) {
            return "currency";
        }
        if ("debtor".equals(key)) {
            return "org";
        }
        return key;
    }

    /** The guarantee uses held by the given credit limits. */
    public static DynamicObjectCollection getGuaranteeUseBills(Set<Long> creditLimitIds) {
        return QueryServiceHelper.query("gm_guaranteeuse", "id,gcontract,gsrcbillid,gsrcbilltype,gamount,gratio,billstatus",
                new QFilter[]{new QFilter("gsrcbilltype", "=", "cfm_creditlimit"), new QFilter("gsrcbillid", "in", creditLimitIds)}, "id");
    }

    /** The guarantee uses held by one credit limit. */
    public static DynamicObjectCollection getGuaranteeUseBills(Long creditLimitId) {
        return getGuaranteeUseBills(java.util.Collections.singleton(creditLimitId));
    }
}
