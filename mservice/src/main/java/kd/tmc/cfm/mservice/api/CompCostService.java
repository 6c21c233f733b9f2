package kd.tmc.cfm.mservice.api;

import java.util.List;

import kd.tmc.fbp.common.bean.CompCostBean;
import kd.tmc.fbp.common.bean.CompCostRateBean;

/**
 * 综合成本服务：借款申请的实际综合成本及综合成本率。
 */
public interface CompCostService {

    /**
     * 借款申请的实际综合成本，每个存在的申请一条。
     */
    List<CompCostBean> calcCompCostForApply(List<Long> applyIds);

    /**
     * 由实际综合成本得出的年化综合成本率（%），与成本一一对应。
     */
    List<CompCostRateBean> calCompCostRateForApply(List<CompCostBean> costBeans);
}
