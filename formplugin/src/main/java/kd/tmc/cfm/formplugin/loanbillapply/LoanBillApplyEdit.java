/*
 * Fills a loan application form from an audited loan bill and keeps its start date, term and
 * expiry date consistent with one another. The loan bill comes either from a "loanbill" custom
 * parameter when a new record is created, or from a list picker opened by clicking the loanbillno
 * text field; the picker's close callback passes the first selected row's key to the same
 * initByLoanBill path. initByLoanBill queries the bill with the fields in props and copies those
 * also named in propList into the model. Edits to term recompute the expiry date and then the
 * term, and edits to either date recompute the term. Posting back a new expiry date is refused
 * once the linked loan bill has a renewal expiry date.
 */
package kd.tmc.cfm.formplugin.loanbillapply;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ApplyBizStatusEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TermHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description: 放款申请编辑插件
 *
 */

public class LoanBillApplyEdit extends AbstractFormPlugin {

    /**
     * Names of fields copied one-to-one from the loan bill onto this form; the same names make up
     * most of the query's select list.
     */
    private static final Set<String> propList = new HashSet<>(32);
    /**
     * Comma-joined select list: every propList name plus billstatus, id and billno. id and billno
     * are needed by initByLoanBill for the loanbill and loanbillno fields; billstatus is selected
     * but is not in propList, so the copy loop never writes it.
     */
    private static final String props;
    /**
     * Action id given to the picker's close callback; closedCallBack compares against it to
     * recognise this picker's return.
     */
    public static final String SELECT_LOAN_BILL_CALLBACK = "selectLoanBillCallBack";

    static {
        propList.add("contractname");
        propList.add("org");
        propList.add("debtortype");
        propList.add("debtor");
        propList.add("textdebtor");
        propList.add("finproduct");
        propList.add("creditortype");
        propList.add("creditor");
        propList.add("textcreditor");
        propList.add("clientorg");
        propList.add("accountbank");
        propList.add("productfactory");
        propList.add("confirmdescription");
        propList.add("startintdate");
        propList.add("term");
        propList.add("expiredate");
        propList.add("drawway");
        propList.add("currency");
        propList.add("amount");
        propList.add("contractcny");
        propList.add("convertrate");
        propList.add("notdrawamount");
        propList.add("lockpayamt");
        propList.add("drawamount");
        propList.add("convertdrawamt");
        propList.add("bizdate");
        propList.add("confirmstatus");
        propList.add("creditorg");
        propList.add("workcalendar");
        propList.add("loancontractbill");


        List<String> selProp = new ArrayList<>();
        selProp.addAll(propList);
        selProp.add("billstatus");
        selProp.add("id");
        selProp.add("billno");

        props = StringUtils.join(selProp.toArray(new String[0]), ",");

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this listener, click() never receives clicks on the loanbillno text field, and
        // the picker cannot be opened.
        TextEdit loanBillTextF7 = this.getControl("loanbillno");
        loanBillTextF7.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Only a form opened with this custom parameter is prefilled; otherwise it stays blank
        // until the user picks a loan bill.
        Object loanBillId = this.getView().getFormShowParameter().getCustomParam("loanbill");
        if (EmptyUtil.isNoEmpty(loanBillId)) {
            initByLoanBill(loanBillId);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Guards the cast on the next line; events from non-Control sources are ignored.
        if (!(evt.getSource() instanceof Control)) {
            return;
        }
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            //打开放款选择操作
            case "loanbillno":
                // getF7TypeFilter is protected, so an override may return an empty value, in which
                // case no form is opened.
                ListShowParameter showParameter = getF7TypeFilter();
                if (EmptyUtil.isEmpty(showParameter)) {
                    return;
                }
                // The callback id must match the check in closedCallBack, or the selection is
                // never applied.
                showParameter.setCloseCallBack(new CloseCallBack(this, SELECT_LOAN_BILL_CALLBACK));
                this.getView().showForm(showParameter);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
        // The event source is cast to Control without a check, and its key decides which
        // validation runs.
        Control source = (Control) e.getSource();
        verifyInput(source.getKey(), e);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        switch (propName) {
            // Expiry is recomputed first so the term is then derived from the calendar-adjusted
            // expiry date. For example, if the adjustment moves the expiry to a later working day,
            // the term is rewritten to match that actual span.
            case "term":
                //期限改动后，更新到期日。
                callExprieDate();
                callTerm();
                break;
            case "expiredate":
            case "startintdate":
                //开始日修改后，刷新期限
                callTerm();
                break;
            default:
                break;
        }
    }

    private void initByLoanBill(Object loanBillId) {
        DynamicObject loanBill = QueryServiceHelper.queryOne("cim_invest_loanbill", props, new QFilter[]{new QFilter("id", "=", loanBillId)});
        // The loop walks the properties of the query result, so only fields named in props can be
        // copied.
        DataEntityPropertyCollection loanBillProperties = loanBill.getDataEntityType().getProperties();
        for (IDataEntityProperty property : loanBillProperties) {
            String prop = property.getName();
            if (propList.contains(prop)) {
                // workcalendar is a collection-valued field (callExprieDate reads it back as a
                // DynamicObjectCollection), so its value is wrapped in an array.
                if ("workcalendar".equals(prop)) {
                    this.getModel().setValue(prop, new Object[]{loanBill.get(prop)});
                } else {
                    this.getModel().setValue(prop, loanBill.get(prop));
                }
            }
            // The loan bill's id goes into the loanbill reference field, which isExtend later
            // reads back as a DynamicObject.
            if (prop.equals("id")) {
                this.getModel().setValue("loanbill", loanBill.get(prop));
            }
        }
        // The bill number is displayed in the loanbillno text field, the same field that opens the
        // picker.
        this.getModel().setValue("loanbillno", loanBill.get("billno"));

        // Reads the form's own billstatus: DONE when it is audited, APPLYING otherwise.
        String billStatus = (String) this.getModel().getValue("billstatus");
        if (BillStatusEnum.isAudit(billStatus)) {
            this.getModel().setValue("bizstatus", ApplyBizStatusEnum.DONE.getValue());
        } else {
            this.getModel().setValue("bizstatus", ApplyBizStatusEnum.APPLYING.getValue());
        }
    }

    /**
     * f7过滤，已审核，没执行过的贷款 通知。
     * 
     * @return
     */
    protected ListShowParameter getF7TypeFilter() {
        // Lists loan bills that are audited, have zero repaid amount and zero paid interest, and
        // have confirmstatus YETCONFIRM.
        ListShowParameter showParameter = ShowFormHelper.createShowListForm("cim_invest_loanbill", false);
        QFilter filter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue())
                .and("repayamount", "=", 0).and("payinterestamount", "=", 0)
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
        showParameter.getListFilterParameter().getQFilters().add(filter);
        return showParameter;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // 放款选择弹窗回调
        if (event.getActionId().equals(SELECT_LOAN_BILL_CALLBACK)) {
            ListSelectedRowCollection data = (ListSelectedRowCollection) event.getReturnData();
            if (EmptyUtil.isNoEmpty(data)) {
                // Only the first selected row is used, even if several come back.
                Object loanBillId = data.get(0).getPrimaryKeyValue();
                initByLoanBill(loanBillId);
            }
        }
    }

    /**
     * 期限修改，导致到期日的变化。
     */
    protected void callExprieDate() {
        // Expiry = startintdate advanced by the year/month/day term string, then shifted by the
        // product factory's loanexpireadjustrule against the form's work calendar. With no product
        // factory, the no_adjust rule is used.
        DynamicObject productFactory = (DynamicObject) getModel().getValue("productfactory");
        Date startIntDate = (Date) getModel().getValue("startintdate");
        String term = (String) getModel().getValue("term");
        // Both values are required; if either is empty, the expiry date is left unchanged.
        if (EmptyUtil.isNoEmpty(startIntDate) && EmptyUtil.isNoEmpty(term)) {
            Date expireDate = TermHelper.getDateByBaseDate4ymd(term, startIntDate);
            String loanExpireRule = AdjustMethodEnum.no_adjust.getValue();
            if (EmptyUtil.isNoEmpty(productFactory)) {
                // The stored rule string must match an AdjustMethodEnum constant name, because
                // valueOf below throws for any other value.
                loanExpireRule = productFactory.getString("loanexpireadjustrule");
            }
            expireDate = TermHelper.callAdjustSettleDate((DynamicObjectCollection) this.getModel().getValue("workcalendar"),
                    expireDate, AdjustMethodEnum.valueOf(loanExpireRule));
            TmcViewInputHelper.setValWithoutPropChgEvt(getView(), getModel(), "expiredate", expireDate);
        }
    }

    /**
     * 根据开始日和到期日刷新期限，不触发值改变事件。
     */
    private void callTerm() {
        Date expireDate = (Date) getModel().getValue("expiredate");
        Date startIntDate = (Date) getModel().getValue("startintdate");
        if (EmptyUtil.isNoEmpty(startIntDate) && EmptyUtil.isNoEmpty(expireDate)) {
            // The term is written as the year/month/day difference between start and expiry.
            TmcViewInputHelper.setValWithoutPropChgEvt(getView(), getModel(), "term", DateUtils.getDiff_ymd(startIntDate, expireDate));
        }
    }

    /**
     * 判断是否已经展期
     *
     * @return
     */
    private boolean isExtend() {
        DynamicObject loanBillF7 = (DynamicObject) getModel().getValue("loanbill");
        if (EmptyUtil.isNoEmpty(loanBillF7)) {
            // The bill counts as extended as soon as its renewalexpiredate holds any date.
            return !EmptyUtil.isEmpty(loanBillF7.getDate("renewalexpiredate"));
        }
        return false;
    }

    /**
     * prop域，数据校验逻辑封装。
     *
     * @param key 字段
     * @param e 失去焦点事件
     */
    protected void verifyInput(String key, BeforeFieldPostBackEvent e) {
        // Only the expiredate field is validated; posts from every other field pass unchecked.
        switch (key) {
            case "expiredate":
                // 展期成功后，提示【存在展期不允许变更到期日。】
                if (this.isExtend()) {
                    this.getView().showTipNotification(
                            ResManager.loadKDString("存在展期不允许变更到期日。", "LoanBillApplyEdit_0", "tmc-cfm-formplugin", new Object[0]));
                    // Cancelling the post keeps the model value, and updateView redraws the field
                    // so the rejected input disappears from the screen.
                    e.setCancel(true);
                    this.getView().updateView(e.getKey());
                }
                break;
            default:
                break;
        }
    }
}
