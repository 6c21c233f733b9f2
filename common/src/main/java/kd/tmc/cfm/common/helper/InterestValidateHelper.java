/*
 * Validation and lookup helpers for interest bills and pre-interest bills. Each validator gathers
 * its findings as (level, message) pairs in a list and never throws a business error itself. The
 * level is "error", or "warm" for the saved-bill notice. Most messages come from an
 * AbstractBizResource chosen by the bill's data source through BizResourceFactory. The checks
 * query related loan bills, interest bills, repayment bills and their downstream bills, and all
 * methods are static with no shared state. Two helpers return localized field and bill names for a
 * data source.
 */
package kd.tmc.cfm.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.ksql.util.StringUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.CfmEntityEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 利息单校验、公共取值逻辑
 */
public class InterestValidateHelper {

    /**
     * Groups entities by sourcebillid and returns only the loans that appear two or more times,
     * each mapped to every entity for it, with the first one seen included. For example, entities
     * A(loan 5), B(loan 5) and C(loan 7) give {5: [A, B]}. Entities whose sourcebillid is null
     * share the HashMap's null key, so they are grouped together like any other id.
     */
    public static Map<Long, List<ExtendedDataEntity>> valiRepeatSubmit(ExtendedDataEntity[] dataEntities) {
        Map<Long, List<ExtendedDataEntity>> repeatMap = new HashMap<>();
        // A null or empty array yields an empty map, not null.
        if (EmptyUtil.isEmpty(dataEntities)) {
            return repeatMap;
        }

        // Holds the first entity seen per loan, so a single occurrence never reaches repeatMap.
        Map<Long, ExtendedDataEntity> exisMap = new HashMap<>();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            Long loanBillId = (Long) dataEntity.getDataEntity().get("sourcebillid");
            ExtendedDataEntity firstDataEntity = exisMap.get(loanBillId);
            if (firstDataEntity != null) {
                List<ExtendedDataEntity> values = repeatMap.get(loanBillId);
                // The first entity is added only when the list is created, so a third or later
                // duplicate appends just itself and the first entry is not repeated.
                if (values == null) {
                    values = new ArrayList<>();
                    values.add(firstDataEntity);
                }
                values.add(dataEntity);
                repeatMap.put(loanBillId, values);
            } else {
                exisMap.put(loanBillId, dataEntity);
            }
        }
        return repeatMap;
    }


    /**
     * Shorthand that always runs the submitted or awaiting-confirmation check.
     */
    public static List<Pair<String, String>> validateOnSubmit(Date startinstdate, Long loanbillId, AbstractBizResource bizResource) {
        return validateOnSubmit(startinstdate, loanbillId, bizResource, true);
    }

    /**
     * Passes a null business date to the full overload.
     */
    public static List<Pair<String, String>> validateOnSubmit(Date startinstdate, Long loanbillId, AbstractBizResource bizResource, Boolean valiInterrest) {

        return validateOnSubmit(startinstdate, loanbillId, bizResource, valiInterrest, null);
    }

    /**
     * Runs up to three checks in order and appends a pair for each one that fails. They are: an
     * existing submitted or awaiting-confirmation bill for the same loan, saved bills for the
     * loan, and continuity of the start interest date with the loan's last end interest date.
     */
    public static List<Pair<String, String>> validateOnSubmit(Date startinstdate, Long loanbillId, AbstractBizResource bizResource, Boolean valiInterrest, Date bizDate) {

        List<Pair<String, String>> results = new ArrayList<>();

        QFilter submitStatusFilter = new QFilter("billstatus", "=", BillStatusEnum.SUBMIT.getValue());
        QFilter loanbillnoFilter = new QFilter("sourcebillid", "=", loanbillId);
        QFilter confirmFilter = new QFilter("confirmstatus", "=", ConfirmStatusEnum.WAITCONFIRM.getValue());
        // The first filter ORs submitted status with awaiting-confirmation status, and the query
        // ANDs that with the loan id. One matching bill is enough to add the error.
        if (valiInterrest) {
            DynamicObjectCollection submitInterestBills = QueryServiceHelper.query(
                    "cfm_interestbill",
                    "billstatus",
                    new QFilter[]{submitStatusFilter.or(confirmFilter), loanbillnoFilter});
            if (submitInterestBills.size() >= 1) {
                results.add(Pair.of("error", bizResource.getIbSubmitOnlyoneValidator()));
            }
        }

        QFilter saveStatusFilter = new QFilter("billstatus", "=", BillStatusEnum.SAVE.getValue());

        DynamicObjectCollection saveinterestBills = QueryServiceHelper.query(
                "cfm_interestbill",
                "billstatus",
                new QFilter[]{saveStatusFilter, loanbillnoFilter});
        // Only more than one saved bill triggers this notice, and it is added at level "warm"
        // rather than "error".
        if (saveinterestBills.size() > 1) {
            results.add(Pair.of("warm", bizResource.getIbSubmitHavesaveValidator()));
        }
        // The continuity check runs only when a start date is given. It is skipped when the loan
        // has no endinstdate or is flagged isoverseaentfill.
        if (EmptyUtil.isNoEmpty(startinstdate)) {
            DynamicObject loadbill = QueryServiceHelper.queryOne("cfm_loanbill",
                    "endinstdate,startintdate,expiredate,isoverseaentfill",
                    new QFilter("id", "=", loanbillId).toArray());
            Date endlastinstdate = loadbill.getDate("endinstdate");
            boolean overseaEntFill = loadbill.getBoolean("isoverseaentfill");
            if (endlastinstdate != null && !overseaEntFill) {
                // Both dates are compared as yyyyMMdd strings, so time of day is ignored. If the
                // loan's last end interest date is day D, a start date on D or D+1 passes and D+2
                // fails.
                String pageStartInstDateStr = DateUtils.formatString(startinstdate, "yyyyMMdd");
                String endinstDateStr = DateUtils.formatString(endlastinstdate, "yyyyMMdd");
                Date newStartInstDate = DateUtils.getNextDay(endlastinstdate, 1);
                String newStartInstDateStr = DateUtils.formatString(newStartInstDate, "yyyyMMdd");
                List<String> newStartInstDateVals = Arrays.asList(endinstDateStr, newStartInstDateStr);
                if (!newStartInstDateVals.contains(pageStartInstDateStr)) {
                    results.add(Pair.of("error", bizResource.getIbSUmbitThisdatedifflastValidator()));
                }
            }
        }

        return results;
    }

    /**
     * Blocks confirmation while the same loan still has any pre-interest bill in saved or
     * submitted status.
     */
    public static List<Pair<String, String>> validateOnConfirm(DynamicObject interestEntity, Boolean isRepayment) {
        AbstractBizResource bizResource = new BizResourceFactory().getBizResource(interestEntity.getString("datasource"));
        List<Pair<String, String>> results = new ArrayList<>();
        Long loanBillId = interestEntity.getLong("sourcebillid");

        QFilter sourceFilter = new QFilter("sourcebillid", "=", loanBillId);
        QFilter statusFilter = new QFilter("billstatus", "in", new String[]{BillStatusEnum.SAVE.getValue(), BillStatusEnum.SUBMIT.getValue()});
        DynamicObjectCollection preInterestBills = QueryServiceHelper.query("cfm_preinterestbill",
                "id", new QFilter[]{sourceFilter, statusFilter});
        if (EmptyUtil.isNoEmpty(preInterestBills)) {
            results.add(Pair.of("error", bizResource.getIbExistNotauditPreinterest()));
        }
        return results;
    }

    /**
     * Non-audited bills return an empty list at once. For out-of-group bills it checks linked
     * downstream bills and whether this is the loan's latest audited interest bill. For other
     * bills it requires, unless the creditor is the settlement center, that the bill still awaits
     * confirmation. An operation option carrying the variable "ykx" lifts that confirmation
     * requirement.
     */
    public static List<Pair<String, String>> validateOnUnAudit(DynamicObject interestEntity, OperateOption option) {
        AbstractBizResource bizResource = new BizResourceFactory().getBizResource(interestEntity.getString("datasource"));
        String billstatus = interestEntity.getString("billstatus");
        List<Pair<String, String>> results = new ArrayList<>();
        if (!BillStatusEnum.isAudit(billstatus)) {
            return results;
        }
        String creditorType = interestEntity.getString("creditortype");
        if (BusinessHelper.isOutGroup(interestEntity)) {
            // 目标单据被关联时不能反审核
            Map<String, QFilter> filterMap = new HashMap<>(16);
            // The map supplies an extra filter per target entity, so cas_paybill targets in status
            // "G" are not counted as linked.
            filterMap.put(CfmEntityEnum.CAS_PAYBILL.getValue(), new QFilter("billstatus", "!=", "G"));

            String checkTargetBillsMsg = BusinessHelper.checkTargetBills(interestEntity.getDataEntityType().getName(), interestEntity.getLong("id"), filterMap);
            if (StringUtils.isNotBlank(checkTargetBillsMsg)) {
                results.add(Pair.of("error", checkTargetBillsMsg));
            }
//            是否最后一条已审核的记录
            QFilter qFilter = new QFilter("sourcebillid", "=", interestEntity.getLong("sourcebillid"));
            qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue()));
            if (!CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType)) {
                qFilter.and(new QFilter("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue()));
            }
            DynamicObjectCollection interestBills = QueryServiceHelper.query("cfm_interestbill",
                    "id", qFilter.toArray(), "auditdate desc", 1);
            if (EmptyUtil.isNoEmpty(interestBills) && interestBills.get(0).getLong("id") != interestEntity.getLong("id")) {
                // 海外企业借款不校验
                boolean overseaEntFill = interestEntity.containsProperty("isoverseaentfill") &&
                        interestEntity.getBoolean("isoverseaentfill");
                if (!overseaEntFill) {
                    results.add(Pair.of("error", bizResource.getIbUnauditChecklast()));
                }
            }
        } else {
            // 结算中心债权的利息单不校验确认状态
            if (!CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType)) {
                String confirmStatus = interestEntity.getString("confirmstatus");
                if (!ConfirmStatusEnum.isWaitconfirm(confirmStatus) && !option.containsVariable("ykx")) {
                    results.add(Pair.of("error", bizResource.getUnauditConfirmStatus()));
                }
            }
        }
        return results;
    }

    /**
     * The settlement-center creditor skips the out-of-group and same-source checks. The bill must
     * be confirmed, must have no linked downstream bills (with one exemption) and must be the
     * loan's latest confirmed audited bill. All failures accumulate, so one call can return
     * several errors.
     */
    public static List<Pair<String, String>> validateOnUnConfirm(DynamicObject interestEntity, Boolean isRepayment) {
        AbstractBizResource bizResource = new BizResourceFactory().getBizResource(interestEntity.getString("datasource"));
        List<Pair<String, String>> results = new ArrayList<>();
        String creditorType = interestEntity.getString("creditortype");
        // 结算中心债权的利息单不做以下校验
        if (!CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType)) {
            // 集团外数据检查
            if (BusinessHelper.isOutGroup(interestEntity)) {
                results.add(Pair.of("error", bizResource.getUnConfirmOutGroupData()));
            }
            // 同源单据不允许撤销确认（还款生成的除外）
            String dataSource = interestEntity.getString("datasource");
            String entityName = interestEntity.getDataEntityType().getName();
            // Same-source bills may still be unconfirmed when isRepayment is true.
            if (BusinessHelper.isSameSource(entityName, dataSource) && !isRepayment) {
                results.add(Pair.of("error", bizResource.getUnConfirmSameSourceData()));
            }
        }

        String confirmstatus = interestEntity.getString("confirmstatus");
        if (!StringUtils.equals(ConfirmStatusEnum.YETCONFIRM.getValue(), confirmstatus)) {
            results.add(Pair.of("error", bizResource.getConfirmStatusError()));
        }
        // 目标单据被关联时不能撤销确认
        if (!CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType) ||
                !"cfm".equals(interestEntity.getString("datasource"))) {

            Map<String, QFilter> filterMap = new HashMap<>(16);
            filterMap.put(CfmEntityEnum.CAS_PAYBILL.getValue(), new QFilter("billstatus", "!=", "G"));

            String checkTargetBillsMsg = BusinessHelper.checkTargetBills(
                    "cfm_interestbill",
                    interestEntity.getLong("id"), filterMap);
            if (StringUtils.isNotBlank(checkTargetBillsMsg)) {
                results.add(Pair.of("error", checkTargetBillsMsg));
            }
        }
//是否最后一条已确认的记录
        String[] interestBillSelectProps = new String[]{"id"};
        Long loanbillId = interestEntity.getLong("sourcebillid");
        QFilter loanbillnoFilter = new QFilter("sourcebillid", "=", loanbillId);
        QFilter interestStatusFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        QFilter confirmFilter = new QFilter("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
        DynamicObjectCollection interestBills = QueryServiceHelper.query("cfm_interestbill",
                String.join(",", interestBillSelectProps),
                new QFilter[]{loanbillnoFilter, interestStatusFilter, confirmFilter},
                "auditdate desc", 1);
        // The latest audited, confirmed bill is compared with this bill's primary key. Any other
        // id means a newer confirmation exists and adds the error.
        if (EmptyUtil.isNoEmpty(interestBills) && !interestBills.get(0).get("id").equals(interestEntity.getPkValue())) {
            results.add(Pair.of("error", bizResource.getIbUnConfirmChecklast()));
        }
        return results;
    }

    /**
     * Checks are ordered so that a missing loan id or missing business date returns at once with a
     * single error. The later checks load the loan bill and call compareTo on bizdate, which need
     * both values.
     */
    public static List<Pair<String, String>> validateOnSave(DynamicObject interestEntity) {
        long loanbillId = interestEntity.getLong("sourcebillid");
        String dataSource = interestEntity.getString("datasource");
        Date bizdate = interestEntity.getDate("bizdate");
        Date loandate = interestEntity.getDate("loandate");
        Date startinstdate = interestEntity.getDate("startinstdate");
        Date endinstdate = interestEntity.getDate("endinstdate");
        DynamicObject instbankacct = interestEntity.getDynamicObject("instbankacct");
        DynamicObject loanBankacct = interestEntity.getDynamicObject("loaneracctbank");
        AbstractBizResource bizResource = new BizResourceFactory().getBizResource(dataSource);
        List<Pair<String, String>> results = new ArrayList<>();
        if (EmptyUtil.isEmpty(loanbillId) && loanbillId == 0L) {
            results.add(Pair.of("error", bizResource.getIbMustChooseloanno()));
            return results;
        }
        if (EmptyUtil.isEmpty(bizdate)) {
            results.add(Pair.of("error", bizResource.getIbMustChooseBizDate()));
            return results;
        }

//        校验海外企业借款：业务日期须在借款期间内，且同日不能重复
        boolean overseaEntFill = interestEntity.getBoolean("isoverseaentfill");
        // Overseas-entity-filled bills get extra range and same-day checks, whose errors are
        // appended to results.
        if (overseaEntFill) {
            validateEntFill(loanbillId, bizdate, results, bizResource);
        }

        // Invest-sourced bills need the lender bank account and all other sources need the
        // interest bank account. At most one of the two errors is added.
        if (DataSourceEnum.INVEST.getValue().equals(dataSource) && EmptyUtil.isEmpty(loanBankacct)) {
            results.add(Pair.of("error", bizResource.getIbMustinputLoanBankacct()));
        } else if (!DataSourceEnum.INVEST.getValue().equals(dataSource) && EmptyUtil.isEmpty(instbankacct)) {
            results.add(Pair.of("error", bizResource.getIbMustinputBankacct()));
        }
        // 业务日期不能早于上次付息日
        DynamicObject loanBill = TmcDataServiceHelper.loadSingleFromCache(loanbillId, "cfm_loanbill",
                "lastpayinstdate,settleintmode,endinstdate,startintdate,expiredate,isoverseaentfill");
        Date lastpayinstdate = loanBill.getDate("lastpayinstdate");
        // A business date earlier than the loan's last interest payment date is an error unless
        // the loan itself is overseas-entity-filled. The message template receives that payment
        // date formatted as yyyy-MM-dd.
        if (EmptyUtil.isNoEmpty(lastpayinstdate) && bizdate.compareTo(lastpayinstdate) < 0) {
            boolean loanOverseaEntFill = loanBill.getBoolean("isoverseaentfill");
            if (!loanOverseaEntFill || bizdate == null) {
                results.add(Pair.of("error", String.format(bizResource.getIbSaveBizdatecompValidator(),
                        DateUtils.formatString(lastpayinstdate, "yyyy-MM-dd"))));
            }
        }
        // The business date must be strictly after the loan date, so an equal date fails unless
        // LoanBillHelper.isYkx accepts the loan bill.
        if (bizdate.compareTo(loandate) <= 0 && !LoanBillHelper.isYkx(loanBill)) {
            results.add(Pair.of("error", bizResource.getIbSavePaydateecompValidator()));
        }
        // Only an end date before the start date fails; equal dates pass, and the check is skipped
        // if either date is missing.
        if (endinstdate != null && startinstdate != null) {
            if (endinstdate.compareTo(startinstdate) < 0) {
                results.add(Pair.of("error", bizResource.getIbSaveEndmorestartValidator()));
            }
        }

        return results;
    }

    /**
     * 校验海外企业借款的付息日期范围及同日是否已有利息单
     *
     * @param loanbillId   借款单
     * @param bizDate      业务日期
     * @param results      校验返回结果集
     * @param bizResource  提示信息资源
     */
    private static void validateEntFill(long loanbillId, Date bizDate
            , List<Pair<String, String>> results, AbstractBizResource bizResource) {
        DynamicObject loanbill = TmcDataServiceHelper.loadSingleFromCache(loanbillId, "cfm_loanbill",
                "endinstdate,startintdate,expiredate,isoverseaentfill");
        Date startIntDate = loanbill.getDate("startintdate");
        Date expireDate = loanbill.getDate("expiredate");
        // Both bounds are exclusive: a business date equal to startintdate or to expiredate is
        // reported as out of range.
        if (!bizDate.after(startIntDate) || !bizDate.before(expireDate)) {
            results.add(Pair.of("error", bizResource.getPayInstDateRangeValidator()));
        }
        // Only submitted or audited bills count as same-day duplicates, so saved drafts on the
        // same date do not block.
        DynamicObjectCollection interestBillList = QueryServiceHelper.query("cfm_interestbill"
                , "id,bizdate"
                , new QFilter[]{new QFilter("sourcebillid", "=", loanbill.getLong("id")),
                        new QFilter("bizdate", "=", bizDate),
                        new QFilter("billstatus", "in", new String[]{BillStatusEnum.SUBMIT.getValue()
                                , BillStatusEnum.AUDIT.getValue()})});
        if (EmptyUtil.isNoEmpty(interestBillList)) {
            results.add(Pair.of("error", bizResource.getPayInstDateUniqueValidator()));
        }
    }

    /**
     * 还本付息且合并付息的利息单，校验关联还款单是否已生成下游付款单、交易处理单或凭证
     *
     * @param dataEntity 利息单
     * @return 返回真则为无异常
     */
    public static boolean checkPayCorAndInt(ExtendedDataEntity dataEntity) {
        // Returns true at once unless the bill has both a repayment id and a loan id and its
        // category is pay-principal-and-interest. After that it returns false when the linked
        // repayment combines interest and has downstream documents. Repayments without combined
        // interest for this loan return true.
        DynamicObject intBill = dataEntity.getDataEntity();
        String instBillCtg = intBill.getString("instbillctg");
        Object loanBillId = intBill.get("sourcebillid");
        Object rePaymentId = intBill.get("repaymentid");
        if (EmptyUtil.isEmpty(rePaymentId) || EmptyUtil.isEmpty(loanBillId) ||
                !StringUtil.equals(InterestbillctgEnum.PAYPRINANDINTE.getValue(), instBillCtg)) {
            return true;
        }
        DynamicObject repayment = TmcDataServiceHelper.loadSingle("cfm_repaymentbill", "loans,e_loanbill,e_combineinst",
                new QFilter[]{new QFilter("id", "=", rePaymentId)});
        DynamicObjectCollection loans = repayment.getDynamicObjectCollection("loans");

        // Only the repayment rows for this bill's loan are examined, and one row flagged
        // e_combineinst is enough.
        boolean isCombineInst = loans.stream()
                .filter(v -> v.getDynamicObject("e_loanbill").getPkValue().equals(loanBillId))
                .anyMatch(v -> v.getBoolean("e_combineinst"));
        if (isCombineInst) {
            // 校验cfm还款单下游付款单
            DynamicObject targetBill = TmcBotpHelper.getTargetBill("cfm_repaymentbill", rePaymentId, "cas_paybill");
            // A downstream cas_paybill counts as a block unless its billstatus is "G".
            if (EmptyUtil.isNoEmpty(targetBill) && !StringUtil.equals(targetBill.getString("billstatus"), "G")) {
                return false;
            }
            // ifm还款单已生成交易处理单时不通过
            DynamicObject transHandleBill = TmcBotpHelper.getTargetBill(
                    "ifm_repaymentbill", rePaymentId, "ifm_transhandlebill");
            if (EmptyUtil.isNoEmpty(transHandleBill)) {
                return false;
            }
            // 校验凭证是否存在
            List<String> paymentBills = Arrays.asList("ifm_repaymentbill", "cfm_repaymentbill", "cim_invest_repaybill");
            // Vouchers are looked up for the repayment id under all three repayment bill types.
            // Passing requires that none are found.
            return EmptyUtil.isEmpty(CfmBillCommonHelper.getVoucherList(paymentBills, Collections.singletonList(rePaymentId)));
        }
        return true;
    }

    /**
     * 预提单校验
     * @param startinstdate   起息日
     * @param endinstdate     结息日
     * @param loanbillId      贷款台账
     * @param autoRedWriteOff 是否自动红冲
     * @param preintpk        预提单ID
     * @param loanbillno      贷款台账编号
     * @param bizResource     提示信息资源
     * @return 校验结果
     */
    public static List<Pair<String, String>> preIntValidate(Date startinstdate, Date endinstdate, Long loanbillId, boolean autoRedWriteOff,
                                                            Long preintpk , String loanbillno, AbstractBizResource bizResource) {
        // Any other pre-interest bill for the same loan that is not yet audited adds an error, and
        // the idFilter keeps the bill being checked from matching itself. When a start date is
        // given and auto red write-off is off, it also reports overlapping pre-interest bills.
        // Those are bills with the same loan number whose write-off status is none or partial.
        List<Pair<String, String>> results = new ArrayList<>();
        QFilter submitStatusFilter = new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue());
        QFilter loanbillnoFilter = new QFilter("sourcebillid", "=", loanbillId);
        QFilter idFilter = new QFilter("id", "!=", preintpk);
        DynamicObjectCollection submitInterestBills = QueryServiceHelper.query(
                "cfm_preinterestbill",
                "billstatus",
                new QFilter[]{idFilter,submitStatusFilter, loanbillnoFilter});
        if (submitInterestBills.size() >= 1) {
            results.add(Pair.of("error", bizResource.getPIbSubmitOnlyoneValidator()));
        }

        if (EmptyUtil.isNoEmpty(startinstdate) && !autoRedWriteOff) {
            /*
        未注销或部分注销的预提单与当前起息日区间重叠时提示
         */
            QFilter qfilter = new QFilter("loanbillno", "=", loanbillno);
            qfilter.and(new QFilter("writeoffstatus", "in", Arrays.asList("no_writeoff", "part_writeoff")));
            // Three date conditions are joined with or. The first is a bill that starts before the
            // start date and whose bizdate is after it. The second is a bill starting on the start
            // date, and the third a bill starting after the start date but no later than the end
            // date. With start S and end E, a bill starting at E matches while one starting after
            // E does not.
            QFilter dateQFilter = new QFilter("prestartdate", "<", startinstdate)
                    .and("bizdate", ">", startinstdate)
                    .or(new QFilter("prestartdate", "=", startinstdate))
                    .or(new QFilter("prestartdate", ">", startinstdate)
                            .and("prestartdate", "<=", endinstdate));
            DynamicObjectCollection preInstIngInfos = QueryServiceHelper.query("cfm_preinterestbill", "id",
                    new QFilter[]{idFilter,qfilter, dateQFilter});
            if (EmptyUtil.isNoEmpty(preInstIngInfos)) {
                // This message comes straight from ResManager, not from bizResource, so it is the
                // same for every data source.
                results.add(Pair.of("error", ResManager.loadKDString("预提单起息日发生了变化，请在单据页面确认后提交。", "CfmNewBizResource_111",
                        "tmc-cfm-common")));
            }
        }
        return results;
    }

    /**
     * 根据数据来源取字段名称
     *
     * @param dataSource 数据来源
     * @return 字段名称
     */
    public static String getFieldName(String dataSource) {
        // Defaults to the label for interest converted to drawdown currency. Invest and ifm
        // sources get the loan-currency label, and bond sources get the issuance-currency label.
        String name = ResManager.loadKDString("折提款币别利息金额", "InterestValidateHelper_1", "tmc-cfm-common");
        if (DataSourceEnum.isInvest(dataSource) || DataSourceEnum.isIfm(dataSource)) {
            name = ResManager.loadKDString("折贷款币别利息金额", "InterestValidateHelper_2", "tmc-cfm-common");
        } else if (DataSourceEnum.isBond(dataSource)) {
            name = ResManager.loadKDString("折发行币别利息金额", "InterestValidateHelper_3", "tmc-cfm-common");
        }
        return name;
    }

    /**
     * 投资类及ifm来源的利息单名称为实收利息，其余为实付利息
     *
     * @param dataSource 数据来源
     * @return 利息单名称
     */
    public static String getPayIntName(String dataSource) {
        // Invest is checked before ifm, and any data source matching neither falls through to the
        // paid-interest name.
        if (DataSourceEnum.isInvest(dataSource) || DataSourceEnum.isIfm(dataSource)) {
            return ResManager.loadKDString("实收利息", "InterestValidateHelper_4", "tmc-cfm-common");
        }
        return ResManager.loadKDString("实付利息", "InterestValidateHelper_5", "tmc-cfm-common");
    }

}
