/*
 * For batch interest settlement, chooses the drawdown entity and the interest entity that belong
 * to a data source, and returns them as a left/right pair.
 */
package kd.tmc.cfm.common.helper;

import kd.tmc.cfm.common.enums.DataSourceEnum;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 批量结息的公共方法。
 */
public class BatchIntBillHelper {

    /**
     * 数据来源对应的（提款类单据, 付息类单据）实体：借款管理和债券发行的付息单均为 cfm_interestbill。
     */
    public static Pair<String, String> getBatchIntBotpPair(String dataSource) {
        if (DataSourceEnum.isInvest(dataSource)) {
            return Pair.of("cim_invest_loanbill", "cim_invest_interestbill");
        } else if (DataSourceEnum.isIfm(dataSource)) {
            return Pair.of("ifm_loanbill", "ifm_interestbill");
        } else if (DataSourceEnum.isBond(dataSource)) {
            return Pair.of("cfm_loanbill_bond", "cfm_interestbill");
        }
        // Every other source, including null, "cfm" and "fl", gets the cfm_loanbill pair.
        return Pair.of("cfm_loanbill", "cfm_interestbill");
    }
}
