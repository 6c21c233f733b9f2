/*
 * Reads the comma-separated biztype custom parameter into a list.
 */
package kd.tmc.cfm.formplugin.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.form.IFormView;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 单据与列表界面的公共方法
 */
public class CommonBillFormHelper {

    /**
     * 界面处理的借款类别：自定义参数 biztype，多个以逗号分隔（如 "loan,sl"）；没有时为空列表。
     */
    public static List<String> getBizTypes(IFormView view) {
        String bizType = (String) view.getFormShowParameter().getCustomParam("biztype");
        if (EmptyUtil.isEmpty(bizType)) {
            return new ArrayList<>();
        }
        // Arrays.asList gives a fixed-size list. Parts are not trimmed, so "loan, sl" yields "
        // sl".
        return Arrays.asList(bizType.split(","));
    }
}
