/*
 * Checks rate adjustment bills on save against their loan contract and the loan bills listed in
 * their entries. For each bill, validateDate first tests the adjustment effective date against
 * contract and loan bill dates. The adjust element then picks one of two paths: contract-level
 * checks that the rate or its floating terms really change, or entry-level checks through
 * validateRefRate and getEntryChgFlag. After that come the in-progress interest and repayment
 * checks, and the validateInput check for fixed or agreed contracts turned floating. Each check
 * adds its error with addErrorMessage and the loop carries on, so one bill can collect several
 * errors.
 */
package kd.tmc.cfm.business.validate.rateadjust;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.business.resource.CfmBusinessResourceEnum;
import kd.tmc.cfm.common.enums.AdjustEleEnum;
import kd.tmc.cfm.common.enums.RateAdjustStyleEnum;
import kd.tmc.cfm.common.helper.CfmBillCommonHelper;
import kd.tmc.cfm.common.helper.CfmRateAdjustWriteBackHelper;
import kd.tmc.cfm.common.helper.RateAdjustHelper;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class RateAdjustBillSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Adds to the parent's field list the header and entry fields that the checks below read
        // from the bill.
        List<String> selector = super.getSelector();
        selector.add("loancontractbill");
        selector.add("adjustele");

        selector.add("refrate");
        selector.add("rateadjustkey");
        selector.add("rateadjustval");
        selector.add("ratesign");
        selector.add("interestrate");
        selector.add("ratefloatpoint");

        selector.add("afterrefrate");
        selector.add("afterrateadjustkey");
        selector.add("afterrateadjustval");
        selector.add("afterratesign");
        selector.add("afterinterestrate");
        selector.add("afterratefloatpoint");
        selector.add("adjusteffectdate");

        selector.add("datasource");
        selector.add("isadjusttofloat");

        selector.add("rateadjuststyle");
        selector.add("rateadjustdate");
        selector.add("settleintmode");
        selector.add("interestsettledplan");
        selector.add("entry");
        selector.add("entry.lloanrate");
        selector.add("entry.lratesign");
        selector.add("entry.lratefloatpoint");

        selector.add("entry.afterlloanrate");
        selector.add("entry.afterlratesign");
        selector.add("entry.afterlratefloatpoint");
        selector.add("entry.ldrawbill");
        selector.add("entry.lisadjust");
        selector.add("entry.lsettleintmode");
        selector.add("entry.linterestsettledplan");
        selector.add("entry.lrateadjustdate");
        selector.add("entry.lissofrrate");
        selector.add("entry.loanrateadjuststyle");
        selector.add("entry.lrefrate");
        selector.add("entry.afterlrefrate");
        selector.add("entry.lrateadjustkey");
        selector.add("entry.lrateadjustval");
        selector.add("entry.afterlrateadjustkey");
        selector.add("entry.afterlrateadjustval");

        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        // When the operation option holds op_from_isc, the method returns before the loop, so none
        // of the bills in the batch is checked.
        if (getOption().containsVariable("op_from_isc")) {
            // 来自isc的操作不走校验
            return;
        }
        for (ExtendedDataEntity entity : dataEntitys) {
            // Date checks run before the rate checks, and their errors sit beside any rate errors
            // for the same bill.
            this.validateDate(entity);
            DynamicObject dataEntity = entity.getDataEntity();
            String dataSource = dataEntity.getString("datasource");
            String contractName = CfmBillCommonHelper.getContractNameByDataSource(dataSource);
            String adjustEle = dataEntity.getString("adjustele");
            DynamicObject loanContractBill = dataEntity.getDynamicObject("loancontractbill");
            // The interest type comes from the linked contract. It is the one value that picks
            // between the fixed and floating branches here, in getEntryChgFlag and in
            // validateRefRate.
            String interestType = loanContractBill.getString("interesttype");
            String entityName = dataEntity.getDataEntityType().getName();
            boolean isAdjustToFloat = dataEntity.getBoolean("isadjusttofloat");

            // 债券调价单重新计算利率类型
            if (StringUtils.equals("cfm_rateadjustbill_bond", entityName)) {
                // Only bond adjustment bills recalculate the type. The result is used for every
                // branch that follows, including the fixed-to-floating check at the end.
                interestType = CfmRateAdjustWriteBackHelper.reCalInterestType(loanContractBill, interestType);
            }

            // 调整要素
            if (AdjustEleEnum.ADJUSTCONTRACT.getValue().equals(adjustEle)) {
                // 调整要素为合同
                if ((InterestTypeEnum.FIXED.getValue().equals(interestType) || InterestTypeEnum.AGREE.getValue().equals(interestType)) && !isAdjustToFloat) {
                    // 固定利率或约定利率
                    // 调整后利率
                    BigDecimal afterInterestRate = dataEntity.getBigDecimal("afterinterestrate");
                    // 合同利率
                    BigDecimal interestRate = dataEntity.getBigDecimal("interestrate");
                    // compareTo ignores scale, so an adjusted rate of 4.50 against a contract rate
                    // of 4.5 counts as equal and raises the error.
                    if (afterInterestRate.compareTo(interestRate) == 0) {
                        // 调整后利率不能与合同利率相同
                        addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_4.loadKDString(contractName));
                    }
                } else {
                    // 浮动利率
                    DynamicObject afterRefRate = dataEntity.getDynamicObject("afterrefrate");
                    // A missing adjusted reference rate adds an error, but the change checks below
                    // still run for the same bill.
                    if (EmptyUtil.isEmpty(afterRefRate)) {
                        // 调整后参考利率不能为空
                        addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_5.loadKDString(contractName));
                    }
                    String afterRateSign = dataEntity.getString("afterratesign");
                    BigDecimal afterRateFloatPoint = dataEntity.getBigDecimal("afterratefloatpoint");
                    // chgFlag starts true and becomes false only when all three adjusted values
                    // are present and equal to the current ones. For example, an empty adjusted
                    // float point leaves it true, so no unchanged-rate error can come from it.
                    boolean chgFlag = true;
                    DynamicObject refrate = dataEntity.getDynamicObject("refrate");
                    String rateSign = dataEntity.getString("ratesign");
                    BigDecimal rateFloatPoint = dataEntity.getBigDecimal("ratefloatpoint");
                    if (EmptyUtil.isNoEmpty(afterRefRate) && EmptyUtil.isNoEmpty(afterRateSign) && EmptyUtil.isNoEmpty(afterRateFloatPoint)) {
                        if (afterRefRate.equals(refrate) && afterRateSign.equals(rateSign) && afterRateFloatPoint.compareTo(rateFloatPoint) == 0) {
                            // 参考利率、利率浮动方向、利率浮动点数都未发生变化
                            chgFlag = false;
                        }
                    }

                    // Cycle adjustment is decided by the contract's adjust style, not by the style
                    // field on the bill.
                    if (RateAdjustStyleEnum.CYCLE.getValue().equals(loanContractBill.getString("rateadjuststyle"))) {
                        // 周期调整
                        String afterRateAdjustKey = dataEntity.getString("afterrateadjustkey");
                        int afterRateAdjustVal = dataEntity.getInt("afterrateadjustval");
                        String rateAdjustKey = dataEntity.getString("rateadjustkey");
                        int rateAdjustVal = dataEntity.getInt("rateadjustval");
                        // Incomplete adjusted cycle settings give error 7. Otherwise error 8 is
                        // raised only when the rate terms are unchanged and the adjusted cycle key
                        // and value also match the current ones.
                        if (EmptyUtil.isEmpty(afterRateAdjustKey) || EmptyUtil.isEmpty(afterRateAdjustVal)) {
                            // 调整后利率调整方式设置不完整， %s不能为空
                            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_7.loadKDString(contractName));
                        } else {
                            if (!chgFlag && EmptyUtil.isNoEmpty(afterRateAdjustKey) && EmptyUtil.isNoEmpty(afterRateAdjustVal)) {
                                if (afterRateAdjustVal == rateAdjustVal && afterRateAdjustKey.equals(rateAdjustKey)) {
                                    // 利率、调整后利率调整方式未发生变化，%s不能调整
                                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_8.loadKDString(contractName));
                                }
                            }
                        }
                    } else {
                        // 非周期调整
                        if (!chgFlag) {
                            // 利率未发生变化，%s不能调整
                            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_9.loadKDString(contractName));
                        }
                    }
                }
            } else {
                //调整要素不为合同
                DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entry");
                // Only entries flagged lisadjust are counted, and zero flagged entries gives error
                // 10.
                long count = entrys.stream().filter(o -> o.getBoolean("lisadjust")).count();
                if (count < 1) {
                    // 贷款单分录至少调整一笔，%s不能为空
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_10.loadKDString(CfmBillCommonHelper.getLoanNameByDataSource(dataSource)));
                }
                // Both helpers below walk every entry, whether or not it is flagged lisadjust.
                validateRefRate(entity, entrys, interestType);
                // A false result means no entry's rate terms differ. The loan name is passed twice
                // to fill the message.
                if (!getEntryChgFlag(entrys, interestType)) {
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_13.loadKDString(CfmBillCommonHelper.getLoanNameByDataSource(dataSource)
                            , CfmBillCommonHelper.getLoanNameByDataSource(dataSource)));
                }
            }

            // The resource is chosen by data source and supplies the wording of the two
            // in-progress errors.
            AbstractBizResource bizResource = new BizResourceFactory().getBizResource(dataSource);
            // 是否存在在途付息申请单
            if (RateAdjustHelper.validateLoanBillHasInDoingInt(dataEntity)) {
                addErrorMessage(entity, bizResource.checkExtLoanBillHasInDoingInt());
            }

            // 是否存在在途还款申请单
            if (RateAdjustHelper.validateLoanBillHasInDoingRepay(dataEntity)) {
                addErrorMessage(entity, bizResource.checkExtLoanBillHasInDoingRepay());
            }

            // A fixed or agreed contract that is being switched to floating has already gone
            // through the floating branch above. Here it must also have its adjusted floating
            // fields filled.
            if ((InterestTypeEnum.FIXED.getValue().equals(interestType) || InterestTypeEnum.AGREE.getValue().equals(interestType)) && isAdjustToFloat) {
                this.validateInput(entity);  // 固定定价转浮动利率 要求调价单必填
            }
        }
    }

    /**
     * Returns true if at least one entry's rate terms differ, and false for an empty collection.
     * For fixed or agreed types, it compares the adjusted loan rate with the current one on each
     * entry. For floating types, it compares sign, float point, reference rate, cycle key and
     * cycle value, and stops at the first entry that differs.
     */
    private boolean getEntryChgFlag(DynamicObjectCollection entrys, String interestType) {
        boolean entryChgFlag = false;
        if (InterestTypeEnum.FIXED.getValue().equals(interestType) || InterestTypeEnum.AGREE.getValue().equals(interestType)) {
            // 固定利率或约定利率
            for (int i = 0; i < entrys.size(); i++) {
                DynamicObject entry = entrys.get(i);
                BigDecimal afterLLoanRate = entry.getBigDecimal("afterlloanrate");
                BigDecimal lLoanRate = entry.getBigDecimal("lloanrate");
                // In the fixed branch the loop runs over all entries without stopping. The result
                // is the same, because the flag is never reset to false.
                if (afterLLoanRate.compareTo(lLoanRate) != 0) {
                    entryChgFlag = true;
                }
            }
        } else {
            //浮动利率
            for (DynamicObject entry : entrys) {
                String afterLRateSign = entry.getString("afterlratesign");
                BigDecimal afterLRateFloatPoint = entry.getBigDecimal("afterlratefloatpoint");
                String lRateSign = entry.getString("lratesign");
                BigDecimal lRateFloatPoint = entry.getBigDecimal("lratefloatpoint");
                DynamicObject lrefrate = entry.getDynamicObject("lrefrate");
                DynamicObject afterlrefrate = entry.getDynamicObject("afterlrefrate");
                String lratekey = entry.getString("lrateadjustkey");
                String afterlratekey = entry.getString("afterlrateadjustkey");
                BigDecimal lrateVal = entry.getBigDecimal("lrateadjustval");
                BigDecimal afterlrateVal = entry.getBigDecimal("afterlrateadjustval");
                // An empty adjusted sign or an empty current float point counts as a change and
                // ends the loop, so the comparisons below never see those empty values.
                if (EmptyUtil.isEmpty(afterLRateSign) || EmptyUtil.isEmpty(lRateFloatPoint)) {
                    // 调整后利率浮动方向或利率浮动点数为空，则不用比较
                    entryChgFlag = true;
                    break;
                }

                // Objects.equals lets either reference rate be null. The other four comparisons
                // call methods on the adjusted values, so those values must be present.
                if (afterLRateSign.equals(lRateSign)
                        && afterLRateFloatPoint.compareTo(lRateFloatPoint) == 0
                        && Objects.equals(afterlrefrate, lrefrate)
                        && afterlratekey.equals(lratekey)
                        && afterlrateVal.compareTo(lrateVal) == 0) {
                    // 参考利率、利率浮动方向、利率浮动点数、利率调整方式都未发生变化
                    continue;
                }
                // The first entry with any difference decides the result, and later entries are
                // not examined.
                entryChgFlag = true;
                break;
            }
        }
        return entryChgFlag;
    }

    /**
     * Checks the required fields for a fixed or agreed contract that becomes floating. A missing
     * adjust style gives error 20. A cycle style without an adjusted key, an adjusted value or an
     * adjust date gives error 21. A missing adjusted sign or adjusted reference rate gives error
     * 22, checked separately, so up to two of these errors can appear together.
     */
    private void validateInput(ExtendedDataEntity entity) {

        DynamicObject dataEntity = entity.getDataEntity();
        DynamicObject afterRefRate = dataEntity.getDynamicObject("afterrefrate");
        // The adjust style here is read from the bill header, while the contract branch in
        // validate reads the contract's style.
        String rateAdjustStyle = dataEntity.getString("rateadjuststyle");
        String afterRateAdjustKey = dataEntity.getString("afterrateadjustkey");
        int afterRateAdjustVal = dataEntity.getInt("afterrateadjustval");
        Date rateAdjustDate = dataEntity.getDate("rateadjustdate");
        String afterratesign = dataEntity.getString("afterratesign");

        if (EmptyUtil.isEmpty(rateAdjustStyle)) {
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_20.loadKDString());
        }else {
            if (RateAdjustStyleEnum.isCycle(rateAdjustStyle)) { //周期调整
                if (EmptyUtil.isEmpty(afterRateAdjustKey) || EmptyUtil.isEmpty(afterRateAdjustVal) || EmptyUtil.isEmpty(rateAdjustDate)) {
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_21.loadKDString());
                }
            }
        }
        if (EmptyUtil.isEmpty(afterratesign) || EmptyUtil.isEmpty(afterRefRate)) {
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_22.loadKDString());
        }
    }

    /**
     * Runs independent date checks, each adding its own error. A bill can fail several at once,
     * for example both the next-interest-date check and the last-adjust-date check.
     */
    private void validateDate(ExtendedDataEntity entity){
        DynamicObject dataEntity = entity.getDataEntity();
        String dataSource = dataEntity.getString("datasource");
        DynamicObject loanContractBill = dataEntity.getDynamicObject("loancontractbill");

        boolean isNoFixedTerm = false;
        // 合同对象上存在无固定期限字段时才取值
        DataEntityPropertyCollection  properties = loanContractBill.getDynamicObjectType().getProperties();
        // The contract type may not declare isnofixedterm. In that case the flag stays false and
        // the contract is treated as having a fixed term.
        if(properties.containsKey("isnofixedterm")){
            isNoFixedTerm = loanContractBill.getBoolean("isnofixedterm");
        }

        // 调整生效日期(借款合同日期未过期校验)
        Date adjustEffectDate = dataEntity.getDate("adjusteffectdate");
        // Without an effective date, every date check in this method is skipped.
        if (null == adjustEffectDate) {
            return;
        }
        //贷款合同未调整前的下次付息日
        Date extendAdjustDate = RateAdjustHelper.getExtendAdjustDate(loanContractBill, false);
        // 调整生效日期不能早于或等于调整前合同的下次付息日
        if (EmptyUtil.isNoEmpty(extendAdjustDate) && adjustEffectDate.compareTo(extendAdjustDate) <= 0) {
            // 调整生效日期不能早于或等于调整前合同的下次付息日
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_19.loadKDString());
        }

        Date endDate = loanContractBill.getDate("enddate");
        Date renewalExpireDate = loanContractBill.getDate("renewalexpiredate");
        // A renewal expiry date, when present, replaces the contract end date as the limit.
        if (EmptyUtil.isNoEmpty(renewalExpireDate)) {
            endDate = renewalExpireDate;
        }
        // 无固定期限合同不校验调整生效日期是否晚于借款合同到期日
        if (EmptyUtil.isNoEmpty(endDate) && adjustEffectDate.compareTo(endDate) >= 0 && !isNoFixedTerm) {
            // %s，调整生效日期不能晚于借款合同到期日
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_0.loadKDString(CfmBillCommonHelper.getContractNameByDataSource(dataSource)));
        }

        // 无固定期限合同：调整生效日期须早于关联贷款单中最早的到期日
        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("entry");//获取所有的贷款单
        // For no-fixed-term contracts, the limit is the earliest expiry date among the loan bills
        // linked from the entries. An empty entry collection skips this check.
        if(isNoFixedTerm) {
            if (EmptyUtil.isNoEmpty(entrys) && EmptyUtil.isNoEmpty(entrys.get(0))) {
                DynamicObject firstLoanBill = entrys.get(0);
                Date minLoanEndDate = null;
                Optional<DynamicObject> ldrawbill;
                DataEntityPropertyCollection loanProperties = firstLoanBill.getDynamicObjectType().getProperties();
                // When the first entry's type declares expiredate, the earliest date is found from
                // the entries' ldrawbill objects in memory. Otherwise the ldrawbill ids are
                // queried from cfm_loanbill for their expiry dates.
                if (loanProperties.containsKey("expiredate")) {
                    ldrawbill = entrys.stream().map(e -> {
                        return e.getDynamicObject("ldrawbill");
                    }).min(Comparator.comparing(o -> {
                        return o.getDate("expiredate");
                    }));
                } else {
                    Object[] ldrawbillIds =
                            entrys.stream().map(e -> e.getDynamicObject("ldrawbill")).map(DataEntityBase::getPkValue).toArray();
                    DynamicObjectCollection loanBill = QueryServiceHelper.query("cfm_loanbill",
                            "id,expiredate",
                            new QFilter[]{new QFilter("id", "in", ldrawbillIds)});
                    ldrawbill = loanBill.stream().min(Comparator.comparing(o -> {
                        return o.getDate("expiredate");
                    }));
                }
                if (ldrawbill.isPresent()) {
                    DynamicObject drawbill = ldrawbill.get();
                    minLoanEndDate = drawbill.getDate("expiredate");
                }
                // An effective date on or after the earliest expiry date gives error 24. If no
                // expiry date was found, the check is skipped.
                if (null != minLoanEndDate && adjustEffectDate.compareTo(minLoanEndDate) >= 0) {
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_24.loadKDString());
                }
            }
        }
        // The last adjust date comes from the helper. As with the next interest date, the same day
        // also fails.
        Date lastAdjustDate = RateAdjustHelper.getLastAdjustDate(loanContractBill, false);
        // 调整生效日期不能早于或等于借款合同调整日期
        if (EmptyUtil.isNoEmpty(lastAdjustDate) && adjustEffectDate.compareTo(lastAdjustDate) <= 0) {
            // 调整生效日期不能早于或等于借款合同调整日期
            addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_1.loadKDString());
        }

        // 调整生效日期（贷款单未到期校验）
        List<Long> loanBillIds = RateAdjustHelper.getLoanBillIdList(dataEntity);
        QFilter qFilter = new QFilter("id", "in", loanBillIds);
        String selects = "id, billno, endinstdate, startintdate, expiredate, renewalexpiredate";
        DynamicObjectCollection loanBills = QueryServiceHelper.query("cfm_loanbill",
                selects, qFilter.toArray());
        for (DynamicObject loanBill : loanBills) {
            String billNo = loanBill.getString("billno");
            Date endInstDate = loanBill.getDate("endinstdate");
            // 贷款单(未到期)
            // 调整生效日期应晚于所属贷款单上次结息结束日
            if (EmptyUtil.isNoEmpty(endInstDate) && endInstDate.compareTo(adjustEffectDate) >= 0) {
                // 调整生效日期应早于%s【%s】上次结息结束日
                addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_2.loadKDString(CfmBillCommonHelper.getLoanNameByDataSource(dataSource),
                        billNo));
            }

            // 调整生效日期应不早于所属贷款单起息日且早于到期日
            Date startIntDate = loanBill.getDate("startintdate");
            Date expireDate = loanBill.getDate("expiredate");
            Date reExpireDate = loanBill.getDate("renewalexpiredate");
            // A renewal expiry date, when present, replaces the loan bill's own expiry date.
            expireDate = EmptyUtil.isEmpty(reExpireDate) ? expireDate : reExpireDate;
            // An effective date before the start-interest date, or on or after the expiry date,
            // gives error 3. An effective date equal to the start-interest date passes, because
            // only > 0 fails there.
            if (startIntDate.compareTo(adjustEffectDate) > 0
                    || (EmptyUtil.isNoEmpty(expireDate) && expireDate.compareTo(adjustEffectDate) <= 0)) {
                // 调整生效日期应晚于%s【%s】起息日和到期日
                addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_3.loadKDString(CfmBillCommonHelper.getLoanNameByDataSource(dataSource),
                        billNo));
            }
        }
    }

    /**
     * Acts only for floating interest types and checks the entries in order. Each failure stops
     * the loop, so a bill gets at most one of errors 27, 28 and 29, all taken from the first entry
     * that fails.
     */
    private void validateRefRate(ExtendedDataEntity entity, DynamicObjectCollection entrys, String interestType) {
        if (InterestTypeEnum.isFloat(interestType)) {
            for (DynamicObject entry : entrys) {
                DynamicObject afterLRefRate = entry.getDynamicObject("afterlrefrate");
                // 贷款单次调整后的参考利率字段不能为空
                if (EmptyUtil.isEmpty(afterLRefRate)) {
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_27.loadKDString());
                    break;
                }
                // 调整方式为周期调整时，调整后的利率调整方式不能为空
                String afterLRateAdjustKey = entry.getString("afterlrateadjustkey");
                String loanRateAdjustStyle = entry.getString("loanrateadjuststyle");
                // The cycle requirement follows each entry's own loan adjust style, so entries
                // without cycle adjustment may leave the adjusted key and value empty.
                if (RateAdjustStyleEnum.isCycle(loanRateAdjustStyle) && EmptyUtil.isEmpty(afterLRateAdjustKey)) {
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_28.loadKDString());
                    break;
                }
                BigDecimal afterLRateAdjustVal = entry.getBigDecimal("afterlrateadjustval");
                if (RateAdjustStyleEnum.isCycle(loanRateAdjustStyle) && EmptyUtil.isEmpty(afterLRateAdjustVal)) {
                    // 调整方式为周期调整时，调整后的间隔周期不能为空
                    addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillSaveValidator_29.loadKDString());
                    break;
                }
            }
        }
    }
}
