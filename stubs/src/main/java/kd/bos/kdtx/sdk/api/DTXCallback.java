// Stand-in of the host platform's eventual-consistency callback (kd.bos.kdtx), not the real one:
// called with the result once the services of the call have run.
package kd.bos.kdtx.sdk.api;

import kd.bos.kdtx.common.invoke.DtxResult;

public interface DTXCallback {
    void callback(DtxResult result);
}
