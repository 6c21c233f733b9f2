/*
 * Returns the financing model selected on a bill or, when none is selected, a newly created model
 * object whose switches all hold their defaults. Callers can therefore read control flags without
 * checking for null.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 融资模型（产品工厂）：单据未选融资模型时取默认融资模型。
 */
public class DefaultProductFactoryHelper {

    /**
     * 单据所选的融资模型；未选时为默认融资模型，各控制开关均取默认值（不勾选），不会为空。
     */
    public static DynamicObject getProductFactoryOrDefault(DynamicObject bill) {
        DynamicObject productFactory = bill.getDynamicObject("productfactory");
        if (EmptyUtil.isNoEmpty(productFactory)) {
            return productFactory;
        }
        return TmcDataServiceHelper.newDynamicObject("cfm_productfactory");
    }
}
