// Stand-in of the host platform's eventual-consistency response (kd.bos.kdtx), not the real one:
// what one service of the call returns.
package kd.bos.kdtx.common.invoke;

import java.io.Serializable;

public abstract class DtxResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
