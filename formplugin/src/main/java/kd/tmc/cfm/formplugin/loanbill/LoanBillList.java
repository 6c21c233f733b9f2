/*
 * Drives the loan bill list page, including its bond, investment and settlement-centre variants,
 * as shown by the form-id checks below. At open and filter setup, it narrows lookups and fills
 * default filter values from custom parameters such as loanbills, filter, isquerydefault and
 * biztype. Before each toolbar operation, it checks the single selected bill and cancels the
 * operation when a rule fails. After a successful operation, it opens the follow-up form
 * (repayment plan, rate adjustment, repayment push, change application). rateAdjust and
 * confirmCallBack are linked through the CONFIRM_RATEADJUST_CALLBACK id and a JSON payload carried
 * in the confirm box.
 */
package kd.tmc.cfm.formplugin.loanbill;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.helper.CfmBillCommonHelper;
import kd.tmc.cfm.common.helper.CfmRateAdjustHelper;
import kd.tmc.cfm.common.helper.IfmBizDealHelper;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.cfm.formplugin.common.CfmPush2PayFormOrListHelper;
import kd.tmc.cfm.formplugin.common.CommonBillFormHelper;
import kd.tmc.cfm.formplugin.resource.CfmFormResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.enums.RepaymentWayEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;

/**
 * 融资放款单 列表
 */
public class LoanBillList extends AbstractTmcBillBaseList {

    /**
     * Narrows the financing-variety lookup in the filter panel to leaf nodes, and by business type
     * to a financing source: loan or sl gives bank, otherwise bond gives bond. Because loan and sl
     * are tested first, a view whose types are [loan, bond] filters on bank; a view with neither
     * gets only the isleaf filter.
     */
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        // 融资品种,根据页面类型，过滤下腾数据
        if ("cfm_financingvarieties".equals(args.getRefEntityId())) {
            List<String> bizTypes = CommonBillFormHelper.getBizTypes(getView());
            if (bizTypes.contains("loan") || bizTypes.contains("sl")) {
                args.getQfilters().add(new QFilter("finsource", "=", "bank"));
            } else if (bizTypes.contains("bond")) {
                args.getQfilters().add(new QFilter("finsource", "=", "bond"));
            }
            args.getQfilters().add(new QFilter("isleaf", "=", "1"));
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // Runs after the parent's handling so the shared page setup is applied first; the selected
        // entity is then set for the list.
        CfmBillCommonHelper.PreOpenPageDeal(e, true);
        this.dealDefaultSelectEntryView(e);
    }

    /**
     * Sets the list's selected entity to the bill form id, except that the two list variants
     * cfm_loanbill_b_l and cfm_loanbill_e_l point at cfm_loanbill itself. The cast requires the
     * show parameter to be a ListShowParameter; a null parameter leaves the entity unset.
     */
    private void dealDefaultSelectEntryView(PreOpenFormEventArgs e) {
        ListShowParameter fsp  = (ListShowParameter) e.getFormShowParameter();
        if (EmptyUtil.isNoEmpty(fsp)) {
            String billFormId = fsp.getBillFormId();
            if("cfm_loanbill_b_l".equals(billFormId) || "cfm_loanbill_e_l".equals(billFormId)){
                billFormId = "cfm_loanbill";
            }
            fsp.setSelectedEntity(billFormId);
        }

    }


    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        List<FilterColumn> filterFastList = args.getFilterContainerInitEvent().getFastFilterColumns();
        // loanbills is a comma-separated list of bill numbers, e.g. "A001,A002" becomes the two
        // default values of the billno fast filter; a blank or missing value leaves the fast
        // filters untouched.
        String loanbills = (String)formShowParameter.getCustomParam("loanbills");
        if (StringUtils.isNotBlank(loanbills)) {
            String[] fastValues = loanbills.split(",");
            for (FilterColumn filterColumn : filterFastList) {
                if (filterColumn.getFieldName().equals("billno")) {
                    filterColumn.setDefaultValues(fastValues);
                }
            }
        }
        List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        // filter carries a serialized QFilter from the caller; only its top-level property and
        // value are read, so any nested conditions are not applied here.
        Object param = formShowParameter.getCustomParam("filter");

        if (null != param) {
            QFilter qfilter = QFilter.fromSerializedString(param.toString());
            String property = qfilter.getProperty();
            Object value = qfilter.getValue();
            // Every common filter column is cast to CommonFilterColumn. The column whose field
            // matches the property gets the value as text (a null value becomes an empty string),
            // and every other column has its default cleared to null.
            for (FilterColumn filterColumn : filterColumnList) {
                CommonFilterColumn commonFilter = (CommonFilterColumn) filterColumn;
                if (commonFilter.getFieldName().equals(property)) {
                    commonFilter.setDefaultValue(value == null ? "" : value.toString());
                } else {
                    commonFilter.setDefaultValue(null);
                }
            }
        }
        // Looked up after the filter parameter loop, so an isquerydefault of "no" clears the
        // bizdate default even if the serialized filter targeted bizdate; any other value, or no
        // value, keeps it.
        CommonFilterColumn bizDateFilterCol = (CommonFilterColumn) filterColumnList.stream()
                .filter(filterCol -> StringUtils.equals(filterCol.getFieldName(), "bizdate")).findFirst().orElse(null);
        if(bizDateFilterCol != null){
            String isquerydefault = (String)formShowParameter.getCustomParam("isquerydefault");
            if (null != isquerydefault && isquerydefault.equals("no")) {
                bizDateFilterCol
                        .setDefaultValue("");
            }
        }


    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Runs after binding so the repayment and interest plan buttons and the buy-back control
        // reflect the loaded list.
        CfmBillCommonHelper.setRepayIntPlanBotnVisable(this.getView());
        setVisible();
    }

    /**
     * The tblbuyback control stays visible only on the cfm_loanbill_bond list and is hidden on
     * every other bill form.
     */
    public void setVisible() {
        if (!"cfm_loanbill_bond".equals(getBillFormId())) {
            this.getView().setVisible(false,"tblbuyback");
        }
    }

    /**
     * Builds the list's base data filter from the bill form id and custom parameters; a
     * fl_receiptbill list gets no extra filters at all.
     */
    public void setFilter(SetFilterEvent e) {
        String formId = ((ListShowParameter) getView().getFormShowParameter()).getBillFormId();
        if (!StringUtils.equals(formId, "fl_receiptbill")) {
            FormShowParameter parameter = getView().getFormShowParameter();
            if (parameter.getCustomParams().containsKey("biztype")){
                // A biztype such as "loan,sl" becomes a loantype in [loan, sl] condition.
                String bizType = (String)parameter.getCustomParam("biztype");
                String[] bizTypes = bizType.split(",");
                if (EmptyUtil.isNoEmpty(bizTypes))
                    e.getQFilters().add(new QFilter("loantype", "in", bizTypes));
            }
            // Lists whose form id starts with ifm_ show only bills in settle status addnew or
            // accept whose creditor is the settlement centre, both conditions combined into one
            // filter.
            if (formId.startsWith("ifm_")){
                // 仅显示结算状态为暂存或接收、且债权人为结算中心的数据
                QFilter qFilter = new QFilter("settlestatus", "in", Arrays.asList(
                        "addnew",
                        "accept"));
                qFilter.and(new QFilter("creditortype", "=",  CreditorTypeEnum.SETTLECENTER.getValue()));
                e.getQFilters().add(qFilter);
            } else if(formId.startsWith("cfm_") || formId.startsWith("cim_")){
                e.getQFilters().add(new QFilter("settlestatus", "!=", "addnew"));
                // 若未启用集团现金管理中心，列表不显示来源于集团现金管理中心的债权人数据。
                if (!CfmBillCommonHelper.isRelateAppSet(TmcAppEnum.CFM.getValue()))
                    e.getQFilters().add(new QFilter("creditortype", "!=",  CreditorTypeEnum.SETTLECENTER.getValue()));
            }
            // 排除关联合同为融资租赁的数据
            e.getQFilters().add(new QFilter("loancontractbill.loantype", "!=", LoanTypeEnum.FINLEASE.getValue()));
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // Passes the list's biztype on to the bill form being opened, so the bill sees the same
        // business type the list was filtered by.
        super.beforeShowBill(e);
        FormShowParameter parameter = getView().getFormShowParameter();
        if (parameter.getCustomParams().containsKey("biztype")){
            String bizType = (String)parameter.getCustomParam("biztype");
            e.getParameter().getCustomParams().put("biztype",bizType);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Runs for every operation before the key-specific checks below, so it may already have
        // cancelled args.
        CfmPush2PayFormOrListHelper.listPush2PayForwardValid(args, this.getView());
        switch (operateKey){
            case "pushtorepaymentbill":
                checkPush2repaymentBill(args);
                break;
            // 债券回售
            case "buyback":
                checkBuyback(args);
                break;
            case "repaymentsc":
            case "updateinstplan":
                volidRepayInstPlanOp(args,operateKey);
                break;
            case "pushbizdealbill":
                this.validatePush2SettleCenter(args);
                break;
            // rateadjustop falls through to the feeshare case; both are cancelled only when no row
            // is selected, and the follow-up work happens in afterDoOperation.
            case "rateadjustop":
                //使用费分摊也使用同一个条件控制
            case "feeshare":
                Long selectedId = getSelectedId();
                if(EmptyUtil.isEmpty(selectedId)){
                    args.setCancel(true);
                    break;
                }
                break;
            case "change":
                // isOpenApplyForm shows its own tip when it returns false, so only the cancel is
                // needed here.
                if (!this.isOpenApplyForm()) {
                    args.setCancel(true);
                }
                break;
        }
    }

    /**
     * Buy-back first needs a bond bill with investors; only then does it go through the same
     * checks as pushing a repayment bill, which add a buy-back-specific message for the draw
     * state.
     */
    private void checkBuyback(BeforeDoOperationEventArgs args){

        //校验当前选中数据是否为债券类型，且存在投资人
        if(!checkBuyBack(args)){
            return;
        }
        checkPush2repaymentBill(args);
    }

    /**
     * Cancels and returns false when nothing is selected, or when the selected cfm_loanbill_bond
     * record has no investor entry row. The investor check is a single exists query on the id
     * combined with investor_entry is not null.
     */
    private boolean checkBuyBack(BeforeDoOperationEventArgs args){
        Long selectedId = getSelectedId();
        if (EmptyUtil.isEmpty(selectedId)) {
            args.setCancel(true);
            return false;
        }
        boolean exists = QueryServiceHelper.exists("cfm_loanbill_bond",new QFilter[]{
                new QFilter("id", "=", selectedId)
                        .and("investor_entry", "is not null",null)});
        if(!exists){
            this.getView().showErrorNotification(new BizResourceFactory().getBizResource("").getInvestIsnullForbidBuyBack());
            args.setCancel(true);
            return false;
        }
        return true;
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // Each follow-up below acts only when the operation result reports success, except change,
        // whose success check is inside openApplyForm.
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        switch (operateKey){
            case "repaymentsc":
            case "updateinstplan":
                if (operationResult != null && operationResult.isSuccess()){
                    // isRepay is true only for repaymentsc, so the two operations can open
                    // different plan views chosen by the helper.
                    repayInstPlanShowForm("repaymentsc".equals(operateKey));
                }
                break;
            case "rateadjust":
                // rateadjust (unlike rateadjustop) reloads the full cfm_loanbill, runs the
                // rate-adjust validation and opens cfm_rateadjust modally with the bill id and
                // source list form id; any validation messages are shown instead, joined by
                // commas.
                if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
                    Map<String, Object> param = new HashMap<>();
                    Long selectedId = getSelectedId();
                    if(selectedId == null){
                        return;
                    }
                    DynamicObject loanBillDo = TmcDataServiceHelper.loadSingle(selectedId, MetadataServiceHelper.getDataEntityType("cfm_loanbill"));
                    List<String> errorList = CfmRateAdjustHelper.validCanRateAdjustOp(loanBillDo);
                    if (EmptyUtil.isEmpty(errorList)) {
                        param.put("formPrimId", selectedId);
                        param.put("formId", "cfm_rateadjust");
                        param.put("fromEntityBill", ((ListShowParameter) getView().getFormShowParameter()).getBillFormId());
                        FormShowParameter showParameter =FormShowParameter.createFormShowParameter(param);
                        showParameter.getOpenStyle().setShowType(ShowType.Modal);
                        this.getView().showForm(showParameter);
                    } else {
                        showErrorMsg(errorList);
                    }
                }
                break;
            case "pushtorepaymentbill":
            case "buyback":
               // The operation key is stored in the page cache under operationKey before
               // pushRepaymentbill runs, so the cache records whether a repayment push or a
               // buy-back triggered it.
               if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
                   Long loanId = getSelectedId();
                   if (EmptyUtil.isNoEmpty(getPageCache())) {
                       getPageCache().put("operationKey", operateKey);
                   }
                   LoanBillFormHelper.pushRepaymentbill(this.getView(), loanId);
               }
                break;
            case "rateadjustop":
                // Unlike the other cases, this reads isSuccess without a null check on the
                // operation result.
                if(args.getOperationResult().isSuccess()) {
                    rateAdjust();
                }
                break;
            case "feeshare":
                // feeshare only validates the selection; the real work is the pushfeeshare
                // operation invoked here after success.
                if (args.getOperationResult().isSuccess()) {
                    this.getView().invokeOperation("pushfeeshare");
                }
                break;
            case "change":
                this.openApplyForm(args);
                break;
        }

    }

    /**
     * Joins all messages into one notification separated by commas, e.g. ["a","b"] becomes "a,b".
     */
    private void showErrorMsg(List<String> errMsgList) {
        this.getView().showErrorNotification(String.join(",", errMsgList));
    }


    /**
     * Validates the generate and update repayment plan operations against the one selected bill.
     * More than one selected row is rejected with the batch error; otherwise the first row's bill
     * is loaded with only the fields the checks read.
     */
    private void volidRepayInstPlanOp(BeforeDoOperationEventArgs args,String operateKey){
        IListView listview = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listview.getSelectedRows();
        if (selectedRows.getPrimaryKeyValues().length > 1) {
            this.getView().showErrorNotification(new BizResourceFactory().getBizResource("").getLbBatcherror());
            args.setCancel(true);
        }else{
            DynamicObject loanBillDO = TmcDataServiceHelper.loadSingle(selectedRows.get(0).getPrimaryKeyValue(),
                    "cfm_loanbill",
                    "drawtype,datasource,repaymentway,interesttype,loanrate,productfactory,loantype");
            AbstractBizResource bizResource = new BizResourceFactory().getBizResource(loanBillDO.getString("datasource"));
            //以下还款方式不支持生成还款计划和更新还款计划
            String repaymentWay = loanBillDO.getString("repaymentway");
            // Bills repaid by any of these three repayment ways cannot have a plan generated or
            // updated, and a closed-out draw type is rejected next; each rejection shows a tip and
            // cancels.
            List<String> noOpPlanWays =  Arrays.asList(RepaymentWayEnum.debx.getValue(),RepaymentWayEnum.debj.getValue(),RepaymentWayEnum.dbdx.getValue());
            if(noOpPlanWays.contains(repaymentWay)){
                this.getView().showTipNotification(bizResource.getLbRepaymentplan_OpError());
                args.setCancel(true);
                return;
            }
            if (DrawTypeEnum.CLOSEOUT.getValue().equals(loanBillDO.getString("drawtype"))) {
                this.getView().showTipNotification(CfmFormResourceEnum.LoanBillList_01.loadKDString());
                args.setCancel(true);
                return;
            }

            // 当为 更新还款计划操作时 多加2条控制
            if ("updateinstplan".equals(operateKey)) {
                // Updating the plan also requires that a linked product, if present, has iscallint
                // set; a bill without a product passes this check.
                DynamicObject productDO = loanBillDO.getDynamicObject("productfactory");
                if (EmptyUtil.isNoEmpty(productDO) && !productDO.getBoolean("iscallint")) {
                    this.getView().showTipNotification(CfmFormResourceEnum.RepaymentPlanTabPlugin_04.loadKDString());
                    args.setCancel(true);
                    return;
                }
                // A non-floating-rate bill with no loan rate is rejected; bonds get their own
                // message. For example, a fixed-rate bond with an empty loanrate shows the bond
                // tip and cancels.
                if (!InterestTypeEnum.FLOAT.getValue().equals(loanBillDO.getString("interesttype"))
                        && EmptyUtil.isEmpty(loanBillDO.get("loanrate"))) {
                    String tips = CfmFormResourceEnum.RepaymentPlanTabPlugin_03.loadKDString();
                    if (LoanTypeEnum.BOND.getValue().equals(loanBillDO.getString("loantype"))) {
                        tips = CfmFormResourceEnum.RepaymentPlanTabPlugin_05.loadKDString();
                    }
                    this.getView().showTipNotification(tips);
                    args.setCancel(true);
                }
            }
        }
    }

    /**
     * Shared by pushtorepaymentbill and buyback. The checks run in order, and the first failure
     * cancels: more than one selected row, confirm status, an empty unpaid amount, bill status not
     * audited, then a draw type of closeout or drawing. Message text comes from the biz resource
     * chosen by the bill's datasource.
     */
    private void checkPush2repaymentBill(BeforeDoOperationEventArgs args){
        IListView listview = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listview.getSelectedRows();
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (selectedRows.getPrimaryKeyValues().length > 1) {
            this.getView().showErrorNotification(new BizResourceFactory().getBizResource("").getLbBatcherror());
            args.setCancel(true);
        }else{
            DynamicObject loanBillDO = TmcDataServiceHelper.loadSingle(selectedRows.get(0).getPrimaryKeyValue(), "cfm_loanbill");
            String billstatus = loanBillDO.getString("billstatus");
            String drawtype = loanBillDO.getString("drawtype");
            AbstractBizResource bizResource = new BizResourceFactory().getBizResource(loanBillDO.getString("datasource"));
            if (!CfmBillCommonHelper.pushOpConfirmStatusValid(loanBillDO)) {
                this.getView().showTipNotification(bizResource.getConfirmStatusError());
                args.setCancel(true);
                return;
            }
            if(EmptyUtil.isEmpty(loanBillDO.getBigDecimal("notrepayamount"))){
                this.getView().showTipNotification(bizResource.getUnRepayAmtIsNotNull());
                args.setCancel(true);
                return;
            }
            // An audited bill whose draw type is closeout or drawing is rejected, with a
            // buy-back-specific tip when the key is buyback; any other draw type on an audited
            // bill passes. A bill that is not audited is always rejected.
            if(StringUtils.equals(billstatus, BillStatusEnum.AUDIT.getValue())){
                if(StringUtils.equals(drawtype,DrawTypeEnum.CLOSEOUT.getValue())||
                        StringUtils.equals(drawtype,DrawTypeEnum.DRAWING.getValue())){
                    if("buyback".equals(operateKey)){
                        this.getView().showTipNotification(ResManager.loadKDString("发行业务状态为发行中/已结清的债券发行单不能进行回售。", "LoanBillList_10", "tmc-cfm-formplugin", new Object[0]));
                    }else{
                        this.getView().showErrorNotification(bizResource.getLbPushrepaymentbillError());
                    }
                    args.setCancel(true);
                }
            }else{
                this.getView().showErrorNotification(bizResource.getLbLoanbillPushRepaymentbillError());
                args.setCancel(true);
            }
        }

    }


    /**
     * Opens the first selected bill in a new main tab, in the plan view the helper returns for
     * isRepay. The bill status is VIEW while the operation status is EDIT.
     */
    private void repayInstPlanShowForm(boolean isRepay) {
        IListView listview = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listview.getSelectedRows();
        BillShowParameter param = new BillShowParameter();
        param.setPkId(selectedRows.get(0).getPrimaryKeyValue());
        param.setFormId(CfmBillCommonHelper.getRePayInstPlanView(this.getView(), isRepay));
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        param.setBillStatus(BillOperationStatus.VIEW);
        param.setStatus(OperationStatus.EDIT);
        this.getView().showForm(param);
    }
    /**
     * With no selected bill, this returns without cancelling args; otherwise the settlement-centre
     * checks run on a single-element id list and may cancel args themselves.
     */
    private void validatePush2SettleCenter(BeforeDoOperationEventArgs args) {

        Long loanId = getSelectedId();
        if (EmptyUtil.isEmpty(loanId)) {
            return;
        }
        IfmBizDealHelper.validatePush2SettleCenter(this.getView(), "cfm_loanbill", Collections.singletonList(loanId), args);
    }

    /**
     * Looks up the selected bond bill's loan contract, then any rate adjustment bills on that
     * contract that are not yet audited. If none exist, a new adjustment form opens with a null
     * adjustment id; if the bond bill is not found, nothing happens.
     */
    private void rateAdjust(){
        Long loanBillId = getSelectedId();
        DynamicObject loanBill = QueryServiceHelper.queryOne("cfm_loanbill_bond",
                "loancontractbill",
                new QFilter[]{new QFilter("id", "=", loanBillId)});
        if(Objects.isNull(loanBill)){
            return;
        }

        Long loancontractId = loanBill.getLong("loancontractbill");
        QFilter adjustFilter = new QFilter("billstatus","!=", BillStatusEnum.AUDIT.getValue())
                .and(new QFilter("loancontractbill","=",loancontractId));
        DynamicObject[] rateAdjustBills = TmcDataServiceHelper.load("cfm_rateadjustbill","id,loancontractbill",new QFilter[]{adjustFilter}
        );
        if(EmptyUtil.isNoEmpty(rateAdjustBills)) {
            // When several unaudited adjustments exist, only the first returned is offered for
            // editing.
            Long rateAdjustId= rateAdjustBills[0].getLong("id");

            // The contract id and adjustment id travel as JSON in the confirm box's custom value
            // and are read back in confirmCallBack under the same keys.
            Map<String, Long> paramMap = new HashMap<>();
            paramMap.put("selectedId", loancontractId);
            paramMap.put("rateAdjustId", rateAdjustId);
            this.getView().showConfirm(CfmFormResourceEnum.ContractBaseList_01.loadKDString(),
                    "",
                    MessageBoxOptions.YesNo,
                    ConfirmTypes.Default,
                    new ConfirmCallBackListener("CONFIRM_RATEADJUST_CALLBACK"),
                    new HashMap(),
                    JSON.toJSONString(paramMap));
        }
        else{
            CfmRateAdjustHelper.showRateAdjustForm(null,loancontractId,this.getView());
        }

    }

    /**
     * Decides whether a change application may be opened for the selected investment loan bill. It
     * returns false, with a tip, when nothing is selected or when the bill is not audited, not
     * confirmed, or has any repaid or interest-paid amount. It also returns false when an
     * unaudited change application already references its bill number.
     */
    private boolean isOpenApplyForm() {
        Long selectedId = this.getSelectedId();
        if (EmptyUtil.isEmpty(selectedId)) {
            return false;
        } else {
            DynamicObject loanBill = QueryServiceHelper.queryOne("cim_invest_loanbill", "billno,isvoucher,paybill,endpreinstdate,lastpayinstdate,drawtype", new QFilter[]{new QFilter("id", "=", selectedId).and("billstatus", "=", BillStatusEnum.AUDIT.getValue()).and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue()).and("repayamount", "=", 0).and("payinterestamount", "=", 0)});
            if (EmptyUtil.isEmpty(loanBill)) {
                this.getView().showTipNotification(ResManager.loadKDString("提款单未审核或者已经操作过或有在途付息或者还款，不允许变更。", "LoanBillList_2", "tmc-cfm-formplugin", new Object[0]));
                return false;
            } else if (QueryServiceHelper.exists("cim_apply_loanbill", new QFilter[]{new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()).and("loanbillno", "=", loanBill.get("billno"))})) {
                this.getView().showTipNotification(ResManager.loadKDString("提款单已经存在在途变更单据，不允许变更。", "LoanBillList_3", "tmc-cfm-formplugin", new Object[0]));
                return false;
            } else {
                if (loanBill.getBoolean("isvoucher")) {
                    this.getView().showTipNotification(ResManager.loadKDString("已经生成凭证，不能变更。", "LoanBillList_5", "tmc-cfm-formplugin", new Object[0]));
                }

                if (!EmptyUtil.isEmpty(loanBill.get("paybill"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("已经生成付款单，不能变更。", "LoanBillList_6", "tmc-cfm-formplugin", new Object[0]));
                }

                if (!EmptyUtil.isEmpty(loanBill.get("endpreinstdate"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("已经预提，不能变更。", "LoanBillList_7", "tmc-cfm-formplugin", new Object[0]));
                }

                if (!EmptyUtil.isEmpty(loanBill.get("lastpayinstdate"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("已经付息，不能变更。", "LoanBillList_8", "tmc-cfm-formplugin", new Object[0]));
                }

                if (!"drawed".equals(loanBill.get("drawtype"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("已经付款，不能变更。", "LoanBillList_9", "tmc-cfm-formplugin", new Object[0]));
                }

                return true;
            }
        }
    }

    /**
     * Opens a new cim_apply_loanbill in edit mode in a new main tab, marked with change=change and
     * carrying the selected loan bill id; nothing opens when the operation result is empty or
     * failed.
     */
    private void openApplyForm(AfterDoOperationEventArgs args) {
        if (EmptyUtil.isNoEmpty(args.getOperationResult()) && args.getOperationResult().isSuccess()) {
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setFormId("cim_apply_loanbill");
            showParameter.setCustomParam("change", "change");
            showParameter.setCustomParam("loanbill", this.getSelectedId());
            showParameter.setStatus(OperationStatus.EDIT);
            showParameter.setBillStatus(BillOperationStatus.EDIT);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Only a Yes on the rate-adjust confirm opens the existing unaudited adjustment, using the
     * adjustment and contract ids that rateAdjust serialized; No or other callbacks do nothing
     * here beyond the parent handling.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        // 确认编辑合同未审核的利率调整单时打开该单据
        if ("CONFIRM_RATEADJUST_CALLBACK".equals(evt.getCallBackId()) && MessageBoxResult.Yes == evt.getResult()) {
            JSONObject param = JSON.parseObject(evt.getCustomVaule());
            CfmRateAdjustHelper.showRateAdjustForm(param.getLong("rateAdjustId"), param.getLong("selectedId"), this.getView());
        }
    }

}
