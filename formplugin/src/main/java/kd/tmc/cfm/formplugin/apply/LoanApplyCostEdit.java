/*
 * Drives the cost section of a loan application form. The first cost entry row holds an interest
 * cost computed from the header's dates, amount and rate, all row amounts are totalled into a
 * composite cost, and a composite annual rate is derived from that total. Header edits reach these
 * calculations through propertyChanged. Writing costamt with setValue re-enters propertyChanged,
 * so each interest recalculation also refreshes the composite figures, while
 * setValWithoutPropChgEvt writes start no such chain. After binding, the actual composite cost and
 * rate are fetched from a cost service.
 */
package kd.tmc.cfm.formplugin.apply;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.tmc.cfm.mservice.api.CompCostService;
import kd.tmc.cfm.mservice.compcost.CompCostServiceImpl;
import kd.tmc.fbp.common.bean.CompCostBean;
import kd.tmc.fbp.common.bean.CompCostRateBean;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LoanApplyCostEdit extends AbstractBillPlugIn {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, click() never receives clicks from the textcost field.
        addClickListeners(new String[]{"textcost"});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        schemeControlEvt(true);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Passing false rebuilds the entry only when a bound bill has no cost rows, so stored rows
        // are kept.
        schemeControlEvt(false);
        calcFactCompCost();
    }

    @Override
    public void click(EventObject evt) {
        // The text field only forwards the click to the samplecost base data field, which opens
        // its selector; the pick then arrives as a samplecost change.
        if (evt.getSource() instanceof TextEdit) {
            if (StringUtils.equals("textcost", ((TextEdit) evt.getSource()).getFieldKey())) {
                ((BasedataEdit) this.getControl("samplecost")).click();
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        switch (propName) {
            case "isneedscheme":
                // Passing true means switching the scheme off rebuilds the entry, while switching
                // it on only hides the cost panel.
                schemeControlEvt(true);
                break;
            case "startdate":
            case "enddate":
            case "amount":
            case "interestrate":
                calcInstCostAmt();
                break;
            case "samplecost":
                sampleCostEvt();
                break;
            // This case is also reached from calcInstCostAmt, whose write to row 0 uses setValue.
            case "costamt":
                calcCompCostAmt();
                break;
        }
    }

    /**
     * Shows the cost panel when no scheme is needed and resets the cost entry to a single interest row.
     *
     * @param isNewData whether the call comes from new data or a scheme change
     */
    private void schemeControlEvt(boolean isNewData) {
        boolean needScheme = (Boolean) this.getModel().getValue("isneedscheme");
        TmcViewInputHelper.registerVisibleStatus(this.getView(), new String[]{"costpanel"}, !needScheme);
        int entryRowCount = this.getModel().getEntryRowCount("costentry");
        // A reset happens for new data without a scheme, or for a bound bill whose cost entry is
        // empty.
        if ((!needScheme && isNewData) || (!isNewData && entryRowCount < 1)) {
            this.getModel().deleteEntryData("costentry");
            this.getModel().insertEntryRow("costentry", 1);

            // The label is a localized resource and is written without events, so no handler runs.
            String textCost = ResManager.loadKDString("\u5229\u606f", "LoanApplySchemeEditPlugin_2", "tmc-cfm-formplugin");
            TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "textcost", textCost, 0);
            calcInstCostAmt();
        }

        // Row 0 is derived from header fields, so its text, rate and amount are locked. The count
        // is read again after any reset.
        if (this.getModel().getEntryRowCount("costentry") > 0) {
            this.getView().setEnable(false, 0, new String[]{"textcost", "costrate", "costamt"});
        }
    }

    /**
     * Copies the selected sample cost into the current cost entry row, then clears the selection.
     */
    private void sampleCostEvt() {
        boolean isNeedScheme = (Boolean) this.getModel().getValue("isneedscheme");
        DynamicObject sampleCost = (DynamicObject) this.getModel().getValue("samplecost");
        if (!isNeedScheme && null != sampleCost) {
            int rowIndex = this.getModel().getEntryCurrentRowIndex("costentry");
            // Values go to whichever row is current. Clearing samplecost without an event keeps
            // this method from running again and leaves the selector ready for the next pick.
            TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "cost", sampleCost, rowIndex);
            TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "textcost", sampleCost.getString("name"), rowIndex);
            TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "samplecost", null);
        }
    }

    /**
     * Interest cost of the first row: rate * days * amount / 36500.
     */
    private void calcInstCostAmt() {
        Date startDate = (Date) this.getModel().getValue("startdate");
        Date endDate = (Date) this.getModel().getValue("enddate");
        BigDecimal amount = (BigDecimal) this.getModel().getValue("amount");
        BigDecimal rate = (BigDecimal) this.getModel().getValue("interestrate");

        // The header rate is copied to row 0 even when the amount cannot be computed.
        TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "costrate", rate, 0);

        BigDecimal costAmt = BigDecimal.ZERO;
        if (!EmptyUtil.isAnyoneEmpty(startDate, endDate, amount, rate)) {
            // endDate - 1
            int termDays = DateUtils.getDiffDays(startDate, endDate) - 1;
            costAmt = rate.multiply(new BigDecimal(termDays)).multiply(amount)
                    .divide(new BigDecimal(365 * 100), amount.scale(), BigDecimal.ROUND_HALF_UP);
        }
        // If any input is empty, row 0 gets zero.
        this.getModel().setValue("costamt", costAmt, 0);
    }

    /**
     * Sums the cost amounts of all cost entry rows into the composite cost.
     */
    private void calcCompCostAmt() {
        DynamicObjectCollection costEntry = this.getModel().getEntryEntity("costentry");
        // Rows with an empty costamt are skipped, so an empty entry totals zero.
        BigDecimal costAmt = costEntry.stream()
                .map(v -> v.getBigDecimal("costamt"))
                .filter(EmptyUtil::isNoEmpty)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "compcost", costAmt);

        // The rate reads the compcost value just written, so it must be computed after it.
        calcCompCostRate();
    }

    /**
     * Composite cost rate: composite cost * 36500 / (amount * days).
     */
    private void calcCompCostRate() {
        BigDecimal compCost = (BigDecimal) this.getModel().getValue("compcost");
        BigDecimal amount = (BigDecimal) this.getModel().getValue("amount");
        Date startDate = (Date) this.getModel().getValue("startdate");
        Date endDate = (Date) this.getModel().getValue("enddate");

        BigDecimal compCostRate = BigDecimal.ZERO;
        // The day check keeps the term at one day or more; otherwise the rate stays zero.
        if (!EmptyUtil.isAnyoneEmpty(compCost, amount, startDate, endDate) && DateUtils.getDiffDays(startDate, endDate) > 1) {
            // endDate - 1
            int termDays = DateUtils.getDiffDays(startDate, endDate) - 1;
            // With composite cost 10.00, amount 10000.00 and 10 term days: 10.00 * 36500 /
            // (10000.00 * 10) = 3.65 at scale 2.
            compCostRate = compCost.multiply(new BigDecimal(365 * 100))
                    .divide(amount.multiply(new BigDecimal(termDays)), amount.scale(), BigDecimal.ROUND_HALF_UP);
        }
        TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "compcostrate", compCostRate);
    }

    /**
     * Asks the cost service for this application's actual composite cost by its id, and writes the
     * first result to the scheme or non-scheme field chosen by isneedscheme.
     */
    private void calcFactCompCost() {
        Long applyId = (Long) getModel().getValue("id");
        CompCostService compCostService = new CompCostServiceImpl();
        List<CompCostBean> costBeans = compCostService.calcCompCostForApply(Collections.singletonList(applyId));

        boolean isScheme = (boolean) getModel().getValue("isneedscheme");
        String costProp = isScheme ? "factcompcost_scheme" : "factcompcost";
        if (EmptyUtil.isNoEmpty(costBeans)) {
            getModel().setValue(costProp, costBeans.get(0).getCostAmt());
        }

        // The rate request takes the cost results, so it must follow the cost call; an empty
        // result leaves the rate field unchanged.
        List<CompCostRateBean> rateBeans = compCostService.calCompCostRateForApply(costBeans);
        String costRateProp = isScheme ? "factcompcostrate_scheme" : "factcompcostrate";
        if (EmptyUtil.isNoEmpty(rateBeans)) {
            getModel().setValue(costRateProp, rateBeans.get(0).getRateAmt());
        }
    }
}
