// Stand-in of the host platform's grouping (kd.bos.algo), not the real one: groups in order of
// first appearance; finish() without a sum gives the distinct groups.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.stub.AlgoSql;

public class GroupbyDataSet {
    private final DataSet source;
    private final String[] groups;
    private final List<String[]> sums = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] groups) {
        this.source = source;
        this.groups = groups;
    }

    public GroupbyDataSet sum(String field) {
        return sum(field, field);
    }

    public GroupbyDataSet sum(String field, String alias) {
        sums.add(new String[]{field.trim(), alias.trim()});
        return this;
    }

    public DataSet finish() {
        return AlgoSql.group(source, groups, sums);
    }
}
