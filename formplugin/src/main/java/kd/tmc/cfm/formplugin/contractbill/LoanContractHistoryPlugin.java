/*
 * Fills the change-history tab of a loan or lease contract form with one row per recorded change
 * of the current bill. initModifyInfo hides the tab for a new bill or a bill with no history.
 * Otherwise it rebuilds the history entry from the columns listed by getShowFieldProp. It reads
 * "h_" columns from the change-history record and all other columns from the bill snapshot stored
 * in that record. The other overrides give the tab, entry, column, button and title values that
 * the inherited version-tab logic asks for.
 */
package kd.tmc.cfm.formplugin.contractbill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.cfm.common.helper.ContractApplyHelper;
import kd.tmc.fbp.common.helper.BillChangeHistoryHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.common.billversion.AbstractBillVersionTabEdit;

/**
 * 合同历史变更
 */
public class LoanContractHistoryPlugin extends AbstractBillVersionTabEdit  {

    /**
     * Full column keys whose values come from the change-history record itself rather than from
     * the deserialized bill snapshot; initModifyInfo checks membership by the whole key, such as
     * "h_version".
     */
    private final List<String> hisHeadFields = Arrays.asList("h_id",
            "h_reason", "h_version", "h_applyid","h_applycreate", "h_applybillno",
            "h_creator", "h_createtime");
    @Override
    protected Map<String, String> getEntryNameAndEntryKey() {
        Map<String, String> map = new HashMap(8);
        map.put("entry_gcontract","gsrcbillid");
        map.put("project_entry","e_project");
        return map;
    }

    private void setModifyTabVisible(boolean visible){
        getView().setVisible(visible,new String[]{getModifyTabName()});
    }

    /**
     * Only a form whose own entity is fl_leasecontractbill is treated as a lease contract; every
     * other form falls back to the loan contract entity for history lookup and snapshot loading.
     */
    private String getBillEntityType() {
        if(getModel().getDataEntityType().getName().equals("fl_leasecontractbill")){
            return "fl_leasecontractbill";
        }
        return "cfm_loancontractbill";
    }

    @Override
    protected void initModifyInfo(){
        // A bill being added has no stored id and so no history, so the tab is hidden before any
        // lookup.
        if(OperationStatus.ADDNEW.equals(getView().getFormShowParameter().getStatus())){
            setModifyTabVisible(false);
            return;
        }
        Long pkId = (Long) getModel().getValue("id");
        DynamicObject[] historys = BillChangeHistoryHelper.getChangeHistoryByBizId(pkId,getBillEntityType());
        if(EmptyUtil.isEmpty(historys)){
            setModifyTabVisible(false);
            return;
        }
        setModifyTabVisible(true);
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        // Old rows are cleared first so that running this again does not append a second copy of
        // every history row.
        model.deleteEntryData(getModifyEntryName());
        TableValueSetter vs = new TableValueSetter(new String[0]);
        model.beginInit();
        List<String> showProps = getShowFieldProp();
        LinkedHashMap<String, String> maps = new LinkedHashMap<>(16);
        for (String showProp : showProps) {
            // A field reference is bound by its base name, so "a_org.id" becomes column "a_org".
            // The map key is the segment after the first underscore: "a_org.id" gives "org.id" and
            // "h_applybillno" gives "applybillno". These keys must be distinct, because the
            // LinkedHashMap order must line up with the column order added here.
            vs.addField(showProp.contains(".")? showProp.substring(0,showProp.indexOf(".")):showProp);
            String[] split = showProp.split("_");
            maps.put(split[1],showProp);
        }
        for (DynamicObject history : historys) {
            List<Object> addRow = new ArrayList<>(16);
            DynamicObject historyBill = BillChangeHistoryHelper.deserializeBillInfo(history);
            for(Map.Entry<String, String> entry : maps.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // For example, "h_version" is in hisHeadFields, so the value is
                    // history.get("version"), while "a_amount" reads historyBill.get("amount").
                    addRow.add(hisHeadFields.contains(value)?history.get(key):historyBill.get(key));
                }catch (Exception ignore){
                    // An unreadable value still takes its column, so later values stay in place.
                    addRow.add(null);
                }
            }
            vs.addRow(addRow.toArray());
        }
        model.batchCreateNewEntryRow(getModifyEntryName(),vs);
        model.endInit();
        this.getView().updateView(getModifyEntryName());
        // Loading read-only history rows must not leave the form flagged as edited.
        getModel().setDataChanged(false);
    }

    private boolean isBaseDatabill(){
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        return formShowParameter instanceof BaseShowParameter;
    }

    @Override
    protected String getModifyTabName() {
        return "tabpage_history";
    }

    @Override
    protected String getModifyEntryName() {
        return "history_entry";
    }

    @Override
    protected List<String> getShowFieldProp() {
        // The "a_" prefix marks bill-snapshot fields, and the ".id" suffix marks base-data
        // references. The list order is the column order of every history row.
        String prefix = "a_";
        String suffix = ".id";
        List<String> show = new ArrayList(30);
        show.add("h_version");
        show.add("h_id");
        show.add("h_applyid");
        show.add(prefix + "org" + suffix);
        show.add(prefix + "textcreditor");
        show.add(prefix + "currency" + suffix);
        show.add(prefix + "amount");
        show.add(prefix + "startdate");
        show.add(prefix + "enddate");
        show.add(prefix + "creator" + suffix);
        show.add(prefix + "modifier" + suffix);
        show.add(prefix + "modifytime");
        show.add(getClickApplyNo());
        return show;
    }

    @Override
    protected String getClickVersion(){
        return "h_version";
    }

    @Override
    protected String getClickApplyNo(){
        return "h_applybillno";
    }

    @Override
    protected List<String> getHiddenButton() {
        return Arrays.asList("bar_save","bar_submit","bar_submitandnew","bar_del","bar_audit","bar_track","bar_print","bar_modify");
    }

    @Override
    protected LocaleString getFormTitle() {
        return new LocaleString(ResManager.loadKDString("合同历史版本明细", "LoanContractHistoryPlugin_0", "tmc-cfm-formplugin", new Object[0]));
    }


    protected String getBizBillInfo() {
        // A lease contract is loaded by id from its own entity; any other bill is read through
        // ContractApplyHelper. Either way the result is returned as a Base64 serialized string.
        if("fl_leasecontractbill".equals(getBillEntityType())) {
            DynamicObject flLeaseContractBill = BusinessDataServiceHelper.loadSingle(getModel().getValue("id"),"fl_leasecontractbill");
            return SerializationUtils.serializeToBase64(flLeaseContractBill);
        }
        return SerializationUtils.serializeToBase64(ContractApplyHelper.queryLoanContractBill(getModel().getValue("id")));
    }

    //查询变更申请实体标识
    @Override
    protected String getApplyBillEntity(){
        // Uses the h_id of the current history row to load its fcs_changehistory record, then
        // returns that record's apply entity id.
        DynamicObject historyObject =TmcDataServiceHelper.loadSingle(getModel().getValue("h_id"), "fcs_changehistory", "applyentity");
        return historyObject.getString("applyentity_id");
    }
}
