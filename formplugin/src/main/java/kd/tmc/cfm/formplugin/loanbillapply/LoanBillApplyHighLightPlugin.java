/*
 * Highlights, when a bill is shown in submit or audit status, the fields where the application
 * differs from the loan bill it names. After data binding, it loads the loan bill whose billno
 * equals the form's loanbillno and passes it together with the form's own data entity to
 * LoanBillApplyFormHelper.showChangePropForFormView.
 */
package kd.tmc.cfm.formplugin.loanbillapply;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.cfm.formplugin.common.LoanBillApplyFormHelper;

/**
 * 放款申请高亮插件
 *
 */
public class LoanBillApplyHighLightPlugin extends AbstractBasePlugIn {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // Only delegates to the base class; opening the form is not altered.
        super.preOpenForm(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        if (isValidate()) {
            DynamicObject nextBill = getLoanBill();
            DynamicObject lastBill = getApplyBill();
            LoanBillApplyFormHelper.showChangePropForFormView(lastBill, nextBill, this.getView());
        }
    }

    protected boolean isValidate() {
        // The form's show parameter is cast to BillShowParameter; any other status, such as view
        // or edit, skips highlighting.
        return BillOperationStatus.SUBMIT.getValue() == ((BillShowParameter) this.getView().getFormShowParameter()).getBillStatus().getValue()
                || BillOperationStatus.AUDIT.getValue() == ((BillShowParameter) this.getView().getFormShowParameter()).getBillStatus().getValue();
    }

    protected DynamicObject getLoanBill() {
        Object loanBillNo = this.getModel().getDataEntity().get("loanbillno");
        // Looks the loan bill up by bill number rather than by id, using the value stored on the
        // application.
        return BusinessDataServiceHelper.loadSingle("cim_invest_loanbill", new QFilter[]{new QFilter("billno", "=", loanBillNo)});
    }

    protected DynamicObject getApplyBill() {
        return this.getModel().getDataEntity();
    }
}
