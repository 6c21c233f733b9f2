// Stand-in of the host platform's hyperlink listener (kd.bos), not the real one.
package kd.bos.form.events;

public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
