// Stand-in of the host platform's show types (kd.bos), not the real one.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, NewWindow, InContainer, NonModal, Floating
}
