// Stand-in of the base library's pay-bill write-back parameter (kd.tmc.fbp), not the real one: the
// operation run on a pay bill and that pay bill (its source bill, id, number and amount).
//   {"operate": "save", "payBill": {"sourceBillId": 1, "payBillId": 11, "payBillNo": "P-1", "amount": 600}}
package kd.tmc.fbp.service.paywriteback;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayBillWriteBackParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String operate;
    private PayBillInfo payBill;

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public PayBillInfo getPayBill() {
        return payBill;
    }

    public void setPayBill(PayBillInfo payBill) {
        this.payBill = payBill;
    }

    public static class PayBillInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private Long sourceBillId;
        private Long payBillId;
        private String payBillNo;
        private BigDecimal amount = BigDecimal.ZERO;

        public Long getSourceBillId() {
            return sourceBillId;
        }

        public void setSourceBillId(Long sourceBillId) {
            this.sourceBillId = sourceBillId;
        }

        public Long getPayBillId() {
            return payBillId;
        }

        public void setPayBillId(Long payBillId) {
            this.payBillId = payBillId;
        }

        public String getPayBillNo() {
            return payBillNo;
        }

        public void setPayBillNo(String payBillNo) {
            this.payBillNo = payBillNo;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }
}
