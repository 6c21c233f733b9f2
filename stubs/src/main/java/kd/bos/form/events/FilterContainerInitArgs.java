// Stand-in of the host platform's filter-container-init event (kd.bos), not the real one: the
// filter columns of a list, whose defaults the plug-in may set.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final List<FilterColumn> commonFilterColumns = new ArrayList<>();

    public FilterContainerInitArgs(Object source) {
        super(source);
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public FilterContainerInitArgs getFilterContainerInitEvent() {
        return this;
    }

    private final List<FilterColumn> fastFilterColumns = new ArrayList<>();

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }
}
