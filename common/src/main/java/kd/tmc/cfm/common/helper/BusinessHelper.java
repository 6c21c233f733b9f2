/*
 * Answers yes/no questions about a bill's business setting: whether the lender is outside the
 * group, whether the bill was synced from another application, whether it needs no counterparty
 * confirmation, and whether downstream bills already exist. The first three read only fields or
 * arguments. checkTargetBills queries the conversion tracker and the target entities.
 */
package kd.tmc.cfm.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.LenderNatureEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 单据业务属性的公共判断：集团内外、同源数据、自动确认及下游单据。
 */
public class BusinessHelper {

    /**
     * 集团外数据：出借人性质为集团外。
     */
    public static boolean isOutGroup(DynamicObject bill) {
        return LenderNatureEnum.OUTGROUP.getValue().equals(bill.getString("lendernature"));
    }

    /**
     * 同源数据：单据由对方应用的单据同步生成，数据来源不是单据所属应用（借款管理 cfm_ 单据来源为借款管理或债券发行，
     * 投资管理 cim_ 单据来源为投资管理，内部金融 ifm_ 单据来源为内部金融），其确认随来源单据进行。
     */
    public static boolean isSameSource(String entityName, String dataSource) {
        // An empty entity name or source cannot be classified, so it counts as not same-source.
        if (EmptyUtil.isEmpty(entityName) || EmptyUtil.isEmpty(dataSource)) {
            return false;
        }
        List<String> ownSources;
        if (entityName.startsWith("cim_")) {
            ownSources = Arrays.asList(DataSourceEnum.INVEST.getValue());
        } else if (entityName.startsWith("ifm_")) {
            ownSources = Arrays.asList(DataSourceEnum.IFM.getValue());
        } else if (entityName.startsWith("cfm_")) {
            ownSources = Arrays.asList(DataSourceEnum.CFM.getValue(), DataSourceEnum.BOND.getValue());
        } else {
            // Entities of other applications, such as fl_receiptbill, are never treated as
            // same-source.
            return false;
        }
        // Example: cfm_loanbill with source "ifm" gives true and with "bond" gives false;
        // cim_invest_loanbill with "cfm" gives true.
        return !ownSources.contains(dataSource);
    }

    /**
     * 自动确认：债权人不是集团内单位或结算中心（由其确认）时，单据无需对方确认。
     */
    public static boolean isAutoConfirm(DynamicObject bill) {
        String creditorType = bill.getString("creditortype");
        // A null creditor type is neither of the two types, so such a bill counts as
        // auto-confirmed.
        return !CreditorTypeEnum.INNERUNIT.getValue().equals(creditorType)
                && !CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType);
    }

    /**
     * 检查单据是否已生成下游单据：下游单据实体在 filterMap 中有过滤条件时，只计满足条件的下游单据。
     * @param entityName 单据实体
     * @param billId 单据ID
     * @param filterMap 下游单据实体 -> 过滤条件
     * @return 有下游单据时为提示信息，没有时为空串
     */
    public static String checkTargetBills(String entityName, long billId, Map<String, QFilter> filterMap) {
        // Only this one bill is traced. The result maps each downstream entity to the ids of its
        // bills.
        Map<String, HashSet<Long>> targetBills = BFTrackerServiceHelper.findTargetBills(entityName, new Long[]{billId});
        List<String> billNos = new ArrayList<>();
        for (Map.Entry<String, HashSet<Long>> target : targetBills.entrySet()) {
            QFilter filter = new QFilter("id", QCP.in, target.getValue());
            if (filterMap != null && filterMap.containsKey(target.getKey())) {
                // The extra filter narrows that entity only; entities without an entry in
                // filterMap count every downstream bill.
                filter.and(filterMap.get(target.getKey()));
            }
            QueryServiceHelper.query(target.getKey(), "billno", filter.toArray())
                    .forEach(bill -> billNos.add(bill.getString("billno")));
        }
        if (billNos.isEmpty()) {
            return "";
        }
        // Bill numbers from all entities are joined with "、" into a single message.
        return ResManager.loadKDString("已存在下游单据：%s，请先处理下游单据。", "BusinessHelper_0", "tmc-cfm-common",
                String.join("、", billNos));
    }
}
