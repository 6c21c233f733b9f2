// Stand-in of the host platform's click listener (kd.bos), not the real one.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    default void click(EventObject evt) {
    }
}
