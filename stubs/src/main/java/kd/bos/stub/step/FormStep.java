// Part of the stand-in of the host platform (kd.bos), not the real one: opens a bill form with
// the project's plug-ins and raises the step's events on it, as a user would.
//   {"form": "kd...LoanBillApplyEdit" (or a list of plug-ins), "entity": "cim_apply_loanbill",
//    "id": 1 (a stored bill; without it a new bill from "data"), "status": "ADDNEW|EDIT|VIEW",
//    "billStatus": "SUBMIT|AUDIT|..." (the bill status it is shown in; default: as "status"),
//    "params": {custom parameters}, "pageCache": {...}, "events": [{"event": "afterCreateNewData"}, ...]}
package kd.bos.stub.step;

import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.bill.BillView;
import kd.bos.stub.Json;
import kd.bos.stub.Store;

public class FormStep implements Step {
    @Override
    public JSONObject run(JSONObject step) {
        String entity = step.getString("entity");
        DynamicObject data;
        if (step.containsKey("id")) {
            data = Store.current().load(entity, step.getLong("id"));
            if (data == null) {
                throw new IllegalArgumentException("no " + entity + " " + step.getLong("id"));
            }
        } else {
            data = Json.bill(entity, step.getJSONObject("data") == null ? new JSONObject() : step.getJSONObject("data"));
            if (data.getRaw("billstatus") == null) {
                data.putRaw("billstatus", "A");
            }
        }
        BillShowParameter p = new BillShowParameter();
        p.setFormId(step.getString("formId") == null ? entity : step.getString("formId"));
        p.setPkId(data.getPkValue());
        String status = step.getString("status");
        p.setStatus(OperationStatus.valueOf(status != null ? status : step.containsKey("id") ? "EDIT" : "ADDNEW"));
        p.setBillStatus(BillOperationStatus.valueOf(step.getString("billStatus") != null ? step.getString("billStatus")
                : p.getStatus().name()));
        if (step.getJSONObject("params") != null) {
            step.getJSONObject("params").forEach((k, v) -> p.setCustomParam(k, Json.arg(v, Object.class)));
        }
        BillView view = new BillView(entity, p, data);
        if (step.getJSONObject("pageCache") != null) {
            step.getJSONObject("pageCache").forEach((k, v) -> view.getPageCache().put(k, String.valueOf(v)));
        }
        FormEvents.addPlugins(view, step.get("form"));
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("returns", FormEvents.raise(view, step.getJSONArray("events")));
        out.put("view", view.getRecord());
        out.put("data", Json.out(view.getModel().getDataEntity()));
        return out;
    }
}
