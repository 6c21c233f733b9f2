// Stand-in of the base library's account helper (kd.tmc.fbp), not the real one: the bank
// accounts (bd_accountbanks) an org may use are those whose "company" is that org.
package kd.tmc.fbp.common.helper;

import kd.bos.orm.query.QFilter;

public final class TmcAccountHelper {
    private TmcAccountHelper() {
    }

    public static QFilter getAccountBankFilterByOrg(Long orgId) {
        return new QFilter("company", "=", orgId);
    }
}
