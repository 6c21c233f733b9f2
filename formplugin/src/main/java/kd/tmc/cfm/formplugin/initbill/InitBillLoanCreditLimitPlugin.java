/*
 * Connects the investor sub-entry of a loan or bond issue form to the credit-limit logic of the
 * inherited edit plugin. It tells the base class which header, loan-row and investor-row fields
 * carry the org, investor, amount, dates and currency, and it supplies the credit type, variety,
 * ratio and amount for the current investor row. When the credit-limit picker opens, it checks the
 * required inputs and gives the loan row and investor row generated ids if they have none, then
 * passes a usage bean to the list picker. Property changes clear dependent fields, warn when
 * investor amounts exceed the loan row's draw amount, and keep the guarantee-contract sub-entry in
 * step with the chosen credit limit.
 */
package kd.tmc.cfm.formplugin.initbill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.tmc.cfm.common.helper.CfmFinVarietyHelper;
import kd.tmc.cfm.common.helper.CreditLimitHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.CreditFinTypeEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.model.CreditLimitUseBean;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.common.AbstractCreditLimitEditPlugin;

/**
 * 债券发行授信布局插件
 */
public class InitBillLoanCreditLimitPlugin extends AbstractCreditLimitEditPlugin {

    /**
     * Binds the credit-limit field to "investor_entry", so each investor row holds its own credit
     * limit.
     */
    @Override
    protected Map<String, String> getCreditlimiFieldMap() {
        Map<String, String> fieldMap = new HashMap<>(1);
        fieldMap.put(getCreditLimitField(), "investor_entry");
        return fieldMap;
    }

    /**
     * Maps base-class keys to this form's fields: the financing org is the row's investor and the
     * drawn amount is the row's investment amount, while org, dates and currency use header-level
     * names.
     */
    @Override
    protected Map<String, String> getBizPropertys() {
        Map<String, String> propertys = new HashMap<>();
        propertys.put("org", "org");
        propertys.put("finorg", "e_investorid");
        propertys.put("drawamount", "e_investamount");
        propertys.put("startDate", "bizdate");
        propertys.put("endDate", "enddate");
        propertys.put("currency", "currency");
        return propertys;
    }

    /**
     * Lists the two investor-row fields from the property map; the other mapped names are not in
     * this set.
     */
    @Override
    protected Set<String> getEntryFields() {
        Set<String> entryFields = new HashSet<>();
        entryFields.add("e_investorid");
        entryFields.add("e_investamount");
        return entryFields;
    }

    /**
     * Requires a financing product to be selected; returns 0 when that product has no credit type.
     */
    @Override
    protected Long getCreditTypeId() {
        DynamicObject finProduct = getFinProduct();
        DynamicObject credittype = finProduct.getDynamicObject("credittype");
        return credittype != null ? credittype.getLong("id") : 0L;
    }

    /**
     * Decides by the current investor row: an investor of type CUSTOM maps to BIZPARTNER, and
     * every other value, including an empty type, maps to FINORG.
     */
    @Override
    protected String creditType(){
        int rowIdx = getModel().getEntryCurrentRowIndex("investor_entry");
        String investorType = getModel().getEntryEntity("investor_entry").get(rowIdx).getString("e_investortype");
        if (CreditorTypeEnum.CUSTOM.getValue().equals(investorType))
            return CreditFinTypeEnum.BIZPARTNER.getValue();
         else return CreditFinTypeEnum.FINORG.getValue();

    }

    public void beforeF7Select(BeforeF7SelectEvent event) {
        String key = ((Control) event.getSource()).getKey();
        // Only the credit-limit field is prepared here; the F7 events of all other fields pass
        // through unchanged.
        if ("e_vrcreditlimit".equals(key)) {
            // Cancels the picker when inputs are missing; checkCreditlimitParams has already shown
            // the tip.
            if (!checkCreditlimitParams()) {
                event.setCancel(true);
                return;
            }
            int rowIndex = getModel().getEntryCurrentRowIndex("investor_entry");
            CreditLimitUseBean useBean = new CreditLimitUseBean();
            int parentIndex = getModel().getEntryCurrentRowIndex("loanentry");
            DynamicObject loanEntry = getModel().getEntryEntity("loanentry").get(parentIndex);
            Long loanContractId = loanEntry.getLong("loanbillid");
            // A loan row that has not been saved has no id, so one is generated from the loan
            // contract entity's alias and written back. This gives the usage record a fixed source
            // id before the bill is saved.
            if (EmptyUtil.isEmpty(loanContractId)) {
                loanContractId = DB.genLongId(EntityMetadataCache.getDataEntityType("cfm_loancontractbill").getAlias());
                getModel().setValue("loanbillid", loanContractId, parentIndex);
            }
            useBean.setPkId(loanContractId);
            Long investorEntryId = (Long) getModel().getValue("e_investorentryid", rowIndex);
            // Same for the investor row: its entry id becomes the usage record's source entry id.
            if (EmptyUtil.isEmpty(investorEntryId)) {
                investorEntryId = DB.genLongId(EntityMetadataCache.getDataEntityType("cfm_loancontractbill").getAlias());
                getModel().setValue("e_investorentryid", investorEntryId, rowIndex);
            }
            useBean.setSourceBillEntryId(investorEntryId);
            useBean.setCreditFinType(creditType());
            DynamicObject company = (DynamicObject) getModel().getValue("org");
            // A missing org is passed as 0 rather than null.
            Long orgId = EmptyUtil.isNoEmpty(company) ? (Long) company.getPkValue() : 0L;

            useBean.setEntityName("cfm_loanbill_bond");
            useBean.setOrgId(orgId);
            useBean.setFinOrgId((Long) getModel().getValue("e_investorid", rowIndex));
            // Currency and financing product are non-null here because checkCreditlimitParams
            // rejected their absence above.
            useBean.setCurrencyId((Long) ((DynamicObject) getModel().getValue("currency")).getPkValue());
            DynamicObject financingType = (DynamicObject) this.getModel().getValue("finproduct");
            useBean.setCreditTypeId(CfmFinVarietyHelper.getCreditTypeByFinVarietyId((Long) financingType.getPkValue()));
            useBean.setCreditVariety(financingType.getString("name"));
            // Business amount and maximum amount both equal the row's investment amount.
            useBean.setBizAmt((BigDecimal) getModel().getValue("e_investamount", rowIndex));
            useBean.setMaxAmt((BigDecimal) getModel().getValue("e_investamount", rowIndex));
            // The dates come from the current loan row (parentIndex), not from the header.
            useBean.setStartDate((Date) getModel().getValue("loaddate", parentIndex));
            useBean.setEndDate((Date) getModel().getValue("expiredate", parentIndex));
            useBean.setPreOccupy(false);

            // Single selection only; the close callback is keyed by the field name so the result
            // comes back to this plugin tagged with that field.
            ListShowParameter sp = (ListShowParameter) event.getFormShowParameter();
            sp.setMultiSelect(false);
            sp.setCustomParam("KEY_F7PARAM", useBean);
            sp.setCloseCallBack(new CloseCallBack(this, event.getProperty().getName()));
        }
    }

    @Override
    public boolean isPreOccupy() {
        return false;
    }

    /**
     * Resolves the ratio in this order: no credit limit selected gives the product ratio (100 when
     * there is no product); otherwise a cached "ratio" page value; otherwise the ratio on the
     * existing credit usage bill of the loan row; otherwise the product ratio. Example: product
     * ratio 80, nothing cached, and a usage bill with ratio 60 returns 60.
     */
    @Override
    protected BigDecimal setCreditRatio() {
        DynamicObject creditLimit = (DynamicObject) getModel().getValue("e_vrcreditlimit");
        DynamicObject finProduct = getFinProduct();
        BigDecimal creditRatio = finProduct != null ? finProduct.getBigDecimal("creditratio") : Constants.ONE_HUNDRED;
        if (creditLimit == null) {
            return creditRatio;
        }
        if (getPageCache().get("ratio") != null)
            return new BigDecimal(getPageCache().get("ratio"));
        int parentIndex = getModel().getEntryCurrentRowIndex("loanentry");
        // getLong yields 0 for an unset id, which isNoEmpty treats as empty, so no lookup runs for
        // an unsaved loan row.
        long loanBillId = getModel().getEntryEntity("loanentry").get(parentIndex).getLong("loanbillid");
        if (EmptyUtil.isNoEmpty(loanBillId)) {
            // 查询出对应授信占用单，取出比例
            DynamicObject creditUseBill = CreditLimitHelper.getCreditUseBill(loanBillId, "cfm_loanbill_bond");
            if (creditUseBill != null) {
                return creditUseBill.getBigDecimal("creditratio");
            }
        }
        return creditRatio;
    }

    private DynamicObject getFinProduct() {
        return (DynamicObject) getModel().getValue("finproduct");
    }

    /**
     * Requires a financing product to be selected.
     */
    @Override
    protected String getCreditVariety() {
        DynamicObject finProduct = getFinProduct();
        return finProduct.getString("name");
    }

    /**
     * Reads the amount of the current investor row only.
     */
    @Override
    protected BigDecimal getAmount() {
        int rowIdx = getModel().getEntryCurrentRowIndex("investor_entry");
        return (BigDecimal) getModel().getValue("e_investamount", rowIdx);
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        super.beforeDeleteRow(e);
        String entryName = e.getEntryProp().getName();
        // Clears the credit limit on each row being deleted before the rows are removed.
        if ("investor_entry".equals(entryName)) {
            // 删除“主要投资人”分录行时，清空该行授信
            for (int rowIndex : e.getRowIndexs()) {
                getModel().setValue("e_vrcreditlimit", null, rowIndex);
            }
        }
    }

    /**
     * Applies the investor-type rule to every investor row after data binding, so loaded rows with
     * type OTHER show the credit-limit field disabled.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        int entryRowCount = getModel().getEntryRowCount("investor_entry");
        for (int i = 0; i < entryRowCount; i++) {
            enableCredit(i);
        }
    }

    @Override
    public boolean isSubmitReCreate() {
        return false;
    }

    /**
     * Collects all missing-input messages and shows them together as a single tip for 6000 ms.
     * Example: with no currency and an amount of 0, two messages are joined and the method returns
     * false.
     */
    public boolean checkCreditlimitParams() {
        StringBuilder errorMessage = new StringBuilder();
        if (getModel().getValue("currency") == null)
            errorMessage.append(ResManager.loadKDString("请先填写发行币别。", "BondBillCreditLimitPlugin_0", "tmc-cfm-formplugin", new Object[0]));
        if (getModel().getValue("finproduct") == null)
            errorMessage.append(ResManager.loadKDString("请先填写债券品种。", "BondBillCreditLimitPlugin_1", "tmc-cfm-formplugin", new Object[0]));
        int rowIdx = getModel().getEntryCurrentRowIndex("investor_entry");
        if (getModel().getValue("e_investorid", rowIdx) == null)
            errorMessage.append(ResManager.loadKDString("请先填写主要投资人。", "BondBillCreditLimitPlugin_2", "tmc-cfm-formplugin", new Object[0]));
        if (((BigDecimal) getModel().getValue("e_investamount", rowIdx)).compareTo(BigDecimal.ZERO) <= 0)
            errorMessage.append(ResManager.loadKDString("请先填写金额。", "BondBillCreditLimitPlugin_3", "tmc-cfm-formplugin", new Object[0]));
        if (EmptyUtil.isNoEmpty(errorMessage.toString()))
            getView().showTipNotification(errorMessage.toString(), 6000);
        return EmptyUtil.isNoEmpty(errorMessage.toString()) ? Boolean.FALSE : Boolean.TRUE;
    }

    @Override
    protected Long getSourceBillId() {
        return null;
    }

    @Override
    protected String getSourceType() {
        return null;
    }

    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String prop = e.getProperty().getName();
        // Only the first change in the change set is read.
        Object newValue = e.getChangeSet()[0].getNewValue();
        Object oldValue = e.getChangeSet()[0].getOldValue();

        switch (prop) {
            case "e_investortype":
                // A new investor type makes the previous investor and credit limit invalid, so all
                // three are cleared before the credit field is enabled or disabled again.
                clearFieldVal("e_investorname", "e_investorid", getCreditLimitField());
                controlCredit();
                break;
            case "e_investamount":
                // The selected credit limit was chosen for the old amount, so it is cleared after
                // the total check.
                validatorAmt();
                clearFieldVal(getCreditLimitField());
                break;
            case "e_investorname":
                clearFieldVal(getCreditLimitField());
                break;
            case "e_vrcreditlimit":
                // Passes both values so that guarantee rows from the old limit are removed and
                // rows for the new limit are added.
                dealGcontract(newValue, oldValue);
                break;
        }
    }

    private void validatorAmt() {

        // Sums the investment amounts of the current loan row's investor entries and compares the
        // total with its draw amount. Example: draw amount 1000 with rows of 600 and 500 gives
        // 1100 and shows the error. The method only notifies; it leaves the edited value in place.
        int parentIndex = getModel().getEntryCurrentRowIndex("loanentry");
        DynamicObject loanEntry = getModel().getEntryEntity("loanentry").get(parentIndex);
        BigDecimal drawamount = loanEntry.getBigDecimal("drawamount");
        DynamicObjectCollection investorEntrys = loanEntry.getDynamicObjectCollection("investor_entry");
        BigDecimal totalMoney = investorEntrys.stream().map(row -> row.getBigDecimal("e_investamount"))
            .reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        if (drawamount.compareTo(totalMoney) < 0) {
            getView().showErrorNotification(ResManager.loadKDString("投资子分录金额总和不能超过对应发行单金额。", "InitBillLoanCreditLimitPlugin_0", "tmc-cfm-formplugin", new Object[0]));
            return;
        }

    }

    /**
     * 保函相关
     */
    private void dealGcontract(Object newValue, Object oldValue){
        // First removes every gmsubentry row whose contract appears in the guarantee usage bills
        // of the old credit limit. Then it appends one row for each usage bill of the new limit.
        // Either step is skipped when its limit is empty or has no usage bills.
        DynamicObject oldCreditLimit = (DynamicObject) oldValue;
        DynamicObject newCreditLimit = (DynamicObject) newValue;
        DynamicObjectCollection gmSubEntrys = this.getModel().getEntryEntity("gmsubentry");
        if (EmptyUtil.isNoEmpty(oldCreditLimit)) {
            DynamicObjectCollection oldGuaranteeUseBills = GuaranteeUseHelper.getGuaranteeUseBills(oldCreditLimit.getLong("id"));
            // 根据旧授信，删除附表对应合同信息
            if (EmptyUtil.isNoEmpty(oldGuaranteeUseBills)){
                // Collects the contract ids into a set so each row can be matched in constant
                // time.
                Set<Long> gContractIds = oldGuaranteeUseBills.stream().map(e -> e.getLong("gcontract")).collect(Collectors.toSet());
                List<Integer> indexs = new ArrayList<>(4);
                for (int i=0;i<gmSubEntrys.size();i++){
                    DynamicObject gContract = gmSubEntrys.get(i).getDynamicObject("gcontract");
                    if (EmptyUtil.isNoEmpty(gContract)){
                        Long gContractId = gContract.getLong("id");
                        if(gContractIds.contains(gContractId)){
                            indexs.add(i);
                        }
                    }
                }
                if (indexs != null && indexs.size() > 0){
                    // All matching indexes are deleted in one call, so earlier deletions cannot
                    // shift the positions of later ones.
                    this.getModel().deleteEntryRows("gmsubentry",indexs.stream().mapToInt(Integer::intValue).toArray());
                    this.getView().updateView("gmsubentry");
                }
            }
        }
        if (EmptyUtil.isNoEmpty(newCreditLimit)) {
            // 根据新授信，增加对应合同行
            DynamicObjectCollection newGuaranteeUseBills = GuaranteeUseHelper.getGuaranteeUseBills(newCreditLimit.getLong("id"));
            if (EmptyUtil.isNoEmpty(newGuaranteeUseBills)){
                for (DynamicObject newGuaranteeUseBill : newGuaranteeUseBills) {
                    // One new row per usage bill, appended without checking whether the contract
                    // is already listed.
                    int index = this.getModel().createNewEntryRow("gmsubentry");
                    this.getModel().setValue("gcontract",newGuaranteeUseBill.get("gcontract"),index);
                }
                this.getView().updateView("gmsubentry");
            }
        }
    }

    /**
     * Works on the current investor row and writes an empty value suited to each field: an empty
     * string for the name, 0 for the investor id, and null for any other field.
     */
    private void clearFieldVal(String... fields) {
        int rowIdx = getModel().getEntryCurrentRowIndex("investor_entry");
        for (String field : fields) {
            if ("e_investorname".equals(field))
                getModel().setValue(field, "", rowIdx);
            else if ("e_investorid".equals(field))
                getModel().setValue(field, 0, rowIdx);
            else
                getModel().setValue(field, null, rowIdx);
        }
    }

    /**
     * 按投资人类型控制当前行授信字段是否可用
     */
    private void controlCredit() {
        int rowIdx = getModel().getEntryCurrentRowIndex("investor_entry");
        enableCredit(rowIdx);
    }

    /**
     * The credit-limit field stays enabled unless the row's investor type is OTHER; a null type
     * leaves it enabled.
     */
    protected void enableCredit(int rowIdx) {
        String investorType = (String) getModel().getValue("e_investortype", rowIdx);
        getView().setEnable(!CreditorTypeEnum.OTHER.getValue().equals(investorType), rowIdx, new String[] {getCreditLimitField()});
    }

    @Override
    protected String getCreditUseAmtField() {
        // Investor-row field that the base class uses for the credit amount taken up.
        return "e_vrcreditamt";
    }

    @Override
    protected String getCreditUseCurrencyField() {
        // Investor-row field that the base class uses for the currency of the amount taken up.
        return "e_vrcreditcurrency";
    }

    @Override
    protected String getCreditLimitField() {
        // Single source for the credit-limit field name, used by the field map, the clearing steps
        // and the enable rule.
        return "e_vrcreditlimit";
    }
}
