// Stand-in of the host platform's row mapping (kd.bos.algo), not the real one: one row out per
// row in, laid out as getResultRowMeta says.
package kd.bos.algo;

public abstract class MapFunction {
    public abstract Object[] map(Row row);

    public abstract RowMeta getResultRowMeta();
}
