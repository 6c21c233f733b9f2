/*
 * Fills in repayment bills produced by a bill conversion. afterConvert marks each target bill as
 * saved and, when the conversion option variable "auto" is "true", flags it as automatic.
 * initRepaymentBill then picks the main org and decides whether amounts follow the loan's
 * repayment plan (repayByPlan) or the next unpaid plan row of each loan (repayNotByPlan). Both
 * paths load the loan bill through getLoanBills, preset entry amounts with setEntryAmount, and may
 * replace the base-currency repay amount on a final repayment via setConvertRepayAmt. Each path
 * then writes the bill's business date, principal amount and principal-plus-interest total.
 */
package kd.tmc.cfm.formplugin.repaymentbill;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.helper.CfmSysParamHelper;
import kd.tmc.cfm.common.helper.LoanBillHelper;
import kd.tmc.cfm.common.helper.RepaymentbillHelper;
import kd.tmc.cfm.common.helper.op.repaymentbill.RepaymentBillDAOHelper;
import kd.tmc.cfm.common.resource.AbstractBizResource;
import kd.tmc.cfm.common.resource.BizResourceFactory;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.enums.RepaymentWayEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.exception.TmcBizException;
import kd.tmc.fbp.common.helper.SuretyHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.model.interest.IntBillExtInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

public class RepaymentBillConvertPlugin extends AbstractConvertPlugIn {

    private static final Log logger = LogFactory.getLog(RepaymentBillConvertPlugin.class);

    @Override
    public void afterConvert(AfterConvertEventArgs e) {
        super.afterConvert(e);
        // Only the target entities whose key matches the target main type are processed, so other
        // entity sets in the conversion result are left untouched.
        ExtendedDataEntitySet targetExtDataEntitySet = e.getTargetExtDataEntitySet();
        String entityName = this.getTgtMainType().getName();
        ExtendedDataEntity[] extendedDataEntities = targetExtDataEntitySet.FindByEntityKey(entityName);
        Map<String, String> variables = this.getOption().getVariables();
        String autoRepay = variables.get("auto");
        logger.info("自动还款:autoPre=" + autoRepay);
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject repaymentBill = extendedDataEntity.getDataEntity();
            // Only the exact string "true" sets the flag; a missing variable or any other value
            // leaves "auto" as converted.
            if ("true".equals(autoRepay)) {
                repaymentBill.set("auto", "1");

            }
            // 保存状态
            repaymentBill.set("billstatus", BillStatusEnum.SAVE.getValue());
            // Runs for every converted bill after its status is set, so the amounts are computed
            // on a bill already marked as saved.
            initRepaymentBill(repaymentBill);
        }
    }

    /**
     * With no main org, the bill takes the not-by-plan path and returns early, so no surety row or
     * default entries are added; with an org, the chosen path is followed by the surety row and
     * the two default-entry calls.
     */
    private void initRepaymentBill(DynamicObject repaymentBill) {
        DynamicObject org = this.getMainOrg(repaymentBill);
        if (EmptyUtil.isEmpty(org)) {
            this.repayNotByPlan(repaymentBill);
            return;
        }
        String dataSource = repaymentBill.getString("datasource");
        DynamicObject product = repaymentBill.getDynamicObject("productfactory");
        // 存在产品且产品设置按还款计划还款，则按还款计划还款
        boolean isRepayByPlan = EmptyUtil.isNoEmpty(product) && product.getBoolean("isrepayplan") ;
        // By-plan is chosen when any of three holds: the source is CFM and the org's cfm005
        // parameter is on, the source is BOND and the org's bdim001 parameter is on, or the bill's
        // product has isrepayplan set.
        boolean isCfm = dataSource.equals(TmcAppEnum.CFM.getValue())
                && CfmSysParamHelper.getAppBoolParameter(org.getLong("id"), "cfm005");
        boolean isBdim = dataSource.equals(TmcAppEnum.BOND.getValue())
                && TmcParameterHelper.getAppBoolParameter(TmcAppEnum.BOND.getId(), org.getLong("id"), "bdim001");

        if (isCfm || isBdim || isRepayByPlan) {
            this.repayByPlan(repaymentBill);
        } else {
            this.repayNotByPlan(repaymentBill);
        }

        // The surety row and default entries come after the amount calculation, so the helper
        // receives e_repayamount and e_actintamt already filled for each loan entry.
        this.setSuretyEntry(repaymentBill);
        RepaymentbillHelper.setSlBankRepayDefaultEntrys(repaymentBill, "e_repayamount", "s_repayamount");
        RepaymentbillHelper.setSlBankRepayDefaultEntrys(repaymentBill, "e_actintamt", "s_repayinst");
    }

    /**
     * Appends one row to entry_surety, copying the surety bill's org, account, currency, amounts,
     * dates and term; nothing is added when no surety bill is found.
     */
    private void setSuretyEntry(DynamicObject repaymentBill) {
        DynamicObject suretyBill = this.getSuretyBill(repaymentBill);
        if (null != suretyBill) {
            DynamicObject suretyEntry = repaymentBill.getDynamicObjectCollection("entry_surety").addNew();
            suretyEntry.set("suretybill", suretyBill);
            suretyEntry.set("suretyinvestorgtype", suretyBill.getString("investorgtype"));
            suretyEntry.set("suretyfinorg", suretyBill.get("finorginfo"));
            suretyEntry.set("suretyfinorgother", suretyBill.getString("finorgother"));
            suretyEntry.set("suretyaccount", suretyBill.get("settleaccount"));
            suretyEntry.set("suretycurrency", suretyBill.get("currency"));
            suretyEntry.set("suretyamount", suretyBill.getBigDecimal("amount"));
            suretyEntry.set("suretysurplusamount", suretyBill.getBigDecimal("surplusamount"));
            suretyEntry.set("suretyintdate", suretyBill.getDate("intdate"));
            suretyEntry.set("suretyterm", suretyBill.getString("term"));
            suretyEntry.set("suretyexpiredate", suretyBill.getDate("expiredate"));
        }
    }

    /**
     * Returns null when the bill has no loan contract; otherwise the surety bill is looked up by
     * the contract's id.
     */
    private DynamicObject getSuretyBill(DynamicObject repaymentBill) {
        DynamicObject loanContract = repaymentBill.getDynamicObject("loancontractbill");
        if (EmptyUtil.isEmpty(loanContract)) {
            return null;
        }
        return SuretyHelper.loadSuretyBillByDebit(loanContract.getLong("id"));
    }

    /**
     * The org is read from "creditorg" instead of "org" when the data source counts as an
     * investment source or the creditor type is the inner-unit value.
     */
    private DynamicObject getMainOrg(DynamicObject repaymentBill) {
        String mainOrgField = "org";
        String datasource = repaymentBill.getString("datasource");
        String creditorType = repaymentBill.getString("creditortype");
        if (DataSourceEnum.isInvest(datasource) || CreditorTypeEnum.INNERUNIT.getValue().equals(creditorType)) {
            mainOrgField = "creditorg";
        }
        return repaymentBill.getDynamicObject(mainOrgField);
    }

    /**
     * Handles each loan entry independently. Every entry first gets the whole repayable amount,
     * which is then replaced by the earliest open plan row's unpaid amount when one exists.
     * Entries with no open row keep the repayable amount but add nothing to the bill's header
     * total.
     */
    private void repayNotByPlan(DynamicObject repaymentBill) {
        DynamicObjectCollection repayLoanEntrys = repaymentBill.getDynamicObjectCollection("loans");
        // Starts at today and only moves later, so overdue plan dates never set the business date.
        Date headRepayDate = DateUtils.getCurrentDate();
        BigDecimal headRepayAmt = BigDecimal.ZERO;
        BigDecimal headIntAmt = BigDecimal.ZERO;
        for (DynamicObject repayLoanEntry : repayLoanEntrys) {
            DynamicObject loanBillF7 = repayLoanEntry.getDynamicObject("e_loanbill");
            // 若多笔借款单还款校验
            String repayWays = loanBillF7.getString("repaymentway");
            // The check sits inside the loop, so with two or more entries the first entry whose
            // repayment way contains one of the three listed ways aborts the whole conversion.
            if (repayLoanEntrys.size() > 1
                    && (repayWays.contains(RepaymentWayEnum.debx.getValue())
                    || repayWays.contains(RepaymentWayEnum.debj.getValue())
                    || repayWays.contains(RepaymentWayEnum.dbdx.getValue()))) {
                throw new KDBizException(ResManager.loadKDString("符合条件的单据有多个,该还款/收回方式不支持该批量操作。", "RepaymentBillConvertPlugin_01", "tmc-cfm-formplugin", new Object[]{}));
            }
            DynamicObject[] loanbills = this.getLoanBills(loanBillF7);
            // Sets the default repayable amounts before the plan lookup, so an entry keeps them
            // when its loan has no open plan row.
            this.setEntryAmount(repayLoanEntry, loanBillF7);
            if (null != loanbills && loanbills.length > 0) {
                DynamicObjectCollection intPlanEntrys = loanbills[0].getDynamicObjectCollection("interest_entry");
                DynamicObjectCollection repayPlanEntrys = loanbills[0].getDynamicObjectCollection("repayplan_entry");
                // 当前需要还款的还款计划分录，即未还金额大于0、未还款且还款日期最早的还款计划
                DynamicObject repayPlanEntry = repayPlanEntrys.stream()
                        .filter(o -> o.getBigDecimal("enotrepayamount").compareTo(BigDecimal.ZERO) > 0)
                        .filter(o -> o.getInt("repaystate") == 0)
                        .min(Comparator.comparing(c -> c.getDate("exrepaymentdate"))).orElse(null);
                if (EmptyUtil.isNoEmpty(repayPlanEntry)) {
                    // 当前需要还款的还款计划分录的还款金额
                    BigDecimal enotRepayAmount = repayPlanEntry.getBigDecimal("enotrepayamount");
                    // 取当前还款计划对应的利息计提记录的计提金额
                    BigDecimal payIntAmt = BigDecimal.ZERO;
                    //是否将利息归集到还款单
                    if (repayLoanEntry.getBoolean("e_ispayinst") && EmptyUtil.isNoEmpty(intPlanEntrys)) {
                        Date exRepaymentDate = repayPlanEntry.getDate("exrepaymentdate");
                        payIntAmt = intPlanEntrys.stream()
                                .filter(o -> o.getDate("interesdate").compareTo(exRepaymentDate) == 0)
                                .map(o -> o.getBigDecimal("interestcalamount"))
                                .reduce(BigDecimal.ZERO, BigDecimal::add);
                        repayLoanEntry.set("e_actintamt", payIntAmt);
                        headIntAmt = headIntAmt.add(payIntAmt);
                    }
                    // 还款金额
                    repayLoanEntry.set("e_repayamount", enotRepayAmount);

                    BigDecimal convertRate = loanBillF7.getBigDecimal("convertrate");
                    // A rate of zero or below is treated as 1; e.g. an unpaid 1000 at rate 6.5
                    // gives a base-currency repay amount of 6500.
                    convertRate = convertRate.compareTo(BigDecimal.ZERO) > 0 ? convertRate : BigDecimal.ONE;
                    // 利息本位币
                    repayLoanEntry.set("e_convertactintamt", payIntAmt.multiply(convertRate));
                    // 还款本位币
                    repayLoanEntry.set("e_convertrepayamt", enotRepayAmount.multiply(convertRate));
                    // Called after e_convertrepayamt is set, so on a final repayment its remainder
                    // value overrides the rate product.
                    this.setConvertRepayAmt(loanBillF7, repayLoanEntry, enotRepayAmount);
                    // 单据上的还款金额统计
                    headRepayAmt = headRepayAmt.add(enotRepayAmount);
                    // 业务日期取下次还款日期,若存在多笔还款,则取日期较大者
                    Date nextRepaydate = repayPlanEntry.getDate("exrepaymentdate");
                    // Example: today is the 10th and the plan rows fall on the 5th and the 15th;
                    // the business date ends as the 15th.
                    if (nextRepaydate.compareTo(headRepayDate) > 0) {
                        headRepayDate = nextRepaydate;
                    }
                    // 还款记录中的账户
                    DynamicObject repayAccount = repayPlanEntry.getDynamicObject("repayaccount");
                    // With several entries, the last entry whose plan row carries an account
                    // decides the bill's bank account.
                    if (repayAccount != null) {
                        repaymentBill.set("accountbank", repayAccount);
                    }
                }
            }
        }
        repaymentBill.set("bizdate", headRepayDate);
        repaymentBill.set("amount", headRepayAmt);
        repaymentBill.set("totalamt", headRepayAmt.add(headIntAmt));
    }

    /**
     * Supports exactly one loan entry; with more, it throws a message chosen by the bill's data
     * source. An empty entry collection fails at get(0).
     */
    private void repayByPlan(DynamicObject repaymentBill) {
        DynamicObjectCollection repayLoanEntrys = repaymentBill.getDynamicObjectCollection("loans");
        if (repayLoanEntrys.size() > 1) {
            // 若多笔借款单还款校验
            AbstractBizResource bizResource = new BizResourceFactory().getBizResource(repaymentBill.getString("datasource"));
            throw new KDBizException(bizResource.getrepayByPlanLoansCheck());
        }
        Date headRepayDate = DateUtils.getCurrentDate();
        BigDecimal headRepayAmt = BigDecimal.ZERO;
        BigDecimal headIntAmt = BigDecimal.ZERO;
        // 按应还计划的还款
        DynamicObject repayLoanEntry = repayLoanEntrys.get(0);
        DynamicObject loanBillF7 = repayLoanEntry.getDynamicObject("e_loanbill");
        this.setEntryAmount(repayLoanEntry, loanBillF7);
        DynamicObject[] loanBills = this.getLoanBills(loanBillF7);
        // 取有效的借款单内的当前真正需要还款的还款计划
        if (null != loanBills && loanBills.length > 0) {
            DynamicObject loanBill = loanBills[0];
            // The left value becomes the bill amount even when no current plan row is found. In
            // that case the entry keeps its default repayable amounts and the business date stays
            // today.
            Pair<BigDecimal, DynamicObject> pair = this.getPlanRepayAmtAndEntry(loanBill);
            headRepayAmt = pair.getLeft();
            DynamicObject realRepayPlanEntry = pair.getRight();
            if (realRepayPlanEntry != null) {
                repayLoanEntry.set("e_repayamount", headRepayAmt);
                // 本位币金额
                BigDecimal convertRate = loanBillF7.getBigDecimal("convertrate");
                convertRate = convertRate.compareTo(BigDecimal.ZERO) > 0 ? convertRate : BigDecimal.ONE;
                repayLoanEntry.set("e_convertrepayamt", headRepayAmt.multiply(convertRate));
                this.setConvertRepayAmt(loanBillF7, repayLoanEntry, headRepayAmt);
                // 业务日期
                headRepayDate = realRepayPlanEntry.getDate("exrepaymentdate");
                // 利息
                DynamicObjectCollection intPlanEntrys = loanBill.getDynamicObjectCollection("interest_entry");
                if (repayLoanEntry.getBoolean("e_ispayinst") && EmptyUtil.isNoEmpty(intPlanEntrys)) {
                    IntBillExtInfo intBill;
                    try {
                        // The interest calculation receives the plan date and the summed
                        // principal, so both must be set before this call.
                        intBill = RepaymentbillHelper.getIntBillInfo(repaymentBill, loanBill, headRepayDate, headRepayAmt);
                    } catch (TmcBizException e) {
                        // Rethrows the helper's business error as a KDBizException carrying the
                        // same message.
                        throw new KDBizException(e.getMessage());
                    }
                    if (intBill != null) {
                        headIntAmt = intBill.getAmount();
                        this.setEntryIntAmount(repayLoanEntry, headIntAmt, intBill, convertRate);
                    }
                }
                // 还款记录中的账户
                DynamicObject repayAccount = realRepayPlanEntry.getDynamicObject("repayaccount");
                if (repayAccount != null) {
                    repaymentBill.set("accountbank", repayAccount);
                }
            }
        }
        repaymentBill.set("bizdate", headRepayDate);
        repaymentBill.set("amount", headRepayAmt);
        repaymentBill.set("totalamt", headRepayAmt.add(headIntAmt));
    }

    /**
     * Walks plan rows in collection order and skips rows with nothing unpaid. It adds up every
     * overdue unpaid amount and stops at the first row dated today or later, which is added too
     * and returned as the current row. Example: rows 300 (past), 0 (skipped), 500 (future), 400
     * (future) give 800 with the 500 row. If all rows are overdue, the full sum is returned with a
     * null row.
     */
    private Pair<BigDecimal,DynamicObject> getPlanRepayAmtAndEntry(DynamicObject loanBill) {
        Date today = DateUtils.getCurrentDate();
        DynamicObjectCollection repayPlanEntrys = loanBill.getDynamicObjectCollection("repayplan_entry");
        BigDecimal headRepayAmt = BigDecimal.ZERO;
        DynamicObject realRepayPlanEntry = null;
        for (DynamicObject repayPlanEntry : repayPlanEntrys) {
            BigDecimal notRepayAmount = repayPlanEntry.getBigDecimal("enotrepayamount");
            Date exRepaymentDate = repayPlanEntry.getDate("exrepaymentdate");
            if (notRepayAmount.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            if (exRepaymentDate.compareTo(today) >= 0) {
                headRepayAmt = headRepayAmt.add(notRepayAmount);
                realRepayPlanEntry = repayPlanEntry;
                break;
            } else {
                headRepayAmt = headRepayAmt.add(notRepayAmount);
            }
        }
        return Pair.of(headRepayAmt, realRepayPlanEntry);
    }

    /**
     * Copies the computed interest into both the calculated and actual interest fields. It also
     * stores the interest detail as JSON and sets the base-currency interest using the same rate
     * as the principal.
     */
    private void setEntryIntAmount(DynamicObject repayLoanEntry, BigDecimal headIntAmt, IntBillExtInfo intBill, BigDecimal convertRate) {
        repayLoanEntry.set("e_calintamt", headIntAmt);
        repayLoanEntry.set("e_actintamt", headIntAmt);
        repayLoanEntry.set("intdetail_tag", SerializationUtils.toJsonString(intBill));
        repayLoanEntry.set("e_convertactintamt", headIntAmt.multiply(convertRate));
    }

    /**
     * Repayable amount is the loan's draw amount minus its locked-in amount; e.g. drawn 10000 with
     * 2000 locked gives 8000. That value is written as both repayable and repay amount, and its
     * base-currency value uses the rate, or 1 when the rate is not positive.
     */
    private void setEntryAmount(DynamicObject repayLoanEntry, DynamicObject loanBillF7) {
        BigDecimal lockinamount = LoanBillHelper.calLockInAmout(loanBillF7.getLong("id"));
        BigDecimal repayableamount = loanBillF7.getBigDecimal("drawamount").subtract(lockinamount);
        repayLoanEntry.set("e_repayableamount", repayableamount);
        repayLoanEntry.set("e_repayamount", repayableamount);
        // 本位币金额
        BigDecimal convertRate = loanBillF7.getBigDecimal("convertrate");
        convertRate = convertRate.compareTo(BigDecimal.ZERO) > 0 ? convertRate : BigDecimal.ONE;
        repayLoanEntry.set("e_convertrepayamt", repayableamount.multiply(convertRate));
    }

    private DynamicObject[] getLoanBills(DynamicObject loanBillF7) {
        // The filter returns the loan only while at least one of its plan rows still has an unpaid
        // amount above zero.
        QFilter qFilter = new QFilter("id", "=", loanBillF7.getPkValue())
                .and("repayplan_entry.enotrepayamount", ">", 0);
        Map<Object, DynamicObject> loanBillMap = TmcDataServiceHelper.loadFromCache("cfm_loanbill", qFilter.toArray());
        // Returns null on an empty result, which both callers treat as "no open plan", leaving the
        // entry at its setEntryAmount defaults.
        if (loanBillMap != null && !loanBillMap.isEmpty()) {
            return loanBillMap.values().toArray(new DynamicObject[0]);
        }
        return null;
    }

    /**
     * Applies only when this repayment equals the loan's whole unpaid amount, compared by value so
     * 100.00 matches 100. The base-currency amount is then the loan's converted draw amount minus
     * the base-currency amounts of earlier repayment bills. Example: 65000 drawn in base currency
     * with 32400 already repaid gives 32600, so the repayments total the converted draw amount
     * exactly.
     */
    private void setConvertRepayAmt(DynamicObject loanBillF7, DynamicObject repayLoanEntry, BigDecimal repayAmt) {
        // 若本次还款金额等于借款单未还金额，即最后一次还款
        if (repayAmt.compareTo(loanBillF7.getBigDecimal("notrepayamount")) == 0) {
            // 从已还款单据中获取已还本位币金额
            DynamicObjectCollection repayBills = RepaymentBillDAOHelper.getRepaymentBillByLoanBillId(loanBillF7.getLong("id"));
            BigDecimal yetRepayAmt = repayBills.stream()
                    .map(o -> o.getBigDecimal("loans.e_convertrepayamt"))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            logger.info("最后一次还款，已还金额 yetRepayAmt=" + yetRepayAmt);
            repayLoanEntry.set("e_convertrepayamt", loanBillF7.getBigDecimal("convertdrawamt").subtract(yetRepayAmt));
        }

    }



}
