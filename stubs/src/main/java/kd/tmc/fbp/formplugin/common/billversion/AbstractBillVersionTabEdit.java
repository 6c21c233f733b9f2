// Stand-in of the base library's bill version tab (kd.tmc.fbp), not the real one. On a bill form
// it fills the history tab with one row per change-history record of the bill
// (BillChangeHistoryHelper): history columns from the record, the others from the bill as the
// record kept it. A click on a row's apply number opens the apply bill; a click on its version
// opens the bill form read only with that version's values ("changehistoryid" custom parameter).
package kd.tmc.fbp.formplugin.common.billversion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.helper.BillChangeHistoryHelper;

public abstract class AbstractBillVersionTabEdit extends AbstractBillPlugIn implements HyperLinkClickListener {
    protected static final String CHANGE_HISTORY_ID = "changehistoryid";

    /** Columns read from the history record itself. */
    protected List<String> hisHeadFields = Arrays.asList("h_id", "h_reason", "h_version", "h_applyid",
            "h_applycreate", "h_applybillno", "h_creator", "h_createtime");

    /** Entries of the bill and the field that matches their rows across versions. */
    protected abstract Map<String, String> getEntryNameAndEntryKey();

    protected abstract String getModifyTabName();

    protected abstract String getModifyEntryName();

    /** The history columns, "prefix_field" (".id" for base data). */
    protected abstract List<String> getShowFieldProp();

    protected abstract String getClickVersion();

    protected abstract String getClickApplyNo();

    /** Buttons hidden on a version view. */
    protected abstract List<String> getHiddenButton();

    /** Caption of a version view. */
    protected abstract LocaleString getFormTitle();

    /** The current bill, serialized. */
    protected abstract String getBizBillInfo();

    /** The entity of the apply bill of the current history row. */
    protected abstract String getApplyBillEntity();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid grid = getControl(getModifyEntryName());
        grid.addHyperClickListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object historyId = getView().getFormShowParameter().getCustomParam(CHANGE_HISTORY_ID);
        if (historyId != null) {
            showVersion(historyId);
        } else {
            initModifyInfo();
        }
    }

    protected void initModifyInfo() {
        if (OperationStatus.ADDNEW.equals(getView().getFormShowParameter().getStatus())) {
            getView().setVisible(false, getModifyTabName());
            return;
        }
        DynamicObject[] historys = BillChangeHistoryHelper.getChangeHistoryByBizId((Long) getModel().getValue("id"),
                getModel().getDataEntityType().getName());
        getView().setVisible(historys.length > 0, getModifyTabName());
        if (historys.length == 0) {
            return;
        }
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        model.deleteEntryData(getModifyEntryName());
        TableValueSetter vs = new TableValueSetter();
        LinkedHashMap<String, String> maps = new LinkedHashMap<>(16);
        for (String showProp : getShowFieldProp()) {
            vs.addField(showProp.contains(".") ? showProp.substring(0, showProp.indexOf('.')) : showProp);
            maps.put(showProp.split("_")[1], showProp);
        }
        model.beginInit();
        dealVsEntryInfo(historys, vs, maps);
        model.batchCreateNewEntryRow(getModifyEntryName(), vs);
        model.endInit();
        getView().updateView(getModifyEntryName());
        getModel().setDataChanged(false);
    }

    /** One row per history record, in the order of the column map. */
    protected void dealVsEntryInfo(DynamicObject[] historys, TableValueSetter vs, LinkedHashMap<String, String> maps) {
        for (DynamicObject history : historys) {
            DynamicObject bill = BillChangeHistoryHelper.deserializeBillInfo(history);
            List<Object> row = new ArrayList<>(maps.size());
            for (Map.Entry<String, String> column : maps.entrySet()) {
                row.add(hisHeadFields.contains(column.getValue()) ? history.get(column.getKey()) : bill.get(column.getKey()));
            }
            vs.addRow(row.toArray());
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent e) {
        int row = e.getRowIndex();
        getModel().setEntryCurrentRowIndex(getModifyEntryName(), row);
        BillShowParameter parameter = new BillShowParameter();
        parameter.setStatus(OperationStatus.VIEW);
        if (getClickApplyNo().equals(e.getFieldName())) {
            parameter.setFormId(getApplyBillEntity());
            parameter.setPkId(getModel().getValue("h_applyid", row));
        } else if (getClickVersion().equals(e.getFieldName())) {
            parameter.setFormId(getView().getFormId());
            parameter.setPkId(getModel().getValue("id"));
            parameter.setCaption(getFormTitle().getLocaleValue());
            parameter.setCustomParam(CHANGE_HISTORY_ID, getModel().getValue("h_id", row));
        } else {
            return;
        }
        getView().showForm(parameter);
    }

    /** The bill as a history record kept it, with the history tab and the hidden buttons not shown. */
    protected void showVersion(Object historyId) {
        DynamicObject bill = BillChangeHistoryHelper.deserializeBillInfo(
                BusinessDataServiceHelper.loadSingle(historyId, BillChangeHistoryHelper.ENTITY));
        getModel().beginInit();
        for (IDataEntityProperty property : bill.getDataEntityType().getProperties()) {
            getModel().setValue(property.getName(), bill.get(property.getName()));
        }
        getModel().endInit();
        getModel().setDataChanged(false);
        List<String> hidden = new ArrayList<>(getHiddenButton());
        hidden.add(getModifyTabName());
        getView().setVisible(false, hidden.toArray(new String[0]));
    }
}
