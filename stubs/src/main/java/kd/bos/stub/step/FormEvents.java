// Part of the stand-in of the host platform (kd.bos), not the real one: raises the events of a
// scenario's form or list step on the plug-ins, as the host would on a user's actions.
package kd.bos.stub.step;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Json;
import kd.bos.stub.QueryEngine;
import kd.bos.stub.Schema;

final class FormEvents {
    private FormEvents() {
    }

    /** Makes the plug-ins named by the step (a class or a list of classes) and adds them to the view. */
    static void addPlugins(FormView view, Object classes) {
        JSONArray names = classes instanceof JSONArray ? (JSONArray) classes : new JSONArray(List.of(classes));
        for (Object name : names) {
            try {
                view.addPlugin((AbstractFormPlugin) Class.forName(name.toString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make plug-in " + name + ": " + e, e);
            }
        }
        for (AbstractFormPlugin p : view.getPlugins()) {
            p.initialize();
        }
        for (AbstractFormPlugin p : view.getPlugins()) {
            p.registerListener(new EventObject(view));
        }
    }

    /** Raises each event of the step and returns the values that "call" events gave back. */
    static JSONArray raise(FormView view, JSONArray events) {
        JSONArray returns = new JSONArray();
        for (int i = 0; events != null && i < events.size(); i++) {
            JSONObject ev = events.getJSONObject(i);
            Object back = raise(view, ev);
            if ("call".equals(ev.getString("event"))) {
                returns.add(back);
            }
        }
        return returns;
    }

    private static Object raise(FormView view, JSONObject ev) {
        String name = ev.getString("event");
        List<AbstractFormPlugin> plugins = view.getPlugins();
        IDataModel model = view.getModel();
        int row = ev.containsKey("row") ? ev.getIntValue("row") : -1;
        switch (name) {
            case "preOpenForm": {
                PreOpenFormEventArgs args = new PreOpenFormEventArgs(view.getFormShowParameter());
                plugins.forEach(p -> p.preOpenForm(args));
                if (args.isCancel()) {
                    view.getRecord().put("openCancelled", true);
                }
                if (view.getFormShowParameter().getCaption() != null) {
                    view.getRecord().put("caption", view.getFormShowParameter().getCaption());
                }
                return null;
            }
            case "afterCreateNewData":
                plugins.forEach(p -> p.afterCreateNewData(new EventObject(view)));
                return null;
            case "beforeBindData":
                plugins.forEach(p -> p.beforeBindData(new EventObject(view)));
                return null;
            case "afterBindData":
                plugins.forEach(p -> p.afterBindData(new EventObject(view)));
                return null;
            case "propertyChanged": {
                String field = ev.getString("field");
                Object value = Json.arg(ev.get("value"), Object.class);
                if (row >= 0) {
                    setRow(view, field, row);
                    model.setValue(field, value, row);
                } else {
                    model.setValue(field, value);
                }
                return null;
            }
            case "beforeFieldPostBack": {
                String field = ev.getString("field");
                Object value = ev.get("value");
                BeforeFieldPostBackEvent args = new BeforeFieldPostBackEvent(view.getControl(field), field, value, row);
                plugins.forEach(p -> p.beforeFieldPostBack(args));
                if (args.isCancel()) {
                    view.getRecord().put("postBackCancelled", field);
                } else if (row >= 0) {
                    model.setValue(field, Json.arg(value, Object.class), row);
                } else {
                    model.setValue(field, Json.arg(value, Object.class));
                }
                return null;
            }
            case "click": {
                Control control = view.getControl(ev.getString("key"));
                for (Object l : control.getListeners()) {
                    if (l instanceof ClickListener) {
                        ((ClickListener) l).click(new EventObject(control));
                    }
                }
                return null;
            }
            case "operation":
                view.doOperation(ev.getString("operation"), type(ev), ev.getJSONObject("parameter"));
                return null;
            case "afterDoOperation": {
                OperationResult result = new OperationResult();
                result.setSuccess(!Boolean.FALSE.equals(ev.getBoolean("success")));
                if (result.isSuccess()) {
                    if (view instanceof kd.bos.list.IListView) {
                        for (Object pk : ((kd.bos.list.IListView) view).getSelectedRows().getPrimaryKeyValues()) {
                            result.getSuccessPkIds().add(pk);
                        }
                    } else {
                        result.getSuccessPkIds().add(model.getDataEntity().getPkValue());
                    }
                }
                FormOperate operate = new FormOperate(ev.getString("operation"), type(ev), view.getEntityId());
                AfterDoOperationEventArgs args = new AfterDoOperationEventArgs(operate, ev.getString("operation"), result);
                plugins.forEach(p -> p.afterDoOperation(args));
                return null;
            }
            case "closedCallBack": {
                ClosedCallBackEvent args = new ClosedCallBackEvent(view, ev.getString("action"), returnData(ev.get("returnData")));
                plugins.forEach(p -> p.closedCallBack(args));
                return null;
            }
            case "confirmCallBack": {
                String action = ev.getString("action");
                String custom = ev.getString("customValue");
                JSONArray confirms = view.getRecord().getJSONArray("confirms");
                for (int i = 0; custom == null && confirms != null && i < confirms.size(); i++) {
                    if (action.equals(confirms.getJSONObject(i).getString("callBackId"))) {
                        custom = confirms.getJSONObject(i).getString("customValue");
                    }
                }
                MessageBoxClosedEvent args = new MessageBoxClosedEvent(view, action,
                        MessageBoxResult.valueOf(ev.getString("result") == null ? "Yes" : ev.getString("result")), custom);
                plugins.forEach(p -> p.confirmCallBack(args));
                return null;
            }
            case "beforeF7Select": {
                String field = ev.getString("field");
                if (row >= 0) {
                    setRow(view, field, row);
                }
                Control control = view.getControl(field);
                String owner = Schema.entryOf(view.getEntityId(), field);
                ListShowParameter p = ShowFormHelper.createShowListForm(
                        Schema.refEntity(owner == null ? view.getEntityId() : owner, field), false);
                BeforeF7SelectEvent args = new BeforeF7SelectEvent(control, p);
                for (Object l : control.getListeners()) {
                    if (l instanceof BeforeF7SelectListener) {
                        ((BeforeF7SelectListener) l).beforeF7Select(args);
                    }
                }
                JSONObject f7 = new JSONObject(new LinkedHashMap<>());
                f7.put("field", field);
                f7.put("cancelled", args.isCancel());
                JSONArray texts = new JSONArray();
                List<QFilter> filters = new java.util.ArrayList<>(p.getListFilterParameter().getQFilters());
                filters.addAll(args.getCustomQFilters());
                filters.forEach(q -> texts.add(String.valueOf(q)));
                f7.put("filters", texts);
                f7.put("customParams", Json.out(p.getCustomParams()));
                if (p.getBillFormId() != null) {
                    JSONArray rows = new JSONArray();
                    QueryEngine.match(p.getBillFormId(), filters.toArray(new QFilter[0]))
                            .forEach(o -> rows.add(Json.out(o.getPkValue())));
                    f7.put("rows", rows);
                }
                recordList(view, "f7").add(f7);
                return null;
            }
            case "hyperLinkClick": {
                String field = ev.getString("field");
                String entry = ev.getString("entry");
                Control grid = view.getControl(entry != null ? entry : Schema.entryOf(view.getEntityId(), field));
                HyperLinkClickEvent args = new HyperLinkClickEvent(grid, field, row);
                for (Object l : grid.getListeners()) {
                    if (l instanceof HyperLinkClickListener) {
                        ((HyperLinkClickListener) l).hyperLinkClick(args);
                    }
                }
                return null;
            }
            case "beforeDeleteRow": {
                String entry = ev.getString("entry");
                int[] rows = ev.getJSONArray("rows").stream().mapToInt(o -> ((Number) o).intValue()).toArray();
                IDataEntityProperty prop = () -> entry;
                BeforeDeleteRowEventArgs args = new BeforeDeleteRowEventArgs(view, prop, rows);
                plugins.forEach(p -> p.beforeDeleteRow(args));
                if (!args.isCancel()) {
                    model.deleteEntryRows(entry, rows);
                }
                return null;
            }
            case "setFilter": {
                SetFilterEvent args = new SetFilterEvent(view);
                listPlugins(plugins).forEach(p -> p.setFilter(args));
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                JSONArray texts = new JSONArray();
                args.getQFilters().forEach(q -> texts.add(String.valueOf(q)));
                out.put("filters", texts);
                JSONArray rows = new JSONArray();
                String listEntity = view instanceof kd.bos.list.IListView ? ((kd.bos.list.IListView) view).getBillFormId()
                        : view.getEntityId();
                QueryEngine.match(listEntity, args.getQFilters().toArray(new QFilter[0]))
                        .forEach(o -> rows.add(Json.out(o.getPkValue())));
                out.put("rows", rows);
                view.getRecord().put("setFilter", out);
                return null;
            }
            case "filterContainerInit": {
                FilterContainerInitArgs args = new FilterContainerInitArgs(view);
                JSONObject columns = ev.getJSONObject("columns");
                if (columns != null) {
                    columns.forEach((k, v) -> {
                        FilterColumn c = new CommonFilterColumn(k);
                        c.setDefaultValue(v);
                        args.getCommonFilterColumns().add(c);
                    });
                }
                JSONArray fast = ev.getJSONArray("fastColumns");
                for (int i = 0; fast != null && i < fast.size(); i++) {
                    args.getFastFilterColumns().add(new FilterColumn(fast.getString(i)));
                }
                listPlugins(plugins).forEach(p -> p.filterContainerInit(args));
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                for (FilterColumn c : args.getCommonFilterColumns()) {
                    out.put(c.getFieldName(), c.getDefaultValues().isEmpty() ? Json.out(c.getDefaultValue())
                            : Json.out(c.getDefaultValues()));
                }
                view.getRecord().put("filterColumns", out);
                if (fast != null) {
                    JSONObject fastOut = new JSONObject(new LinkedHashMap<>());
                    args.getFastFilterColumns().forEach(c -> fastOut.put(c.getFieldName(), Json.out(c.getDefaultValues())));
                    view.getRecord().put("fastFilterColumns", fastOut);
                }
                return null;
            }
            case "filterContainerBeforeF7Select": {
                BeforeFilterF7SelectEvent args = new BeforeFilterF7SelectEvent(view, ev.getString("field"),
                        ev.getString("refEntity"));
                listPlugins(plugins).forEach(p -> p.filterContainerBeforeF7Select(args));
                JSONArray texts = new JSONArray();
                args.getQfilters().forEach(q -> texts.add(String.valueOf(q)));
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                out.put("field", ev.getString("field"));
                out.put("filters", texts);
                recordList(view, "filterF7").add(out);
                return null;
            }
            case "beforeShowBill": {
                kd.bos.bill.BillShowParameter p = new kd.bos.bill.BillShowParameter();
                p.setFormId(view.getEntityId());
                p.setPkId(Json.arg(ev.get("id"), Long.class));
                BeforeShowBillFormEvent args = new BeforeShowBillFormEvent(view, p);
                listPlugins(plugins).forEach(pl -> pl.beforeShowBill(args));
                view.getRecord().put("showBill", Json.out(p.getCustomParams()));
                return null;
            }
            case "call":
                return call(plugins, ev.getString("method"), ev.getJSONArray("args"));
            default:
                throw new IllegalArgumentException("unknown event " + name);
        }
    }

    private static String type(JSONObject ev) {
        return ev.getString("type") == null ? ev.getString("operation") : ev.getString("type");
    }

    private static JSONArray recordList(FormView view, String name) {
        JSONArray arr = view.getRecord().getJSONArray(name);
        if (arr == null) {
            arr = new JSONArray();
            view.getRecord().put(name, arr);
        }
        return arr;
    }

    private static void setRow(FormView view, String field, int row) {
        String entry = Schema.entryOf(view.getEntityId(), field);
        if (entry != null) {
            view.getModel().setEntryCurrentRowIndex(entry, row);
        }
    }

    private static List<AbstractListPlugin> listPlugins(List<AbstractFormPlugin> plugins) {
        List<AbstractListPlugin> out = new java.util.ArrayList<>();
        plugins.stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> out.add((AbstractListPlugin) p));
        return out;
    }

    /** A callback's answer: {"rows": [ids]} is a list selection; anything else a plain value. */
    private static Object returnData(Object v) {
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("rows")) {
            ListSelectedRowCollection rows = new ListSelectedRowCollection();
            for (Object id : ((JSONObject) v).getJSONArray("rows")) {
                rows.add(new ListSelectedRow(Json.arg(id, Long.class)));
            }
            return rows;
        }
        return Json.arg(v, Object.class);
    }

    /** Calls a method of a plug-in (of any visibility) by name and arity, and returns its value. */
    private static Object call(List<AbstractFormPlugin> plugins, String method, JSONArray args) {
        int arity = args == null ? 0 : args.size();
        for (AbstractFormPlugin p : plugins) {
            for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == arity) {
                        Object[] values = new Object[arity];
                        for (int i = 0; i < arity; i++) {
                            values[i] = Json.arg(args.get(i), m.getGenericParameterTypes()[i]);
                        }
                        try {
                            m.setAccessible(true);
                            JSONObject out = new JSONObject(new LinkedHashMap<>());
                            out.put("method", method);
                            out.put("return", Json.out(m.invoke(p, values)));
                            return out;
                        } catch (InvocationTargetException e) {
                            JSONObject out = new JSONObject(new LinkedHashMap<>());
                            out.put("method", method);
                            out.put("exception", e.getCause().getClass().getSimpleName() + ": " + e.getCause().getMessage());
                            return out;
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + method + "/" + arity + " on the plug-ins");
    }
}
