// Part of the stand-in of the host platform (kd.bos), not the real one: opens a list of an
// entity's bills with the project's list plug-ins, selects rows and raises the step's events.
//   {"list": "kd...LoanBillList", "entity": "cfm_loanbill", "formId": "cfm_loanbill_l",
//    "selected": [1, 2], "params": {custom parameters}, "events": [{"event": "setFilter"}, ...]}
package kd.bos.stub.step;

import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Json;
import kd.bos.stub.Store;

public class ListStep implements Step {
    @Override
    public JSONObject run(JSONObject step) {
        String entity = step.getString("entity");
        ListShowParameter p = new ListShowParameter();
        p.setFormId(step.getString("formId") == null ? entity : step.getString("formId"));
        p.setBillFormId(entity);
        if (step.getJSONObject("params") != null) {
            step.getJSONObject("params").forEach((k, v) -> p.setCustomParam(k, Json.arg(v, Object.class)));
        }
        ListView view = new ListView(entity, p, new DynamicObject(new DynamicObjectType(entity)));
        for (Object id : Json.list(step.getJSONArray("selected"))) {
            DynamicObject bill = Store.current().find(entity, id);
            view.select(id, bill == null ? null : bill.getString("billno"));
        }
        FormEvents.addPlugins(view, step.get("list"));
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("returns", FormEvents.raise(view, step.getJSONArray("events")));
        out.put("view", view.getRecord());
        return out;
    }
}
