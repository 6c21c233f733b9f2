// Stand-in of the base library's credit-limit form plug-in (kd.tmc.fbp), not the real one: the
// hooks a bill's credit-limit plug-in fills in, and the base's own credit-limit F7 and close
// callback in their plainest form. The F7 of a credit-limit field (getCreditlimiFieldMap: field ->
// its entry) is refused while checkCreditlimitParams fails; else the list gets the use parameters
// (getCreditLimitUseInfo) as custom parameter "KEY_F7PARAM" and a close callback named by the
// field. The callback sets the chosen limit on the entry's current row, then the credit-use
// currency (the bill's) and amount (getAmount x setCreditRatio / 100) of that row. A cleared limit
// clears them. The credit uses themselves are kept by the operations, not by this plug-in.
package kd.tmc.fbp.formplugin.common;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.CreditFinTypeEnum;
import kd.tmc.fbp.common.model.CreditLimitUseBean;

public abstract class AbstractCreditLimitEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    /** Credit-limit field -> the entry holding it. */
    protected abstract Map<String, String> getCreditlimiFieldMap();

    /** Business key (org, finorg, currency, startDate, endDate, an amount) -> field of this bill. */
    protected abstract Map<String, String> getBizPropertys();

    /** The fields among getBizPropertys that lie on the credit-limit entry. */
    protected abstract Set<String> getEntryFields();

    protected abstract Long getCreditTypeId();

    /** The share (%) of the amount that the use takes of the limit. */
    protected abstract BigDecimal setCreditRatio();

    protected abstract String getCreditVariety();

    /** The amount of the current entry row. */
    protected abstract BigDecimal getAmount();

    public abstract boolean checkCreditlimitParams();

    public abstract boolean isPreOccupy();

    /** Read by the real base on submit; this stand-in re-creates no credit uses. */
    public abstract boolean isSubmitReCreate();

    protected abstract String getCreditUseAmtField();

    protected abstract String getCreditUseCurrencyField();

    protected String getCreditLimitField() {
        return getCreditlimiFieldMap().keySet().iterator().next();
    }

    /** The bill the use is made for when it is not this one; null: this bill. */
    public Long getCreditUseSrcBillId() {
        return null;
    }

    /** The source bill of this bill's credit use; the stand-in does not read it. */
    protected Long getSourceBillId() {
        return null;
    }

    protected String getSourceType() {
        return null;
    }

    protected String creditType() {
        return CreditFinTypeEnum.FINORG.getValue();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        for (String field : getCreditlimiFieldMap().keySet()) {
            BasedataEdit edit = getControl(field);
            edit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String key = ((Control) evt.getSource()).getKey();
        if (!getCreditlimiFieldMap().containsKey(key)) {
            return;
        }
        if (!checkCreditlimitParams()) {
            evt.setCancel(true);
            return;
        }
        ListShowParameter sp = (ListShowParameter) evt.getFormShowParameter();
        sp.setMultiSelect(false);
        sp.setCustomParam("KEY_F7PARAM", getCreditLimitUseInfo(key));
        sp.setCloseCallBack(new CloseCallBack(this, key));
    }

    protected CreditLimitUseBean getCreditLimitUseInfo(String f7Key) {
        String entry = getCreditlimiFieldMap().get(f7Key);
        int row = getModel().getEntryCurrentRowIndex(entry);
        DynamicObject entryRow = getModel().getEntryRowEntity(entry, row);
        CreditLimitUseBean bean = new CreditLimitUseBean();
        Long srcBillId = getCreditUseSrcBillId();
        bean.setPkId(srcBillId != null ? srcBillId : idOf(getModel().getDataEntity().getPkValue()));
        bean.setSourceBillEntryId(entryRow == null ? null : idOf(entryRow.getPkValue()));
        bean.setEntityName(getModel().getDataEntityType().getName());
        bean.setCreditFinType(creditType());
        bean.setOrgId(idOf(bizValue("org", row)));
        bean.setFinOrgId(idOf(bizValue("finorg", row)));
        bean.setCurrencyId(idOf(bizValue("currency", row)));
        bean.setCreditTypeId(getCreditTypeId());
        bean.setCreditVariety(getCreditVariety());
        bean.setBizAmt(getAmount());
        bean.setMaxAmt(getAmount());
        bean.setStartDate((Date) bizValue("startDate", row));
        bean.setEndDate((Date) bizValue("endDate", row));
        bean.setPreOccupy(isPreOccupy());
        return bean;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String key = e.getActionId();
        if (!getCreditlimiFieldMap().containsKey(key) || !(e.getReturnData() instanceof ListSelectedRowCollection)) {
            return;
        }
        ListSelectedRowCollection rows = (ListSelectedRowCollection) e.getReturnData();
        if (rows.isEmpty()) {
            return;
        }
        int row = getModel().getEntryCurrentRowIndex(getCreditlimiFieldMap().get(key));
        getModel().setValue(key, rows.get(0).getPrimaryKeyValue(), row);
        setCreditUseFields();
    }

    /** The credit-use currency and amount of the current row of each credit-limit entry. */
    protected void setCreditUseFields() {
        String amtField = getCreditUseAmtField();
        String currencyField = getCreditUseCurrencyField();
        for (Map.Entry<String, String> field : getCreditlimiFieldMap().entrySet()) {
            int row = getModel().getEntryCurrentRowIndex(field.getValue());
            if (row < 0 || getModel().getValue(field.getKey(), row) == null) {
                continue;
            }
            if (currencyField != null) {
                getModel().setValue(currencyField, bizValue("currency", row), row);
            }
            BigDecimal amount = getAmount();
            if (amtField != null && amount != null) {
                getModel().setValue(amtField, amount.multiply(setCreditRatio()).divide(Constants.ONE_HUNDRED), row);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        if (getCreditlimiFieldMap().containsKey(key) && e.getChangeSet()[0].getNewValue() == null) {
            int row = e.getChangeSet()[0].getRowIndex();
            for (String useField : new String[]{getCreditUseAmtField(), getCreditUseCurrencyField()}) {
                if (useField != null) {
                    getModel().setValue(useField, null, row);
                }
            }
        }
    }

    private Object bizValue(String bizKey, int row) {
        String field = getBizPropertys().get(bizKey);
        if (field == null) {
            return null;
        }
        return getEntryFields().contains(field) ? getModel().getValue(field, row) : getModel().getValue(field);
    }

    private static Long idOf(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value instanceof Number ? ((Number) value).longValue() : null;
    }
}
