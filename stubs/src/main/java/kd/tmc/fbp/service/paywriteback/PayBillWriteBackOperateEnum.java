// Stand-in of the base library's pay-bill write-back operations (kd.tmc.fbp), not the real one:
// the operations of a pay bill that are written back to its source bill.
package kd.tmc.fbp.service.paywriteback;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

public enum PayBillWriteBackOperateEnum {
    SAVE(new MultiLangEnumBridge("保存", "PayBillWriteBackOperateEnum_0", "tmc-fbp-common"), "save"),
    SUBMIT(new MultiLangEnumBridge("提交", "PayBillWriteBackOperateEnum_1", "tmc-fbp-common"), "submit"),
    PAY(new MultiLangEnumBridge("付款", "PayBillWriteBackOperateEnum_2", "tmc-fbp-common"), "pay"),
    DELETE(new MultiLangEnumBridge("删除", "PayBillWriteBackOperateEnum_3", "tmc-fbp-common"), "delete"),
    CHARGEBACK(new MultiLangEnumBridge("退票", "PayBillWriteBackOperateEnum_4", "tmc-fbp-common"), "chargeback"),
    RENOTE(new MultiLangEnumBridge("重新出票", "PayBillWriteBackOperateEnum_5", "tmc-fbp-common"), "renote");

    private final MultiLangEnumBridge bridge;
    private final String value;

    PayBillWriteBackOperateEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    public String getValue() {
        return value;
    }

    /** The operation of a value, or null. */
    public static PayBillWriteBackOperateEnum getByValue(String value) {
        for (PayBillWriteBackOperateEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
