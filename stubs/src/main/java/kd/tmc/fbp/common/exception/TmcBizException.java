// Stand-in of the base library's business exception (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.exception;

import kd.bos.exception.KDBizException;

public class TmcBizException extends KDBizException {
    private static final long serialVersionUID = 1L;

    public TmcBizException(String message) {
        super(message);
    }
}
