/*
 * Shared loan bill tab logic for interest settings and rate adjustment. It shows the rate-adjust
 * button when CfmRateAdjustHelper allows it for the current data. It filters the interest account
 * picker to normal accounts of the bill's organisation and currency. After a successful
 * "rateadjust" operation, it opens cfm_rateadjust as a modal form with a close callback to this
 * plugin. Choosing a settlement plan locks "handinstplan" and sets it from whether the plan is
 * custom.
 */
package kd.tmc.cfm.formplugin.loanbill;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.enums.InschemeEnum;
import kd.tmc.cfm.common.helper.CfmRateAdjustHelper;
import kd.tmc.fbp.common.enums.BankAcctStatusEnum;
import kd.tmc.fbp.common.helper.TmcAccountHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/***
 * 定改息通用financetab
 *
 */
public class InterestPlanTabPlugin extends AbstractBasePlugIn implements BeforeF7SelectListener {
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit intAccount = this.getControl("intaccount");
	    // Registers this plugin as the F7 listener so that beforeF7Select can filter the interest
	    // account.
	    intAccount.addBeforeF7SelectListener(this);
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		//设置调息控制
		boolean isDataChange = this.getModel().getDataChanged();
		this.getView().setVisible(CfmRateAdjustHelper.isCanRateAdjustOp(this.getModel().getDataEntity()), "bar_adjustinterest");
		this.getModel().setDataChanged(isDataChange);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldName = evt.getProperty().getName();
	    switch (fieldName) {
	      case "intaccount":
	    	  setIntAccountFilter(evt); //利息账户过滤
	    	  break;
		default:
			break;
	    }	
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = args.getOperateKey();
		switch (operateKey) {
		case "rateadjust"://调息
			if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
				// Passes the target form id, this bill's primary key, and the opening bill's form
				// id. The cast requires the view to have been shown with a BillShowParameter.
				Map<String, Object> param = new HashMap<>();
				param.put("formId", "cfm_rateadjust");
				param.put("formPrimId", getModel().getDataEntity().getPkValue());
                param.put("fromEntityBill", ((BillShowParameter)this.getView().getFormShowParameter()).getFormId());
				FormShowParameter showParameter = FormShowParameter.createFormShowParameter(param);
				showParameter.setCloseCallBack(new CloseCallBack(this, "cfm_rateadjust_callback"));
				showParameter.getOpenStyle().setShowType(ShowType.Modal);
				this.getView().showForm(showParameter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 利息账户过滤
	 */
	private void setIntAccountFilter(BeforeF7SelectEvent evt) {
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		DynamicObject currency = (DynamicObject) this.getModel().getValue("currency");
		// If the organisation or the currency is empty, no filter is added and the picker lists
		// accounts without these limits.
		if (EmptyUtil.isAnyoneEmpty(org, currency)) {
			return;
		}
		QFilter qFilter = new QFilter("acctstatus", QCP.equals, BankAcctStatusEnum.NORMAL.getValue());
		QFilter acctFilter = TmcAccountHelper.getAccountBankFilterByOrg(org.getLong("id"));
		qFilter.and(acctFilter);
		// Matches accounts whose currency set contains the bill's currency.
		qFilter.and("currency.fbasedataid", QCP.equals, currency.getPkValue());
		ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
		showParameter.getListFilterParameter().getQFilters().add(qFilter);
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		switch (e.getProperty().getName()) {
			case "interestsettledplan":
				customSettleSchemeHandle();
				break;
			default:
		}
	}
	 
	/**
	 * 自定义结息计划控制
	 */
	private void customSettleSchemeHandle() {
		DynamicObject settlePlan = (DynamicObject)this.getModel().getValue("interestsettledplan");
		// A null plan counts as not custom; otherwise the plan's "intereststpd" value decides.
		boolean isCustom = settlePlan != null && InschemeEnum.isCustom(settlePlan.getString("intereststpd"));
		// The field is always locked, and its value is true only for custom plans.
		this.getView().setEnable(Boolean.FALSE, "handinstplan");
		this.getModel().setValue("handinstplan", isCustom);
	}
}
