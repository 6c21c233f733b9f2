// Stand-in of the host platform's form view (kd.bos), not the real one: it keeps what the
// plug-ins asked of it (notifications, enabled and visible states, forms shown with their
// parameters, confirm boxes, page cache, operations invoked, views updated), which the runner
// prints, and hands events to the plug-ins of the form.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Json;
import kd.bos.stub.Operations;
import kd.bos.stub.QueryEngine;
import kd.bos.stub.Schema;
import kd.bos.stub.Values;

public class FormView implements IFormView {
    private final String entityId;
    private final FormShowParameter showParameter;
    private final AbstractFormDataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new LinkedHashMap<>();
    private final JSONObject record = new JSONObject(new LinkedHashMap<>());

    public FormView(String entityId, FormShowParameter showParameter, DynamicObject data) {
        this.entityId = entityId;
        this.showParameter = showParameter;
        this.model = new AbstractFormDataModel(data, this::firePropertyChanged);
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    private void firePropertyChanged(PropertyChangedArgs args) {
        for (AbstractFormPlugin p : plugins) {
            p.propertyChanged(args);
        }
    }

    /** What the plug-ins asked of the view so far. */
    public JSONObject getRecord() {
        if (!pageCache.isEmpty()) {
            record.put("pageCache", new LinkedHashMap<>(pageCache));
        }
        return record;
    }

    protected JSONArray list(String name) {
        JSONArray arr = record.getJSONArray(name);
        if (arr == null) {
            arr = new JSONArray();
            record.put(name, arr);
        }
        return arr;
    }

    protected JSONObject map(String name) {
        JSONObject obj = record.getJSONObject(name);
        if (obj == null) {
            obj = new JSONObject(new LinkedHashMap<>());
            record.put(name, obj);
        }
        return obj;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public String getFormId() {
        return showParameter.getFormId() != null ? showParameter.getFormId() : entityId;
    }

    /** The control of a key: an entry grid, a base data, date or text field by the registry. */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key.toLowerCase(), k -> {
            Control c;
            String owner = Schema.entryOf(entityId, key);
            String ownerName = owner == null ? entityId : owner;
            Object value = model.getValue(key);
            if (Schema.isEntry(entityId, key) || model.getDataEntity().getRaw(key) instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
                c = new EntryGrid();
            } else if (Schema.refEntity(ownerName, key) != null || value instanceof DynamicObject) {
                c = new BasedataEdit();
            } else if ("date".equals(Schema.kind(ownerName, key)) || value instanceof java.util.Date) {
                c = new DateEdit();
            } else {
                c = new TextEdit();
            }
            c.setKey(key);
            c.setView(this);
            return c;
        });
    }

    private static String keyed(String key, int row) {
        return row < 0 ? key : key + "[" + row + "]";
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        setEnable(enable, -1, keys);
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            map("enabled").put(keyed(key, row), enable);
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            map("visible").put(key, visible);
        }
    }

    private void notify(String type, String message) {
        JSONObject n = new JSONObject(new LinkedHashMap<>());
        n.put("type", type);
        n.put("message", message);
        list("notifications").add(n);
    }

    @Override
    public void showTipNotification(String message) {
        notify("tip", message);
    }

    /**
     * The duration is ignored in this stub, so a tip records only its type and message, unlike the
     * platform, which keeps the tip on screen for that long.
     */
    @Override
    public void showTipNotification(String message, Integer duration) {
        notify("tip", message);
    }

    @Override
    public void showErrorNotification(String message) {
        notify("error", message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                            ConfirmCallBackListener listener, Map<Integer, String> buttons, String customValue) {
        // Only the message, callback id and custom value are recorded in this stub; the detail
        // text, box options, confirm type and button texts, which the platform shows in the box,
        // are dropped.
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        c.put("message", message);
        c.put("callBackId", listener == null ? null : listener.getCallBackId());
        c.put("customValue", customValue);
        list("confirms").add(c);
    }

    /** Records a form shown: its id, status, parameters, callback, and for a list the rows it shows. */
    @Override
    public void showForm(FormShowParameter p) {
        JSONObject f = new JSONObject(new LinkedHashMap<>());
        f.put("formId", p.getFormId());
        f.put("status", String.valueOf(p.getStatus()));
        if (p instanceof kd.bos.bill.BillShowParameter) {
            f.put("pkId", Json.out(((kd.bos.bill.BillShowParameter) p).getPkId()));
        }
        f.put("showType", String.valueOf(p.getOpenStyle().getShowType()));
        f.put("customParams", Json.out(p.getCustomParams()));
        f.put("closeCallBack", p.getCloseCallBack() == null ? null : p.getCloseCallBack().getActionId());
        if (p.getCaption() != null) {
            f.put("caption", p.getCaption());
        }
        if (p instanceof ListShowParameter) {
            ListShowParameter lp = (ListShowParameter) p;
            f.put("billFormId", lp.getBillFormId());
            List<QFilter> filters = lp.getListFilterParameter().getQFilters();
            JSONArray texts = new JSONArray();
            filters.forEach(q -> texts.add(String.valueOf(q)));
            f.put("filters", texts);
            if (lp.getBillFormId() != null) {
                JSONArray rows = new JSONArray();
                QueryEngine.match(lp.getBillFormId(), filters.toArray(new QFilter[0]))
                        .forEach(o -> rows.add(Json.out(o.getPkValue())));
                f.put("rows", rows);
            }
        }
        list("forms").add(f);
    }

    @Override
    public void updateView() {
        // Only recorded in this stub, unlike the platform, which refreshes the client's controls.
        list("updated").add("*");
    }

    @Override
    public void updateView(String key) {
        list("updated").add(key);
    }

    @Override
    public void updateView(String key, int row) {
        list("updated").add(keyed(key, row));
    }

    /** Runs an operation as its button would: plug-ins' before, the operation, plug-ins' after. */
    @Override
    public void invokeOperation(String operateKey) {
        doOperation(operateKey, operateKey, null);
    }

    /** The data the operation runs on: the form's bill. */
    protected Object[] operationTarget() {
        return new Object[]{model.getDataEntity()};
    }

    protected ListSelectedRowCollection selectedRows() {
        return new ListSelectedRowCollection();
    }

    public OperationResult doOperation(String operateKey, String type, Map<String, Object> parameter) {
        FormOperate operate = new FormOperate(operateKey, type, entityId);
        if (parameter != null) {
            operate.getParameter().putAll(parameter);
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selectedRows());
        for (AbstractFormPlugin p : plugins) {
            p.beforeDoOperation(before);
        }
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("operation", operateKey);
        list("operations").add(o);
        if (before.isCancel()) {
            o.put("cancelled", true);
            return null;
        }
        OperationResult result = Operations.execute(operateKey, entityId, operationTarget(), operate.getOption());
        o.put("success", result.isSuccess());
        o.put("errors", kd.bos.stub.step.OperationStep.errors(result));
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        for (AbstractFormPlugin p : plugins) {
            p.afterDoOperation(after);
        }
        return result;
    }

    @Override
    public void close() {
        // Only marks the record in this stub: the view stays usable and no close events reach the
        // plug-ins, unlike the platform, which closes the page.
        record.put("closed", true);
    }

    @Override
    public void returnDataToParent(Object data) {
        record.put("returnData", Json.out(data));
    }

    /** An option carrying the operation's variables, for plug-ins that set them. */
    public static OperateOption option(FormOperate operate) {
        return operate.getOption();
    }

    protected static String text(Object v) {
        return Values.toStr(v);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        map("controlMetadata").put(key, Json.out(metadata));
    }
}
