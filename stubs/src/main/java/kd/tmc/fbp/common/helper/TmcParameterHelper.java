// Stand-in of the base library's app parameters (kd.tmc.fbp), not the real one: an app's
// parameters per organisation are the store's "tmc_appparam" rows (appid, org, key, value), an
// app-wide one is a row without org; a parameter without a row is off.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class TmcParameterHelper {
    private TmcParameterHelper() {
    }

    public static boolean getAppBoolParameter(String appId, Long orgId, String key) {
        QFilter filter = new QFilter("appid", "=", appId).and("org", "=", orgId).and("key", "=", key);
        DynamicObject param = QueryServiceHelper.queryOne("tmc_appparam", "value", filter.toArray());
        return param != null && param.getBoolean("value");
    }

    public static boolean getAppBoolParameter(String appId, String key) {
        QFilter filter = new QFilter("appid", "=", appId).and("key", "=", key).and(QFilter.isNull("org"));
        DynamicObject param = QueryServiceHelper.queryOne("tmc_appparam", "value", filter.toArray());
        return param != null && param.getBoolean("value");
    }
}
