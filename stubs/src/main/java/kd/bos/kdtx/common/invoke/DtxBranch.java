// Stand-in of the host platform's eventual-consistency branch (kd.bos.kdtx), not the real one: one
// service of the call and the response it returned.
package kd.bos.kdtx.common.invoke;

import java.io.Serializable;

public class DtxBranch implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String serviceName;
    private final DtxResponse dtxResponse;

    public DtxBranch(String serviceName, DtxResponse dtxResponse) {
        this.serviceName = serviceName;
        this.dtxResponse = dtxResponse;
    }

    public String getServiceName() {
        return serviceName;
    }

    public DtxResponse getDtxResponse() {
        return dtxResponse;
    }
}
