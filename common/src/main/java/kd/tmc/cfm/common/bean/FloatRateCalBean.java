/*
 * Immutable value holding one segment of a floating-rate interest calculation: the segment's date
 * range, the reference rate code, the float direction and the basis points. A caller builds one
 * per rate segment and reads the parts through getters; nothing is computed here.
 */
package kd.tmc.cfm.common.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 浮动利率分段计息信息：一段利率的起止日期、参考利率编码、浮动方向和利率基点。
 */
public class FloatRateCalBean {
    private final Date startDate;
    private final Date endDate;
    private final String refrateNum;
    private final String rateSign;
    private final BigDecimal rateBasePoint;

    /**
     * The Date references are stored as passed, and no range or null check is made.
     */
    public FloatRateCalBean(Date startDate, Date endDate, String refrateNum, String rateSign, BigDecimal rateBasePoint) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.refrateNum = refrateNum;
        this.rateSign = rateSign;
        this.rateBasePoint = rateBasePoint;
    }

    /** 分段起始日期（含）。 */
    public Date getStartDate() {
        return startDate;
    }

    /** 分段结束日期（不含）。 */
    public Date getEndDate() {
        return endDate;
    }

    /** 参考利率编码。 */
    public String getRefrateNum() {
        return refrateNum;
    }

    /** 利率浮动方向。 */
    public String getRateSign() {
        return rateSign;
    }

    /** 利率基点。 */
    public BigDecimal getRateBasePoint() {
        return rateBasePoint;
    }
}
