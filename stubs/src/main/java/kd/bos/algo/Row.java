// Stand-in of the host platform's data-set row (kd.bos.algo), not the real one: values by
// column name or index; a missing value reads as null.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.stub.Values;

public class Row {
    private final RowMeta meta;
    private final Object[] values;

    public Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public RowMeta getRowMeta() {
        return meta;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String field) {
        int i = meta.getFieldIndex(field);
        if (i < 0) {
            throw new IllegalArgumentException("no field " + field + " in the row");
        }
        return values[i];
    }

    public String getString(String field) {
        Object v = get(field);
        return v == null ? null : Values.toStr(v);
    }

    public Long getLong(String field) {
        Object v = get(field);
        return v == null ? null : Values.toLong(v);
    }

    public BigDecimal getBigDecimal(String field) {
        Object v = get(field);
        return v == null ? null : Values.toDecimal(v);
    }

    public Date getDate(String field) {
        return Values.toDate(get(field));
    }

    public Boolean getBoolean(String field) {
        Object v = get(field);
        return v == null ? null : Values.toBool(v);
    }

    /** The values in column order (a copy). */
    public Object[] values() {
        return values.clone();
    }
}
