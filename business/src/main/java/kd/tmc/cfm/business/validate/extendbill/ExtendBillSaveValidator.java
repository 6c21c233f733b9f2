/*
 * Validates extension bills. When the byInit option is "true", every bill in the batch is skipped.
 * Otherwise ExtendHelper first decides whether each bill may be extended at all. A refused bill
 * gets only ExtendHelper's message. An allowed bill then goes through a header term check, a rate
 * check and a per-row loan bill check. The float-rate required-field checks run only when opName
 * returns "submit", and opName here returns "save", so they need a subclass that overrides it.
 */
package kd.tmc.cfm.business.validate.extendbill;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.cfm.business.resource.CfmBusinessResourceEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.enums.RateAdjustStyleEnum;
import kd.tmc.cfm.common.helper.DefaultProductFactoryHelper;
import kd.tmc.cfm.common.helper.ExtendHelper;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 展期保存服务端校验器
 */
public class ExtendBillSaveValidator extends AbstractTmcBizOppValidator {

    /**
     * Declares every header and loanbilllist entry field read by validateTerm,
     * validateInterestRate, validateLoanBill and checkRateAdjustDate. A field missing from this
     * list is not loaded for the checks.
     */
    @Override
    public List<String> getSelector() {
        List<String> sic = super.getSelector();
        sic.add("ratetype");
        sic.add("ratedeadline");
        sic.add("ratesign");
        sic.add("ratefloatpoint");
        sic.add("renewalinteresttype");
        sic.add("rateadjuststyle");
        sic.add("rateadjustcycle");
        sic.add("loanbilllist");
        sic.add("datasource");
        sic.add("loanbilllist.drawbillno");
        sic.add("loanbilllist.lrenewalexpiredate");
        sic.add("loanbilllist.isrenewal");
        sic.add("loanbilllist.expiredate");
        sic.add("loanbilllist.loandate");
        sic.add("loanbilllist.exrateadjustdate");
        sic.add("loanbilllist.e_prevrenewalexpiredate");
        sic.add("loanbilllist.interesttype");
        sic.add("loanbilllist.lreferencerate");
        sic.add("loanbilllist.loanrate");
        sic.add("loanbilllist.lisadjustinterestrate");
        sic.add("productfactory");
        sic.add("renewalexpiredate");
        sic.add("enddate");
        sic.add("prevrenewalexpiredate");
        sic.add("startdate");
        sic.add("referencerate");
        sic.add("rateadjustcycletype");
        sic.add("isadjustinterestrate");
        sic.add("loantype");
        return sic;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {

        // The option defaults to "false". Only the exact string "true" skips the whole batch.
        if("true".equals(this.getOption().getVariableValue("byInit", "false"))){
            return;
        }

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject extendBill = dataEntity.getDataEntity();
            // The left value tells whether extension is allowed. The right value carries the
            // message shown when it is not.
            Pair<Boolean, String> result = ExtendHelper.isExtendAllowed(extendBill,"extend");
            if(!result.getLeft()){
                addErrorMessage(dataEntity,result.getRight());
            }else{
                // 展期期限校验
                validateTerm(dataEntity,extendBill);
                // 展期利率校验
                AbstractBizResource bizResource = new BizResourceFactory().getBizResource(extendBill.getString("datasource"));
                // The resource object is chosen by datasource and supplies the localized messages
                // for the rate checks.
                validateInterestRate(dataEntity,extendBill,bizResource);
                // 展期借款单校验
                validateLoanBill(dataEntity,extendBill,bizResource);
            }
        }
    }

    /**
     * Runs only when a renewal expiry date is set. The product factory comes from the bill, or a
     * default one. When that factory forbids exceeding the original term, the extension must not
     * be longer than the contract itself. For example, a 180-day contract allows at most 180 days
     * of extension, so 181 days fails.
     */
    private void validateTerm(ExtendedDataEntity dataEntity, DynamicObject extendBill){
        DynamicObject pfDO = DefaultProductFactoryHelper.getProductFactoryOrDefault(extendBill);
        Date renewalExpireDate = extendBill.getDate("renewalexpiredate");
        if(renewalExpireDate != null){
            if(!pfDO.getBoolean("iscanoverterm")){
                Date contractEndDate = extendBill.getDate("enddate");
                Date contractStartDate = extendBill.getDate("startdate");
                int contractDiffDays = DateUtils.getDiffDays(contractStartDate, contractEndDate);
                int extendDiffDays = DateUtils.getDiffDays(contractEndDate, renewalExpireDate);
                if(extendDiffDays > contractDiffDays){
                    addErrorMessage(dataEntity, ResManager.loadKDString("合同所选融资模型不允许展期期限超过借款期限，请修改展期后到期日期。","ExtendBillSaveValidator_01","tmc-cfm-business"));
                }
            }

            Date prevRenewalExpireDate = extendBill.getDate("prevrenewalexpiredate");
            // The check fails only when getDiffDays returns less than 1. A result of 0 becomes -1
            // and is an error, while 1 becomes 0 and passes.
            int renewalDateDiffDays = DateUtils.getDiffDays(prevRenewalExpireDate, renewalExpireDate)-1; //多减一天，包容展期期限等于0的场景(两天展一天)
            if(renewalDateDiffDays<0){
                addErrorMessage(dataEntity, ResManager.loadKDString("展期后到期日必须大于等于展期前到期日。","ExtendBillSaveValidator_02","tmc-cfm-business"));
            }
        }
    }


    /**
     * Returns without any checks unless the bill is flagged to adjust its interest rate. Only a
     * float renewal interest type is validated further.
     */
    private void validateInterestRate(ExtendedDataEntity dataEntity, DynamicObject extendBill, AbstractBizResource bizResource){

        if(!extendBill.getBoolean("isadjustinterestrate")){
            return;
        }

        if(InterestTypeEnum.FLOAT.getValue().equals(extendBill.getString("renewalinteresttype"))){

            // In this class opName is "save", so the required-field checks below do not run.
            if(!"submit".equals(opName())){
                return;
            }

            if(EmptyUtil.isEmpty(extendBill.getString("rateadjuststyle"))){
                addErrorMessage(dataEntity, bizResource.getRateAdjustStyleNotNull());
            }

            if(EmptyUtil.isEmpty(extendBill.getString("ratesign"))){
                addErrorMessage(dataEntity, bizResource.getRatesignNotNull());
            }

            if(EmptyUtil.isEmpty(extendBill.getDynamicObject("referencerate"))){
                addErrorMessage(dataEntity, bizResource.getReferenceRateNotNull());
            }

            // Only cycle-style adjustment needs a cycle type and a cycle length.
            if(RateAdjustStyleEnum.CYCLE.getValue().equals(extendBill.getString("rateadjuststyle"))){
                String rateAdjustCycleType = extendBill.getString("rateadjustcycletype");
                if(EmptyUtil.isEmpty(rateAdjustCycleType)){
                    addErrorMessage(dataEntity, bizResource.getRateAdjustCycleTypeNotNull());
                }

                BigDecimal rateAdjustCycle = extendBill.getBigDecimal("rateadjustcycle");
                // A cycle that is zero or negative is rejected just like an empty one. For
                // example, 0 fails and 1 passes.
                if(EmptyUtil.isEmpty(rateAdjustCycle) || BigDecimal.ZERO.compareTo(rateAdjustCycle) >= 0){
                    addErrorMessage(dataEntity, bizResource.getRateAdjustCycleNotNull());
                }
            }
        }
    }

    /**
     * Checks each loan bill row of the extension. For bond data sources, float rows need a
     * reference rate. Non-float rows are rejected when their rate is zero and they are flagged for
     * rate adjustment. Rows marked for renewal then have their rate adjust date, their new expiry
     * and their term checked. The method is protected, so a subclass can override it.
     */
    protected void validateLoanBill(ExtendedDataEntity dataEntity, DynamicObject extendBill, AbstractBizResource bizResource){
        DynamicObjectCollection entrys = extendBill.getDynamicObjectCollection("loanbilllist");
        for(DynamicObject entry : entrys){
            String loanBillNo = entry.getString("drawbillno");
            // 基准利率不能为空校验
            if(LoanTypeEnum.isBond(extendBill.getString("datasource"))){
                if(InterestTypeEnum.isFloat(entry.getString("interesttype"))){
                    if(EmptyUtil.isEmpty(entry.getString("lreferencerate"))){
                        addErrorMessage(dataEntity,CfmBusinessResourceEnum.ExtendBillSaveValidator_08.loadKDString());
                    }
                }else{
                    // A zero rate alone passes. It is an error only together with
                    // lisadjustinterestrate.
                    if(BigDecimal.ZERO.compareTo(entry.getBigDecimal("loanrate")) == 0 && entry.getBoolean("lisadjustinterestrate")){
                        addErrorMessage(dataEntity,CfmBusinessResourceEnum.ExtendBillSaveValidator_07.loadKDString(loanBillNo));
                    }
                }
            }

            if(entry.getBoolean("isrenewal")){
                Date renewalExpireDate = entry.getDate("lrenewalexpiredate");

                Date prevRenewalExpireDate = entry.getDate("e_prevrenewalexpiredate");

                // Runs before the expiry null check, so the rate adjust date is validated even
                // when the row's new expiry is missing.
                checkRateAdjustDate(dataEntity,entry); // 利率调整日期校验

                if(renewalExpireDate != null){
                    int diffDays = DateUtils.getDiffDays(prevRenewalExpireDate, renewalExpireDate);
                    // This row-level rule is stricter than the header's minus-one check: a
                    // difference of 0 days is already an error here.
                    if(diffDays<=0){
                        // 借款单号{0}展期后到期日必须大于展期前到期日!
                        addErrorMessage(dataEntity, CfmBusinessResourceEnum.ExtendBillSaveValidator_03.loadKDString(loanBillNo));
                    }
                    // The product factory is looked up again for each renewed row that has a new
                    // expiry.
                    DynamicObject pfDO = DefaultProductFactoryHelper.getProductFactoryOrDefault(extendBill);
                    // 是否可以超过借款期限
                    if(!pfDO.getBoolean("iscanoverterm")){
                        Date loandate = entry.getDate("loandate");
                        Date expiredate = entry.getDate("expiredate");
                        int loanDiffDate = DateUtils.getDiffDays(loandate, expiredate);
                        // Compares the extension length with the row's original loan length. For
                        // example, a 90-day loan fails when extended by 91 days.
                        if(diffDays > loanDiffDate){
                            // 内部控制参数设置不允许展期超过借款期限，借款单号{0}展期后到期日超过借款到期日!
                            addErrorMessage(dataEntity, CfmBusinessResourceEnum.ExtendBillSaveValidator_04.loadKDString(loanBillNo));
                        }
                    }
                }else{
                    // 借款单号{0}展期后到期日不能为空!
                    addErrorMessage(dataEntity, CfmBusinessResourceEnum.ExtendBillSaveValidator_05.loadKDString(loanBillNo));
                }
            }

        }
    }

    /**
     * When an adjust date is set, it must lie between the previous expiry and the new expiry, with
     * both ends inclusive. The upper bound is checked only when a new expiry date exists.
     */
    private void checkRateAdjustDate(ExtendedDataEntity dataEntity, DynamicObject entry){

        Date rateAdjustDate = entry.getDate("exrateadjustdate");
        if(EmptyUtil.isEmpty(rateAdjustDate)){
            return;
        }
        Date renewalExpireDate = entry.getDate("lrenewalexpiredate");

        Date prevRenewalExpireDate = entry.getDate("e_prevrenewalexpiredate");

        if(rateAdjustDate.compareTo(prevRenewalExpireDate) < 0){
            addErrorMessage(dataEntity, CfmBusinessResourceEnum.ExtendBillSaveValidator_09.loadKDString(entry.getString("drawbillno")));
        }

        if(EmptyUtil.isNoEmpty(renewalExpireDate) && rateAdjustDate.compareTo(renewalExpireDate) > 0){
            addErrorMessage(dataEntity, CfmBusinessResourceEnum.ExtendBillSaveValidator_10.loadKDString(entry.getString("drawbillno")));
        }


    }

    /**
     * Supplies the operation name used by validateInterestRate's submit gate. The value is "save"
     * in this class.
     */
    protected String opName(){
        return "save";
    }

}
