// Stand-in of the host platform's operation result (kd.bos), not the real one.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private String message = "";
    private final List<Object> successPkIds = new ArrayList<>();
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    /** Every message of the result: validation errors, then the operation's own message. */
    public List<String> allMessages() {
        List<String> out = new ArrayList<>();
        for (ValidateResult r : validateResult.getValidateErrors()) {
            for (OperateErrorInfo e : r.getAllErrorInfo()) {
                out.add(e.getMessage());
            }
        }
        if (message != null && !message.isEmpty()) {
            out.add(message);
        }
        return out;
    }
}
