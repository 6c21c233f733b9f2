// Stand-in of the base library's org data helper (kd.tmc.fbp), not the real one. The orgs a user
// may work in are read from the store: entity "perm_userorg", one row per user and org, with the
// fields "user" (long: the user id) and "org" (reference to bos_org). The app, entity and
// permission item asked about are not told apart by this stand-in.
package kd.tmc.fbp.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class TmcOrgDataHelper {
    private TmcOrgDataHelper() {
    }

    /** The ids of the orgs the user holds a permission in. */
    public static List<Long> getAuthorizedBankOrgId(long userId, String appId, String entity, String permItemId) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("perm_userorg", "org",
                new QFilter[]{new QFilter("user", "=", userId)})) {
            orgIds.add(row.getLong("org"));
        }
        return orgIds;
    }
}
