/*
 * Loads a financing variety by id through the cached single-object load, reading only its
 * credittype field, and returns that credit type's id or null.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 融资品种的公共方法。
 */
public class CfmFinVarietyHelper {

    /**
     * 融资品种所属的授信类型，品种未设置授信类型时为空。
     */
    public static Long getCreditTypeByFinVarietyId(Long finVarietyId) {
        DynamicObject finVariety = TmcDataServiceHelper.loadSingleFromCache(finVarietyId, "cfm_financingvarieties", "credittype");
        // A null load result and a variety with an empty credittype both give null, so callers
        // cannot tell them apart.
        if (finVariety == null || finVariety.getDynamicObject("credittype") == null) {
            return null;
        }
        return finVariety.getDynamicObject("credittype").getLong("id");
    }
}
