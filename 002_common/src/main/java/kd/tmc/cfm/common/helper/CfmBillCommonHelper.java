package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.tmc.cfm.common.enums.DataSourceEnum;

/**
 * 借款单据的公共方法。
 */
public class CfmBillCommonHelper {

    /**
     * 数据来源对应的提款类单据名称：内部金融为贷款单，投资管理为放款单，债券发行为发债单，其余为提款单。
     */
    public static String getLoanNameByDataSource(String dataSource) {
        if (DataSourceEnum.isIfm(dataSource)) {
            return ResManager.loadKDString("贷款单", "CfmBillCommonHelper_0", "tmc-cfm-common");
        } else if (DataSourceEnum.isInvest(dataSource)) {
            return ResManager.loadKDString("放款单", "CfmBillCommonHelper_1", "tmc-cfm-common");
        } else if (DataSourceEnum.isBond(dataSource)) {
            return ResManager.loadKDString("发债单", "CfmBillCommonHelper_2", "tmc-cfm-common");
        }
        return ResManager.loadKDString("提款单", "CfmBillCommonHelper_3", "tmc-cfm-common");
    }

    /**
     * 数据来源对应的合同名称：内部金融为贷款合同，投资管理为投资合同，债券发行为发行计划，其余为借款合同。
     */
    public static String getContractNameByDataSource(String dataSource) {
        if (DataSourceEnum.isIfm(dataSource)) {
            return ResManager.loadKDString("贷款合同", "CfmBillCommonHelper_4", "tmc-cfm-common");
        } else if (DataSourceEnum.isInvest(dataSource)) {
            return ResManager.loadKDString("投资合同", "CfmBillCommonHelper_5", "tmc-cfm-common");
        } else if (DataSourceEnum.isBond(dataSource)) {
            return ResManager.loadKDString("发行计划", "CfmBillCommonHelper_6", "tmc-cfm-common");
        }
        return ResManager.loadKDString("借款合同", "CfmBillCommonHelper_7", "tmc-cfm-common");
    }

    /**
     * 表单字段的显示名称，字段不在实体上时为字段标识。
     */
    public static String getPropLocalDisplayName(kd.bos.form.IFormView view, String key) {
        kd.bos.dataentity.metadata.IDataEntityProperty property = view.getModel().getDataEntityType().getProperty(key);
        return property == null ? key : property.getDisplayName().getLocaleValue();
    }
}
