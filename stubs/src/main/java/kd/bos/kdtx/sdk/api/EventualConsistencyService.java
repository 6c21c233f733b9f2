// Stand-in of the host platform's eventual-consistency service (kd.bos.kdtx), not the real one: a
// service the call runs with the business's parameter and the previous service's response.
package kd.bos.kdtx.sdk.api;

import kd.bos.kdtx.common.invoke.DtxResponse;

public abstract class EventualConsistencyService {
    public abstract DtxResponse execute(Object param, Object lastReturn);
}
