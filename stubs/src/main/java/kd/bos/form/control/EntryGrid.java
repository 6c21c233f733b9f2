// Stand-in of the host platform's entry grid (kd.bos), not the real one.
package kd.bos.form.control;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    public void addHyperClickListener(HyperLinkClickListener listener) {
        getListeners().add(listener);
    }
}
