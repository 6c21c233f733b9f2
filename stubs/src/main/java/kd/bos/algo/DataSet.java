// Stand-in of the host platform's data set (kd.bos.algo), not the real one. The rows are held in
// memory and never changed, so a data set can be read again after any step (copy() gives the
// same rows). Steps that evaluate expressions (select, filter/where, addField, updateField(s),
// groupBy, leftJoin, orderBy) run on H2 in memory through kd.bos.stub.AlgoSql; union (columns
// lined up by position), removeFields, addNullField, map and iteration are plain Java.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kd.bos.stub.AlgoSql;

public class DataSet implements Iterable<Row> {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = Collections.unmodifiableList(new ArrayList<>(rows));
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    /** The rows as value arrays in column order (not to be changed). */
    public List<Object[]> rows() {
        return rows;
    }

    public DataSet copy() {
        return new DataSet(rowMeta, rows);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public void close() {
        // nothing to release: the rows live in memory
    }

    @Override
    public Iterator<Row> iterator() {
        List<Row> out = new ArrayList<>(rows.size());
        for (Object[] r : rows) {
            out.add(new Row(rowMeta, r.clone()));
        }
        return out.iterator();
    }

    /** Expressions with aliases ("a*b as c", "x y"); one text may hold a comma list. */
    public DataSet select(String... fields) {
        return AlgoSql.project(this, AlgoSql.items(String.join(",", fields)));
    }

    public DataSet filter(String expr) {
        return pick(AlgoSql.where(this, expr));
    }

    public DataSet where(String expr) {
        return filter(expr);
    }

    public DataSet addField(String expr, String name) {
        List<String[]> items = AlgoSql.passThrough(this);
        items.add(new String[]{expr, name});
        return AlgoSql.project(this, items);
    }

    public DataSet updateField(String name, String expr) {
        return updateFields(new String[]{name}, new String[]{expr});
    }

    /** Every expression is evaluated on the row as it was before the update. */
    public DataSet updateFields(String[] names, String[] exprs) {
        List<String[]> items = AlgoSql.passThrough(this);
        for (int i = 0; i < names.length; i++) {
            int at = rowMeta.getFieldIndex(names[i]);
            if (at < 0) {
                throw new IllegalArgumentException("no field " + names[i] + " to update");
            }
            items.set(at, new String[]{exprs[i], rowMeta.getField(at).getName()});
        }
        return AlgoSql.project(this, items);
    }

    public DataSet addNullField(String... names) {
        List<Field> fields = new ArrayList<>(Arrays.asList(rowMeta.getFields()));
        for (String n : names) {
            fields.add(new Field(n.trim(), DataType.NullType));
        }
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : rows) {
            out.add(Arrays.copyOf(r, fields.size()));
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), out);
    }

    public DataSet removeFields(String... names) {
        List<Integer> keep = new ArrayList<>();
        List<Field> fields = new ArrayList<>();
        for (int i = 0; i < rowMeta.getFieldCount(); i++) {
            String n = rowMeta.getField(i).getName();
            if (Arrays.stream(names).noneMatch(x -> x.trim().equalsIgnoreCase(n))) {
                keep.add(i);
                fields.add(rowMeta.getField(i));
            }
        }
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : rows) {
            out.add(keep.stream().map(i -> r[i]).toArray());
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), out);
    }

    /** Entries are expressions, each optionally followed by desc or asc. */
    public DataSet orderBy(String[] fields) {
        return fields == null || fields.length == 0 ? this : pick(AlgoSql.order(this, fields));
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields == null ? new String[0] : fields);
    }

    public JoinDataSet leftJoin(DataSet right) {
        return new JoinDataSet(this, right);
    }

    /** The rows of both, columns matched by position; a column's type widens to hold both. */
    public DataSet union(DataSet other) {
        if (other.rowMeta.getFieldCount() != rowMeta.getFieldCount()) {
            throw new IllegalArgumentException("union of data sets with " + rowMeta.getFieldCount() + " and "
                    + other.rowMeta.getFieldCount() + " columns");
        }
        Field[] fields = rowMeta.getFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(fields[i].getName(), widen(fields[i].getDataType(), other.rowMeta.getField(i).getDataType()));
        }
        List<Object[]> out = new ArrayList<>(rows);
        out.addAll(other.rows);
        return new DataSet(new RowMeta(fields), out);
    }

    public DataSet map(MapFunction function) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : rows) {
            out.add(function.map(new Row(rowMeta, r.clone())));
        }
        return new DataSet(function.getResultRowMeta(), out);
    }

    private DataSet pick(List<Integer> indexes) {
        List<Object[]> out = new ArrayList<>();
        for (int i : indexes) {
            out.add(rows.get(i));
        }
        return new DataSet(rowMeta, out);
    }

    private static DataType widen(DataType a, DataType b) {
        if (a == b || b == DataType.NullType) {
            return a;
        }
        if (a == DataType.NullType) {
            return b;
        }
        List<DataType> numbers = Arrays.asList(DataType.IntegerType, DataType.LongType, DataType.BigDecimalType);
        if (numbers.contains(a) && numbers.contains(b)) {
            return numbers.get(Math.max(numbers.indexOf(a), numbers.indexOf(b)));
        }
        return b == DataType.StringType ? b : a;
    }
}
