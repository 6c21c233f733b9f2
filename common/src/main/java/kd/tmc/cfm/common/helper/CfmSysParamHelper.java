/*
 * Reads one boolean parameter of the borrowing-management application for a given organisation by
 * delegating with that application's id fixed.
 */
package kd.tmc.cfm.common.helper;

import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcParameterHelper;

/**
 * 借款管理应用的参数。
 */
public class CfmSysParamHelper {

    /**
     * 组织的借款管理布尔参数（如 cfm005 按还款计划还款）。
     */
    public static boolean getAppBoolParameter(Long orgId, String key) {
        return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.CFM.getId(), orgId, key);
    }
}
