// Stand-in of the base library's interest detail (kd.tmc.fbp), not the real one: the interest of
// a period (start and end date) on a principal, and its amount.
package kd.tmc.fbp.common.model.interest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class IntBillExtInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Date startDate;
    private Date endDate;
    private BigDecimal principal = BigDecimal.ZERO;
    private BigDecimal amount = BigDecimal.ZERO;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
