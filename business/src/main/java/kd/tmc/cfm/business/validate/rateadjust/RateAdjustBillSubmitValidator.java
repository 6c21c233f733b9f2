/*
 * Checks rate adjustment bills on submit, adding an error message to each bill that breaks a date
 * or settlement-plan rule. validate works bill by bill. It compares the effective date with the
 * latest audited adjustment of the same contract and with the contract's renewal expiry date. It
 * then checks each entry row through checkInterestSettledPlan, which first calls
 * checkRateAdjustDate. Rows flagged for adjustment are gathered across the whole batch into a map
 * from draw bill id to bill, and only after the loop does checkAdjustEfectDate load those draw
 * bills in one query and compare each with its last settlement date.
 */
package kd.tmc.cfm.business.validate.rateadjust;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.business.resource.CfmBusinessResourceEnum;
import kd.tmc.cfm.common.enums.RateAdjustStyleEnum;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.enums.RepaymentWayEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class RateAdjustBillSubmitValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Header fields first, then the entry collection and the row fields that the checks below
        // read.
        List<String> sic = new ArrayList<>(10);
        sic.add("billstatus");
        sic.add("loancontractbill");
        sic.add("adjustele");
        sic.add("rateadjustval");
        sic.add("afterinterestrate");
        sic.add("adjusteffectdate");
        sic.add("datasource");
        sic.add("isadjusttofloat");
        sic.add("settleintmode");
        sic.add("interestsettledplan");

        sic.add("entry");
        sic.add("entry.ldrawbill");
        sic.add("entry.lisadjust");
        sic.add("entry.lsettleintmode");
        sic.add("entry.linterestsettledplan");
        sic.add("entry.lrateadjustdate");
        sic.add("entry.lissofrrate");
        sic.add("entry.lrefrate");
        sic.add("entry.afterlrefrate");
        sic.add("entry.lrateadjustkey");
        sic.add("entry.lrateadjustval");
        sic.add("entry.afterlrateadjustkey");
        sic.add("entry.afterlrateadjustval");
        return sic;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        // Keyed by draw bill id. When two bills in one batch adjust the same draw bill, the later
        // bill overwrites the earlier one, so only the later bill is checked against that draw
        // bill in checkAdjustEfectDate.
        Map<Long, ExtendedDataEntity> loanIdHeadMap = new HashMap<>(16);
        for (ExtendedDataEntity entity : dataEntitys) {
            DynamicObject dataEntity = entity.getDataEntity();
            DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entry");
            for (DynamicObject entry : entrys) {
                // Only rows marked for adjustment go into the map; other rows are never compared
                // with the draw bill's last settlement date.
                if (entry.getBoolean("lisadjust")) {
                    loanIdHeadMap.put(entry.getDynamicObject("ldrawbill").getLong("id"), entity);
                }
            }
            // 校验调息生效日期必须大于上一次审核后利率调整单的调整生效日
            DynamicObject loanContractBill = dataEntity.getDynamicObject("loancontractbill");
            Date adjustEffectDate = dataEntity.getDate("adjusteffectdate");
            QFilter adjustFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
            adjustFilter.and(new QFilter("loancontractbill", "=", loanContractBill.getPkValue()));
            // Sorted by effective date descending, so row 0 is the latest audited adjustment of
            // this contract; with no audited bill the check is skipped.
            DynamicObjectCollection rateAdjustBills = QueryServiceHelper.query("cfm_rateadjustbill",
                    "id,loancontractbill,adjusteffectdate", new QFilter[]{adjustFilter},"adjusteffectdate desc");
            if (EmptyUtil.isNoEmpty(rateAdjustBills)) {
                Date beforeEffDate = rateAdjustBills.get(0).getDate("adjusteffectdate");
                // Equal dates fail too: if the latest audited bill took effect on a given day,
                // this bill must take effect at least one day later.
                if (adjustEffectDate.compareTo(beforeEffDate) <= 0) {
                    addErrorMessage(entity, ResManager.loadKDString("调整生效日期必须大于上一次审核后利率调整单的调整生效日。",
                            "RateAdjustBillAuditValidator_0", "tmc-cfm-business", new Object[0]));
                }
            }

            //校验调整生效日小于展期后的到期日(只针对展期产生的合同)
            Date renewalExpireDate = loanContractBill.getDate("renewalexpiredate");
            // Runs only when the contract has a renewal expiry date; an effective date on or after
            // that date is rejected.
            if (EmptyUtil.isNoEmpty(renewalExpireDate) && adjustEffectDate.compareTo(renewalExpireDate) >= 0) {
                addErrorMessage(entity, String.format(ResManager.loadKDString("调整生效日期必须小于展期后到期日期。",
                        "RateAdjustBillAuditValidator_1", "tmc-cfm-business", new Object[0])));
            }
            // Per-row checks run here for each bill, before the batch-wide draw bill check that
            // follows the loop.
            checkInterestSettledPlan(entity, dataEntity);
        }
        // Runs once for the whole batch, so the draw bills are loaded in a single query rather
        // than one per bill.
        checkAdjustEfectDate(loanIdHeadMap);
    }

    private void checkAdjustEfectDate(Map<Long, ExtendedDataEntity> loanIdHeadMap) {
        // The map's key set is the IN list, and the query runs even when the map is empty; the
        // check below then skips the loop.
        DynamicObjectCollection drawBills = QueryServiceHelper.query(EntityMetadataCache.getDataEntityType("cfm_loanbill").getName(),
                String.join(",", "id", "endinstdate", "lastpayinstdate",
                        "interestsettledplan", "startloanrate"), new QFilter[]{new QFilter("id", "in", loanIdHeadMap.keySet())});
        if (EmptyUtil.isNoEmpty(loanIdHeadMap) && loanIdHeadMap.size() > 0) {
            for (DynamicObject drawBill : drawBills) {
                Date endInstDate = drawBill.getDate("endinstdate");
                Date lastPayInstDate = drawBill.getDate("lastpayinstdate");
                // When a last interest payment date exists, the comparison date is derived from it
                // with DateUtils.getLastDay(lastPayInstDate, 1) in place of endinstdate.
                if (EmptyUtil.isNoEmpty(lastPayInstDate)) {
                    endInstDate = DateUtils.getLastDay(lastPayInstDate, 1);
                }
                // The queried id is used directly as the map key, so its runtime type has to equal
                // the Long keys put in validate for the lookup to find the bill.
                ExtendedDataEntity entity = loanIdHeadMap.get(drawBill.get("id"));
                //校验调息生效日期必须大于等于提款单的上次结息日
                if (EmptyUtil.isNoEmpty(endInstDate)) {
                    DynamicObject adjustBill = entity.getDataEntity();
                    Date adjustEffectDate = adjustBill.getDate("adjusteffectdate");
                    // An effective date equal to the comparison date passes; only an earlier one
                    // fails, and the message shows the comparison date as yyyy-MM-dd.
                    if (adjustEffectDate.compareTo(endInstDate) < 0) {
                        addErrorMessage(entity, String.format(ResManager.loadKDString("调整生效日期必须大于等于提款单的上次结息日: %s。",
                                "RateAdjustBillAuditValidator_2", "tmc-cfm-business", new Object[0]), DateUtils.formatString(endInstDate, "yyyy-MM-dd")));
                    }
                }
            }
        }
    }

    /**
     * Walks each entry row. It first runs the cycle-adjustment date check, then requires an
     * interest settlement plan for a fixed or agreed-rate draw bill whose start and current rates
     * are both zero, whose repayment way is one of the three listed, and whose settlement mode
     * SettleIntModeEnum.isGdpljx accepts.
     */
    private void checkInterestSettledPlan(ExtendedDataEntity entity, DynamicObject dataEntity) {

        // Header flag that selects between the two branches below.
        boolean isAdjustToFloat = dataEntity.getBoolean("isadjusttofloat");

        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entry");
        for (int i = 0; i < entrys.size(); i++) {
            DynamicObject entry = entrys.get(i);
            DynamicObject loanBill = entry.getDynamicObject("ldrawbill");

            // Runs for every row, whether or not the row is marked for adjustment.
            checkRateAdjustDate(entity, entry);
            BigDecimal afterLLoanRate = entry.getBigDecimal("afterlloanrate");

            BigDecimal startInterestRate = loanBill.getBigDecimal("startloanrate");
            BigDecimal loanRate = loanBill.getBigDecimal("loanrate");
            String settleIntMode = entry.getString("lsettleintmode");
            String repaymentWay = loanBill.getString("repaymentway");
            String interestType = loanBill.getString("interesttype");
            DynamicObject interestSettledPlan = entry.getDynamicObject("linterestsettledplan");
            // 需按结息计划校验的还款方式
            List<String> intPlanWays = Lists.newArrayList(RepaymentWayEnum.bqhbdqhx.getValue(), RepaymentWayEnum.dqhbdqhx.getValue(), RepaymentWayEnum.zdyhk.getValue());
            boolean isAdjust = entry.getBoolean("lisadjust");
            boolean isNotFloat = InterestTypeEnum.FIXED.getValue().equals(interestType) || InterestTypeEnum.AGREE.getValue().equals(interestType);
            // True only when both startloanrate and loanrate are zero.
            boolean is0Rate = BigDecimal.ZERO.compareTo(startInterestRate) == 0 && BigDecimal.ZERO.compareTo(loanRate) == 0;
            // Both the repayment way and the settlement mode must match; either one alone leaves
            // the row unchecked.
            boolean isGdpljx = intPlanWays.contains(repaymentWay) && SettleIntModeEnum.isGdpljx(settleIntMode);
            boolean isEmpty = EmptyUtil.isEmpty(interestSettledPlan);
            // Example: a fixed-rate draw bill with both rates at 0, a matching repayment way and
            // mode, and no plan. With isadjusttofloat set it fails whatever the new rate. Without
            // it, it fails when afterlloanrate is 0.035 and passes when afterlloanrate stays 0.
            if (isAdjustToFloat) {
                if (isAdjust && isNotFloat && is0Rate && isGdpljx && isEmpty) {
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_23.loadKDString());
                }
            } else {
                //提款单需调整、非浮动利率、原利率为0、固定频率结息且结息计划为空
                if (isAdjust && isNotFloat && is0Rate && isGdpljx && isEmpty) {
                    // 调整后利率不为0时，需要填写结息计划
                    if (BigDecimal.ZERO.compareTo(afterLLoanRate) != 0) {
                        addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_23.loadKDString());
                    }
                }
            }
        }
    }

    /*
     * 提款单为周期调息且为浮动利率时，校验调息日期：
     *
     * 调息日期>=调整生效日期;调息日期<(展期到期日 if 展期到期日 不为空 else 提款单到期日);
     * */
    private void checkRateAdjustDate(ExtendedDataEntity entity, DynamicObject entry) {
        DynamicObject loanBill = entry.getDynamicObject("ldrawbill");
        // Only draw bills with a cycle adjustment style and floating interest are checked; all
        // others return at once, as does a row with no rate adjustment date.
        boolean isCycle = RateAdjustStyleEnum.isCycle(loanBill.getString("rateadjuststyle"));
        if (!isCycle || !InterestTypeEnum.isFloat(loanBill.getString("interesttype"))) {
            return;
        }
        Date rateAdjustDate = entry.getDate("lrateadjustdate");
        if (EmptyUtil.isEmpty(rateAdjustDate)) return;
        DynamicObject adjustBill = entity.getDataEntity();
        Date adjustEffectDate = adjustBill.getDate("adjusteffectdate");
        Date expireDate = loanBill.getDate("expiredate");
        Date renewalExpireDate = loanBill.getDate("renewalexpiredate");
        // A renewal expiry date, when present, replaces the original expiry date as the upper
        // bound.
        if (EmptyUtil.isNoEmpty(renewalExpireDate)) {
            expireDate = renewalExpireDate;
        }
        // The valid range is effective date <= rate adjustment date < expiry date. Each bound adds
        // its own message, so one row can add two.
        if (rateAdjustDate.compareTo(adjustEffectDate) < 0) {
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_25.loadKDString());
        }
        if (rateAdjustDate.compareTo(expireDate) >= 0) {
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_26.loadKDString(loanBill.getString("number")));
        }
    }
}
