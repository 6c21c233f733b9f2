/*
 * Checks rate adjustment bills before unaudit, adding an error message to each bill that fails.
 * For each bill, validate requires that it be the latest audited adjustment of its contract and
 * that no audited rate-adjusting extension bill on that contract has a previous renewal expiry
 * after its effective date. It then takes the draw bill numbers from RateAdjustHelper and runs the
 * interest, last-settlement-date and business handling bill checks on them. The data source
 * selects a BizResourceFactory resource that supplies most messages. A form id from the
 * operation's variables, together with the data source, goes to
 * RateAdjustHelper.isCannotOpRateAdjust, which can block the operation.
 */
package kd.tmc.cfm.business.validate.rateadjust;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.business.resource.CfmBusinessResourceEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.helper.RateAdjustHelper;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class RateAdjustBillUnAuditValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        // Header fields, then the contract and creditor type, then the entry rows and their
        // fields.
        List<String> sic = new ArrayList<>(10);

        sic.add("adjustele");
        sic.add("afterrefrate");
        sic.add("afterrateadjustkey");
        sic.add("afterrateadjustval");
        sic.add("afterratesign");
        sic.add("afterinterestrate");
        sic.add("afterratefloatpoint");
        sic.add("adjusteffectdate");

        sic.add("loancontractbill");
        sic.add("creditortype");
        sic.add("datasource");

        sic.add("entry");
        sic.add("entry.afterlloanrate");
        sic.add("entry.afterlratesign");
        sic.add("entry.afterlratefloatpoint");
        sic.add("entry.ldrawbill");
        sic.add("entry.lisadjust");
        sic.add("entry.lsettleintmode");
        sic.add("entry.linterestsettledplan");
        sic.add("entry.lrateadjustdate");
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
        for (ExtendedDataEntity entity : dataEntitys) {
            DynamicObject dataEntity = entity.getDataEntity();
            //校验是否是从最后一笔审核后利率调整单开始反审核
            DynamicObject loanContractBill = dataEntity.getDynamicObject("loancontractbill");
            // Audited bills of the same contract; this filter is reused below for the extension
            // bill query.
            QFilter adjustFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
            adjustFilter.and(new QFilter("loancontractbill", "=", loanContractBill.getPkValue()));
            DynamicObjectCollection rateAdjustBills = QueryServiceHelper.query("cfm_rateadjustbill",
                    "id,loancontractbill,adjusteffectdate", new QFilter[]{adjustFilter},"adjusteffectdate desc");
            // Row 0 is the audited bill with the latest effective date. If its id differs from
            // this bill's id, an earlier bill is being unaudited and is rejected; with no audited
            // bills nothing is checked.
            if (EmptyUtil.isNoEmpty(rateAdjustBills)
                    && !rateAdjustBills.get(0).get("id").equals(dataEntity.getPkValue())) {
                addErrorMessage(entity, ResManager.loadKDString("只能从最后一笔审核后利率调整单开始反审核。",
                        "RateAdjustBillUnAuditValidator_0", "tmc-cfm-business", new Object[0]));
            }
            //校验是否存在晚于调整生效日的调整利率展期单
            QFilter extendAdjustFilter = new QFilter("isadjustinterestrate", "=", true);
            // Matches extension bills that adjust the rate and whose previous renewal expiry is
            // after this effective date; combined with adjustFilter, they must also be audited and
            // on the same contract.
            extendAdjustFilter.and(new QFilter("prevrenewalexpiredate", ">", dataEntity.getDate("adjusteffectdate")));
            boolean exists = QueryServiceHelper.exists("cfm_contractextendbill",
                    new QFilter[]{adjustFilter, extendAdjustFilter});
            if (exists) {
                addErrorMessage(entity, CfmBusinessResourceEnum.RateAdjustBillUnAuditValidator_1.loadKDString());
            }
            // Chosen by data source; supplies the message texts for the checks below.
            AbstractBizResource bizResource = new BizResourceFactory().getBizResource(dataEntity.getString("datasource"));

            List<String> loanBillNoList = RateAdjustHelper.getLoanBillNoList(dataEntity);
            // 校验调整的提款单是否存在利息未审核的单据
            if (RateAdjustHelper.validateLoanBillHasInDoingInt(loanBillNoList)) {
                addErrorMessage(entity, bizResource.checkExtLoanBillHasUnauditInt());
            }
            // 校验调整的生效日期是否小于关联提款单的上次结息日期
            validateEffectDateLessThanPayIntDate(entity, bizResource, loanBillNoList);
            // 债权人类型为结算中心时，校验是否存在未审核的业务处理单
            String creditType = dataEntity.getString("creditortype");
            // Only bills whose creditor type is settlecenter get the business handling bill check.
            if (StringUtils.equals(creditType, "settlecenter")) {
                validateBizDealBillNotAudit(entity, bizResource, loanBillNoList);
            }
            String dataSource = dataEntity.getString("datasource");
            // Form id read from the operation option; together with the data source it decides
            // whether cannotOpRateAdjust is set, and the message names the data source.
            String currentFormId = getOption().getVariableValue("RATEADJUSTBILL_FORMID");
            boolean cannotOpRateAdjust = RateAdjustHelper.isCannotOpRateAdjust(dataSource, currentFormId);
            if (cannotOpRateAdjust) {
                addErrorMessage(entity, String.format(bizResource.checkRateAdjustOpSite(), DataSourceEnum.getName(dataSource)));
            }
        }
    }

    /**
     * Rejects when any listed draw bill has a last interest payment date strictly after the
     * effective date; an equal date passes.
     */
    private void validateEffectDateLessThanPayIntDate(ExtendedDataEntity entity, AbstractBizResource bizResource, List<String> loanBillNoList) {
        DynamicObject dataEntity = entity.getDataEntity();
        QFilter loanFilter = new QFilter("billno", "in", loanBillNoList).and(new QFilter("lastpayinstdate", ">", dataEntity.getDate("adjusteffectdate")));
        boolean exists = TmcDataServiceHelper.exists("cfm_loanbill", loanFilter.toArray());
        if (exists) {
            addErrorMessage(entity, bizResource.checkExtEffectDateLessThanPayIntDate());
        }
    }

    /**
     * Finds settlecenter interest bills of the listed draw bills that still wait for confirmation
     * and maps each one to the id a handling bill would point at. It rejects if any
     * ifm_bizdealbill with that source id has businessstatus 'A', is not audited, and has
     * applitype int_apply or repay_apply.
     */
    private void validateBizDealBillNotAudit(ExtendedDataEntity entity, AbstractBizResource bizResource, List<String> loanBillNoList) {
        QFilter intFilter = new QFilter("loanbillno", "in", loanBillNoList);
        intFilter.and(new QFilter("creditortype", "=", "settlecenter"));
        intFilter.and(new QFilter("confirmstatus", "=", ConfirmStatusEnum.WAITCONFIRM.getValue()));
        DynamicObjectCollection intBills =
                QueryServiceHelper.query("cfm_interestbill", "instbillctg,id,repaymentid", intFilter.toArray());
        // No waiting interest bills means there is nothing to look up.
        if (intBills.size() == 0) return;
        List<Long> idList = Lists.newArrayList();
        // Interest-only bills (payinterst) serve as the source by their own id.
        List<Long> oriIntIdList = intBills.stream().filter(r -> StringUtils.equals("payinterst",
                        r.getString("instbillctg"))).map(r -> r.getLong("id"))
                .collect(Collectors.toList());
        // Principal-and-interest bills (payprinandinte) use their repayment id as the source;
        // other categories are ignored. Example: rows {payinterst, id 11} and {payprinandinte,
        // repaymentid 42} give source ids 11 and 42.
        List<Long> oriRepayIdList = intBills.stream().filter(r -> StringUtils.equals("payprinandinte",
                        r.getString("instbillctg"))).map(r -> r.getLong("repaymentid"))
                .collect(Collectors.toList());
        idList.addAll(oriIntIdList);
        idList.addAll(oriRepayIdList);
        QFilter bizDealFilter = new QFilter("sourcebillid", "in", idList);
        bizDealFilter.and(new QFilter("businessstatus", "=", "A"));
        bizDealFilter.and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()));
        bizDealFilter.and(new QFilter("applitype", "in", new String[]{"int_apply", "repay_apply"}));
        boolean exists = TmcDataServiceHelper.exists("ifm_bizdealbill", bizDealFilter.toArray());
        if (exists) {
            // Reuses the same message as the unaudited-interest check in validate.
            addErrorMessage(entity, bizResource.checkExtLoanBillHasUnauditInt());
        }
    }

}
