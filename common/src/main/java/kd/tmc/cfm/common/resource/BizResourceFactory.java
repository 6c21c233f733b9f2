/*
 * Builds a message provider for one data source. Each call returns a new DataSourceBizResource
 * that looks up its loan and contract names through CfmBillCommonHelper from the stored data
 * source string every time a message is built.
 */
package kd.tmc.cfm.common.resource;

import kd.tmc.cfm.common.helper.CfmBillCommonHelper;

/**
 * 按数据来源取业务提示。
 */
public class BizResourceFactory {

    public AbstractBizResource getBizResource(String dataSource) {
        return new DataSourceBizResource(dataSource);
    }

    /**
     * 单据名称取自数据来源。
     */
    private static class DataSourceBizResource extends AbstractBizResource {
        /**
         * Stored as given. A null or unknown value is simply passed on to CfmBillCommonHelper.
         */
        private final String dataSource;

        DataSourceBizResource(String dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        protected String getLoanName() {
            return CfmBillCommonHelper.getLoanNameByDataSource(dataSource);
        }

        @Override
        protected String getContractName() {
            return CfmBillCommonHelper.getContractNameByDataSource(dataSource);
        }
    }
}
