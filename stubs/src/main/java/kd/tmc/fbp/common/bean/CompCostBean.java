// Stand-in of the base library's composite cost bean (kd.tmc.fbp), not the real one: the
// composite cost of one bill.
package kd.tmc.fbp.common.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CompCostBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long billId;
    private BigDecimal costAmt;

    public CompCostBean(Long billId, BigDecimal costAmt) {
        this.billId = billId;
        this.costAmt = costAmt;
    }

    public Long getBillId() {
        return billId;
    }

    public BigDecimal getCostAmt() {
        return costAmt;
    }
}
