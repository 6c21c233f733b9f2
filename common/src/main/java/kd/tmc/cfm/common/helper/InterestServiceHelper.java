/*
 * Lists the fields that confirming an interest bill during audit needs loaded, and marks a bill as
 * confirmed by the current user. The selector has to include the two fields that confirmProcess
 * writes.
 */
package kd.tmc.cfm.common.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;

/**
 * 付息单操作的公共处理。
 */
public class InterestServiceHelper {

    /**
     * 审核时确认付息单要用到的字段。
     */
    public static List<String> getAuditSelector() {
        return Arrays.asList("billno", "confirmstatus", "confirmer");
    }

    /**
     * 确认付息单：确认状态为已确认，确认人为当前用户。
     */
    public static void confirmProcess(DynamicObject intBill) {
        intBill.set("confirmstatus", ConfirmStatusEnum.YETCONFIRM.getValue());
        intBill.set("confirmer", RequestContext.get().getCurrUserId());
    }
}
