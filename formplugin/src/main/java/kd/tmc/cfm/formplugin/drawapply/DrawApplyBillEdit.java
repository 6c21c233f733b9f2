/*
 * Edits a draw application for a loan contract. The loandraw operation opens a contract list
 * limited to eligible contracts in the user's authorized orgs. It leaves out contracts that
 * already have a pending draw application or a loan bill that is unconfirmed or in another
 * currency. When the list closes, drawCloseCallback copies the chosen contract's header into the
 * form and prefills the expected draw date and amount from the first plan row with state "0". It
 * then loads the drawdown plan into the drawplan entry, where loadDrawPlans highlights the row
 * that matches the expected date and amount. beforeFieldPostBack checks later edits of the date
 * and amount against the contract's dates and undrawn amount.
 */
package kd.tmc.cfm.formplugin.drawapply;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.DateEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ApplyBusinessStatusEnum;
import kd.tmc.cfm.common.enums.BizTypeEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanContractStatusEnum;
import kd.tmc.cfm.common.helper.CfmBillCommonHelper;
import kd.tmc.cfm.formplugin.resource.CfmFormResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class DrawApplyBillEdit extends AbstractBasePlugIn {

    private static Log logger = LogFactory.getLog(DrawApplyBillEdit.class);
    /**
     * Action id that ties the list opened by showBillF7 to the branch in closedCallBack.
     */
    private static final String DRAW_CLOSECALLBACK = "draw_closecallback";
    /**
     * Both drawCloseCallback and queryDrawPlans load the contract with these fields, so every plan
     * column that loadDrawPlans copies must be listed here.
     */
    private static final String FIELDS_CONTRACTBILL =
            "id, org, currency, amount, notdrawamount, "
            + "drawdownplan_entry, drawdownplan_entry.e_plandrawdate, drawdownplan_entry.e_plandrawamt, "
                    + " drawdownplan_entry.e_drawstate, drawdownplan_entry.e_drawdescription, "
                    + "drawdownplan_entry.e_drawacctbank, drawdownplan_entry.e_drawmodifier, drawdownplan_entry.e_drawmodifytime";
    /**
     * Background colour for the single plan row that matches the expected draw date and amount.
     */
    private static final String COLOR = "#fcf0c7";
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // When an existing bill is opened, its plan rows are rebuilt from the linked contract.
        // With no contract, queryDrawPlans returns null and nothing is loaded.
        loadDrawPlans(queryDrawPlans());
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // A new bill starts without an org, so the org comes only from the contract chosen later.
        this.getModel().setValue("org",null);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        AbstractOperate op = (AbstractOperate) args.getSource();
        String opKey = op.getOperateKey();
        switch (opKey) {
            case "loandraw":
                loanDrawOp();
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        Object returnData = e.getReturnData();
        // If the list is closed without a selection, it returns no data and nothing changes.
        if (EmptyUtil.isEmpty(returnData)) {
            return;
        }
        if (DRAW_CLOSECALLBACK.equals(actionId)) {
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) returnData;
            // Only the first selected row is used.
            drawCloseCallback(selectedRows.get(0));
        }
    }

    @Override
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
        Object value = e.getValue();
        // A cleared value is posted without any check.
        if (EmptyUtil.isEmpty(value)) {
            return;
        }
        Control source = (Control)e.getSource();
        String key = source.getKey();

        // Both checks below need the contract's dates, renewal date or cycle-loan flag. So without
        // a contract, any entry is cancelled and the field is redrawn to drop it.
        if (EmptyUtil.isEmpty(getModel().getValue("loancontractbill"))) {
            e.setCancel(true);
            getView().showTipNotification(CfmFormResourceEnum.DrawPlanModifyPlugin_4.loadKDString());
            getView().updateView(key);
            return;
        }

        switch (key) {
            case "predrawdate":
                preDrawDateBeforePost(e, value);
                break;
            case "predrawamount":
                // The value is turned into a decimal through its string form; for example,
                // "1500.00" becomes 1500.00.
                preDrawAmtbeforepost(e, new BigDecimal(value+""));
                break;
            default:
                break;
        }
    }

    /**
     * 提款
     */
    private void loanDrawOp () {
        // A contract is eligible only if it is audited, confirmed, registered or executing, is
        // neither a bond nor a finance lease, and has a positive undrawn amount.
        QFilter comFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("contractstatus", "in", Arrays.asList(LoanContractStatusEnum.REGISTERED.getValue(), LoanContractStatusEnum.EXECUTING.getValue()))
                .and("loantype", "not in", Arrays.asList(BizTypeEnum.BOND.getValue(), BizTypeEnum.FINLEASE.getValue()))
                .and("notdrawamount", ">", 0);
        String appId = getView().getFormShowParameter().getAppId();
        // The same org filter limits the contract list, the pending draw applications and the loan
        // bills, so all three are scoped to the orgs authorized for this user.
        List<Long> comIdList = TmcOrgDataHelper.getAuthorizedBankOrgId(RequestContext.get().getCurrUserId(), appId, "cfm_loancontractbill", "47150e89000000ac");
        QFilter permQfilter = new QFilter("org.id", "in", comIdList);
        comFilter.and(permQfilter);

        // Applications in apply, handling or not-handled status count as still in progress, so
        // their contracts are excluded below.
        QFilter ingApplyFilter =  new QFilter("businessstatus", "in", Arrays.asList(ApplyBusinessStatusEnum.APPLY.getValue(),
                ApplyBusinessStatusEnum.HANDING.getValue(), ApplyBusinessStatusEnum.NOTHAND.getValue())).and(permQfilter);
        DynamicObjectCollection drawApplyBills = QueryServiceHelper.query("cfm_draw_apply", "id, loancontractbill", ingApplyFilter.toArray());

        //排除存在处理中提款申请单或提款单的合同
        Set<Long> contractIdSet = getContractIds(permQfilter);
        for (DynamicObject drawApplyBill : drawApplyBills) {
            contractIdSet.add(drawApplyBill.getLong("loancontractbill"));
        }

        // The "not in" condition is added only when there is something to exclude.
        if (EmptyUtil.isNoEmpty(contractIdSet)) {
            comFilter.and("id", "not in", contractIdSet);
        }
        this.showBillF7(comFilter);
    }

    /**
     * Collects the contracts of loan bills that are unconfirmed or whose currency differs from the
     * contract currency. For example, a bill with currency equal to contractcny and confirmed is
     * skipped, while the same bill still unconfirmed adds its contract id. The set is always
     * mutable, because loanDrawOp adds to it.
     */
    private Set<Long> getContractIds(QFilter permQfilter) {
        DynamicObjectCollection loadBills
                = QueryServiceHelper.query("cfm_loanbill", "id, confirmstatus, currency, contractcny, loancontractbill", permQfilter.toArray());
        Set<Long> ids = new HashSet<>(16);
        if (EmptyUtil.isEmpty(loadBills)) {
            return ids;
        }
        for (DynamicObject loanBill : loadBills) {
            if (loanBill.getLong("currency") == loanBill.getLong("contractcny")
                    && ConfirmStatusEnum.isYetconfirm(loanBill.getString("confirmstatus"))) {
                continue;
            }

            ids.add(loanBill.getLong("loancontractbill"));

        }
        return ids;
    }

    /**
     * 选择合同弹窗
     */
    private void showBillF7(QFilter filter) {
        ListShowParameter lsp= ShowFormHelper.createShowListForm("cfm_loancontractbill", false, 2);
        lsp.setCustomParam("ismergerows", Boolean.FALSE);
        // The eligibility filter is added to the list's own filters, and the close callback routes
        // the choice back to closedCallBack.
        lsp.getListFilterParameter().getQFilters().add(filter);
        logger.info("show cfm_loancontractbill filter: " + lsp.getListFilterParameter().getQFilters());
        lsp.setCloseCallBack(new CloseCallBack(this, DRAW_CLOSECALLBACK));
        getView().showForm(lsp);
    }

    /**
     * 选择合同回调方法
     * @param listSelectedRow 当前选中的合同行
     */
    private void drawCloseCallback(ListSelectedRow listSelectedRow) {
        // The contract is reloaded with FIELDS_CONTRACTBILL so that its plan entry is available.
        // The org is set by primary key and the currency as the object.
        DynamicObject contractBill = TmcDataServiceHelper.loadSingleFromCache(listSelectedRow.getPrimaryKeyValue(), "cfm_loancontractbill",
                FIELDS_CONTRACTBILL);
        getModel().setValue("loancontractbill", contractBill.getPkValue());
        getModel().setValue("org", contractBill.getDynamicObject("org").getPkValue());
        getModel().setValue("currency", contractBill.getDynamicObject("currency"));
        getModel().setValue("amount", contractBill.getBigDecimal("amount"));
        getModel().setValue("notdrawamount", contractBill.getBigDecimal("notdrawamount"));
        // Today's date and zero are defaults left editable; they are replaced below when a plan
        // row with state "0" exists.
        getModel().setValue("predrawdate", new Date());
        getModel().setValue("predrawamount", BigDecimal.ZERO);
        getView().setEnable(Boolean.TRUE, new String[]{"predrawdate", "predrawamount"});
        getModel().deleteEntryData("drawplan");
        DynamicObjectCollection drawPlans = contractBill.getDynamicObjectCollection("drawdownplan_entry");
        // The plan grid is shown only when the contract has plan rows.
        getView().setVisible(EmptyUtil.isNoEmpty(drawPlans), new String[]{"drawplan"});
        // The first row in entry order with state "0" fixes the expected date and amount, and both
        // fields are then locked.
        Optional<DynamicObject> firstPlan = drawPlans.stream().filter(v->"0".equals(v.getString("e_drawstate"))).findFirst();
        if (firstPlan.isPresent()) {
            DynamicObject plan = firstPlan.get();
            getModel().setValue("predrawdate", plan.getDate("e_plandrawdate"));
            getModel().setValue("predrawamount", plan.getBigDecimal("e_plandrawamt"));
            getView().setEnable(Boolean.FALSE, new String[]{"predrawdate", "predrawamount"});
        }
        // This runs after the expected values are set, so the highlight compares against the
        // prefilled date and amount.
        loadDrawPlans(drawPlans);
    }

    /**
     * 加载计划提款
     * @param drawPlans 提款计划数据集
     */
    private void loadDrawPlans(DynamicObjectCollection drawPlans) {
        if (null == drawPlans) {
            return;
        }
        int rowIndex;
        // The expected values are read once from the model and compared with each plan row.
        Date preDrawDate = (Date) getModel().getValue("predrawdate");
        BigDecimal preDrawAmount = (BigDecimal) getModel().getValue("predrawamount");
        EntryGrid entryGrid = (EntryGrid)getView().getControl("drawplan");
        boolean isSetColor = Boolean.FALSE;
        for (DynamicObject drawPlan : drawPlans) {
            rowIndex = getModel().createNewEntryRow("drawplan");
            getModel().setValue("e_plandrawdate", drawPlan.getDate("e_plandrawdate"), rowIndex);
            getModel().setValue("e_plandrawamt", drawPlan.getBigDecimal("e_plandrawamt"), rowIndex);
            getModel().setValue("e_drawstate", drawPlan.getString("e_drawstate"), rowIndex);
            getModel().setValue("e_drawdescription", drawPlan.getString("e_drawdescription"), rowIndex);
            getModel().setValue("e_drawacctbank", drawPlan.get("e_drawacctbank"), rowIndex);
            getModel().setValue("e_drawmodifier", drawPlan.get("e_drawmodifier"), rowIndex);
            getModel().setValue("e_drawmodifytime", drawPlan.getDate("e_drawmodifytime"), rowIndex);
            // Only the first matching row is coloured. compareTo is used, so an amount of 100
            // matches 100.00.
            if (!isSetColor
                    && EmptyUtil.isNoEmpty(preDrawDate)
                    && preDrawDate.compareTo(drawPlan.getDate("e_plandrawdate")) == 0
                    && EmptyUtil.isNoEmpty(preDrawAmount)
                    && preDrawAmount.compareTo(drawPlan.getBigDecimal("e_plandrawamt")) == 0) {
                entryGrid.setRowBackcolor(COLOR, new int[]{rowIndex});
                isSetColor = Boolean.TRUE;
            }
        }
        getView().updateView("drawplan");
    }

    /**
     * 查询计划提款
     * @return 计划数据集
     */
    private DynamicObjectCollection queryDrawPlans() {
        DynamicObject contractBill = (DynamicObject) getModel().getValue("loancontractbill");
        if (null == contractBill) {
            return null;
        }
        // The model's contract reference may not carry the plan entry, so the full contract is
        // reloaded with FIELDS_CONTRACTBILL.
        contractBill = TmcDataServiceHelper.loadSingleFromCache(contractBill.getPkValue(), "cfm_loancontractbill", FIELDS_CONTRACTBILL);
        return contractBill.getDynamicObjectCollection("drawdownplan_entry");
    }

    /**
     * 验证预计提款日期有效性
     * @param e    api事件对象
     * @param value 字段值
     */
    private void preDrawDateBeforePost(BeforeFieldPostBackEvent e, Object value) {
        String fmtStr = ((DateEdit)getControl("predrawdate")).getFormatString();
        // The posted text is parsed with the control's own display format.
        Date preDrawDate = DateUtils.stringToDate(value.toString(), fmtStr);
        DynamicObject contractBill = (DynamicObject) getModel().getValue("loancontractbill");
        Date contractStartDate = contractBill.getDate("startdate");
        Date contractEndDate = contractBill.getDate("enddate");
        Date renewalExpiredate = contractBill.getDate("renewalexpiredate");
        // A renewal expiry date, when present, replaces the contract end date as the latest
        // allowed draw date.
        if (EmptyUtil.isNoEmpty(renewalExpiredate)) {
            contractEndDate = renewalExpiredate;
        }

        //合同起始日期>预计提款日期  或  预计提款日期>合同到期日期
        String drawDatePropName = CfmBillCommonHelper.getPropLocalDisplayName(getView(), "predrawdate");
        // The start and end checks run independently. Each one cancels the post, shows its message
        // and redraws the field.
        if (EmptyUtil.isNoEmpty(preDrawDate) && preDrawDate.before(contractStartDate)) {
            e.setCancel(true);
            getView().showTipNotification(CfmFormResourceEnum.DrawPlanModifyPlugin_1.loadKDString(drawDatePropName,
                    DateUtils.formatString(contractStartDate,
                    "yyyy-MM-dd")));
            getView().updateView("predrawdate");
        }
        if (EmptyUtil.isNoEmpty(preDrawDate) && EmptyUtil.isNoEmpty(contractEndDate) && preDrawDate.after(contractEndDate)) {
            e.setCancel(true);
            getView().showTipNotification(CfmFormResourceEnum.DrawPlanModifyPlugin_2.loadKDString(drawDatePropName,
                    DateUtils.formatString(contractEndDate,
                            "yyyy-MM-dd")));
            getView().updateView("predrawdate");
        }
    }

    /**
     * 预计提款金额有效性
     * @param  preDrawAmount 预计提款金额
     */
    private void preDrawAmtbeforepost(BeforeFieldPostBackEvent e, BigDecimal preDrawAmount) {
        String preDrawAmtName = CfmBillCommonHelper.getPropLocalDisplayName(getView(), "predrawamount");
        // Zero or a negative amount is rejected before the contract is consulted; for example, 0
        // is cancelled.
        if (preDrawAmount.compareTo(BigDecimal.ZERO) <= 0) {
            e.setCancel(true);
            getView().showTipNotification(CfmFormResourceEnum.DrawPlanModifyPlugin_9.loadKDString(preDrawAmtName));
            getView().updateView("predrawamount");
            return;
        }
        DynamicObject contractBill = (DynamicObject) getModel().getValue("loancontractbill");
        // A cycle loan has no upper limit, so only the positive-amount rule applies.
        if (contractBill.getBoolean("iscycleloan")) {
            // 循环贷款不限制预计提款金额
            return;
        }
        BigDecimal notDrawAmount = (BigDecimal) getModel().getValue("notdrawamount");

        //预计提款金额<=合同未提款金额
        if (preDrawAmount.compareTo(notDrawAmount) > 0) {
            e.setCancel(true);
            getView().showTipNotification(CfmFormResourceEnum.DrawApplyBillEdit_1.loadKDString(preDrawAmtName));
            getView().updateView("predrawamount");
        }
    }
}
