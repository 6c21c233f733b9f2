/*
 * After data binding, locks the currency, draw amount and business date of a loan bill that has a
 * source contract whose drawdown plan has at least one row. Bills with no "sourcebillid" are left
 * untouched.
 */
package kd.tmc.cfm.formplugin.loanbill;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description  关联提款计划 
 */
public class DrawPlanLoanBillEdit extends AbstractBasePlugIn {

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		setEnableByDrawPlan();
	}

	private void setEnableByDrawPlan() {
		//只有贷款合同生成借款单，才需要控制
		 if(EmptyUtil.isEmpty(this.getModel().getValue("sourcebillid"))) {
			 return;
		 }
		 Long sourceBillId = (Long)getModel().getValue("sourcebillid");
		 // Loads only the drawdown plan entry of the contract, enough to count its rows.
		 DynamicObject contractBill = BusinessDataServiceHelper.loadSingle(
				 sourceBillId, "cfm_loancontractbill", "drawdownplan_entry");
		 DynamicObjectCollection drawPlanEntrys = contractBill.getDynamicObjectCollection("drawdownplan_entry");
		 if(drawPlanEntrys.size()>0) {
			 //当合同有关联提款计划时，币种/提款金额/提款日期/均不可修改
			 getView().setEnable(Boolean.FALSE, "currency","drawamount","bizdate");
		 }
	}
	
}
