// Stand-in of the host platform's join (kd.bos.algo), not the real one: a left join on equal
// keys. In select(left, right), the right-hand expressions read the right side's columns and,
// for names it lacks, the left side's; select(fields) reads the left side first.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.stub.AlgoSql;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final List<String[]> on = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        on.add(new String[]{leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public JoinDataSet select(String[] fields) {
        return select(fields, null);
    }

    public DataSet finish() {
        return AlgoSql.join(left, right, on, leftFields, rightFields);
    }
}
