// Stand-in of the host platform's data-set builder (kd.bos.algo), not the real one: rows
// appended in order, then built into a data set.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class DataSetBuilder {
    private final RowMeta rowMeta;
    private final List<Object[]> rows = new ArrayList<>();

    DataSetBuilder(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
    }

    public DataSetBuilder append(Object[] values) {
        rows.add(values.clone());
        return this;
    }

    public DataSetBuilder append(Row row) {
        rows.add(row.values());
        return this;
    }

    public DataSet build() {
        return new DataSet(rowMeta, rows);
    }
}
