/*
 * Looks up a service implementation by a short string key and returns a shared instance of it. A
 * static map, filled once when the class loads, links each key to a fully qualified class name.
 * getService reads that map and hands the class name to
 * TypesContainer.getOrRegisterSingletonInstance. An unknown key raises a RuntimeException.
 */
package kd.tmc.cfm.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {
	/**
	 * Keys are matched exactly and case-sensitively, and their casing varies (for example
	 * "DepositScOrgUpgradeService" and "preIntBillUpgradeService"), so callers must pass the key
	 * exactly as written here.
	 */
	private static Map<String, String> serviceMap;
	static {
		serviceMap = new HashMap<>();
		serviceMap.put("creditService", "kd.tmc.cfm.business.service.creditlimit.CreditLimitRpcService");

		serviceMap.put("loanBillService", "kd.tmc.cfm.business.service.loanbill.LoanBillService");
		serviceMap.put("loanMarketRateWriterBackService", "kd.tmc.cfm.business.service.loanbill.LoanMarketRateWriterBackService");
		serviceMap.put("intCalcService", "kd.tmc.cfm.mservice.interest.CalcLoanBillIntServiceImpl");

		serviceMap.put("guaranteeService", "kd.tmc.cfm.business.service.guarantee.GuaranteeService");
		
		serviceMap.put("contractApplyService", "kd.tmc.cfm.business.service.contractapply.ContractApplyService");
		
		serviceMap.put("DepositScOrgUpgradeService", "kd.tmc.cfm.mservice.upgrade.DepositScOrgUpgradeService");
		serviceMap.put("preIntBillUpgradeService", "kd.tmc.cfm.mservice.upgrade.PreIntBillUpgradeService");
		
		serviceMap.put("repayBillPayBillWriteBackService", "kd.tmc.cfm.mservice.paywriteback.RepayBillPayBillWriteBackService");
		serviceMap.put("loanBillPayBillWriteBackService", "kd.tmc.cfm.mservice.paywriteback.LoanBillPayBillWriteBackService");
		serviceMap.put("intBillPayBillWriteBackService", "kd.tmc.cfm.mservice.paywriteback.IntBillPayBillWriteBackService");
		
		serviceMap.put("interestBillPushPayService", "kd.tmc.cfm.mservice.consistency.service.InterestBillPushPayService");
		serviceMap.put("LoanBillUpgradeService", "kd.tmc.cfm.mservice.upgrade.LoanBillUpgradeService");
		
		serviceMap.put("loanApplyCostInfoUpgradeService", "kd.tmc.cfm.mservice.upgrade.LoanApplyCostInfoUpgradeService");
		
		serviceMap.put("LenderNatureUpgradeService", "kd.tmc.cfm.mservice.upgrade.LenderNatureUpgradeService");

		serviceMap.put("compCostServiceImpl", "kd.tmc.cfm.mservice.compcost.CompCostServiceImpl");

		serviceMap.put("LockPayAmtUpdateService", "kd.tmc.cfm.mservice.upgrade.LockPayAmtUpdateService");
	}

	public static Object getService(String serviceName) {
		// No null key is stored, so both an unknown name and a null serviceName reach the
		// exception below.
		String className = serviceMap.get(serviceName);
		if (className == null) {
			// The message is loaded through ResManager under "ServiceFactory_0", and serviceName
			// fills its %s placeholder.
			throw new RuntimeException(
					String.format(ResManager.loadKDString("%s对应的服务实现未找到。", "ServiceFactory_0", "tmc-cfm-servicehelper", new Object[0]), serviceName));
		}
		// Callers receive a plain Object and must cast it to the expected service type.
		return TypesContainer.getOrRegisterSingletonInstance(className);

	}

}
