// Part of the stand-in of the host platform (kd.bos), not the real one: a form as the argument of
// a static call, as when a plug-in hands its view and model to a helper. For a parameter of type
// IFormView or IDataModel, {"$form": entity, "id": n} gives the view (or its model) of the stored
// bill opened for edit; the arguments of one step that name the same bill share one view. The
// step's outcome then lists each view's record and data (take).
package kd.bos.stub;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.bill.BillView;

public final class FormArgs {
    private static final Map<String, BillView> OPEN = new LinkedHashMap<>();

    private FormArgs() {
    }

    static Object arg(JSONObject v, Class<?> type) {
        String entity = v.getString("$form");
        Long id = v.getLong("id");
        BillView view = OPEN.computeIfAbsent(entity + "#" + id, k -> {
            DynamicObject data = Store.current().load(entity, id);
            if (data == null) {
                throw new IllegalArgumentException("no " + entity + " " + id);
            }
            BillShowParameter p = new BillShowParameter();
            p.setFormId(entity);
            p.setPkId(id);
            p.setStatus(OperationStatus.EDIT);
            p.setBillStatus(BillOperationStatus.EDIT);
            return new BillView(entity, p, data);
        });
        return IDataModel.class.isAssignableFrom(type) ? view.getModel() : view;
    }

    /** The record and data of each view opened since the last call, which closes them. */
    public static JSONArray take() {
        JSONArray out = new JSONArray();
        OPEN.forEach((key, view) -> {
            JSONObject f = new JSONObject(new LinkedHashMap<>());
            f.put("form", view.getEntityId());
            f.put("view", view.getRecord());
            f.put("data", Json.out(view.getModel().getDataEntity()));
            out.add(f);
        });
        OPEN.clear();
        return out;
    }
}
