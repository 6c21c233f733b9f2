/*
 * Builds interest-rate adjustment bills in bulk, one per selected loan or bond contract, from the
 * values the user entered on a batch adjustment form. createRateAdjustBill decodes the contract
 * ids and creates each bill through createRateAdjust. That method fills the header fields, lets
 * setAfterProps write the post-adjustment rate fields, and then calls setAdjustEntry.
 * setAdjustEntry adds one entry row per qualifying drawdown bill found by getLoanBills, and prices
 * each row with getAfterAdjustRate. Nothing is persisted until every contract has been processed,
 * and then all bills are saved in a single save operation.
 */
package kd.tmc.cfm.formplugin.rateadjust;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.cfm.common.enums.AdjustEleEnum;
import kd.tmc.cfm.common.enums.BatchRateAdjustViewInfoEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.enums.RateAdjustStyleEnum;
import kd.tmc.cfm.common.enums.RateSignEnum;
import kd.tmc.cfm.common.helper.RateAdjustHelper;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.enums.RepaymentWayEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;
import kd.tmc.fbp.common.helper.MarketDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description 调息工具类
 */
public class CreateRateAdjustBill {

    /**
     * Fields loaded for each drawdown bill in getLoanBills; every drawdown field read in
     * setAdjustEntry and getAfterAdjustRate is in this list, and a field added to those methods
     * must be added here too or it will not be loaded.
     */
    private static final String[] drawProps = new String[]{"number", "loanrate", "ratesign", "ratefloatpoint",
            "drawamount", "notrepayamount", "interesttype", "settleintmode", "interestsettledplan", "startloanrate",
            "repaymentway", "rateresetdays", "rateadjuststyle", "loantype", "referencerate", "rateadjustcycletype",
            "rateadjustcycle", "currency", "issofrrate"};
    /**
     * 贷款合同批量调息
     */
    public static List<DynamicObject> createRateAdjustBill(Map<String, Object> returnDataMap,
                                                           Map<String, String> paramMap) {
        // The form returns the selected contract ids as a JSON array string; when it is empty the
        // method returns null rather than an empty list, so callers must handle null.
        String contractBillIdStr = (String) returnDataMap.get("contractbill");
        if (EmptyUtil.isEmpty(contractBillIdStr)){
            return null;
        }
        List<Long> contractIds = SerializationUtils.fromJsonStringToList(contractBillIdStr, Long.class);
        List<DynamicObject> rateAdjustBills = new ArrayList<>(contractIds.size());
        BatchRateAdjustViewInfoEnum viewInfoEnum = getViewInfoEnum(paramMap);
        // If any contract has no qualifying drawdown, getLoanBills throws inside this loop and the
        // batch stops before the save below, so no bill from the batch is saved.
        for (Long contractId : contractIds) {
            // A dataSource of "bond" loads from the bond contract entity; any other value loads
            // the ordinary loan contract entity.
            DynamicObject contractBill = TmcDataServiceHelper.loadSingle(contractId,
                    "bond".equals(paramMap.get("dataSource")) ? "cfm_loancontract_bo" : "cfm_loancontractbill");
            DynamicObject rateAdjust = createRateAdjust(returnDataMap, contractBill, paramMap, viewInfoEnum);
            if (rateAdjust == null) {
                continue;
            }
            rateAdjustBills.add(rateAdjust);
        }
        // Saves every built bill in one call using the entity named by the view enum; the returned
        // list holds the same objects that were passed to the save.
        TmcOperateServiceHelper.execOperate("save", viewInfoEnum.getParentEntityId(),
                rateAdjustBills.toArray(new DynamicObject[0]), OperateOption.create());
        return rateAdjustBills;
    }

    /**
     * With dataSrc "rateAdjust", formId is looked up as an adjustment-bill form id; otherwise it
     * is looked up as a contract form id. Either way the enum supplies the parent entity id that
     * is used to create and save the bills.
     */
    private static BatchRateAdjustViewInfoEnum getViewInfoEnum(Map<String, String> paramMap) {
        String formId = paramMap.get("formId");
        String dataSrc = paramMap.get("dataSrc");
        if ("rateAdjust".equals(dataSrc)) {
            return BatchRateAdjustViewInfoEnum.getInfoEnumByFormId(formId);
        } else {
            return BatchRateAdjustViewInfoEnum.getInfoEnumByContractFormId(formId);
        }
    }

    /**
     * 创建调息单据
     *
     * @param returnDataMap 返回的表单参数
     * @param contractBill  贷款合同单
     * @param paramMap      批量调息界面的参数
     * @return 调息单
     */
    private static DynamicObject createRateAdjust(Map<String, Object> returnDataMap,
                                                  DynamicObject contractBill, Map<String, String> paramMap,
                                                  BatchRateAdjustViewInfoEnum viewInfoEnum) {
        // 调息生效日期
        Date intDate = DateUtils.stringToDate((String) returnDataMap.get("intdate"), "yyyy-MM-dd");
        // 调息后浮动利率名称
        DynamicObject referenceRate = (DynamicObject) returnDataMap.get("referencerate");
        // 调息方式，是否调整为单笔利率浮动
        boolean isAdjustToFloat = EmptyUtil.isEmpty(returnDataMap.get("isAdjustToFloat")) ? false :
                (Boolean) returnDataMap.get("isAdjustToFloat");
        String rateAdjustStyle = (String) returnDataMap.get("rateadjuststyle");
        String rateAdjustCycleType = (String) returnDataMap.get("rateadjustcycletype");
        // The cycle value is cast and unboxed to int, so returnDataMap must contain an Integer
        // under this key or this line fails.
        int rateAdjustCycle = (Integer) returnDataMap.get("rateadjustcycle");
        Date rateAdjustDate = (Date) returnDataMap.get("rateadjustdate");
        String settleIntMode = (String) returnDataMap.get("settleintmode");
        // An empty settlement mode from the form falls back to gdpljx; setAdjustEntry applies the
        // same default independently.
        settleIntMode = EmptyUtil.isNoEmpty(settleIntMode) ? settleIntMode : SettleIntModeEnum.gdpljx.getValue();
        DynamicObject interestSettledPlan = (DynamicObject) returnDataMap.get("interestsettledplan");

        // 1.新建调息单
        DynamicObject rateAdjust = BusinessDataServiceHelper.newDynamicObject(viewInfoEnum.getParentEntityId());
        // New bills start in the saved status and are only saved, not submitted, by
        // createRateAdjustBill.
        rateAdjust.set("billstatus", BillStatusEnum.SAVE.getValue());
        rateAdjust.set("loancontractbill", contractBill);
        rateAdjust.set("adjusteffectdate", intDate);
        rateAdjust.set("creator", RequestContext.get().getCurrUserId());
        rateAdjust.set("datasource", paramMap.get("dataSource"));

        String formId = paramMap.get("formId");
        // Both bond form ids mark the bill as adjusting the loan; every other form id marks it as
        // adjusting the contract.
        if (StringUtils.equals("cfm_rateadjustbill_bond", formId) || StringUtils.equals("cfm_loancontract_bo", formId)) {
            rateAdjust.set("adjustele", AdjustEleEnum.ADJUSTLOAN.getValue());
        } else {
            rateAdjust.set("adjustele", AdjustEleEnum.ADJUSTCONTRACT.getValue());
        }

        // Post-adjustment rate fields are written first; the header copy below never touches the
        // after* rate fields, so the order does not overwrite them.
        setAfterProps(contractBill, returnDataMap, paramMap, rateAdjust, isAdjustToFloat);

        //2.设置单据属性
        rateAdjust.set("productfactory", contractBill.getLong("productfactory.id"));
        rateAdjust.set("org", contractBill.getDynamicObject("org"));
        // The bond adjustment form does not copy the creditor organisation.
        if (!StringUtils.equals("cfm_rateadjustbill_bond", formId)) {
            rateAdjust.set("creditorg", contractBill.getDynamicObject("creditorg"));
        }
        rateAdjust.set("creditortype", contractBill.getString("creditortype"));
        rateAdjust.set("interestrate", contractBill.getBigDecimal("interestrate"));
        rateAdjust.set("currency", contractBill.getDynamicObject("currency"));
        rateAdjust.set("amount", contractBill.getBigDecimal("amount"));
        rateAdjust.set("drawamount", contractBill.getBigDecimal("drawamount"));
        rateAdjust.set("notrepayamount", contractBill.getBigDecimal("notrepayamount"));
        // When switching to a single floating rate, the "before" cycle fields are cleared, the
        // sign becomes ADD and the float point becomes zero, while the reference rate and "after"
        // cycle come from the form. Otherwise all of these values are copied from the contract.
        rateAdjust.set("refrate", isAdjustToFloat ? referenceRate : contractBill.getDynamicObject("referencerate"));
        rateAdjust.set("rateadjustkey", isAdjustToFloat ? null : contractBill.getString("rateadjustcycletype"));
        rateAdjust.set("rateadjustval", isAdjustToFloat ? null : contractBill.getInt("rateadjustcycle"));
        rateAdjust.set("afterrateadjustkey", isAdjustToFloat ? rateAdjustCycleType
                : contractBill.getString("rateadjustcycletype"));
        rateAdjust.set("afterrateadjustval", isAdjustToFloat ? rateAdjustCycle : contractBill.getInt("rateadjustcycle"));
        rateAdjust.set("ratesign", isAdjustToFloat ? RateSignEnum.ADD.getValue() : contractBill.getString("ratesign"));
        rateAdjust.set("ratefloatpoint", isAdjustToFloat ? BigDecimal.ZERO : contractBill.getBigDecimal("ratefloatpoint"));
        if (isAdjustToFloat) {
            rateAdjust.set("isadjusttofloat", true);
            rateAdjust.set("rateadjuststyle", rateAdjustStyle);
            rateAdjust.set("rateadjustdate", rateAdjustDate);
        }
        rateAdjust.set("beforeinteresttype", contractBill.getString("interesttype"));
        String repayWay = contractBill.getString("repaymentway");
        // An empty contract repayment way is stored as bqhbdqhx.
        rateAdjust.set("repaymentway", EmptyUtil.isEmpty(repayWay) ? RepaymentWayEnum.bqhbdqhx.getValue() : repayWay);
        // Tests the raw contract repayment way, not the defaulted value above; only a zdyhk
        // contract takes the form's settlement mode, and every other contract gets gdpljx.
        if (RepaymentWayEnum.isZdyhk(contractBill.getString("repaymentway"))) {
            rateAdjust.set("settleintmode", settleIntMode);
        } else {
            rateAdjust.set("settleintmode", SettleIntModeEnum.gdpljx.getValue());
        }
        rateAdjust.set("interestsettledplan", interestSettledPlan);

        // Entry rows are built last, after the header is complete.
        setAdjustEntry(contractBill, returnDataMap, rateAdjust, isAdjustToFloat);
        return rateAdjust;
    }

    private static void setAfterProps(DynamicObject contractBill, Map<String, Object> returnDataMap,
                                      Map<String, String> paramMap, DynamicObject rateAdjust,
                                      boolean isAdjustToFloat) {
        // 调息后利率
        BigDecimal interestRate = (BigDecimal) returnDataMap.get("interestrate");
        // 调息后浮动利率名称
        DynamicObject referenceRate = (DynamicObject) returnDataMap.get("referencerate");
        BigDecimal rateFloatPoint = (BigDecimal) returnDataMap.get("ratefloatpoint");
        String rateSign = (String) returnDataMap.get("ratesign");


        // For non-bond contracts, a fixed or agreed rate that is not being switched to floating
        // gets only a new fixed rate. Any other contract gets a new reference rate, sign and float
        // point, and its SOFR flag is carried over.
        if (!"bond".equals(paramMap.get("dataSource"))) {
            String interestType = contractBill.getString("interesttype");
            if ((InterestTypeEnum.isFixed(interestType) || InterestTypeEnum.isAgree(interestType)) && !isAdjustToFloat) {
                rateAdjust.set("afterinterestrate", interestRate);
            } else {
                rateAdjust.set("afterrefrate", referenceRate);
                rateAdjust.set("afterratesign", rateSign);
                rateAdjust.set("afterratefloatpoint", rateFloatPoint);
                rateAdjust.set("issofrrate", contractBill.getBoolean("issofrrate"));
            }
        } else {
            // For bonds the bond type alone decides: floatratebond gets the floating fields, and
            // every other bond type gets a fixed rate.
            if ("floatratebond".equals(contractBill.getString("bondtype"))) {
                rateAdjust.set("afterrefrate", referenceRate);
                rateAdjust.set("afterratesign", rateSign);
                rateAdjust.set("afterratefloatpoint", rateFloatPoint);
            } else {
                rateAdjust.set("afterinterestrate", interestRate);
            }

        }
    }

    /**
     * 创建分录行
     *
     * @param contractBill 贷款合同单
     */
    private static void setAdjustEntry(DynamicObject contractBill, Map<String, Object> returnDataMap,
                                       DynamicObject rateAdjust, boolean isAdjustToFloat) {

        // 调息后利率
        BigDecimal interestRate = (BigDecimal) returnDataMap.get("interestrate");
        // The effective date is parsed again from the same string with the same pattern used in
        // createRateAdjust, so both methods get the same date.
        Date intDate = DateUtils.stringToDate((String) returnDataMap.get("intdate"), "yyyy-MM-dd");
        BigDecimal rateFloatPoint = (BigDecimal) returnDataMap.get("ratefloatpoint");
        String rateSign = (String) returnDataMap.get("ratesign");
        // 调息后浮动利率名称
        DynamicObject referenceRate = (DynamicObject) returnDataMap.get("referencerate");
        String rateAdjustStyle = (String) returnDataMap.get("rateadjuststyle");
        String rateAdjustCycleType = (String) returnDataMap.get("rateadjustcycletype");
        int rateAdjustCycle = (Integer) returnDataMap.get("rateadjustcycle");
        Date rateAdjustDate = (Date) returnDataMap.get("rateadjustdate");
        String settleIntMode = (String) returnDataMap.get("settleintmode");
        settleIntMode = EmptyUtil.isNoEmpty(settleIntMode) ? settleIntMode : SettleIntModeEnum.gdpljx.getValue();
        DynamicObject interestSettledPlan = (DynamicObject) returnDataMap.get("interestsettledplan");
        Date endDate = contractBill.getDate("enddate");
        // dealAdjustRate fills this map for the contract as of the effective date. It is read
        // below with two key forms: the drawdown primary key gives a sign/float-point pair, and
        // the key plus "afterlloanrate" gives the loan rate.
        HashMap<Object, Pair<String, BigDecimal>> rate4LoanBill = new HashMap<>(16);
        RateAdjustHelper.dealAdjustRate(contractBill, intDate, rate4LoanBill);
        DynamicObjectCollection entry = rateAdjust.getDynamicObjectCollection("entry");
        // Throws when the contract has no audited, confirmed drawdown, so the loop always has at
        // least one bill.
        DynamicObject[] loanBills = getLoanBills(contractBill);
        for (DynamicObject loanBill : loanBills) {
            DynamicObject entryRow = entry.addNew();
            entryRow.set("ldrawbill", loanBill);
            entryRow.set("ldrawamount", loanBill.getBigDecimal("drawamount"));
            entryRow.set("lnotrepayamount", loanBill.getBigDecimal("notrepayamount"));
            entryRow.set("loancurrency", loanBill.getDynamicObject("currency"));
            entryRow.set("lloanrate", loanBill.getBigDecimal("loanrate"));
            entryRow.set("afterlloanrate", interestRate);
            entryRow.set("afterlratesign", rateSign);
            entryRow.set("afterlratefloatpoint", rateFloatPoint);
            entryRow.set("lrefrate", isAdjustToFloat ? referenceRate : loanBill.getDynamicObject("referencerate"));
            entryRow.set("afterlrefrate", referenceRate);
            entryRow.set("lissofrrate", loanBill.getBoolean("issofrrate"));
            // Every drawdown row is created with the adjust flag set to "1".
            entryRow.set("lisadjust", "1");
            // 利率标识取提款单中的利率标识
            entryRow.set("lratesign", isAdjustToFloat ? RateSignEnum.ADD.getValue() : loanBill.getString("ratesign"));
            // 浮动点数
            entryRow.set("lratefloatpoint", isAdjustToFloat ? BigDecimal.ZERO : loanBill.getString("ratefloatpoint"));
            // 调整为单笔利率浮动时，利率调整日也要做相应的调整
            if (isAdjustToFloat && RateAdjustStyleEnum.isCycle(rateAdjustStyle) ||
                    RateAdjustStyleEnum.isCycle(loanBill.getString("rateadjuststyle"))) {
                // Without a rate adjustment date from the form, the effective date is used.
                entryRow.set("lrateadjustdate", EmptyUtil.isEmpty(rateAdjustDate) ? intDate : rateAdjustDate);
                entryRow.set("lrateadjustkey", isAdjustToFloat ? null : loanBill.getString("rateadjustcycletype"));
                entryRow.set("lrateadjustval", isAdjustToFloat ? null : loanBill.getInt("rateadjustcycle"));
                // The "after" cycle defaults to the contract's cycle; for bond drawdowns the block
                // below replaces it with the drawdown's own cycle unless the bill switches to
                // floating.
                entryRow.set("afterlrateadjustkey", isAdjustToFloat ? rateAdjustCycleType
                        : contractBill.getString("rateadjustcycletype"));
                entryRow.set("afterlrateadjustval", isAdjustToFloat ? rateAdjustCycle
                        : contractBill.getInt("rateadjustcycle"));
                if (LoanTypeEnum.isBond(loanBill.getString("loantype"))) {
                    entryRow.set("afterlrateadjustkey", isAdjustToFloat ? rateAdjustCycleType
                            : loanBill.getString("rateadjustcycletype"));
                    entryRow.set("afterlrateadjustval", isAdjustToFloat ? rateAdjustCycle
                            : loanBill.getInt("rateadjustcycle"));
                }
            }
            // 在到期日及以后调息，直接预置当前的调息率
            if (intDate.compareTo(endDate) >= 0) {
                Pair<String, BigDecimal> floatRate = rate4LoanBill.get(loanBill.getPkValue());
                if (floatRate != null) {
                    entryRow.set("lratesign", floatRate.getKey());
                    entryRow.set("lratefloatpoint", floatRate.getValue());
                }
                Pair<String, BigDecimal> loanRate = rate4LoanBill.get(loanBill.getPkValue() + "afterlloanrate");
                if (loanRate != null) {
                    entryRow.set("lloanrate", loanRate.getValue());
                }
            }
            // The drawdown's own adjustment style is kept unless the bill switches to floating, in
            // which case the form's style replaces it.
            entryRow.set("loanrateadjuststyle", loanBill.getString("rateadjuststyle"));
            if (isAdjustToFloat) {
                entryRow.set("loanrateadjuststyle", rateAdjustStyle);
            }
            entryRow.set("lsettleintmode", loanBill.getString("settleintmode"));
            entryRow.set("linterestsettledplan", loanBill.getDynamicObject("interestsettledplan"));
            String interestType = loanBill.getString("interesttype");
            // Only fixed or agreed drawdowns whose start rate and current rate are both zero take
            // the settlement settings from the form. zdyhk takes both mode and plan; bqhbdqhx or
            // dqhbdqhx takes only the plan; an lsbq drawdown (tested on its stored mode) has its
            // plan cleared.
            if ((InterestTypeEnum.isFixed(interestType) || InterestTypeEnum.isAgree(interestType)) &&
                    BigDecimal.ZERO.compareTo(loanBill.getBigDecimal("startloanrate")) == 0 &&
                    BigDecimal.ZERO.compareTo(loanBill.getBigDecimal("loanrate")) == 0) {
                String repaymentWay = loanBill.getString("repaymentway");
                if (RepaymentWayEnum.isZdyhk(repaymentWay)) {
                    entryRow.set("lsettleintmode", settleIntMode);
                    entryRow.set("linterestsettledplan", interestSettledPlan);
                } else if (RepaymentWayEnum.isBqhbdqhx(repaymentWay) || RepaymentWayEnum.isDqhbdqhx(repaymentWay)) {
                    entryRow.set("linterestsettledplan", interestSettledPlan);
                }
                if (SettleIntModeEnum.isLsbq(loanBill.getString("settleintmode"))) {
                    entryRow.set("linterestsettledplan", null);
                }
            }
            if (LoanTypeEnum.isBond(loanBill.getString("loantype"))) {
                // The reassignment replaces the shared local variable, so this drawdown's
                // reference rate is also used for the rows that follow in the loop, both for their
                // reference-rate fields and for their rate calculation.
                referenceRate = loanBill.getDynamicObject("referencerate");
            }
            // 调整后的调息率计算
            BigDecimal afterAdjustRate = getAfterAdjustRate(loanBill, interestRate, intDate, referenceRate,
                    rateSign, rateFloatPoint, isAdjustToFloat);
            // Holds the rate that results from the new reference rate plus float, or the form's
            // fixed rate for non-floating drawdowns.
            entryRow.set("afteradjustrate", afterAdjustRate);
        }
    }

    /**
     * 计算调整后的调息率
     * @param loanBill              提款单
     * @param afterLoanRate         调息后利率
     * @param adjustEffectDate      调息生效日期、起息日
     * @param referenceRate         调息后参考利率
     * @param rateSign              利率标识
     * @param rateFloatPoint        浮动点数
     */
    public static BigDecimal getAfterAdjustRate(DynamicObject loanBill, BigDecimal afterLoanRate, Date adjustEffectDate,
                                                DynamicObject referenceRate, String rateSign,
                                                BigDecimal rateFloatPoint, boolean isAdjustToFloat) {
        // A drawdown that is not floating and is not being switched to floating keeps the form's
        // rate as passed in, even when that value is null.
        if (!InterestTypeEnum.FLOAT.getValue().equals(loanBill.getString("interesttype")) && !isAdjustToFloat) {
            return afterLoanRate;
        }
        Date startDate = adjustEffectDate;
        // Returns zero when there is no reference rate or no effective date, because no market
        // rate can be looked up.
        if (!EmptyUtil.isNoEmpty(referenceRate) || !EmptyUtil.isNoEmpty(startDate)) {
            return BigDecimal.ZERO;
        }
        // A drawdown with reset days has the lookup date moved through DateUtils.getLastDay by
        // that many days before the market rate is fetched.
        if (EmptyUtil.isNoEmpty(loanBill.getInt("rateresetdays"))) {
            int rateResetDays = loanBill.getInt("rateresetdays");
            startDate = DateUtils.getLastDay(startDate, rateResetDays);
        }
        // Fetches the market value of the reference rate, identified by its number, on the chosen
        // date; an empty result gives zero.
        BigDecimal rate = MarketDataServiceHelper.referRate(referenceRate.getString("number"), startDate, false);
        if (EmptyUtil.isEmpty(rate)) {
            return BigDecimal.ZERO;
        }
        BigDecimal rateFloat = BigDecimal.ZERO;
        if (EmptyUtil.isNoEmpty(rateFloatPoint) && EmptyUtil.isNoEmpty(rateSign)) {
            // 浮动点数
            rateFloat = rateFloatPoint.divide(Constants.ONE_HUNDRED, 6, RoundingMode.HALF_UP);
            if (RateSignEnum.SUBTRACT.getValue().equals(rateSign)) {
                rateFloat = rateFloat.negate();
            }
        }
        return rate.add(rateFloat);
    }

    /**
     * Selects drawdowns whose source bill is this contract and that are both audited and
     * confirmed; only the drawProps fields are loaded.
     */
    private static DynamicObject[] getLoanBills(DynamicObject contractBill) {
        // 1.筛选合同下符合条件的提款单
        QFilter qFilter = new QFilter("sourcebillid", "=", contractBill.getPkValue())
                .and("status", "=", BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", "=", ConfirmStatusEnum.YETCONFIRM.getValue());
        // 查询
        DynamicObject[] loanBills = TmcDataServiceHelper.load("cfm_loanbill_f7", String.join(",", drawProps),
                new QFilter[]{qFilter});
        // Throws a business exception meaning that the contract has no qualifying drawdown and
        // another one should be chosen; this aborts the whole batch in createRateAdjustBill.
        if (EmptyUtil.isEmpty(loanBills)) {
            throw new KDBizException(ResManager.loadKDString("此合同单下没有符合条件的提款单，请重新选择。", "CfmRateAdjustHelper_2",
                    "tmc-cfm-common"));
        }
        return loanBills;
    }

}
