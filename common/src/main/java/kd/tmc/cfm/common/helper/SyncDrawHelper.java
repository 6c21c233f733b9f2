/*
 * Creates and posts the draw bill that a loan contract, lease contract, investment contract or
 * bond plan produces automatically, and provides the rollback steps used when that fails.
 * handleSyncDraw reloads the contract and returns at once if a target bill already exists.
 * Otherwise it pushes a new bill through BOTP, copies the sync fields, clones the contract's
 * credit-use bills onto the bill and builds the guarantee entry, then submits and audits with the
 * issyncdraw and WF option variables; on failure it deletes the cloned credit uses still in save
 * status and rethrows. handleSyncDrawForBond follows the same path for bond plans, but builds
 * fresh credit uses per investor and deletes nothing on failure. The public unaudit, unsubmit and
 * delete methods undo bills, contracts and business-acceptance bills after a failed generation.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.tmc.cfm.common.enums.CfmEntityEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.enums.RateSignEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.helper.MarketDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class SyncDrawHelper {
    private static final Log                  logger               = LogFactory                 .getLog(SyncDrawHelper.class);
    /**
     * Select list for guarantee-use bills, shared by the query in setLoanBillGuaranteeUse and the
     * load in unauditBondBillPlanGuaUse; both read gcontract, gratio and the other listed fields
     * from these rows, so a field removed here is missing in both.
     */
    private static final String[]             GUARANTEE_USE_PROPS  = {"id", "gcomment", "gcontract", "gamount",
        "gcontract.amount", "gcontract.currency", "gratio", "gexchrate", "billstatus", "gsrcbilltype", "gsrcbillid"};
    /**
     * Key written as "true" into the option passed to submit and audit of the generated bill, and
     * also read as a boolean property of the contract in setLoanBillGuaranteeUse and
     * getBankSynBizAmountMap.
     */
    public static final String ISSYNCDRAW = "issyncdraw";

    /* 同步放款赋值 */
    public static void handleSyncDraw(DynamicObject loanContract) {
        // Passes isConfirm as false, so getEntityNames takes its signing branch rather than its
        // confirmation branch.
        handleSyncDraw(loanContract, false);
    }

    /* 同步放款赋值 */
    public static void handleSyncDraw(DynamicObject loanContract, boolean isConfirm) {
        // The name is taken from the caller's object before the reload, because getEntityNames may
        // map it to a different origin entity; for example, a confirmation on cim_invest_contract
        // reloads the same id from cfm_loancontractbill.
        String contractEntityName = loanContract.getDataEntityType().getName();
        // 根据合同实体确定源单和目标单实体
        String[] entityNames = getEntityNames(contractEntityName, isConfirm);
        String originEntityName = entityNames[0];
        String mappedEntityName = entityNames[1];

        //根据id重新加载合同
        loanContract = TmcDataServiceHelper.loadSingle(loanContract.getLong("id"), originEntityName);
        // Looks up an existing target by the caller's entity name; if one is found the method does
        // nothing, so a repeated call for the same contract never pushes a second bill.
        DynamicObject loanbill = TmcBotpHelper.getTargetBill(contractEntityName, loanContract.getLong("id"), mappedEntityName);//同步放款单
        if (EmptyUtil.isNoEmpty(loanbill)) {
            return;
        }
        // push returns an array; only the first bill gets the fields set below, but the whole
        // array is passed to submit later.
        DynamicObject[] loanBills = TmcBotpHelper.push(loanContract, mappedEntityName);
        loanbill = loanBills[0];

        // 初始化合同生成的单据标记为初始化
        if ("fl_leasecontractbill_init".equals(contractEntityName)) {
            loanbill.set("isinit", "1");
        }
        setLoanBillSyncDrawField(loanContract, loanbill);

        // The source type of the contract's credit uses is chosen in this order: investment data
        // source, then internal finance (by data source or by entity), then lease, otherwise
        // cfm_loancontractbill; conEntityName here is the reloaded entity's name.
        String dataSource = loanContract.getString("datasource");
        String conEntityName = loanContract.getDataEntityType().getName();
        String creditUseSourceType = "cfm_loancontractbill";
        if (DataSourceEnum.isInvest(dataSource)) {
            creditUseSourceType = "cim_invest_contract";
        } else if (DataSourceEnum.isIfm(dataSource) || "ifm_loancontractbill".equals(conEntityName)) {
            creditUseSourceType = "ifm_loancontractbill";
        } else if (DataSourceEnum.isFl(dataSource)) {
            creditUseSourceType = "fl_leasecontractbill";
        }
        Set<Long> contractCreditUseIds = null;//同步放款单自动屏蔽放款合同占用
        Object[] loanCreditUses = null;//同步放款失败时需要删除
        Set<Long> limitIds = new HashSet<>();
        //非银团合同取同步额度
        DynamicObject syncLimit = loanContract.getDynamicObject("synccreditlimit");
        // Non-syndicated loans use the contract's sync credit limit directly as the bill's credit
        // limit.
        if (!LoanTypeEnum.isBanksLoan(loanContract.getString("loantype")) && EmptyUtil.isNoEmpty(syncLimit)) {
            loanbill.set("creditlimit", syncLimit);
            limitIds.add(syncLimit.getLong("id"));
        }
        // 银团贷款按分录取实际占用的额度
        DynamicObject productFact = loanContract.getDynamicObject("productfactory");
        // For a syndicated loan whose product occupies bank limits, each entry that has a credit
        // limit contributes its real limit id, or 0L when getRealCreditLimit returns nothing.
        boolean isBanksLoanLimit = CreditLimitHelper.isBanksLoanLimit(productFact, loanContract.getString("loantype"));
        if (isBanksLoanLimit) {
            DynamicObjectCollection bankCateEntrys = loanContract.getDynamicObjectCollection("banksyndicate_entry");
            Set<DynamicObject> entrys = bankCateEntrys.stream().filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("e_creditlimit"))).collect(Collectors.toSet());
            for (DynamicObject entry : entrys) {
                syncLimit = CreditLimitHelper.getRealCreditLimit(entry.getDynamicObject("e_creditlimit"));
                limitIds.add(EmptyUtil.isNoEmpty(syncLimit) ? syncLimit.getLong("id") : 0L);
            }
        }
        // Filters the ids with EmptyUtil.isEmpty before the query, so the 0L entries added above
        // do not go into the in-filter.
        limitIds.removeIf(o -> EmptyUtil.isEmpty(o));
        if (EmptyUtil.isNoEmpty(limitIds)) {
            // Only the contract's credit uses for these limits are cloned; getCreditUseBill
            // returns null when there are none, which leaves both variables null and skips the
            // rollback and the guarantee clean-up.
            DynamicObject[] loanContractCreditUse = getCreditUseBill(loanContract.getLong("id"), creditUseSourceType, limitIds);
            if (loanContractCreditUse != null && loanContractCreditUse.length > 0) {
                // loanCreditUses holds the bill's newly saved copies, used for rollback;
                // contractCreditUseIds holds the contract's original use ids.
                loanCreditUses = saveCreditUse(loanContract, loanbill, loanContractCreditUse);
                // A non-empty set here is the only trigger for deleteContractGuaUse after a
                // successful audit.
                contractCreditUseIds = Arrays.stream(loanContractCreditUse).map(o -> o.getLong("id")).collect(Collectors.toSet());
            }
        }
        // Must run after setLoanBillSyncDrawField, because the guarantee amounts are derived from
        // the drawamount set there.
        setLoanBillGuaranteeUse(loanContract, loanbill);

        // The same option object is used for submit and audit, so both operations see the sync
        // flag and the workflow flag.
        OperateOption option = OperateOption.create();
        option.setVariableValue(ISSYNCDRAW, Boolean.TRUE.toString());
        option.setVariableValue("WF", "TRUE");// 提交/审核时走工作流

        String entityName = loanBills[0].getDataEntityType().getName();
        OperationResult submitResult = null;
        try {
            //提交提款单
            submitResult = TmcOperateServiceHelper.execOperate("submit", entityName, loanBills, option);
            if (EmptyUtil.isEmpty(submitResult.getSuccessPkIds())) {
                // Only the first message of the first validation error is raised; String.join over
                // a single string just returns it.
                throw new KDBizException(String.join(";", submitResult.getValidateResult().getValidateErrors().get( 0).getAllErrorInfo().get( 0).getMessage()));
            }
            logger.info("提款单提交成功后的提款单号：{}", loanBills[0].getString("billno"));
            // 提交成功后审核提款单
            Object loanBillId = submitResult.getSuccessPkIds().toArray()[0];
            OperationResult auditResult = TmcOperateServiceHelper.execOperate("audit", entityName, new Object[]{loanBillId}, option);
            if (EmptyUtil.isEmpty(auditResult.getSuccessPkIds())) {
                throw new KDBizException(String.join(";", auditResult.getValidateResult().getValidateErrors().get( 0).getAllErrorInfo().get( 0).getMessage()));
            }
            // Runs only when contract credit uses were cloned onto the bill.
            if (EmptyUtil.isNoEmpty(contractCreditUseIds)) {
                deleteContractGuaUse(loanContract.getLong("id"), (Long)loanBillId);
            }
        } catch (Exception e) {
            // 同步放款失败 删除前面生成的额度占用单
            deleteCreditUse(loanCreditUses);
            logger.error("同步提款出现异常：", e);
            throw e;
        }
    }

    /**
     * Deletes credit-use bills by id, but only those still in save status, so any bill that the
     * failed operation had already advanced is left in place. It returns without deleting when the
     * array is null or empty, or when its first element is not a DynamicObject.
     */
    private static void deleteCreditUse(Object[] creditUses) {
        if (creditUses == null || creditUses.length <= 0) {
            return;
        }
        if (!(creditUses[0] instanceof DynamicObject)) {
            return;
        }
        Set<Long> ids = Arrays.stream(creditUses).map(o -> ((DynamicObject)o).getLong("id")).collect(Collectors.toSet());
        DeleteServiceHelper.delete("cfm_credituse", new QFilter[]{new QFilter("id", "in", ids).and("billstatus", "=", BillStatusEnum.SAVE.getValue())});

    }
    
    /**
     * Returns {origin entity, target bill entity}. Lease contracts, including init ones, always
     * map to fl_leasecontractbill and fl_receiptbill. When signing, ifm_loancontractbill maps to
     * ifm_loanbill and cim_invest_contract to cim_invest_loanbill. When confirming, the pair is
     * swapped: cim_invest_contract maps to cfm_loancontractbill and cfm_loanbill, and
     * cfm_loancontractbill to cim_invest_contract and cim_invest_loanbill. Any other name keeps
     * the cfm_loancontractbill and cfm_loanbill defaults.
     */
    private static String[] getEntityNames(String contractEntityName, boolean isConfirm) {
        String originEntityName = "cfm_loancontractbill";
        String mappedEntityName = "cfm_loanbill";
        if ("fl_leasecontractbill".equals(contractEntityName) || "fl_leasecontractbill_init".equals(contractEntityName)) {// 租赁合同（含初始化合同）
            originEntityName = "fl_leasecontractbill";
            mappedEntityName = "fl_receiptbill";
        } else if (!isConfirm) {// 不是确认单
            if ("ifm_loancontractbill".equals(contractEntityName)) {// 内部借款合同
                originEntityName = "ifm_loancontractbill";
                mappedEntityName = "ifm_loanbill";
            } else if ("cim_invest_contract".equals(contractEntityName)) {// 投资签订单
                originEntityName = "cim_invest_contract";
                mappedEntityName = "cim_invest_loanbill";
            }
        } else {// 是确认单
            if ("cim_invest_contract".equals(contractEntityName)) {// 投资确认单
                originEntityName = "cfm_loancontractbill";
                mappedEntityName = "cfm_loanbill";
            } else if ("cfm_loancontractbill".equals(contractEntityName)) {// 借款合同确认单
                originEntityName = "cim_invest_contract";
                mappedEntityName = "cim_invest_loanbill";
            }
        }
        return new String[] {originEntityName, mappedEntityName};
    }
    
    /**
     * Bond-plan version of the sync draw: reload the plan, return if a bond bill already exists,
     * push one, fill its fields, guarantees and investor credit uses, then submit and audit. After
     * a successful audit the plan's guarantee uses are set back to save status. On failure the
     * credit uses are kept and the exception is rethrown.
     */
    public static void handleSyncDrawForBond(DynamicObject bondPlan) {
        bondPlan = TmcDataServiceHelper.loadSingle(bondPlan.getLong("id"), "cfm_loancontract_bo");
        DynamicObject bondbill = TmcBotpHelper.getTargetBill(bondPlan.getDataEntityType().getName(), bondPlan.getLong("id"), "cfm_loanbill_bond");// 同步发债单
        if (EmptyUtil.isNoEmpty(bondbill)) {
            return;
        }
        DynamicObject[] bondbills = TmcBotpHelper.push(bondPlan, "cfm_loanbill_bond");
        bondbill = bondbills[0];
        // A bill pushed without a number gets one from the code rule of cfm_loanbill_bond before
        // it is saved.
        if (EmptyUtil.isNoEmpty(bondbill.getString("billno"))) {
            logger.info("BOTP下推生成的发债单号：{}", bondbill.getString("billno"));
        } else {
            String loanbillNo = CodeRuleServiceHelper.getNumber("cfm_loanbill_bond", bondbill, null);// 单据号码规则赋值
            bondbill.set("billno", loanbillNo);
            logger.info("CodeRuleService生成的发债单号：{}", loanbillNo);
        }
        // Fills drawamount before setLoanBillGuaranteeUse, which computes guarantee amounts from
        // it.
        setBondSyncDrawField(bondPlan, bondbill);
        setLoanBillGuaranteeUse(bondPlan, bondbill);// 担保合同占用
        
        DynamicObjectCollection bondPlanInvEntrys = bondPlan.getDynamicObjectCollection("investor_entry");
        // Investor credit uses are rebuilt only when the plan has investor entries.
        if (EmptyUtil.isNoEmpty(bondPlanInvEntrys)) {
            saveBondCreditUse(bondPlan, bondbill, bondPlanInvEntrys);
        }
        
        OperateOption option = OperateOption.create();
        option.setVariableValue("WF", "TRUE");// 提交/审核时走工作流
        option.setVariableValue(ISSYNCDRAW, Boolean.TRUE.toString());// 标记为同步提款

        String entityName = bondbills[0].getDataEntityType().getName();
        OperationResult submitResult = null;
        try {
            // 提交发债单
            submitResult = TmcOperateServiceHelper.execOperate("submit", entityName, bondbills, option, false);
            if (EmptyUtil.isEmpty(submitResult.getSuccessPkIds())) {
                throw new KDBizException(String.join(";", submitResult.getValidateResult().getValidateErrors().get( 0).getAllErrorInfo().get( 0).getMessage()));
            }
            // 提交成功后审核发债单
            Object loanBillId = submitResult.getSuccessPkIds().toArray()[0];
            OperationResult auditResult = TmcOperateServiceHelper.execOperate("audit", entityName, new Object[] {loanBillId}, option, false);
            if (EmptyUtil.isEmpty(auditResult.getSuccessPkIds())) {
                throw new KDBizException(String.join(";", auditResult.getValidateResult().getValidateErrors().get( 0).getAllErrorInfo().get( 0).getMessage()));
            }
            // Runs only after the audit succeeds, since any earlier failure throws out of the try
            // block first.
            unauditBondBillPlanGuaUse(bondPlan);
        } catch (Exception e) {
            // 同步发行失败不删除前面生成的额度占用单
            logger.error("同步发行出现异常：", e);
            throw e;
        }
    }
    
    /**
     * Loads every guarantee-use bill whose source is the bond plan and saves it with billstatus
     * set to save status. This is a direct save, not the unaudit operation, and it returns without
     * saving when none exist.
     */
    private static void unauditBondBillPlanGuaUse(DynamicObject bondPlan) {
        QFilter idFilter = new QFilter("gsrcbillid", "=", bondPlan.getPkValue());
        DynamicObject[] gcBills = TmcDataServiceHelper.load("gm_guaranteeuse", String.join(",", GUARANTEE_USE_PROPS), new QFilter[] {idFilter});// 担保合同占用单
        if (EmptyUtil.isEmpty(gcBills)) {
            return;
        }
        for (DynamicObject gcBill : gcBills) {
            gcBill.set("billstatus", BillStatusEnum.SAVE.getValue());
        }
        TmcDataServiceHelper.save(gcBills);
    }

    //如果发债计划单配置了投资人占用额度，并在发债确认单中生成投资人占用，此时需要修改发债确认单的投资人entryid，以对应上计划单的投资人entryid
    private static void saveBondCreditUse(DynamicObject bondPlan, DynamicObject bondbill, DynamicObjectCollection bondPlanInvEntrys) {
        DynamicObjectCollection bondBillInvEntrys = bondbill.getDynamicObjectCollection("investor_entry");
        // Keyed by investor id; if two bill entries share an investor, the later one wins.
        Map<Long, DynamicObject> bondBillInvMap = new HashMap<>(bondBillInvEntrys.size());
        for (DynamicObject bondBillInvEntry : bondBillInvEntrys) {
            bondBillInvMap.put(bondBillInvEntry.getLong("e_investorid"), bondBillInvEntry);
        }
        //删除原占用单
        for (DynamicObject bondPlanInvEntry : bondPlanInvEntrys) {
            if (EmptyUtil.isNoEmpty(bondPlanInvEntry.get("e_creditlimit_inv"))) {
                CreditLimitServiceHelper.cancelCreditLimit(bondPlan, null, true);
                break;
            }
        }
        
        // One new id is reserved per plan entry, but ids are used in order only by entries with a
        // limit; for example, 3 entries of which 2 have limits use ids[0] and ids[1].
        long[] entryIds = DB.genLongIds("cfm_loanbill_bond.investor_entry", bondPlanInvEntrys.size());
        int entryCnt = 0;
        for (DynamicObject bondPlanInvEntry : bondPlanInvEntrys) {
            if (EmptyUtil.isNoEmpty(bondPlanInvEntry.get("e_creditlimit_inv"))) {
                DynamicObject bondBillInvEntry = bondBillInvMap.get(bondPlanInvEntry.getLong("e_investorid"));
                // The bill entry gets its new id before the credit use is built, because the
                // credit use stores this id as sourcebillentryid.
                bondBillInvEntry.set("id", entryIds[entryCnt++]);
                // The plan's own use is located by plan id, plan entry id and the
                // cfm_loancontract_bo source type.
                DynamicObject loanContractCreditUse = getBondCreditUseBill(bondPlan.getLong("id"), "cfm_loancontract_bo", bondPlanInvEntry.getLong("id"));
                saveBondCreditUse(bondPlan, bondbill, loanContractCreditUse, bondPlanInvEntry, bondBillInvEntry);
            }
        }
        
    }

    /**
     * 获取占用额度的占用单
     */
    private static DynamicObject[] getCreditUseBill(Long sourcebillId, String billType, Set<Long> limitIds) {
        QFilter qFilters = new QFilter("sourcebillid", "=", sourcebillId)
                .and("sourcetype", "=", billType)
                .and("creditlimit", "in", limitIds);
        DynamicObjectCollection creditColls = QueryServiceHelper.query("cfm_credituse", "id", new QFilter[]{qFilters});
        if (EmptyUtil.isEmpty(creditColls)) {
            return null;
        }
        return TmcDataServiceHelper.load(creditColls.stream().map(o -> o.getLong("id")).toArray(), EntityMetadataCache.getDataEntityType("cfm_credituse"));
    }
    
    /**
     * Returns the cached credit use matching plan id, plan entry id and source type, as used by
     * saveBondCreditUse.
     */
    private static DynamicObject getBondCreditUseBill(Long sourcebillId, String billType, Long entryId) {
        return TmcDataServiceHelper.loadSingleFromCache("cfm_credituse",
                new QFilter[] {new QFilter("sourcebillid", "=", sourcebillId), new QFilter("sourcebillentryid", "=", entryId), new QFilter("sourcetype", "=", billType)});
    }

    /**
     * 保存合同占用的额度到提款单上
     * @param loancontract  贷款合同
     * @param loanbill  贷款合同生成的提款单
     * @param contractCreditUses 贷款合同的额度占用
     * @return 保存后的提款单额度占用
     */
    private static Object[] saveCreditUse(DynamicObject loancontract, DynamicObject loanbill, DynamicObject[] contractCreditUses) {
        // The contract map goes from entry id to bank id, and the bill map from bank id to entry
        // id, so an entry can be matched through its bank.
        Map<Long, Long> conBankCateEntryMap = getBankCateEntryMap(loancontract, false);
        Map<Long, Long> loanBankCateEntryMap = getBankCateEntryMap(loanbill, true);

        List<DynamicObject> loanCreditUses = new ArrayList<>(contractCreditUses.length);
        String dataSource = loancontract.getString("datasource");
        String conEntityName = loancontract.getDataEntityType().getName();
        for (DynamicObject contractCreditUse : contractCreditUses) {
            // Each clone keeps the contract use's amounts and limit; only the source fields are
            // changed below.
            DynamicObject loanCreditUse = TmcDataServiceHelper.clone(contractCreditUse);

            // The order here differs from handleSyncDraw: internal finance is checked first, then
            // investment, then lease, otherwise cfm_loanbill.
            String sourceType = "cfm_loanbill";
            if (DataSourceEnum.isIfm(dataSource) || "ifm_loancontractbill".equals(conEntityName)) {
                sourceType = "ifm_loanbill";
            } else if (DataSourceEnum.isInvest(dataSource)) {
                sourceType = "cim_invest_loanbill";
            } else if (DataSourceEnum.isFl(dataSource)) {
                sourceType = "fl_receiptbill";
            }

            loanCreditUse.set("sourcetype", sourceType);
            loanCreditUse.set("sourcename", CfmEntityEnum.getName(sourceType));
            loanCreditUse.set("sourcebillid", loanbill.getLong("id"));
            loanCreditUse.set("sourcebillno", loanbill.getString("billno"));
            // Example: a contract entry with id 101 for bank 7, and a bill entry with id 205 for
            // bank 7, give sourcebillentryid 205. If no bill entry matches, the bill's own id is
            // used.
            Long bankId = conBankCateEntryMap.get(loanCreditUse.getLong("sourcebillentryid"));//采用银行做中间值，避免放款合同下推生成提款单，分录顺序不一致
            Long loanEntryId = loanBankCateEntryMap.get(bankId);
            loanCreditUse.set("sourcebillentryid",
                    EmptyUtil.isNoEmpty(loanEntryId) ? loanEntryId : loanbill.getLong("id"));
            loanCreditUses.add(loanCreditUse);
        }
        // Returns what the save returns; handleSyncDraw keeps it so that failed runs can delete
        // these clones.
        return TmcDataServiceHelper.save(loanCreditUses.toArray(new DynamicObject[0]));
    }

    /**
     * With isBank true, the map goes from bank id to entry id; with isBank false, from entry id to
     * bank id. Entries without a bank are skipped, and a bank that appears twice keeps its last
     * entry. Bills with no syndicate entries give an empty map.
     */
    private static Map<Long, Long> getBankCateEntryMap(DynamicObject bill, boolean isBank) {
        Map<Long, Long> entryIdTobank = new HashMap<>();//银行id与银团分录id的对应关系
        DynamicObjectCollection bankCateEntrys = bill.getDynamicObjectCollection("banksyndicate_entry");
        for (DynamicObject bankCateEntry : bankCateEntrys) {
            DynamicObject bank = bankCateEntry.getDynamicObject("e_bank");
            if (EmptyUtil.isNoEmpty(bank)) {
                if (isBank) {//key为银行id
                    entryIdTobank.put(bank.getLong("id"), bankCateEntry.getLong("id"));
                } else {//key为分录id
                    entryIdTobank.put(bankCateEntry.getLong("id"), bank.getLong("id"));
                }
            }
        }
        return entryIdTobank;
    }

    /**
     * 根据发债计划的额度占用生成发债单的额度占用，并释放计划的占用单
     * @param bondPlan 发债计划
     * @param bondBill 发债单
     * @param contractCreditUse 发债计划的额度占用
     * @param bondPlanEntry 发债计划投资人分录
     * @param bondBillEntry 发债单投资人分录
     */
    private static void saveBondCreditUse(DynamicObject bondPlan, DynamicObject bondBill, DynamicObject contractCreditUse,
            DynamicObject bondPlanEntry, DynamicObject bondBillEntry) {
        // Builds a new credit use for the bond bill entry rather than cloning, taking limit,
        // amounts, ratios and credit variety from the plan's use, and dates, currency, org and
        // creator from the bond bill. Returned amount starts at zero.
        DynamicObject creditUseBill = BusinessDataServiceHelper.newDynamicObject("cfm_credituse");
        creditUseBill.set("sourcetype", "cfm_loanbill_bond");
        creditUseBill.set("sourcename", CfmEntityEnum.getName(CfmEntityEnum.LOANBILL_BOND.getValue()));
        creditUseBill.set("sourcebillid", bondBill.getLong("id"));
        creditUseBill.set("billstatus", BillStatusEnum.SAVE.getValue());// 确认单还不是最终状态，应该是暂存状态
        creditUseBill.set("sourcebillno", bondBill.getString("billno"));
        creditUseBill.set("currency", contractCreditUse.getDynamicObject("currency"));
        creditUseBill.set("org", bondBill.getDynamicObject("org").getLong("id"));
        creditUseBill.set("creditlimit", contractCreditUse.getDynamicObject("creditlimit").getLong("id"));
        creditUseBill.set("sourcebillentryid", bondBillEntry.getLong("id"));
        creditUseBill.set("creditvariety", contractCreditUse.getString("creditvariety"));
        creditUseBill.set("startdate", bondBill.getDate("startintdate"));
        creditUseBill.set("enddate", bondBill.getDate("expiredate"));
        creditUseBill.set("amount", contractCreditUse.getBigDecimal("amount"));
        creditUseBill.set("realamt", contractCreditUse.getBigDecimal("realamt"));
        creditUseBill.set("preamount", contractCreditUse.getBigDecimal("preamount"));
        creditUseBill.set("returnamt", BigDecimal.ZERO);
        creditUseBill.set("ctrltype", contractCreditUse.getString("ctrltype"));
        creditUseBill.set("bizcurrency", bondBill.getDynamicObject("currency"));
        creditUseBill.set("bizcreditamount", contractCreditUse.getBigDecimal("bizcreditamount"));
        creditUseBill.set("creditratio", contractCreditUse.getBigDecimal("creditratio"));
        creditUseBill.set("creditrate", contractCreditUse.getBigDecimal("creditrate"));
        creditUseBill.set("createtime", new Date());
        creditUseBill.set("creator", bondBill.getDynamicObject("creator").getLong("id"));
        creditUseBill.set("totalamt", contractCreditUse.getBigDecimal("totalamt"));
        creditUseBill.set("avaramt", contractCreditUse.getBigDecimal("avaramt"));
        DynamicObject creditTypeDO = contractCreditUse.getDynamicObject("credittype");
        if (EmptyUtil.isNoEmpty(creditTypeDO)) {
            creditUseBill.set("credittype", creditTypeDO.getLong("id"));
        }
        // 释放上一层的合同占用单
        contractCreditUse.set("billstatus", BillStatusEnum.SAVE.getValue());

        TmcDataServiceHelper.save(new DynamicObject[] {creditUseBill, contractCreditUse});
    }

    /**
     * 放款借款合同的担保合同同步到提款单中。
     * 优先取放款合同的金额取生成放款单的金额，没有则取担保合同的金额作为提款单的金额
     * @param loanContract
     * @param loanBill
     */
    private static void setLoanBillGuaranteeUse(DynamicObject loanContract, DynamicObject loanBill) {
        QFilter idFilter = new QFilter("gsrcbillid", "=", loanContract.getPkValue());
        DynamicObjectCollection gcBills = QueryServiceHelper.query("gm_guaranteeuse", String.join(",", GUARANTEE_USE_PROPS), new QFilter[] {idFilter}, "id");// 担保合同占用单
        if (EmptyUtil.isEmpty(gcBills)) {
            return;
        }
        Set<Long> gContractIdSet = gcBills.stream().map(g -> g.getLong("gcontract")).collect(Collectors.toSet());
        DynamicObject[] guaranteeVarArr = BusinessDataServiceHelper.load("gm_guaranteecontract", "id,guarantee,guarantee.creditguarantee",
                        new QFilter("id", "in", gContractIdSet).toArray());

        // 担保合同是否信用担保
        Map<Long, Boolean> guaranteeVarMap = Arrays.stream(guaranteeVarArr).collect(Collectors.toMap(k -> k.getLong("id"), e -> e.getBoolean("guarantee.creditguarantee")));
        // 如果超过一行则需要分账
        long noCreditGcUseCount = gcBills.stream().filter(e -> !guaranteeVarMap.get(e.getLong("gcontract"))).count();
        BigDecimal ratioTotal = BigDecimal.ZERO;//担保合同占比
        int lastRowIdx = 0;
        // Only with two or more rows without the flag do ratioTotal and lastRowIdx get set;
        // otherwise ratioTotal stays zero and the remainder branch below can never be taken.
        if (noCreditGcUseCount>1) {
            for (int rowIdx = 0; rowIdx < gcBills.size(); rowIdx++) {
                if (!guaranteeVarMap.get(gcBills.get(rowIdx).getLong("gcontract"))) {
                    ratioTotal = ratioTotal.add(gcBills.get(rowIdx).getBigDecimal("gratio"));
                    lastRowIdx=rowIdx;
                }
            }
        }
        BigDecimal bizAmt = loanBill.getBigDecimal("drawamount");
        // 如果银团合同则需要按银团金额计算担保
        Map<Long, BigDecimal> bankSynBizAmountMap = getBankSynBizAmountMap(loanContract, loanBill);
        DynamicObject currency = loanBill.getDynamicObject("currency");
        BigDecimal gAmountTotal = BigDecimal.ZERO;
        DynamicObjectCollection guaUseCollection = loanBill.getDynamicObjectCollection("entry_gcontract");
        for (int i = 0; i < gcBills.size(); i++) {
            DynamicObject gcBill = gcBills.get(i);
            // Zero-ratio rows add nothing, not even an entry with zero amount.
            if (BigDecimal.ZERO.compareTo(gcBill.getBigDecimal("gratio"))==0) {
                continue;
            }
            Long gcContractId=gcBill.getLong("gcontract");//担保合同id
            BigDecimal gcBizAmt = (EmptyUtil.isEmpty(bankSynBizAmountMap) || EmptyUtil.isEmpty(bankSynBizAmountMap.get(gcContractId)) ? bizAmt : bankSynBizAmountMap.get(gcContractId));
            BigDecimal gAmount;
            // Example: with a draw of 100.01, precision 2 and two rows at 50 and 50, the first row
            // is 100.01×50/100 = 50.005, which rounds to 50.01; the last row gets 100.01−50.01 =
            // 50.00, so the rows sum to the draw. compareTo ignores scale, so 100.00 also counts
            // as 100.
            if (Constants.ONE_HUNDRED.compareTo(ratioTotal) == 0 && i == lastRowIdx&&EmptyUtil.isNoEmpty(gcBizAmt)) { // 担保合同占比合计为100%时，最后一行取差额，保证合计等于提款金额
                gAmount = gcBizAmt.subtract(gAmountTotal);
            } else {// 取gratio
                BigDecimal gRatio = gcBill.getBigDecimal("gratio");// 担保比例
                // 同步提款且产品不占用合同额度时，直接取担保占用单的担保金额，否则按担保比例折算
                DynamicObject productFactory = loanContract.getDynamicObject("productfactory");
                boolean isContractOccupy = EmptyUtil.isNoEmpty(productFactory) && productFactory.getBoolean("isloancommit");
                // The contract's own issyncdraw property is read here; when it is true and the
                // product does not occupy the contract limit, the stored guarantee amount is
                // copied unchanged.
                boolean isLoanAmount = loanContract.getBoolean(ISSYNCDRAW) && !isContractOccupy;
                gAmount = isLoanAmount ? gcBill.getBigDecimal("gamount") : gcBizAmt.multiply(gRatio).divide(Constants.ONE_HUNDRED, currency.getInt("amtprecision"), RoundingMode.HALF_UP);
                // Only rows without the credit-guarantee flag add to the running total that the
                // last row subtracts from.
                if (!guaranteeVarMap.get(gcBills.get(i).getLong("gcontract"))) {
                    gAmountTotal = gAmountTotal.add(gAmount);
                }
            }
            DynamicObject guaUseObject = guaUseCollection.addNew();
            addGuaranteeUseObject(gcBill, gAmount, guaUseObject);
        }
        loanBill.set("entry_gcontract", guaUseCollection);
    }

    /**
     * 获取银行借款合同的放款合同对应的担保合同提款金额。
     * key：担保合同id
     * value: 提款单提款金额（指放款合同的放款金额）
     * @param loanContractBill
     * @param loanBill
     * @return java.util.Map<java.lang.Long,java.math.BigDecimal>
     */
    private static Map<Long, BigDecimal> getBankSynBizAmountMap(DynamicObject loanContractBill, DynamicObject loanBill) {
        String contractEntityName = loanContractBill.getDataEntityType().getName();
        // 仅银团借款合同和同步发行的发债计划需要计算
        if(EmptyUtil.isEmpty(loanContractBill)||EmptyUtil.isEmpty(loanBill)
                ||("cfm_loancontractbill".equals(contractEntityName) && !"sl".equals(loanContractBill.getString("loantype")))
            ||("cfm_loancontract_bo".equals(contractEntityName) && !loanContractBill.getBoolean(ISSYNCDRAW))){
            return null;
        }
        // 1.获取额度金额，key为银企额度id，value为对应的提款金额合计
        Map<Long, BigDecimal> bankSynMap = new HashMap<>( 16);
        String bankCateEntryKey = "banksyndicate_entry";
        if("cfm_loancontractbill".equals(contractEntityName)){
            // Collectors.toMap rejects duplicate keys, so each bank may appear in only one of the
            // bill's syndicate entries.
            Map<Long, BigDecimal> loanBankSynMap = loanBill.getDynamicObjectCollection(bankCateEntryKey).stream()
                    .collect(Collectors.toMap(k -> k.getLong("e_bank_id"),v-> v.getBigDecimal("e_shareamount")));
            for (DynamicObject bankSynDiCateDo : loanContractBill.getDynamicObjectCollection(bankCateEntryKey)) {
                DynamicObject creditLimitDo = bankSynDiCateDo.getDynamicObject(GuaranteeUseHelper.getBizPropName(contractEntityName,"entry_creditlimit"));
                if (EmptyUtil.isEmpty(creditLimitDo)) {
                    continue;
                }
                BigDecimal limitDrawAmt = bankSynMap.get(creditLimitDo.getLong("id"));
                limitDrawAmt = EmptyUtil.isEmpty(limitDrawAmt) ? Constants.ZERO : limitDrawAmt;
                // Sums the bill's share amounts per contract limit. For example, banks A at 300
                // and B at 200 on the same limit L give L → 500.
                bankSynMap.put(creditLimitDo.getLong("id"), limitDrawAmt.add(loanBankSynMap.get(bankSynDiCateDo.getLong("e_bank_id"))));
            }
        }else if("cfm_loancontract_bo".equals(contractEntityName)){
            // The bond case sums each investor's investment amount into the limit held on the
            // plan's investor entry, in the same way as the syndicate case.
            Map<Long, BigDecimal> loanBankSynMap = loanBill.getDynamicObjectCollection("investor_entry").stream()
                    .collect(Collectors.toMap(k -> k.getLong("e_investorid"),v-> v.getBigDecimal("e_investamount")));
            for (DynamicObject investorDo : loanContractBill.getDynamicObjectCollection("investor_entry")) {
                DynamicObject creditLimitDo = investorDo.getDynamicObject(GuaranteeUseHelper.getBizPropName(contractEntityName,"head_creditlimit"));
                if (EmptyUtil.isEmpty(creditLimitDo)) {
                    continue;
                }
                BigDecimal limitDrawAmt = bankSynMap.get(creditLimitDo.getLong("id"));
                limitDrawAmt = EmptyUtil.isEmpty(limitDrawAmt) ? Constants.ZERO : limitDrawAmt;
                bankSynMap.put(creditLimitDo.getLong("id"), limitDrawAmt.add(loanBankSynMap.get(investorDo.getLong("e_investorid"))));
            }
        }

        // 2.获取额度对应的担保合同占用单，按担保合同汇总提款金额
        Map<Long, BigDecimal> resultMap = new HashMap<>( 16);
        // Fetches guarantee uses whose source is one of the limit ids and adds each limit's drawn
        // amount to its guarantee contract; for example, contract G backing L gets 500. Uses whose
        // source is not in the map add zero.
        DynamicObjectCollection gcBills = GuaranteeUseHelper.getGuaranteeUseBills(bankSynMap.keySet());
        for (DynamicObject gcBill : gcBills) {
            //key为担保合同id  value为提款金额
            BigDecimal bizAmount = resultMap.get( gcBill.getLong( "gcontract"));
            if (bizAmount == null) {
                bizAmount = BigDecimal.ZERO;
            }
            bizAmount = bizAmount.add(bankSynMap.get( gcBill.getLong( "gsrcbillid")) == null ?
                    BigDecimal.ZERO : bankSynMap.get( gcBill.getLong( "gsrcbillid")));
            resultMap.put( gcBill.getLong( "gcontract"), bizAmount);
        }
        return resultMap;
    }

    /**
     * Fills a guarantee entry row: the guarantee contract is loaded from cache through the F7
     * entity by id, the amount is the value computed by the caller, and ratio, contract amount,
     * contract currency, exchange rate and comment are copied from the guarantee-use row.
     */
    private static void addGuaranteeUseObject(DynamicObject guaranteeUseBill, BigDecimal gAmount, DynamicObject guaUseDynamicObject) {
        // 表单标识+过滤条件 获取担保合同
        DynamicObject guaRaContract = TmcDataServiceHelper.loadSingleFromCache("gm_guaranteecontract_f7",
                new QFilter[] {new QFilter("id", "=", guaranteeUseBill.getLong("gcontract"))});
        guaUseDynamicObject.set("gcontract", guaRaContract);
        guaUseDynamicObject.set("gamount", gAmount);
        guaUseDynamicObject.set("gratio", guaranteeUseBill.getBigDecimal("gratio"));
        guaUseDynamicObject.set("gcontractamount", guaranteeUseBill.getBigDecimal("gcontract.amount"));
        guaUseDynamicObject.set("gcontractcurrency", guaranteeUseBill.get("gcontract.currency"));
        guaUseDynamicObject.set("gexchrate", guaranteeUseBill.getBigDecimal("gexchrate"));
        guaUseDynamicObject.set("gcomment", guaranteeUseBill.getString("gcomment"));
    }

    /**
     * Copies the contract's sync values onto the pushed bill. Dates are set before
     * setContractInterestRate, which reads startintdate from the bill, and the syndicate share
     * amounts are filled last.
     */
    private static void setLoanBillSyncDrawField(DynamicObject loanContract, DynamicObject loanBill) {
        // 提款金额取合同上的同步提款金额
        loanBill.set("drawamount", loanContract.get("syncdrawamount"));
        // 提款日期取合同上的同步提款日期
        loanBill.set("bizdate", loanContract.get("syncdrawdate"));
        loanBill.set("startintdate", loanContract.get("startintdate"));
        loanBill.set("expiredate", loanContract.get("expiredate"));
        // 数据来源
        loanBill.set("datasource", loanContract.get("datasource"));
        // 期限取合同上的同步期限
        if (loanContract.containsProperty("syncterm") && EmptyUtil.isNoEmpty(loanContract.get("syncterm"))) {
            loanBill.set("term", loanContract.get("syncterm"));
        }

        loanBill.set("issofrrate", loanContract.getBoolean("issofrrate"));
        loanBill.set("iscallcompint", loanContract.getBoolean("iscallcompint"));
        loanBill.set("intcalmethod", loanContract.getString("intcalmethod"));
        loanBill.set("rateresetadjustrule", loanContract.getString("rateresetadjustrule"));

        DynamicObjectCollection workCalendar = loanContract.getDynamicObjectCollection("workcalendar");
        // The multi-select base data is rebuilt for the bill's own property type from the selected
        // records, not by assigning the contract's collection.
        DynamicObject[] srcColArr = workCalendar.stream().map(o -> o.getDynamicObject("fbasedataid")).toArray(DynamicObject[]::new);
        DynamicObjectCollection targetCol = TmcDataServiceHelper.generateMultiPropValue(loanBill, "workcalendar", srcColArr);
        loanBill.set("workcalendar", targetCol);

        // The undrawn amount starts at the full contract amount.
        loanBill.set("notdrawamount", loanContract.get("amount"));

        loanBill.set("irr", loanContract.get("irr"));
        loanBill.set("fixedRepayAmount", loanContract.get("fixedrepayamount"));

        setContractInterestRate(loanBill);

        // 原币标志默认放合同的币种
        if (loanBill.containsProperty("contractcny")) {
            loanBill.set("contractcny", loanContract.get("currency"));
        }
        // 原币提款金额默认等于同步提款金额
        if (loanBill.containsProperty("convertdrawamt")) {
            loanBill.set("convertdrawamt", loanContract.get("syncdrawamount"));
        }
        if (loanBill.containsProperty("convertrate")) {
            // The exchange rate is fixed at 1 because the original-currency draw amount equals the
            // sync draw amount.
            loanBill.set("convertrate", "1");
        }

        setLoanBillBanksEntryAmount(loanContract, loanBill);
    }

    /**
     * Copies the bond plan's sync and rate settings onto the bond bill. Unlike the loan path, the
     * starting rate is taken as given on the plan and is not computed from a reference rate.
     */
    private static void setBondSyncDrawField(DynamicObject bondPlan, DynamicObject bondBill) {
        if (bondBill.containsProperty("contractcny")) {
            bondBill.set("contractcny", bondPlan.get("currency"));// 原币标志默认等于发债计划的币种
        }
        bondBill.set("notdrawamount", bondPlan.getBigDecimal("amount"));// 未提款金额取计划上的金额
        bondBill.set("drawamount", bondPlan.get("syncdrawamount"));// 提款金额取计划上的同步提款金额
        bondBill.set("term", bondPlan.getString("syncterm"));// 同步发债设置发债期限为计划上的发行期限
        bondBill.set("expiredate", bondPlan.getDate("expiredate"));// 同步发债的到期日为计划上的到期日
        bondBill.set("interesttype", bondPlan.getString("interesttype"));// 同步发债的利率类型为计划上的利率类型
        bondBill.set("loanrate", bondPlan.getBigDecimal("syncstartloanrate"));// 同步发债初始利率为计划上的初始借款利率
        // loanrate and startloanrate both come from syncstartloanrate.
        bondBill.set("startloanrate", bondPlan.getBigDecimal("syncstartloanrate"));
        bondBill.set("ratesign", bondPlan.getString("ratesign"));// 同步发债利率浮动点数符号为计划上的浮动点数符号
        bondBill.set("ratefloatpoint", bondPlan.getBigDecimal("ratefloatpoint"));// 同步发债浮动利点为计划上的浮动点数
        bondBill.set("rateadjuststyle", bondPlan.getString("rateadjuststyle"));// 同步发债利率调整方式为计划上的利率调整方式
        bondBill.set("rateadjustdate", bondPlan.getDate("rateadjustdate"));// 同步发债利率调整日期为计划上的利率调整日期
        bondBill.set("rateadjustcycletype", bondPlan.getString("rateadjustcycletype"));// 同步发债利率调整周期方式为计划上的利率调整周期方式
        bondBill.set("rateadjustcycle", bondPlan.getInt("rateadjustcycle"));// 同步发债利率调整周期为计划上的利率调整周期
        bondBill.set("basis", bondPlan.getString("basis"));// 同步发债利计息基础为计划上的计息基础
        bondBill.set("repaymentway", bondPlan.getString("repaymentway"));// 同步发债还款方式为计划上的还款方式
        bondBill.set("stageplan", bondPlan.getDynamicObject("stageplan"));// 同步发债分期计划 为计划单上的分期计划
        bondBill.set("settleintmode", bondPlan.getString("settleintmode"));// 同步发债结息方式为计划上的结息方式
        bondBill.set("interestsettledplan", bondPlan.getDynamicObject("interestsettledplan"));// 同步发债结息方案为计划上的结息方案
        bondBill.set("accountbank", bondPlan.getDynamicObject("accountbank"));// 同步发债入账账号为计划上的入账账号
        bondBill.set("occupybondlimit", bondPlan.getDynamicObject("syncoccupybondlimit"));// 同步发债债券额度占用为计划上的同步债券额度占用单
        bondBill.set("selfsubscribeamt", bondPlan.getBigDecimal("syncselfsubscribeamt"));// 同步发债自有认购金额为计划上的自有认购金额
        if (bondBill.containsProperty("convertdrawamt")) {
            bondBill.set("convertdrawamt", bondPlan.get("syncdrawamount"));// 原币提款金额默认等于同步提款金额
        }
        if (bondBill.containsProperty("convertrate")) {
            bondBill.set("convertrate", "1");// 同步放款默认转换汇率为1
        }
    }

    /**
     * Undoes a generated bill: an audited bill is unaudited, a submitted one is unsubmitted, and
     * the bill is then deleted. Results are only logged, so the delete is attempted even if the
     * earlier step failed. Lease and investment contracts fall back to cfm_loanbill here.
     */
    public static void unsubmitAndDeleteLoanBill(DynamicObject loanContract) {
        Long loanContractId = loanContract.getLong("id");
        logger.info("贷款合同(审核/确认)-自动放款失败: loanContractId:{}", loanContractId);
        // 查找合同生成的提款单
        QFilter loanBillFilter = new QFilter("sourcebillid", "=", loanContractId);

        String mappedEntityName = "cfm_loanbill";// 发放贷款
        String contractEntityName = loanContract.getDataEntityType().getName();
        if ("ifm_loancontractbill".equals(contractEntityName)) { // 内部借款合同
            mappedEntityName = "ifm_loanbill";
        } else if ("cfm_loancontract_bo".equals(contractEntityName)) { // 发债计划单
            mappedEntityName = "cfm_loanbill_bond";
        }

        // Finds at most one bill, matched only by sourcebillid within the chosen entity; if none
        // is found, nothing happens.
        DynamicObject loanBill = QueryServiceHelper.queryOne(mappedEntityName, "id,billstatus", loanBillFilter.toArray());
        if (EmptyUtil.isNoEmpty(loanBill)) {
            Long loanBillId = loanBill.getLong("id");
            String billStatus = loanBill.getString("billstatus");
            if (BillStatusEnum.isAudit(billStatus)) {
                logger.info("生成提款单失败, 反审核提款单 loanBillId: {}", loanBillId);
                OperationResult unauditResult = TmcOperateServiceHelper.execOperate("unaudit", mappedEntityName, new Object[] {loanBillId}, OperateOption.create());
                logger.info("生成提款单失败, 反审核结果: {}, loanBillId: {}", unauditResult, loanBillId);
            } else if (BillStatusEnum.isSubmit(billStatus)) {
                logger.info("生成提款单失败, 撤销提款单 loanBillId: {}", loanBillId);
                OperationResult unsubmitResult = TmcOperateServiceHelper.execOperate("unsubmit", mappedEntityName, new Object[] {loanBillId}, OperateOption.create());
                logger.info("生成提款单失败, 撤销结果: {}, loanBillId: {}", unsubmitResult, loanBillId);
            }

            logger.info("生成提款单失败, 删除提款单 loanBillId: {}", loanBillId);
            OperationResult deleteResult = TmcOperateServiceHelper.execOperate("delete", mappedEntityName, new Object[] {loanBillId}, OperateOption.create());
            logger.info("生成提款单失败, 删除结果: {}, loanBillId: {}", deleteResult, loanBillId);
        }
    }

    /**
     * Returns the contract to submitted state: it is submitted again only if the unaudit reports
     * success; both results are only logged.
     */
    public static void unauditAndSubmitLoanContract(DynamicObject loanContract) {
        Long loanContractId = loanContract.getLong("id");
        logger.info("生成提款单失败, 反审核并提交贷款合同, loancontractId: {}", loanContractId);
        // 反审核贷款合同
        String entityNumber = loanContract.getDataEntityType().getName();
        OperationResult unauditResult = TmcOperateServiceHelper.execOperate("unaudit", entityNumber, new Object[] {loanContractId}, OperateOption.create());
        logger.info("生成提款单失败, 反审核并提交贷款合同, 反审核结果: {}, loancontractId: {}", unauditResult, loanContractId);
        // 提交贷款合同
        if (unauditResult.isSuccess()) {
            OperationResult submitResult = TmcOperateServiceHelper.execOperate("submit", entityNumber, new Object[] {loanContractId}, OperateOption.create());
            logger.info("生成提款单失败, 反审核并提交贷款合同, 提交结果: {}, loancontractId: {}", submitResult, loanContractId);
        }
    }

    /**
     * Loads the cfm_loanbill with only its bank credit limit fields, collects those limit ids, and
     * finds the guarantee contracts whose guarantee uses come from these limits. It then deletes
     * the contract's own guarantee uses on those same guarantee contracts. It does nothing when
     * the bill or its bank limits are missing.
     */
    private static void deleteContractGuaUse(Long loanContractBillId, Long loanbillId) {
        DynamicObject loanBill = TmcDataServiceHelper.loadSingle(loanbillId, "cfm_loanbill", "banksyndicate_entry.e_bankcreditlimit");
        if(EmptyUtil.isNoEmpty( loanBill)){
            DynamicObjectCollection bankCateEntrys = loanBill.getDynamicObjectCollection("banksyndicate_entry");
            Set<Long> creditLimitIds = bankCateEntrys.stream().filter(o -> EmptyUtil.isNoEmpty(o.getDynamicObject("e_bankcreditlimit")))
                    .map(o -> o.getDynamicObject("e_bankcreditlimit").getLong("id")).collect(Collectors.toSet());
            if (EmptyUtil.isEmpty( creditLimitIds)){
                return;
            }
            DynamicObjectCollection creditLimitGcBills = QueryServiceHelper.query("gm_guaranteeuse", "id,gcontract",
                    new QFilter("gsrcbillid", "in", creditLimitIds).toArray());
            if (EmptyUtil.isNoEmpty( creditLimitGcBills)) {
                List<Long> guaUseContractIdList = creditLimitGcBills.stream().map( guaUseBill -> guaUseBill.getLong( "gcontract")).collect(Collectors.toList());
                QFilter contractCreditGuaUseFilter = new QFilter( "gsrcbillid", "=", loanContractBillId)
                        .and(new QFilter("gcontract", "in", guaUseContractIdList));
                DeleteServiceHelper.delete( "gm_guaranteeuse", new QFilter[] {contractCreditGuaUseFilter});
            }

        }
    }

    /**
     * The delete is attempted whatever the unaudit returned; both results are only logged.
     */
    public static void unauditAndDeleteLoanContract(DynamicObject loanContract) {
        Long loanContractId = loanContract.getLong("id");
        logger.info("业务受理生成提款单失败, 反审核并删除贷款合同, loancontractId: {}", loanContractId);

        OperationResult unauditResult = TmcOperateServiceHelper.execOperate("unaudit", loanContract.getDataEntityType().getName(), new Object[] {loanContractId}, OperateOption.create());
        logger.info("业务受理生成提款单失败, 反审核并删除贷款合同, 反审核结果: {}, loancontractId: {}", unauditResult, loanContractId);

        OperationResult deleteResult = TmcOperateServiceHelper.execOperate("delete", loanContract.getDataEntityType().getName(), new Object[] {loanContractId}, OperateOption.create());
        logger.info("业务受理生成提款单失败, 反审核并删除贷款合同, 删除结果: {}, loancontractId: {}", deleteResult, loanContractId);
    }

    /**
     * Unaudits and then resubmits the business-acceptance bill without checking the unaudit
     * result.
     */
    public static void unauditAndSubmitBizdeal(DynamicObject bizdeal) {
        Long bizdealId = bizdeal.getLong("id");
        logger.info("生成提款单失败, 反审核并提交业务受理单, bizdealId: {}", bizdealId);

        OperationResult unauditResult = TmcOperateServiceHelper.execOperate("unaudit", bizdeal.getDataEntityType().getName(), new Object[] {bizdealId}, OperateOption.create());
        logger.info("生成提款单失败, 反审核并提交业务受理单, 反审核结果: {}, loancontractId: {}", unauditResult, bizdealId);

        OperationResult submitResult = TmcOperateServiceHelper.execOperate("submit", bizdeal.getDataEntityType().getName(), new Object[] {bizdealId}, OperateOption.create());
        logger.info("生成提款单失败, 反审核并提交业务受理单, 提交结果: {}, loancontractId: {}", submitResult, bizdealId);
    }

    /**
     * For syndicated loans, each contract bank entry is matched to the bill entry for the same
     * bank, taking the first match. Example: contract bank 7 with loan amount 500 sets share
     * amount 500 on the bill's bank-7 entry. The credit limit is copied only when the product
     * occupies bank limits and the contract is not an init contract.
     */
    private static void setLoanBillBanksEntryAmount(DynamicObject loanContract, DynamicObject loanBill) {
        //放款单给银企分配金额赋值
        String loanType = loanContract.getString("loantype");
        if (LoanTypeEnum.isBanksLoan(loanType)) {
            DynamicObjectCollection loanContractBanksEntry = loanContract.getDynamicObjectCollection("banksyndicate_entry");
            DynamicObjectCollection loanBillBanksEntry = loanBill.getDynamicObjectCollection("banksyndicate_entry");
            DynamicObject productFact = loanContract.getDynamicObject("productfactory");
            boolean isBanksLoanLimit = CreditLimitHelper.isBanksLoanLimit(productFact, loanType);
            for (DynamicObject loanContractBank : loanContractBanksEntry) {
                for (DynamicObject loanBillBank : loanBillBanksEntry) {
                    if (loanContractBank.getDynamicObject("e_bank").getLong("id") == loanBillBank.getDynamicObject("e_bank").getLong("id")) {
                        BigDecimal loanShareAmount = loanContractBank.getBigDecimal("e_loanamount");
                        loanBillBank.set("e_shareamount", loanShareAmount);
                        if (isBanksLoanLimit && !loanContract.getBoolean("isinit")) {
                            loanBillBank.set("e_bankcreditlimit", loanContractBank.get("e_creditlimit"));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 浮动利率时按参考利率加浮动点数计算初始利率。
     * @param loanbill  提款单
     */
    private static void setContractInterestRate(DynamicObject loanbill) {
        String interestType = loanbill.getString("interesttype");
        if (!InterestTypeEnum.FLOAT.getValue().equals(interestType)) {
            return;
        }
        DynamicObject referenceRate = loanbill.getDynamicObject("referencerate");// 参考利率
        Date startDate = loanbill.getDate("startintdate");// 初始起息日期
        BigDecimal rateFloatPoint = loanbill.getBigDecimal("ratefloatpoint");// 浮动点数
        String rateSign = loanbill.getString("ratesign");// 利率浮动点数符号
        if (EmptyUtil.isEmpty(referenceRate) || EmptyUtil.isEmpty(startDate)) {
            loanbill.set("startloanrate", BigDecimal.ZERO);
            return;
        }
        BigDecimal rate = MarketDataServiceHelper.referRate(referenceRate.getString("number"), startDate, false);
        if (EmptyUtil.isEmpty(rate)) {
            loanbill.set("startloanrate", BigDecimal.ZERO);
            return;
        }
        BigDecimal rateFloat = BigDecimal.ZERO;
        // With no points or no sign the float is zero, so the quoted rate is used unchanged.
        if (EmptyUtil.isNoEmpty(rateFloatPoint) && EmptyUtil.isNoEmpty(rateSign)) {
            rateFloat = rateFloatPoint.divide(Constants.ONE_HUNDRED, 6, RoundingMode.HALF_UP);
            if (RateSignEnum.SUBTRACT.getValue().equals(rateSign)) {
                rateFloat = rateFloat.negate();
            }
        }
        loanbill.set("startloanrate", rate.add(rateFloat));
    }
}
