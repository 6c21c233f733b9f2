/*
 * Builds the version-history tab of a loan application. The hook overrides supply the entity, tab,
 * entry grid, shown column keys, click columns, hidden toolbar buttons, form title and a base64
 * snapshot of the current loan bill. dealVsEntryInfo adds one grid row per history record, walking
 * the column map in order. Each cell is taken from the history record itself for header fields,
 * from the application bill for applyFields, or from the record's deserialized bill snapshot for
 * everything else.
 */
package kd.tmc.cfm.formplugin.loanbillapply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.business.helper.LoanBillApplyHelper;
import kd.tmc.fbp.common.helper.BillChangeHistoryHelper;
import kd.tmc.fbp.formplugin.common.billversion.AbstractBillVersionTabEdit;

public class LoanBillApplyHistoryPlugin extends AbstractBillVersionTabEdit {

    /**
     * Columns whose values are read from the application bill by the history record's applyid,
     * instead of from the stored snapshot.
     */
    protected final List<String> applyFields = Arrays.asList("h_applydate", "h_loanbillno");

    @Override
    protected String getApplyBillEntity() {
        return "cim_apply_loanbill";
    }

    @Override
    protected Map<String, String> getEntryNameAndEntryKey() {
        // An empty map is returned, so no entry-level fields are mapped for the history view.
        return new HashMap<>();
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
        // Column keys take the h_ prefix, and reference fields add .id, giving for example
        // "h_org.id" and "h_currency.id".
        String prefix = "h_";
        String suffix = ".id";
        List<String> show = new ArrayList<>(30);
        show.add("h_version");
        show.add("h_id");
        show.add("h_applyid");
        show.add(prefix + "org" + suffix); // 内部单位
        show.add(prefix + "textcreditor"); // 债权人
        show.add(prefix + "contractname");
        show.add(prefix + "currency" + suffix); // 币种
        show.add(prefix + "startintdate");
        show.add(prefix + "expiredate");
        show.add(prefix + "term");
        show.add(prefix + "loanbillno");
        show.add(prefix + "applydate");
        // The clickable application-number column is always appended last.
        show.add(getClickApplyNo());
        return show;
    }

    @Override
    protected String getClickVersion() {
        return "h_version";
    }

    @Override
    protected String getClickApplyNo() {
        return "h_applybillno";
    }

    @Override
    protected List<String> getHiddenButton() {
        return Arrays.asList("bar_save", "bar_submit", "bar_submitandnew", "bar_del", "bar_audit",
                "bar_print", "bar_modify", "bar_refresh", "bar_check", "bar_updateinstplan", "bar_repaymentsc");
    }

    @Override
    protected LocaleString getFormTitle() {
        return new LocaleString(ResManager.loadKDString("放款历史版本明细", "LoanBillApplyHighLight_0", "tmc-cfm-formplugin", new Object[0]));
    }

    @Override
    protected String getBizBillInfo() {
        // Snapshots the loan bill queried by this form's id and serialises it to base64.
        return SerializationUtils.serializeToBase64(LoanBillApplyHelper.queryLoanBill(this.getModel().getValue("id")));
    }

    @Override
    protected void dealVsEntryInfo(DynamicObject[] historys, TableValueSetter vs, LinkedHashMap<String, String> maps) {
        for (DynamicObject history : historys) {
            List<Object> addRow = new ArrayList<>(16);
            DynamicObject historyBill = BillChangeHistoryHelper.deserializeBillInfo(history);
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // hisHeadFields is inherited and lists the columns stored directly on the history
                // record.
                if (hisHeadFields.contains(value)) {
                    addRow.add(history.get(key));
                } else if (applyFields.contains(value)) {
                    // Runs one query per cell, so a row showing both apply fields costs two
                    // queries.
                    addRow.add(getRowVal(history, key));
                } else {
                    addRow.add(historyBill.get(key));
                }
            }
            vs.addRow(addRow.toArray());
        }
    }

    private Object getRowVal(DynamicObject history, String key) {
        // Selects only the requested key from the application bill identified by the history
        // record's applyid.
        DynamicObject applyBill = QueryServiceHelper.queryOne("cim_apply_loanbill", key, new QFilter[]{new QFilter("id", "=", history.get("applyid"))});
        return applyBill.get(key);
    }
}
