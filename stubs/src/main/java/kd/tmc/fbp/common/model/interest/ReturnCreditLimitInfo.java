// Stand-in of the base library's credit return request (kd.tmc.fbp), not the real one: which
// bill's credit uses (entity and id) get back what was returned, per entry row when a map of
// amounts is given.
package kd.tmc.fbp.common.model.interest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class ReturnCreditLimitInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String entityName;
    private boolean preOccupy;
    private String preEntityName;
    private Long bizBillId;
    private Long returnBillId;
    private Date returnTime;
    private Map<Long, BigDecimal> entryReturnAmtMap;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setPreOccupy(boolean preOccupy) {
        this.preOccupy = preOccupy;
    }

    public void setPreEntityName(String preEntityName) {
        this.preEntityName = preEntityName;
    }

    public void setBizBillId(Long bizBillId) {
        this.bizBillId = bizBillId;
    }

    public void setReturnBillId(Long returnBillId) {
        this.returnBillId = returnBillId;
    }

    public void setReturnTime(Date returnTime) {
        this.returnTime = returnTime;
    }

    public Map<Long, BigDecimal> getEntryReturnAmtMap() {
        return entryReturnAmtMap;
    }

    public void setEntryReturnAmtMap(Map<Long, BigDecimal> entryReturnAmtMap) {
        this.entryReturnAmtMap = entryReturnAmtMap;
    }
}
