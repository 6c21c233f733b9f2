// Stand-in of the host platform's eventual-consistency result (kd.bos.kdtx), not the real one: the
// branches of a finished call, in the order they ran, handed to the callback.
package kd.bos.kdtx.common.invoke;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DtxResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<DtxBranch> branchList = new ArrayList<>();

    public List<DtxBranch> getBranchList() {
        return branchList;
    }
}
