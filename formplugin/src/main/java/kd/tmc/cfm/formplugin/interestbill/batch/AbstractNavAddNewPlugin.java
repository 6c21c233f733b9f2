/*
 * Drives the wizard form used to add a batch interest or pre-interest bill. The filter fields on
 * the form feed getLoanBillFilter, which narrows the loan bill F7 and, on OK, queries
 * cfm_loanbill. The found bills are checked against unaudited batch bills and their last repayment
 * date. Only then is one row per bill returned to the parent and the form closed. Subclasses
 * supply the pre-interest flag, start dates, tips and extra exclusion filters.
 */
package kd.tmc.cfm.formplugin.interestbill.batch;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.formplugin.resource.CfmFormResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * <p>批量结息（预提）新增向导插件基类</p>
 * 按公司、结算中心、币别、合同、借款单及结息日检索借款单（子类追加排除条件），校验没有在途的批量单后，
 * 把借款单及各自的计息起止日返回给新增的批量单。
 */
public abstract class AbstractNavAddNewPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final String BTN_OK = "btnok";

    /**
     * 是否批量预提
     */
    public abstract boolean isPreInt();

    /**
     * 借款单本次计息的起始日
     */
    public abstract Date getStartDate(DynamicObject loanBill);

    public abstract String getNonIntDataTip();

    public abstract String getExistOnWayDataTip(String loanNum, String batchNums);

    public abstract String getEndIntDateTip();

    /**
     * 追加借款单的排除条件
     */
    public abstract void addExclusiveFilter(QFilter qfilter);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The loanbill picker reports to this plugin, so beforeF7Select can apply the current
        // filter fields.
        BasedataEdit loanBillEdit = getControl("loanbill");
        loanBillEdit.addBeforeF7SelectListener(this);
        addClickListeners(BTN_OK);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 从借款单打开时带出该借款单
        Object loanBillId = getView().getFormShowParameter().getCustomParams().get("fromLoanBill");
        if (EmptyUtil.isNoEmpty(loanBillId)) {
            getModel().setValue("loanbill", loanBillId);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        if (!"loanbill".equals(e.getProperty().getName())) {
            return;
        }
        // With settlement center loans chosen but no center set, the picker is cancelled with a
        // tip instead of listing bills of every center.
        if ((boolean) getModel().getValue("settlecenterloan") && EmptyUtil.isEmpty(getModel().getValue("settlecenter"))) {
            getView().showTipNotification(CfmFormResourceEnum.AbstractNavAddNewPlugin_0.loadKDString());
            e.setCancel(true);
            return;
        }
        // This is the same filter that OK uses, so the picker and the returned bills follow the
        // same conditions.
        e.addCustomQFilter(getLoanBillFilter());
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (BTN_OK.equals(((Control) evt.getSource()).getKey())) {
            returnLoanBills();
        }
    }

    /**
     * 检索条件下的借款单：已审核、已确认，满足公司、结算中心、币别、合同条件及子类的排除条件。
     */
    protected QFilter getLoanBillFilter() {
        QFilter filter = new QFilter("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue());
        // An empty field adds no clause. With no company chosen, bills of every company match.
        addRefFilter(filter, "company", "org");
        addRefFilter(filter, "currency", "currency");
        addRefFilter(filter, "contractbill", "loancontractbill");
        if ((boolean) getModel().getValue("settlecenterloan")) {
            filter.and("creditortype", QCP.equals, CreditorTypeEnum.SETTLECENTER.getValue());
            addRefFilter(filter, "settlecenter", "creditorg");
        }
        // Subclass clauses are added last, onto the same QFilter object.
        addExclusiveFilter(filter);
        return filter;
    }

    private void addRefFilter(QFilter filter, String field, String loanBillField) {
        DynamicObject value = (DynamicObject) getModel().getValue(field);
        if (value != null) {
            filter.and(loanBillField, QCP.equals, value.getPkValue());
        }
    }

    private void returnLoanBills() {
        QFilter filter = getLoanBillFilter();
        DynamicObject loanBill = (DynamicObject) getModel().getValue("loanbill");
        // A chosen loan bill narrows the query to that one bill. Otherwise every bill matching the
        // filter is returned.
        if (loanBill != null) {
            filter.and("id", QCP.equals, loanBill.getPkValue());
        }
        DynamicObjectCollection loanBills = QueryServiceHelper.query("cfm_loanbill",
                "id,billno,startintdate,endinstdate,lastrepaydate", filter.toArray(), "billno");
        if (loanBills.isEmpty()) {
            getView().showTipNotification(getNonIntDataTip());
            return;
        }
        // The on-way check runs before any date check. One bill in an unaudited batch stops the
        // whole return.
        String onWayTip = getOnWayTip(loanBills.stream().map(v -> v.getString("billno")).collect(Collectors.toList()));
        if (EmptyUtil.isNoEmpty(onWayTip)) {
            getView().showTipNotification(onWayTip);
            return;
        }
        Date endIntDate = (Date) getModel().getValue("endintdate");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject bill : loanBills) {
            Date lastRepayDate = bill.getDate("lastrepaydate");
            // endintdate must be filled, or this comparison throws for bills that have a
            // lastrepaydate. If the end date is one day before the last repayment, the tip is
            // shown and nothing is returned. Equal dates pass because before is strict.
            if (lastRepayDate != null && endIntDate.before(lastRepayDate)) {
                getView().showTipNotification(getEndIntDateTip());
                return;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("loanbillid", bill.get("id"));
            // The start date comes from the subclass per bill, while the end date is the same form
            // value for all rows.
            row.put("startdate", getStartDate(bill));
            row.put("enddate", endIntDate);
            rows.add(row);
        }
        // Reached only when every bill passed, so the parent gets either all the rows or none.
        getView().returnDataToParent(rows);
        getView().close();
    }

    /**
     * 借款单在未审核的批量单（批量结息或批量预提）中时的提示，没有时为空。
     */
    private String getOnWayTip(List<String> loanNums) {
        // The two batch entities name the loan number field differently: entry.loannum for
        // pre-interest and entry.loanbillno for interest.
        String batchEntity = isPreInt() ? "cfm_intbill_batch_pre" : "cfm_intbill_batch_loan";
        String loanNumField = isPreInt() ? "entry.loannum" : "entry.loanbillno";
        // Any status other than audited counts as in progress, including saved bills.
        QFilter filter = new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                .and(loanNumField, QCP.in, loanNums);
        Map<String, Set<String>> batchNums = new HashMap<>();
        for (DynamicObject batch : QueryServiceHelper.query(batchEntity, "billno," + loanNumField, filter.toArray())) {
            // Querying by an entry field can return one row per entry. The LinkedHashSet drops a
            // batch number repeated for the same loan and keeps the first-seen order.
            batchNums.computeIfAbsent(batch.getString(loanNumField), k -> new LinkedHashSet<>()).add(batch.getString("billno"));
        }
        // Tips follow loan bill order and are joined with spaces, and an empty string means none.
        // A loan in batches B1 and B2 gives one tip with "B1,B2".
        return loanNums.stream().filter(batchNums::containsKey)
                .map(num -> getExistOnWayDataTip(num, String.join(",", batchNums.get(num))))
                .collect(Collectors.joining(" "));
    }
}
