// Stand-in of the host platform's report filter item (kd.bos), not the real one: a filter field
// of the report form, its value as the host gives it (text, date, boolean, number, a basedata
// object or collection; empty text as "") and, for table-head filters, the compare type.
package kd.bos.entity.report;

public class FilterItemInfo {
    private final String propName;
    private final Object value;
    private final String compareType;

    public FilterItemInfo(String propName, Object value, String compareType) {
        this.propName = propName;
        this.value = value;
        this.compareType = compareType;
    }

    public String getPropName() {
        return propName;
    }

    public Object getValue() {
        return value;
    }

    public String getCompareType() {
        return compareType;
    }
}
