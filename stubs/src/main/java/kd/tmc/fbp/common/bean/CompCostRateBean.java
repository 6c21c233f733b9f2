// Stand-in of the base library's composite cost rate bean (kd.tmc.fbp), not the real one: the
// composite cost rate (% a year) of one bill.
package kd.tmc.fbp.common.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CompCostRateBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long billId;
    private BigDecimal rateAmt;

    public CompCostRateBean(Long billId, BigDecimal rateAmt) {
        this.billId = billId;
        this.rateAmt = rateAmt;
    }

    public Long getBillId() {
        return billId;
    }

    public BigDecimal getRateAmt() {
        return rateAmt;
    }
}
