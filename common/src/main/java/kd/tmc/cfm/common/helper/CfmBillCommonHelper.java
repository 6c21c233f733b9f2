/*
 * Shared helpers for drawdown-type bills and their forms. They choose localized names by data
 * source or loan type, and compute the amount a repayment bill must pay. They also open the bill
 * generated from an audited repay or extension application, and adjust captions, buttons and plan
 * form ids according to the current form. Several helpers read the form id through
 * CfmRateAdjustHelper.getFormIdFromView, so list and bill views resolve to the same bill entity.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.LinkBillSetEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcParameterHelper;

/**
 * 借款单据的公共方法。
 */
public class CfmBillCommonHelper {

    /** 借款类别 -> 名称（见 LoanTypeEnum） */
    private static final Map<String, String> LOANTYPE_NAMES = new HashMap<>(8);

    static {
        // The names are loaded once, when the class initializes, and PreOpenPageDeal reuses them
        // for every later caption.
        LOANTYPE_NAMES.put(LoanTypeEnum.BANKLOAN.getValue(),
                ResManager.loadKDString("银行借款", "CfmBillCommonHelper_8", "tmc-cfm-common"));
        LOANTYPE_NAMES.put(LoanTypeEnum.BANKSLOAN.getValue(),
                ResManager.loadKDString("银团贷款", "CfmBillCommonHelper_9", "tmc-cfm-common"));
        LOANTYPE_NAMES.put(LoanTypeEnum.BOND.getValue(),
                ResManager.loadKDString("债券发行", "CfmBillCommonHelper_10", "tmc-cfm-common"));
        LOANTYPE_NAMES.put(LoanTypeEnum.FINLEASE.getValue(),
                ResManager.loadKDString("融资租赁", "CfmBillCommonHelper_11", "tmc-cfm-common"));
    }

    /**
     * 数据来源对应的提款类单据名称（提示中写作“%s单”）：内部金融为贷款，投资管理为放款，债券发行为发债，其余为提款。
     */
    public static String getLoanNameByDataSource(String dataSource) {
        if (DataSourceEnum.isIfm(dataSource)) {
            return ResManager.loadKDString("贷款", "CfmBillCommonHelper_0", "tmc-cfm-common");
        } else if (DataSourceEnum.isInvest(dataSource)) {
            return ResManager.loadKDString("放款", "CfmBillCommonHelper_1", "tmc-cfm-common");
        } else if (DataSourceEnum.isBond(dataSource)) {
            return ResManager.loadKDString("发债", "CfmBillCommonHelper_2", "tmc-cfm-common");
        }
        // Any other source, null included, gets the generic drawdown name.
        return ResManager.loadKDString("提款", "CfmBillCommonHelper_3", "tmc-cfm-common");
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
        // Null and every other source fall back to the loan contract name.
        return ResManager.loadKDString("借款合同", "CfmBillCommonHelper_7", "tmc-cfm-common");
    }

    /**
     * 还款单的需付款金额：还款金额加上合并付息的实付利息；保证金还款时减去保证金还款金额。
     */
    public static BigDecimal getNeedPayAmt(DynamicObject repaymentBill) {
        // Example: an amount of 1000, one loan row with combined interest of 50 and one surety row
        // of 200 give 1000 + 50 - 200 = 850.
        BigDecimal needPayAmt = repaymentBill.getBigDecimal("amount");
        for (DynamicObject loan : repaymentBill.getDynamicObjectCollection("loans")) {
            if (loan.getBoolean("e_combineinst")) {
                needPayAmt = needPayAmt.add(loan.getBigDecimal("e_actintamt"));
            }
        }
        // Surety rows are subtracted only when the bill is flagged as a surety repayment;
        // otherwise they are ignored.
        if (repaymentBill.getBoolean("issuretyrepay")) {
            for (DynamicObject surety : repaymentBill.getDynamicObjectCollection("entry_surety")) {
                needPayAmt = needPayAmt.subtract(surety.getBigDecimal("suretyrepayamt"));
            }
        }
        return needPayAmt;
    }

    /**
     * 联查申请单生成的下游单据：type 为 "repay" 时联查还款单，否则联查展期单（单据与关联字段见 LinkBillSetEnum），
     * 打开查看；没有时提示。
     */
    public static void trace2RepayExtendBill(DynamicObject applyBill, IFormView view, String type) {
        // Any type other than "repay", null included, traces extension bills.
        boolean isRepay = "repay".equals(type);
        // An unaudited application gets a tip, and no search is made.
        if (!BillStatusEnum.isAudit(applyBill.getString("billstatus"))) {
            view.showTipNotification(CfmCommonResourceEnum.CfmBillCommonHelper_trace_0.loadKDString());
            return;
        }
        String applyEntity = isRepay ? "cfm_repayapplybill" : "cfm_extendapplybill";
        for (LinkBillSetEnum link : LinkBillSetEnum.values()) {
            String entity = link.getSrcEntity();
            // Only link settings whose source entity points at this application entity are
            // searched.
            if (!applyEntity.equals(LinkBillSetEnum.getLinkEntity(entity))) {
                continue;
            }
            QFilter filter = new QFilter(link.getLinkField(), "=", applyBill.getPkValue());
            // queryOne takes one hit. The first setting, in enum order, that finds a bill wins,
            // and the method returns after opening that bill.
            DynamicObject bill = QueryServiceHelper.queryOne(entity, "id", filter.toArray());
            if (bill != null) {
                BillShowParameter billShowParameter = new BillShowParameter();
                billShowParameter.setFormId(entity);
                billShowParameter.setPkId(bill.get("id"));
                billShowParameter.setStatus(OperationStatus.VIEW);
                billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                view.showForm(billShowParameter);
                return;
            }
        }
        // This is reached only when no setting found a bill; the message names the kind of bill
        // that was looked for.
        String billName = (isRepay ? CfmCommonResourceEnum.CfmBillCommonHelper_trace_2
                : CfmCommonResourceEnum.CfmBillCommonHelper_trace_3).loadKDString();
        view.showTipNotification(CfmCommonResourceEnum.CfmBillCommonHelper_trace_1.loadKDString(billName));
    }

    /**
     * 应用是否启用了关联应用（如借款管理关联集团现金管理中心）：应用参数 relateappset。
     */
    public static boolean isRelateAppSet(String appId) {
        return TmcParameterHelper.getAppBoolParameter(appId, "relateappset");
    }

    /**
     * 单据生成的凭证：来源单据为所给单据类型之一、来源单据ID为所给ID之一的凭证ID。
     * @param entities 单据类型
     * @param billIds 单据ID
     * @return 凭证ID，没有凭证时为空
     */
    public static List<Long> getVoucherList(List<String> entities, List<Object> billIds) {
        // Both conditions must hold, so a voucher must match both a listed type and a listed id.
        QFilter filter = new QFilter("sourcebilltype", QCP.in, entities).and("sourcebillid", QCP.in, billIds);
        return QueryServiceHelper.query("gl_voucher", "id", filter.toArray()).stream()
                .map(voucher -> voucher.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 表单字段的显示名称，字段不在实体上时为字段标识。
     */
    public static String getPropLocalDisplayName(IFormView view, String key) {
        // The key is looked up on the model's entity type, so a control key with no bound field
        // returns the key itself.
        IDataEntityProperty property = view.getModel().getDataEntityType().getProperty(key);
        return property == null ? key : property.getDisplayName().getLocaleValue();
    }

    /**
     * 打开页面前：页面按自定义参数 biztype 只处理一种借款类别时，标题为该类别的名称，列表为“名称列表”。
     */
    public static void PreOpenPageDeal(PreOpenFormEventArgs e, boolean isList) {
        FormShowParameter parameter = e.getFormShowParameter();
        // The biztype parameter must be a String or null. Null or an unknown code finds no name,
        // and the caption is left as configured.
        String name = LOANTYPE_NAMES.get((String) parameter.getCustomParam("biztype"));
        if (name != null) {
            // Example: biztype "bond" on a list gives a caption built from "%s列表" with the bond
            // name.
            parameter.setCaption(isList ? ResManager.loadKDString("%s列表", "CfmBillCommonHelper_12", "tmc-cfm-common", name) : name);
        }
    }

    /**
     * 列表的生成还款计划、更新付息计划按钮：融资租赁（fl_）单据按租金计划收付，没有这两种计划，隐藏按钮。
     */
    public static void setRepayIntPlanBotnVisable(IFormView view) {
        // The check uses the form id prefix, so it applies to both the bill list and the bill
        // form.
        if (CfmRateAdjustHelper.getFormIdFromView(view).startsWith("fl_")) {
            view.setVisible(false, "tblrepaymentsc", "tblupdateinstplan");
        }
    }

    /**
     * 提款类单据的还款计划（isRepay）或付息计划界面：单据界面标识加 _repayplan / _instplan。
     */
    public static String getRePayInstPlanView(IFormView view, boolean isRepay) {
        // Example: a cfm_loanbill list with isRepay true gives "cfm_loanbill_repayplan".
        return CfmRateAdjustHelper.getFormIdFromView(view) + (isRepay ? "_repayplan" : "_instplan");
    }

    /**
     * 提款类单据已确认才能下推（还款、回售）。
     */
    public static boolean pushOpConfirmStatusValid(DynamicObject loanBill) {
        // A null or any other confirm status fails the check.
        return ConfirmStatusEnum.isYetconfirm(loanBill.getString("confirmstatus"));
    }
}
