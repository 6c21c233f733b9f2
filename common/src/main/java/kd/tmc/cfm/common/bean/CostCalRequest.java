/*
 * Immutable request that carries the inputs of a financing cost calculation: the loan bill entity
 * to read, the start and end dates of the query period, a filter on those bills, the statistics
 * currency and an organization view. All six values are fixed by the constructor and only read
 * back through getters, and the class is Serializable so a request can be passed between services.
 */
package kd.tmc.cfm.common.bean;

import java.io.Serializable;
import java.util.Date;

import kd.bos.orm.query.QFilter;

/**
 * 融资成本计算请求：借款单实体、查询期间、借款单过滤条件、统计币别、组织视图（0 为不按组织视图）
 */
public class CostCalRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityName;
    private final Date queryStartDate;
    private final Date queryEndDate;
    private final QFilter filter;
    private final Long statCurrencyId;
    private final Long orgViewId;

    /**
     * No argument is checked or defaulted; a null passed here is returned unchanged by the
     * matching getter.
     */
    public CostCalRequest(String entityName, Date queryStartDate, Date queryEndDate, QFilter filter,
                          Long statCurrencyId, Long orgViewId) {
        this.entityName = entityName;
        this.queryStartDate = queryStartDate;
        this.queryEndDate = queryEndDate;
        this.filter = filter;
        this.statCurrencyId = statCurrencyId;
        this.orgViewId = orgViewId;
    }

    public String getEntityName() {
        return entityName;
    }

    public Date getQueryStartDate() {
        return queryStartDate;
    }

    public Date getQueryEndDate() {
        return queryEndDate;
    }

    public QFilter getFilter() {
        return filter;
    }

    public Long getStatCurrencyId() {
        return statCurrencyId;
    }

    public Long getOrgViewId() {
        return orgViewId;
    }
}
