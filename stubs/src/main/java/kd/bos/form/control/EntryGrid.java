// Stand-in of the host platform's entry grid (kd.bos), not the real one.
package kd.bos.form.control;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    public void addHyperClickListener(HyperLinkClickListener listener) {
        getListeners().add(listener);
    }

    /** Colours the rows' background; the view's record keeps it under "rowBackcolor". */
    public void setRowBackcolor(String color, int[] rows) {
        com.alibaba.fastjson.JSONObject record = ((kd.bos.mvc.form.FormView) getView()).getRecord();
        com.alibaba.fastjson.JSONObject colors = record.getJSONObject("rowBackcolor");
        if (colors == null) {
            colors = new com.alibaba.fastjson.JSONObject(new java.util.LinkedHashMap<>());
            record.put("rowBackcolor", colors);
        }
        for (int row : rows) {
            colors.put(getKey() + "[" + row + "]", color);
        }
    }
}
