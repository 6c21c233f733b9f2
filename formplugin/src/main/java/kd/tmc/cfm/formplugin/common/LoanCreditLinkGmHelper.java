/*
 * Keeps the guarantee-contract entry (entry_gcontract) of loan contract and loan bill forms in
 * step with guarantee use records. Each record's ratio is applied to a bank or investor row amount
 * to give a guaranteed amount, which is added onto an existing row for the same contract or
 * written to a new row. clearAndReloadSlEntryRow deletes the rows whose contracts appear in the
 * given records, then re-queries credit-limit guarantee use records for contracts whose amounts
 * changed and feeds them back through createOrUpdateSlEntryRow once per bank or investor row. Rows
 * are created or updated only for the four entity names checked in createOrUpdateSlEntryRow.
 */
package kd.tmc.cfm.formplugin.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LoanCreditLinkGmHelper {

    /**
     * Fields selected from gm_guaranteeuse in the reload query, joined with commas; the dotted
     * names read the contract's own amount and currency, and createNewSlEntryRow reads
     * gcontract.currency from these results.
     */
    private static final String[] GUARANTEE_USE_PROPS = new String[]{"gcomment", "gcontract", "gamount", "gcontract.amount", "gcontract.currency", "gratio", "gexchrate", "gsrcbilltype", "gsrcbillid"};

    /**
     * Spreads the amount of bank or investor row curRowIdx over the given guarantee use records by
     * their ratios and merges each result into entry_gcontract. Returns with no change for an
     * empty collection or any other entity. The business currency is read here without a null
     * check, so its amtprecision must be available to compute a new amount.
     */
    public static void createOrUpdateSlEntryRow(IFormView iFormView, IDataModel iDataModel, DynamicObjectCollection guaranteeUseBills, DynamicObject creditUseBill, int curRowIdx) {
        if (EmptyUtil.isEmpty(guaranteeUseBills)) {
            return;
        }
        String entityName = iDataModel.getDataEntityType().getName();
        if (!"cfm_loancontract_bo".equals(entityName) && !"cfm_loanbill_bond".equals(entityName)
                && !"cfm_loancontractbill".equals(entityName) && !"cfm_loanbill".equals(entityName)) {
            return;
        }
        DynamicObject bizCcy = (DynamicObject) (iDataModel.getValue(GuaranteeUseHelper.getBizPropName(entityName, "bizcurrency")));
        // The first pass sums the effective ratios so the loop below can tell whether they total
        // exactly 100; with a credit use bill each ratio is scaled by the credit ratio, e.g.
        // gratio 50 and creditratio 80 give 40.
        BigDecimal sumRatio = BigDecimal.ZERO;
        for (DynamicObject guaranteeUseBill : guaranteeUseBills) {
            BigDecimal gRatio = guaranteeUseBill.getBigDecimal("gratio");
            //如果有关联授信额度，要考虑抵押比例
            if (EmptyUtil.isNoEmpty(creditUseBill)) {
                gRatio = gRatio.multiply(creditUseBill.getBigDecimal("creditratio"))
                        .divide(Constants.ONE_HUNDRED);
            }
            sumRatio = sumRatio.add(gRatio);
        }
        BigDecimal sumAmount = BigDecimal.ZERO;

        for (int rowIdx = 0; rowIdx < guaranteeUseBills.size(); rowIdx++) {
            BigDecimal amount;
            // Bond bills use the investment amount; loan contract bills use the loan amount only
            // when drawing is synchronous and the product does not commit against the contract,
            // otherwise the share amount; cfm_loanbill uses the share amount. The value always
            // comes from row curRowIdx, so every record shares one base amount.
            if ("cfm_loancontract_bo".equals(entityName) || "cfm_loanbill_bond".equals(entityName)) {
                amount = (BigDecimal) iDataModel.getValue("e_investamount", curRowIdx);
            } else if ("cfm_loancontractbill".equals(entityName)) {
                DynamicObject productFactory = (DynamicObject) iDataModel.getValue("productfactory");
                boolean isContractOccupy = EmptyUtil.isNoEmpty(productFactory) && productFactory.getBoolean("isloancommit");
                boolean isLoanAmount = (Boolean) iDataModel.getValue("issyncdraw") && !isContractOccupy;
                amount = (BigDecimal) iDataModel.getValue(isLoanAmount ? "e_loanamount" : "e_shareamount", curRowIdx);
            } else {
                amount = (BigDecimal) iDataModel.getValue("e_shareamount", curRowIdx);
            }

            DynamicObject guaranteeUseBill = guaranteeUseBills.get(rowIdx);
            BigDecimal gRatio = guaranteeUseBill.getBigDecimal("gratio");
            if (EmptyUtil.isNoEmpty(creditUseBill)) {
                gRatio = gRatio.multiply(creditUseBill.getBigDecimal("creditratio"))
                        .divide(Constants.ONE_HUNDRED);
            }
            BigDecimal gAmount;
            //多个抵押或质押合同总比例为100，以最后一行作为最终抵押或质押金额
            if (Constants.ONE_HUNDRED.compareTo(sumRatio) == 0 && (rowIdx == guaranteeUseBills.size() - 1)) {
                gAmount = amount.subtract(sumAmount);
            } else {
                gAmount = amount.multiply(gRatio).divide(Constants.ONE_HUNDRED, bizCcy.getInt("amtprecision"), RoundingMode.HALF_UP);
                sumAmount = sumAmount.add(gAmount);
            }

            // A matching row recomputes its own increment from amount and gRatio, so gAmount is
            // used only when a new row is created.
            if (!updateHasSlEntryRow(iFormView, iDataModel, guaranteeUseBill, gRatio, amount)) {
                //分录中没有该抵押或质押合同时新建一行
                createNewSlEntryRow(iFormView, iDataModel, guaranteeUseBill, bizCcy, gRatio, gAmount);
            }
        }
    }

    /**
     * Removes each entry_gcontract row whose contract appears in the given records, then reloads
     * from credit-limit records only the contracts whose record amount differs from the row
     * amount. Collectors.toMap throws IllegalStateException if two records share a contract id.
     */
    public static void clearAndReloadSlEntryRow(IFormView iFormView, IDataModel iDataModel, DynamicObjectCollection guaranteeUseBills) {
        if (EmptyUtil.isEmpty(guaranteeUseBills)) {
            return;
        }

        Map<Long, BigDecimal> idMap = guaranteeUseBills.stream().collect(Collectors.toMap(o -> o.getLong("gcontract"), v -> v.getBigDecimal("gamount")));
        List<Integer> removeIndexes = new ArrayList<>(10);
        List<Long> reloadContractIds = new ArrayList<>(10);
        for (int index = 0; index < iDataModel.getEntryRowCount("entry_gcontract"); index++) {
            DynamicObject gContract = (DynamicObject) iDataModel.getValue("gcontract", index);
            // Rows with no contract, or a contract not in the records, are kept.
            if (Objects.isNull(gContract) || !idMap.containsKey(gContract.getLong("id"))) {
                continue;
            }

            removeIndexes.add(index);
            BigDecimal gAmount = idMap.get(gContract.getLong("id"));
            //抵押或质押合同金额与分录金额不一致时需要重新加载
            if (!Objects.isNull(gAmount) && gAmount.compareTo((BigDecimal) iDataModel.getValue("gamount", index)) != 0) {
                reloadContractIds.add(gContract.getLong("id"));
            }
        }
        // The cache flag is written before the delete so it is already present while the rows are
        // removed.
        iFormView.getPageCache().put("isDeleteGuaranteeEntry", "yes");
        // Indexes are collected first and deleted in one call, so the loop above never reads
        // shifted row positions.
        iDataModel.deleteEntryRows("entry_gcontract", removeIndexes.stream().mapToInt(i -> i).toArray());
        reloadGuaranteeUseBill(iFormView, iDataModel, reloadContractIds);
    }

    /**
     * 清理后加载关联授信额度抵押或质押合同
     *
     * @param reloadContractIds 需要重新加载的抵押或质押合同id列表
     */
    private static void reloadGuaranteeUseBill(IFormView iFormView, IDataModel iDataModel, List<Long> reloadContractIds) {
        if (EmptyUtil.isEmpty(reloadContractIds)) {
            return;
        }
        String entityName = iDataModel.getDataEntityType().getName();
        if (!"cfm_loancontract_bo".equals(entityName) && !"cfm_loanbill_bond".equals(entityName)
                && !"cfm_loancontractbill".equals(entityName) && !"cfm_loanbill".equals(entityName)) {
            return;
        }

        // The credit limit property name and the row entry differ between bond bills (investor
        // rows) and the others (bank syndicate rows).
        boolean isBond = "cfm_loancontract_bo".equals(entityName) || "cfm_loanbill_bond".equals(entityName);
        String creditLimitProp = GuaranteeUseHelper.getBizPropName(entityName, isBond ? "head_creditlimit" : "entry_creditlimit");
        DynamicObjectCollection bankEntry = iDataModel.getEntryEntity(isBond ? "investor_entry" : "banksyndicate_entry");
        if (EmptyUtil.isEmpty(bankEntry)) {
            return;
        }

        // Rows without a credit limit are skipped; the set drops repeats when several rows share a
        // limit.
        Set<Long> creditLimitIds = bankEntry.stream().filter(e -> EmptyUtil.isNoEmpty(e.getDynamicObject(creditLimitProp)))
                .map(o -> o.getDynamicObject(creditLimitProp).getLong("id")).collect(Collectors.toSet());
        // Fetches only guarantee use records whose source is a credit limit, restricted to the
        // contracts to reload and the limits on this bill, ordered by id.
        DynamicObjectCollection reloadCreditLimitGuaUseBills = QueryServiceHelper.query("gm_guaranteeuse", String.join(",", GUARANTEE_USE_PROPS),
                new QFilter[]{new QFilter("gsrcbilltype", "=", "cfm_creditlimit"),
                        new QFilter("gcontract", "in", reloadContractIds),
                        new QFilter("gsrcbillid", "in", creditLimitIds)}, "id");
        // Groups the records by source credit limit id so each bank row picks up the records of
        // its own limit.
        Map<Long, List<DynamicObject>> reloadCreditLimitGuaUseMap = new HashMap<>(10);
        for (DynamicObject reloadCreditLimitGuaUseBill : reloadCreditLimitGuaUseBills) {
            Long srcBillId = reloadCreditLimitGuaUseBill.getLong("gsrcbillid");
            List<DynamicObject> guaranteeUseList = reloadCreditLimitGuaUseMap.get(srcBillId);
            if (Objects.isNull(guaranteeUseList)) {
                guaranteeUseList = new ArrayList<>(10);
            }
            guaranteeUseList.add(reloadCreditLimitGuaUseBill);
            reloadCreditLimitGuaUseMap.put(srcBillId, guaranteeUseList);
        }

        // Each matching row passes its own index, so createOrUpdateSlEntryRow takes that row's
        // amount; if two rows share a limit, the same records are applied once per row and add
        // onto the same contract rows.
        for (int rowIndex = 0; rowIndex < bankEntry.size(); rowIndex++) {
            DynamicObject bankCreditLimit = bankEntry.get(rowIndex).getDynamicObject(creditLimitProp);
            if (EmptyUtil.isEmpty(bankCreditLimit) || !reloadCreditLimitGuaUseMap.containsKey(bankCreditLimit.getLong("id"))) {
                continue;
            }
            if (EmptyUtil.isEmpty(reloadCreditLimitGuaUseMap.get(bankCreditLimit.getLong("id")))) {
                continue;
            }

            // The credit use bill found for this bill's id and entity supplies the credit ratio
            // that scales each guarantee ratio.
            DynamicObject creditUseBill = CreditLimitServiceHelper.getCreditUseBill((Long) iDataModel.getValue("id"), entityName);
            if ("cfm_loancontract_bl_l".equals(entityName)) {
                //取关联放款申请的授信额度占用单
                QFilter qFilter = new QFilter("billno", "=", iDataModel.getValue("lenderapplyno"));
                DynamicObject loanApplyDo = TmcDataServiceHelper.loadSingleFromCache("cfm_loan_apply", qFilter.toArray());
                if (EmptyUtil.isNoEmpty(loanApplyDo)) {
                    creditUseBill = CreditLimitServiceHelper.getCreditUseBill(loanApplyDo.getLong("id"), "cfm_loan_apply");
                }
            }
            // Copied into a DynamicObjectCollection because createOrUpdateSlEntryRow takes that
            // type.
            DynamicObjectCollection guaranteeUseBills = new DynamicObjectCollection();
            for (DynamicObject guaranteeUseBill : reloadCreditLimitGuaUseMap.get(bankCreditLimit.getLong("id"))) {
                guaranteeUseBills.add(guaranteeUseBill);
            }
            createOrUpdateSlEntryRow(iFormView, iDataModel, guaranteeUseBills, creditUseBill, rowIndex);
        }
    }

    /**
     * Merges an increment into the first entry_gcontract row with the same contract and returns
     * true, or returns false when none matches. Example: row amount 500 at ratio 50, new amount
     * 1000 with gRatio 50 gives increment 500, new gamount 1000 and new gratio (500*50 + 500*50) /
     * (500 + 1000*50/100) = 50000 / 1000 = 50.000000.
     */
    private static boolean updateHasSlEntryRow(IFormView iFormView, IDataModel iDataModel, DynamicObject guaranteeUseBill, BigDecimal gRatio, BigDecimal amount) {
        // 按币种金额精度计算，无币种时取6位
        DynamicObject bizCcy = (DynamicObject) (iDataModel.getValue(GuaranteeUseHelper.getBizPropName(iDataModel.getDataEntityType().getName(), "bizcurrency")));
        int scale = EmptyUtil.isNoEmpty(bizCcy) ? bizCcy.getInt("amtprecision") : 6;
        DynamicObjectCollection gContractUseEntry = iDataModel.getEntryEntity("entry_gcontract");
        for (int index = 0; index < gContractUseEntry.size(); index++) {
            DynamicObject gContractUse = gContractUseEntry.get(index);
            if (EmptyUtil.isEmpty(gContractUse) || EmptyUtil.isEmpty(gContractUse.getDynamicObject("gcontract"))) {
                continue;
            }
            Long gContractId = gContractUse.getDynamicObject("gcontract").getLong("id");
            if (gContractId.equals(guaranteeUseBill.getLong("gcontract"))) {
                // Rounded down to the scale here, unlike the half-up rounding used for amounts of
                // new rows.
                BigDecimal curEntryAmount = amount.multiply(gRatio).divide(Constants.ONE_HUNDRED, scale, RoundingMode.DOWN);
                BigDecimal gEntryAmount = gContractUse.getBigDecimal("gamount");
                BigDecimal gEntryRatio = gContractUse.getBigDecimal("gratio");
                // Both the existing and the added amount are weighted by the row's current ratio,
                // not by gRatio; the result is rounded half up to 6 places.
                BigDecimal gElementAmt = gEntryAmount.multiply(gEntryRatio).add(curEntryAmount.multiply(gEntryRatio));
                BigDecimal gDenominatorAmt = gEntryAmount.add(amount.multiply(gEntryRatio).divide(Constants.ONE_HUNDRED));
                TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gamount", gEntryAmount.add(curEntryAmount), index);
                TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gratio", gElementAmt.divide(gDenominatorAmt, 6, RoundingMode.HALF_UP), index);
                return true;
            }
        }
        return false;
    }

    /**
     * Appends an entry_gcontract row filled from one guarantee use record, with an exchange rate
     * between the business currency and the contract currency.
     */
    private static void createNewSlEntryRow(IFormView iFormView, IDataModel iDataModel, DynamicObject guaranteeUseBill, DynamicObject bizCcy, BigDecimal gRatio, BigDecimal gAmount) {
        int index = iDataModel.createNewEntryRow("entry_gcontract");
        // gcontract and gcomment go through setValue and so raise property change events; the
        // other fields are written without them.
        iDataModel.setValue("gcontract", guaranteeUseBill.get("gcontract"), index);
        TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gsrcbilltype", guaranteeUseBill.get("gsrcbilltype"), index);
        TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gsrcbillid", guaranteeUseBill.get("gsrcbillid"), index);
        TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gratio", gRatio, index);
        TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gamount", gAmount, index);
        iDataModel.setValue("gcomment", guaranteeUseBill.get("gcomment"), index);
        Long gCcyId = guaranteeUseBill.getLong("gcontract.currency");
        // The rate stays 1 when there is no business currency or both currencies are the same.
        BigDecimal rate = BigDecimal.ONE;
        boolean diffCurrency = bizCcy != null && !gCcyId.equals(bizCcy.getPkValue());
        if (diffCurrency) {
            String gOrgPropName = GuaranteeUseHelper.getBizPropName(iDataModel.getDataEntityType().getName(), "debtor");
            DynamicObject company = (DynamicObject) iDataModel.getValue(gOrgPropName);
            Long debtorId;
            // The debtor comes from the entity-specific debtor field; if that is empty, the plain
            // debtor value is cast to a Long id.
            if (EmptyUtil.isNoEmpty(company)) {
                debtorId = company.getLong("id");
            } else {
                debtorId = (Long) iDataModel.getValue("debtor");
            }
            // The rate is looked up for the business and contract currencies and the debtor as of
            // the current date.
            rate = TmcBusinessBaseHelper.getExchangeRate(bizCcy.getLong("id"), gCcyId, debtorId, DateUtils.getCurrentDate());
        }
        TmcViewInputHelper.setValWithoutPropChgEvt(iFormView, iDataModel, "gexchrate", rate, index);
    }

}
