/*
 * Credit-limit handling for bank and syndicated loan bills, built on
 * AbstractCreditLimitEditPlugin. It maps this bill's fields onto the base class's credit
 * properties, restricts the bank picker by finance organisation type, and shows the per-bank limit
 * columns of the syndicate entry only when the loan contract leaves them to the bill. Changes to
 * key fields clear the chosen limits, except when the product factory uses loan commitment; in
 * that case the limit usage is tied to the loan contract instead. After a successful audit or a
 * limit selection callback, the syndicate entry is redrawn.
 */
package kd.tmc.cfm.formplugin.loanbill;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.helper.CfmFinVarietyHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.model.CreditLimitUseBean;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.common.AbstractCreditLimitEditPlugin;

public class BankLoanBillCreditLimitPlugin extends AbstractCreditLimitEditPlugin {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit bank = this.getControl("e_bank");
		if (EmptyUtil.isNoEmpty(bank)) {
			bank.addBeforeF7SelectListener(this);
		}
	}
	
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		controlSlCreditlimit();
	}
	
	/**
	 * 银团信息中是否显示额度信息
	 */
	private void controlSlCreditlimit() {
		// Runs before binding and again after audit, so the columns follow the current loan type
		// and contract.
		boolean slLoanCreditlimit = isSlLoanCreditlimit();
		this.getView().setVisible(slLoanCreditlimit, "e_bankcreditlimit","e_bankcreditcurrency","e_bankcreditamt");
	}
	
	/**
	 * Returns false for non-syndicated loans and for bills without a contract. It returns true
	 * when the contract has no product factory, or when no syndicate row on the contract holds a
	 * non-null, non-zero e_creditlimit. Otherwise it returns false, so the columns stay hidden.
	 */
	private boolean isSlLoanCreditlimit() {
		String loanType = (String)this.getModel().getValue("loantype");
		boolean isBanksLoan = LoanTypeEnum.isBanksLoan(loanType);
		if(!isBanksLoan) {
			return false;
		}
		DynamicObject loanConBill = (DynamicObject)this.getModel().getValue("loancontractbill");
		if(EmptyUtil.isNoEmpty(loanConBill)) {
			DynamicObject product = loanConBill.getDynamicObject("productfactory");
			if(EmptyUtil.isEmpty(product)){
				return true;//没有配置产品工厂的，直接显示
			}
			// Checks on the server whether this contract has at least one syndicate row with a
			// real limit.
			boolean isConBankLimit = QueryServiceHelper.exists("cfm_loancontractbill",
					new QFilter[] { 
							new QFilter("id", QCP.equals,loanConBill.getLong("id"))
							.and(QFilter.isNotNull("banksyndicate_entry.e_creditlimit"))
							.and("banksyndicate_entry.e_creditlimit", QCP.not_equals, 0)
			});
			if(!isConBankLimit) {
				return true;//生成借款单的贷款合同银团额度为0或未填写时，显示额度数据
			}
		}
		return false;
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		String operateKey = args.getOperateKey();
		// A missing or failed result skips all follow-up work.
		if(args.getOperationResult() == null || !args.getOperationResult().isSuccess())return;
		switch(operateKey) {
		case "audit":
			// Redraws the syndicate rows first, then re-evaluates whether the limit columns should
			// be visible.
			afterAuditOperation(args);
			controlSlCreditlimit();
			break;
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
		String actionId = e.getActionId();
		// The limit picker's callback uses the limit field key as its action id, and the entry is
		// redrawn so that the filled rows show.
		if("e_bankcreditlimit".equals(actionId)) {
			this.getView().updateView("banksyndicate_entry");
		}
	}

	private void afterAuditOperation(AfterDoOperationEventArgs args) {
		if(args.getOperationResult().isSuccess()){
			this.getView().updateView("banksyndicate_entry");
		}
	}

	@Override
	protected Map<String, String> getCreditlimiFieldMap() {
		// Maps each limit field to the entry that holds it; here e_bankcreditlimit lives in
		// banksyndicate_entry.
		Map<String, String> fieldMap = new HashMap<>(8);
		fieldMap.put("e_bankcreditlimit", "banksyndicate_entry");
		return fieldMap;
	}

	@Override
	protected Map<String, String> getBizPropertys() {
		// Keys are the base class's property names and values are this bill's field keys. The bank
		// and the amount come from the syndicate rows, not from the bill header.
		Map<String, String> propertys = new HashMap<>();
		propertys.put("org", "org");
		propertys.put("finorg", "e_bank");
		propertys.put("amount", "e_shareamount");
		propertys.put("currency", "currency");
		propertys.put("startDate", "bizdate");
		propertys.put("endDate", "expiredate");
		return propertys;
	}

	@Override
	protected Set<String> getEntryFields() {
		Set<String> entryFields = new HashSet<>();
		entryFields.add("e_bank");
		entryFields.add("e_shareamount");
		entryFields.add("e_bankcreditlimit");
		return entryFields;
	}

	@Override
	protected BigDecimal getAmount() {
		// Only the syndicate row that is current in the view is used, so the amount depends on
		// which row the user is editing.
		return (BigDecimal)getModel().getValue("e_shareamount",getModel().getEntryCurrentRowIndex("banksyndicate_entry"));
	}
	
	@Override
	public boolean checkCreditlimitParams() {
		// Requires org, e_bank, currency, e_shareamount and finproduct to be filled before a limit
		// is looked up.
		return TmcViewInputHelper.checkMustInput(getView(), getModel(), false, 
				this.getBizPropertys().get("org"), this.getBizPropertys().get("finorg"), this.getBizPropertys().get("currency"), 
				this.getBizPropertys().get("amount"), "finproduct");
	}

	@Override
	protected CreditLimitUseBean getCreditLimitUseInfo(String f7Key) {
		return super.getCreditLimitUseInfo(f7Key);
	}

	@Override
	protected Long getCreditTypeId() {
		DynamicObject finProduct = (DynamicObject) getModel().getValue("finproduct");
		// The credit type is resolved from the primary key of the selected financing product.
		return CfmFinVarietyHelper.getCreditTypeByFinVarietyId((Long) finProduct.getPkValue());
	}

	@Override
	protected BigDecimal setCreditRatio() {
		return Constants.ONE_HUNDRED;
	}

	@Override
	protected String getCreditVariety() {
		DynamicObject finProduct = (DynamicObject) getModel().getValue("finproduct");
		return finProduct.getString("name");
	}
	
	@Override
	public boolean isSubmitReCreate() {
		// Returns FALSE, so submitting does not re-create limit usage.
		return Boolean.FALSE;
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		switch(key) {
		case "lenderapplyno"://申请编号
		case "loantype"://借款类型
			removeCreditLimit(null);
			break;
		case "e_bank":
			// Only the changed syndicate row loses its limit.
			removeCreditLimit(e.getChangeSet()[0].getRowIndex());
			break;
		case "drawamount":
			removeCreditLimit(null);
			break;
		case "productfactory"://产品工厂
			removeCreditLimit(null);
			break;
		case "e_bankcreditlimit":
			// Clears the dependent currency and amount in the current row without firing property
			// events, so no further change handling runs.
			int currIdx = getModel().getEntryCurrentRowIndex("banksyndicate_entry");
			TmcViewInputHelper.clearValWithoutPropChgEvt(this.getView(), getModel(), currIdx, 
					"e_bankcreditcurrency", "e_bankcreditamt");
			break;
		}
	}
	
	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		String key = ((Control) event.getSource()).getKey();
		if ("e_bank".equals(key)) {
			ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
			// Restricts the bank picker to finance organisations whose type number is one of these
			// two codes; the base F7 handling then runs.
			List<String> bankTypes = Arrays.asList("FI-014", "FI-031");
			showParameter.getListFilterParameter().getQFilters().add(new QFilter("finorgtype.number","in",bankTypes));
		}
		super.beforeF7Select(event);
	}
	
	private void removeCreditLimit(Integer rowIndex) {
		// With loan commitment in force, limits are kept because usage is tracked against the
		// contract.
		if(isBanksLoanComit()) {
			return;
		}
		
		// A null index clears all rows; otherwise only row rowIndex is cleared.
		if (rowIndex == null) {
			// The row count is read on each pass, which gives the entry's live size.
			for (int index = 0; index < getModel().getEntryRowCount("banksyndicate_entry"); ++index) {
				getModel().setValue("e_bankcreditlimit", null, index);
			}
		} else {
			getModel().setValue("e_bankcreditlimit", null, rowIndex);
		}
	}
	

	@Override
	protected String getCreditUseAmtField() {
		String loanType = (String) getModel().getValue("loantype");
		// Only BANKSLOAN has a field for the used amount; other loan types return null.
		if (LoanTypeEnum.BANKSLOAN.getValue().equals(loanType)) {
			return "e_bankcreditamt";
		} else {
			return null;
		}
	}
	
	@Override
	protected String getCreditUseCurrencyField() {
		String loanType = (String) getModel().getValue("loantype");
		if (LoanTypeEnum.BANKSLOAN.getValue().equals(loanType)) {
			return "e_bankcreditcurrency";
		} else {
			return null;
		}
	}
	
	@Override
	public Long getCreditUseSrcBillId() {
		// Under loan commitment, the source of limit usage is the loan contract rather than this
		// bill.
		if(isBanksLoanComit()) {
			DynamicObject loancontractbill = (DynamicObject)getModel().getValue("loancontractbill");
			return loancontractbill.getLong("id");
		}else {
			return null;
		}
	}
	
	/**
	 * True only when the loan type is BANKSLOAN, a product factory is set, and that factory's
	 * isloancommit flag is on.
	 */
	private boolean isBanksLoanComit() {
		DynamicObject productFactory = (DynamicObject) getModel().getValue("productfactory");
		String loanType = (String) getModel().getValue("loantype");
		if(LoanTypeEnum.BANKSLOAN.getValue().equals(loanType) 
				&& EmptyUtil.isNoEmpty(productFactory) 
				&& productFactory.getBoolean("isloancommit")) {//银团并且产品工厂启用贷款承诺
			return true;
		}
		return false;
	}
	
	@Override
	protected void setCreditUseFields() {
		String loanType = (String)this.getModel().getValue("loantype");
		// For syndicated loans, after the base fills the usage fields, any row without a limit has
		// its currency and amount cleared quietly.
		if(LoanTypeEnum.isBanksLoan(loanType)) {
			super.setCreditUseFields();
			int entryRowCount = getModel().getEntryRowCount("banksyndicate_entry");
			for(int i=0;i<entryRowCount;i++) {
				Object eLimit = getModel().getValue("e_bankcreditlimit",i);
				if(EmptyUtil.isEmpty(eLimit)) {
					TmcViewInputHelper.clearValWithoutPropChgEvt(getView(), getModel(), i, 
							"e_bankcreditcurrency", "e_bankcreditamt");
				}
			}
		}
	}

	@Override
	public boolean isPreOccupy() {
		// Limits are pre-occupied only while the bill status equals the SAVE value.
		Object status = this.getModel().getValue("billstatus");
		return BillStatusEnum.SAVE.getValue().equals(status);
	}
}
