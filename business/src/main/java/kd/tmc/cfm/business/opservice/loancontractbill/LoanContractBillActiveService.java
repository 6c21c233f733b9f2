/*
 * Reactivates loan contracts. For each contract it first cancels the earlier credit-limit return,
 * from one of three places: the contract's own limit, its bank syndicate entries, or the loan
 * application named by lenderapplyno. It then loads the downstream loan bills whose sourcebillid
 * is the contract, reopens those marked ishandend, and saves them. Finally it sets the contract
 * back to executing, or to registered when no downstream bills exist, clears its end flag and
 * close date, and saves all contracts together.
 */
package kd.tmc.cfm.business.opservice.loancontractbill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.common.enums.LoanContractStatusEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.helper.BondLimitHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.interest.ReturnCreditLimitInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 贷款合同激活服务操作
 *
 */
public class LoanContractBillActiveService extends AbstractTmcBizOppService {

    /**
     * Joins field names into the comma-separated select string passed to the load calls.
     */
    private static final String COMMA_CHAR = ",";
    /**
     * Joins an entry name to an entry field, giving paths such as investor_entry.e_creditlimit.
     */
    private static final String PERIOD_CHAR = ".";

    /**
     * Fields read from the loan application; amount is the sum returned to its credit limit.
     */
    private static final String[] LOAN_APPLY_PROP = {"id", "billno", "amount", "creditlimit"};

    /**
     * Select list for bond loan bills. occupybondlimit and drawamount feed the bond limit
     * rollback, datasource picks the entity name, and the investor_entry fields let
     * dealActiveBondCreditLimit test for entry credit limits.
     */
    private static final String[] LOAN_BOND_PROP = {"id", "drawtype", "repayamount", "notrepayamount", "calculaterateamount", "lastrepaydate",
            "lastpayinstdate", "ishandend", "creditlimit", "billno", "drawamount", "datasource", "occupybondlimit", "org", "bizdate", "expiredate", "currency", "closeoffdate",
            String.join(PERIOD_CHAR, "investor_entry", "e_creditlimit"), String.join(PERIOD_CHAR, "investor_entry", "e_creditamt"),
            String.join(PERIOD_CHAR, "investor_entry", "e_investamount")};

    /**
     * Select list for ordinary loan bills: the repayment fields used to recompute drawtype, plus
     * creditlimit and datasource for the credit return.
     */
    private static final String[] CFM_LOAN_PROP = {"id", "drawtype", "repayamount", "notrepayamount", "calculaterateamount",
            "lastrepaydate", "lastpayinstdate", "ishandend", "datasource", "creditlimit", "closeoffdate", "billno"};

    @Override
    public List<String> getSelector() {
        // Extends the parent's selector with every contract field that process reads or writes,
        // including the syndicate entry limit and amount.
        List<String> selector = super.getSelector();
        selector.add("contractstatus");
        selector.add("ishandend");
        selector.add("creditlimit");
        selector.add("lenderapplyno");
        selector.add("loantype");
        selector.add("closeoffdate");
        selector.add("banksyndicate_entry");
        selector.add("banksyndicate_entry.e_creditlimit");
        selector.add("banksyndicate_entry.e_creditamt");
        return selector;
    }

    /**
     * 处理业务逻辑，业务对象需要在此处修改保存
     *
     * @param contractBills 业务对象DynamicObject
     */
    public void process(DynamicObject[] contractBills) throws KDException {
        // Each contract gets one of three credit cases, checked in order, so a contract with its
        // own creditlimit never reaches the syndicate or application branch.
        for (DynamicObject contractBill : contractBills) {
            // Set only when the contract itself holds the credit limit. In that case its non-bond
            // downstream bills do not cancel their own credit return again.
            boolean creditLimitFlag = false;
            //1. 占用的授信：贷款合同存在授信的情况需要恢复
            if (null != contractBill.get("creditlimit")) {
                cancelReturnCreditLimit(contractBill);
                creditLimitFlag = true;
            } else if(LoanTypeEnum.BANKSLOAN.getValue().equals(contractBill.get("loantype"))){
                //银团贷款
                cancelReturnBanksLoanCreditLimit(contractBill);
            } else {
                //取贷款申请单上的关联
                cancelLoanApplyCreditLimit(contractBill);
            }
            //2.下游贷款借据是执行中 需要恢复他的授信，关闭日期清空，它的表体内容回滚
            String contractStatus = LoanContractStatusEnum.EXECUTING.getValue();

            //3. 处理下游借据数据

            DynamicObject[] downLoanBills = getDownLoadBills(contractBill);
            // Runs before the status is chosen, because the status depends on whether any
            // downstream bills were found.
            dealDownLoadBill(downLoanBills, creditLimitFlag);

            //4. 设置主表数据
            if (EmptyUtil.isEmpty(downLoanBills)) {
                // Example: a contract with no bill whose sourcebillid matches it goes back to
                // registered instead of executing.
                contractStatus = LoanContractStatusEnum.REGISTERED.getValue();
            }
            contractBill.set("ishandend", false);
            contractBill.set("contractstatus", contractStatus);
            //关闭日期清空
            contractBill.set("closeoffdate", null);
        }
        // All contracts are saved in one call after the loop, after each contract's downstream
        // bills have already been saved.
        SaveServiceHelper.save(contractBills);
    }

    /**
     * Only syndicate entries that have e_creditlimit count, and it returns early when none do.
     * Example: two such entries with e_creditamt 100 and 200 give the map {entryId1: 100,
     * entryId2: 200}, sent with the contract's id as both id and return bill id.
     */
    private void cancelReturnBanksLoanCreditLimit(DynamicObject contract) {
        DynamicObjectCollection bankEntries = contract.getDynamicObjectCollection("banksyndicate_entry");
        List<DynamicObject> entryCredList = bankEntries.stream().filter(o -> o.getDynamicObject("e_creditlimit") != null).collect(Collectors.toList());
        if (EmptyUtil.isEmpty(entryCredList)) {
            return;
        }
        Map<Long, BigDecimal> entryReturnAmtMap = new HashMap<>(entryCredList.size());
        for (DynamicObject entryCred : entryCredList) {
            entryReturnAmtMap.put(entryCred.getLong("id"), entryCred.getBigDecimal("e_creditamt"));
        }
        ReturnCreditLimitInfo returnInfo = getReturnInfo(contract);
        returnInfo.setId(contract.getLong("id"));
        returnInfo.setEntityName(contract.getDataEntityType().getName());
        returnInfo.setReturnBillId(contract.getLong("id"));
        returnInfo.setEntryReturnAmtMap(entryReturnAmtMap);
        CreditLimitServiceHelper.cancelReturnCreditLimit(returnInfo);
    }

    /**
     * Builds the shared part of a cancel request. The primary key is cast to Long, so the bill's
     * key must be a Long.
     */
    private ReturnCreditLimitInfo getReturnInfo(DynamicObject bill) {
        ReturnCreditLimitInfo param = new ReturnCreditLimitInfo();
        param.setPreOccupy(false);
        param.setPreEntityName(bill.getDynamicObjectType().getName());
        param.setBizBillId((Long) bill.getPkValue());
        param.setReturnTime(DateUtils.getCurrentDate());
        return param;
    }

    /**
     * Does nothing when lenderapplyno is empty. Otherwise it finds the application by billno and,
     * if that application holds a credit limit, cancels the return of its full amount against this
     * contract's id.
     */
    private void cancelLoanApplyCreditLimit(DynamicObject bill) {
        String lenderApplyNo = bill.getString("lenderapplyno");
        if (StringUtils.isEmpty(lenderApplyNo)) {
            return;
        }
        // 根据申请单编号查询申请单
        DynamicObject loanApply = TmcDataServiceHelper.loadSingle("cfm_loan_apply", String.join(COMMA_CHAR, LOAN_APPLY_PROP), new QFilter[]{
                new QFilter("billno", "=", lenderApplyNo)});
        if (null != loanApply.get("creditlimit"))
            CreditLimitServiceHelper.cancelReturnCreditLimit(bill, loanApply, true, loanApply.getBigDecimal("amount"), bill.getLong("id"));
    }

    /**
     * Only bills with ishandend set are changed. The whole array is still saved, and credit
     * cancellations are collected so they are sent in one batch call at the end.
     */
    private void dealDownLoadBill(DynamicObject[] downLoanBills, boolean creditLimitFlag) {
        List<ReturnCreditLimitInfo> paramList = new ArrayList<>(downLoanBills.length);
        for (DynamicObject downLoanBill : downLoanBills) {
            if (downLoanBill.getBoolean("ishandend")) {
                // PARTPAYMENT is kept when some amount was repaid and some is still outstanding.
                String loanStatus = DrawTypeEnum.PARTPAYMENT.getValue();
                //3.2 根据还款情况确定借据状态
                BigDecimal repayAmount = downLoanBill.getBigDecimal("repayamount");
                BigDecimal notRepayAmount = downLoanBill.getBigDecimal("notrepayamount");
                Date lastRepayDate = downLoanBill.getDate("lastrepaydate");
                Date lastPayInstDate = downLoanBill.getDate("lastpayinstdate");
                boolean isPayLastInst = false;
                // The last interest counts as paid only when both dates exist and the interest
                // date is on or after the last repay date.
                if (EmptyUtil.isNoEmpty(lastRepayDate)
                        && EmptyUtil.isNoEmpty(lastPayInstDate)
                        && lastPayInstDate.compareTo(lastRepayDate) >= 0) {
                    isPayLastInst = true;
                }
                // Example: repayamount 500, notrepayamount 0 and equal dates give CLOSEOUT. The
                // same amounts with lastpayinstdate null give ALLPAYMENT, and repayamount 0 gives
                // DRAWED whatever else holds.
                if (repayAmount.compareTo(BigDecimal.ZERO) == 0) {
                    loanStatus = DrawTypeEnum.DRAWED.getValue();
                } else if (!isPayLastInst && notRepayAmount.compareTo(BigDecimal.ZERO) == 0) {
                    loanStatus = DrawTypeEnum.ALLPAYMENT.getValue();
                } else if (isPayLastInst && notRepayAmount.compareTo(BigDecimal.ZERO) == 0) {
                    loanStatus = DrawTypeEnum.CLOSEOUT.getValue();
                }
                //3.3 债券借据回滚债券额度及授信，其他借据恢复授信

                if (StringUtils.equals(downLoanBill.getDataEntityType().getName(), "cfm_loanbill_bond")) {
                    // Bond bills always take this path, whatever creditLimitFlag holds.
                    dealActiveBondLimit(downLoanBill, paramList);
                } else if (!creditLimitFlag && null != downLoanBill.get("creditlimit")) {
                    paramList.add(getReturnCreditLimitInfo(downLoanBill));
                }
                //3.1 修改状态 取消关闭日期
                downLoanBill.set("drawtype", loanStatus);
                downLoanBill.set("closeoffdate", null);
                downLoanBill.set("ishandend", false);
            }
        }
        // Skips the save when no downstream bills were loaded.
        if (EmptyUtil.isNoEmpty(downLoanBills)) {
            SaveServiceHelper.save(downLoanBills);
        }
        if (!paramList.isEmpty())
            CreditLimitServiceHelper.batchCancelReturnCreditLimit(paramList);
    }

    /**
     * Uses the bill's own id as id, return bill id and business bill id, and takes the entity name
     * from its datasource.
     */
    private ReturnCreditLimitInfo getReturnCreditLimitInfo(DynamicObject bill) {
        ReturnCreditLimitInfo param = new ReturnCreditLimitInfo();
        param.setId((Long) bill.getPkValue());
        param.setEntityName(getLoanEntityName(bill.getString("datasource")));
        param.setPreOccupy(false);
        param.setReturnBillId(bill.getLong("id"));
        param.setBizBillId(bill.getLong("id"));
        return param;
    }

    /**
     * Maps a datasource value to its loan bill entity. A value not in the map gives null.
     */
    private static String getLoanEntityName(String dataSource) {
        Map<String, String> entityMap = new HashMap<>(8);
        entityMap.put(DataSourceEnum.CFM.getValue(), "cfm_loanbill");
        entityMap.put(DataSourceEnum.INVEST.getValue(), "cim_invest_loanbill");
        entityMap.put(DataSourceEnum.IFM.getValue(), "ifm_loanbill");
        entityMap.put(DataSourceEnum.BOND.getValue(), "cfm_loanbill_bond");
        return entityMap.get(dataSource);
    }

    /**
     * 处理激活债券业务
     *
     * @param bill                   下游债券借据
     * @param returnCreditLimitList 批量归还授信参数
     */
    private void dealActiveBondLimit(DynamicObject bill, List<ReturnCreditLimitInfo> returnCreditLimitList) {
        //债券额度回滚
        if (null != bill.get("occupybondlimit")) {
            // The type's extend name is set to the bill's entity name before the bill is passed to
            // BondLimitHelper, which adjusts the occupied bond limit by drawamount.
            bill.getDynamicObjectType().setExtendName(bill.getDataEntityType().getName());
            BondLimitHelper.changeLimitOnSubmit(bill, bill.getDynamicObject("occupybondlimit").getPkValue(), bill.getBigDecimal("drawamount"));
        }
        // Runs whether or not a bond limit was occupied.
        dealActiveBondCreditLimit(bill, returnCreditLimitList);
    }

    private void cancelReturnCreditLimit(DynamicObject bill) {
        // The contract is passed as both bills, with false and its own id.
        CreditLimitServiceHelper.cancelReturnCreditLimit(bill, bill, false, bill.getLong("id"), true);
    }

    /**
     * Adds a single request for the whole bill when at least one investor entry has e_creditlimit;
     * per-entry amounts are not sent.
     */
    private void dealActiveBondCreditLimit(DynamicObject bill, List<ReturnCreditLimitInfo> returnCreditLimitList) {
        DynamicObjectCollection investEntries = bill.getDynamicObjectCollection("investor_entry");
        long creditLimitEntries = investEntries.stream().filter(o -> o.getDynamicObject("e_creditlimit") != null).count();
        if (creditLimitEntries < 1) {
            return;
        }
        returnCreditLimitList.add(getReturnCreditLimitInfo(bill));
    }

    private DynamicObject[] getDownLoadBills(DynamicObject contractBill) {
        QFilter qFilter = new QFilter("sourcebillid", "=", contractBill.getPkValue());
        // Contracts of type cfm_loancontract_bo have bond loan bills downstream; every other
        // contract type loads cfm_loanbill, both filtered on sourcebillid.
        if (StringUtils.equals(contractBill.getDataEntityType().getName(), "cfm_loancontract_bo")) {
            return TmcDataServiceHelper.load("cfm_loanbill_bond", String.join(COMMA_CHAR, LOAN_BOND_PROP), qFilter.toArray());
        } else {
            return TmcDataServiceHelper.load("cfm_loanbill", String.join(COMMA_CHAR, CFM_LOAN_PROP), qFilter.toArray());
        }
    }
}
