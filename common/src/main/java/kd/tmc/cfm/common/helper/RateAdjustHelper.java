/*
 * Provides the checks and rate lookups behind rate adjustment bills on loan contracts. It blocks
 * an adjustment while selected loan bills have pending interest or repayment bills, and decides
 * which form each data source may not operate. After a contract renewal, it puts the adjusted
 * float sign, float point and loan rate for each loan bill into a caller's map. It also finds the
 * last repricing and renewal-adjustment dates, prunes rate adjustment entries by effective date,
 * and recomputes their annual rates from float-rate segments. The methods share no state: each
 * call queries audited bills or edits the objects passed in.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.bean.FloatRateCalBean;
import kd.tmc.cfm.common.enums.BizTypeEnum;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.cfm.common.enums.RateSignEnum;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.helper.MarketDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 利率调整工具类
 */
public class RateAdjustHelper {
    /**
     * Collects the numbers of the loan bills ticked for adjustment on this bill, then runs the
     * pending-interest check on them.
     */
    public static boolean validateLoanBillHasInDoingInt(DynamicObject dataEntity){
        List<String> loanBillNoList = getLoanBillNoList(dataEntity);
        return validateLoanBillHasInDoingInt(loanBillNoList);
    }

    public static  boolean validateLoanBillHasInDoingInt(List<String> loanBillNoList){
        // With no ticked loan bills there is nothing to check, so both queries are skipped and the
        // answer is false.
        if (Objects.isNull(loanBillNoList) || loanBillNoList.size() == 0){
            return false;
        }
        //单笔结息单
        QFilter loanBillNoFilter = new QFilter("loanbillno", "in",loanBillNoList);
        // Single interest bills count as pending only while registering or waiting for
        // confirmation.
        QFilter confirmStatusFilter = new QFilter("confirmstatus","in", new String[]{ConfirmStatusEnum.REGISTRYING.getValue(),ConfirmStatusEnum.WAITCONFIRM.getValue()});
        boolean singleFlag = TmcDataServiceHelper.exists("cfm_interestbill",new QFilter[]{loanBillNoFilter,confirmStatusFilter});

        //批量放款结息单，状态不等于审核通过的
        QFilter batLoanBillFilter = new QFilter("entry.loanbillno", "in",loanBillNoList);
        // Batch-loan interest bills match on their entry rows, and any status other than audited
        // counts as pending.
        QFilter statusFilter = new QFilter("billstatus", "!=",BillStatusEnum.AUDIT.getValue());
        boolean batchFlag = TmcDataServiceHelper.exists("cfm_intbill_batch_loan",new QFilter[]{batLoanBillFilter,statusFilter});

        // Both queries run before the result is combined, and a match in either kind of interest
        // bill is enough.
        return singleFlag || batchFlag;
    }

    /**
     * Keeps only rows whose lisadjust flag is set and reads the number of each row's drawn loan
     * bill, in row order and with duplicates kept.
     */
    public static List<String> getLoanBillNoList(DynamicObject dataEntity){
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entry");
        return rows.stream().filter(r -> r.getBoolean("lisadjust"))
                .map(r -> {
                    return r.getDynamicObject("ldrawbill").getString("number");
                }).collect(Collectors.toList());
    }

    /**
     * 判断当前数据来源下是否不允许操作该利率调整单
     */
    public static boolean isCannotOpRateAdjust(String dataSource, String rateAdjustFormId){
        // Each data source has one form it may not operate: CFM with cim_rateadjustbill, INVEST
        // with cfm_rateadjustbill_e_l, IFM with cfm_rateadjustbill. Any other pair, including a
        // null source, is allowed.
        if(DataSourceEnum.CFM.getValue().equals(dataSource) && "cim_rateadjustbill".equals(rateAdjustFormId)){
            return true;
        }
        if(DataSourceEnum.INVEST.getValue().equals(dataSource) && "cfm_rateadjustbill_e_l".equals(rateAdjustFormId)){
            return true;
        }
        if(DataSourceEnum.IFM.getValue().equals(dataSource) && "cfm_rateadjustbill".equals(rateAdjustFormId)){
            return true;
        }
        return false;
    }

    /**
     * Writes two entries per loan bill into rate4LoanBill: the loan key maps to (rate sign, float
     * point), and the loan key followed by "afterlloanrate" maps to ("afterlloanrate", loan rate).
     * Nothing is written unless intDate is on or after the contract end date and the contract has
     * a renewal expiry date.
     */
    public static void dealAdjustRate(DynamicObject contractBill,
                                      Date intDate,
                                      HashMap<Object, Pair<String, BigDecimal>> rate4LoanBill){
        Date endDate = contractBill.getDate("enddate"); //到期日期
        Date expireDate = contractBill.getDate("renewalexpiredate"); //合同续期后的到期日期
        if (intDate.compareTo(endDate) >= 0 && !Objects.isNull(expireDate)) { //结息日期>=到期日期，且合同有续期操作
            QFilter qFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
            qFilter.and(new QFilter("loancontractbill", "=", contractBill.getPkValue()));
            // Only adjustments that take effect on or after the original end date matter for the
            // renewed period, and the newest sorts first.
            QFilter dateFilter = new QFilter("adjusteffectdate", ">=",endDate);
            String selectFields = "id, loancontractbill, adjusteffectdate, entry, " +
                    "entry.ldrawbill, entry.afterlratesign, entry.afterlratefloatpoint, entry.afterlloanrate";
            DynamicObject[] rateAdjustBills = TmcDataServiceHelper.load("cfm_rateadjustbill",
                    selectFields,
                    new QFilter[]{qFilter,dateFilter},
                    "adjusteffectdate desc");

            String selectPros = "id, loancontractbill, prevrenewalexpiredate, renewalexpiredate, loanbilllist, ratesign, ratefloatpoint," +
                    " renewalinterestrate,loanbilllist.drawbillid, loanbilllist.drawbillno, loanbilllist.lratesign," +
                    " loanbilllist.lratefloatpoint, loanbilllist.loanrate, isadjustinterestrate";
            // Renewal bills use the same audited-and-contract filter without the date bound, and
            // the latest renewal expiry sorts first.
            DynamicObject[] contractExtendBills = TmcDataServiceHelper.load("cfm_contractextend_bo", selectPros,
                    new QFilter[]{qFilter}, "renewalexpiredate desc");
            if (EmptyUtil.isNoEmpty(rateAdjustBills) && EmptyUtil.isNoEmpty(contractExtendBills)) {
                // Only the newest renewal and the newest adjustment are compared. The renewal wins
                // only when its previous expiry date is strictly later, so a tie goes to the
                // adjustment bill.
                Date renewalExpireDate = contractExtendBills[0].getDate("prevrenewalexpiredate");
                Date adjustEffectDate = rateAdjustBills[0].getDate("adjusteffectdate");
                if(renewalExpireDate.compareTo(adjustEffectDate) > 0){ //续期的到期日期晚于利率调整生效日期，以续期为准
                    getExtendAdjustRate(contractBill, contractExtendBills, rate4LoanBill);
                }else{ //续期的到期日期不晚于利率调整生效日期，以利率调整单为准
                    DynamicObjectCollection entrys = rateAdjustBills[0].getDynamicObjectCollection("entry");
                    for(DynamicObject entry : entrys){
                        DynamicObject loanBill = entry.getDynamicObject("ldrawbill");
                        String afterlratesign = entry.getString("afterlratesign");
                        BigDecimal afterlratefloatpoint = entry.getBigDecimal("afterlratefloatpoint");
                        Pair<String, BigDecimal> floatRate = Pair.of(afterlratesign, afterlratefloatpoint);
                        // Keys here are the loan bill primary key objects. The renewal path keys
                        // by the long drawbillid, so lookups must use the matching key type.
                        rate4LoanBill.put(loanBill.getPkValue(), floatRate);
                        BigDecimal afterlloanrate = entry.getBigDecimal("afterlloanrate");
                        Pair<String, BigDecimal> loanRate = Pair.of("afterlloanrate", afterlloanrate);
                        // The composite key is the primary key's string form plus the suffix, so
                        // it cannot collide with the plain primary key entry.
                        rate4LoanBill.put(loanBill.getPkValue() + "afterlloanrate", loanRate);
                    }
                }
            }else if(contractExtendBills.length > 0){
                getExtendAdjustRate(contractBill, contractExtendBills, rate4LoanBill);
            }
        }
    }

    /**
     * Reads only the first renewal bill passed in, which callers here sort newest first, and
     * writes a sign/point pair and a loan-rate pair for every loan in its list.
     */
    private static void getExtendAdjustRate(DynamicObject contractBill,
                                            DynamicObject[] contractExtendBills,
                                            HashMap<Object, Pair<String, BigDecimal>> rate4LoanBill){
        DynamicObjectCollection loanbilllist = contractExtendBills[0].getDynamicObjectCollection("loanbilllist");
        String interestType = contractBill.getString("interesttype");
        // For a fixed or agreed interest type on a renewal flagged to adjust rate, the renewal
        // interest rate replaces every loan's own rate. Otherwise each loan keeps its listed rate.
        boolean isExtendAndAdjustRate = (InterestTypeEnum.isFixed(interestType) || InterestTypeEnum.isAgree(interestType))
                && contractExtendBills[0].getBoolean("isadjustinterestrate");
        BigDecimal extendAdjustRate = BigDecimal.ZERO;
        if (isExtendAndAdjustRate) {
            extendAdjustRate = contractExtendBills[0].getBigDecimal("renewalinterestrate");
        }
        for(DynamicObject loanbill : loanbilllist){
            long drawBillId = loanbill.getLong("drawbillid");
            // Bond contracts carry sign and float point per loan. Other loan types apply the
            // renewal header's single sign and point to every loan.
            if(LoanTypeEnum.isBond(contractBill.getString("loantype"))){
                //债券类
                String lratesign = loanbill.getString("lratesign");
                BigDecimal lratefloatpoint = loanbill.getBigDecimal("lratefloatpoint");
                Pair<String, BigDecimal> floatRate = Pair.of(lratesign, lratefloatpoint);
                rate4LoanBill.put(drawBillId, floatRate);

            }else {
                String ratesign = contractExtendBills[0].getString("ratesign");
                //基本点
                BigDecimal ratefloatpoint = contractExtendBills[0].getBigDecimal("ratefloatpoint");
                Pair<String, BigDecimal> floatRate = Pair.of(ratesign, ratefloatpoint);
                rate4LoanBill.put(drawBillId, floatRate);
            }
            BigDecimal lloanrate = loanbill.getBigDecimal("loanrate");
            if (isExtendAndAdjustRate) {
                lloanrate = extendAdjustRate;
            }
            Pair<String, BigDecimal> loanRate = Pair.of("afterlloanrate", lloanrate);
            // A long key concatenated with the suffix gives, for example, drawbillid 1001 the key
            // "1001afterlloanrate".
            rate4LoanBill.put(drawBillId + "afterlloanrate", loanRate);
        }
    }

    /**
     * 获取上次重定价日
     * @param contractBill 订单对象
     * @param isEdit 是否是编辑试算，是编辑试算，调整利率时间给默认时间，否则为null
     * @return 上次重定价日
     */
    public static Date getLastAdjustDate(DynamicObject contractBill, boolean isEdit) {
        // Finds the newest effective date among audited adjustment bills for the contract. If
        // there is none, it returns the current time when editing and null otherwise.
        QFilter adjustFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        adjustFilter.and(new QFilter("loancontractbill", "=", contractBill.getPkValue()));

        DynamicObject[] rateAdjustBills = TmcDataServiceHelper.load("cfm_rateadjustbill",
                "id,loancontractbill,adjusteffectdate",
                new QFilter[]{adjustFilter},
                "adjusteffectdate desc");

        if(EmptyUtil.isNoEmpty(rateAdjustBills)){
            return rateAdjustBills[0].getDate("adjusteffectdate");
        }
        return isEdit ? new Date() : null;
    }

    /**
     * 获取合同续期+利率调整日
     * @param contractBill 订单对象
     * @param isEdit 是否是编辑试算，是编辑试算，调整利率时间给默认时间，否则为null
     * @return 合同续期+利率调整日
     */
    public static Date getExtendAdjustDate(DynamicObject contractBill, boolean isEdit) {
        // Returns the latest previous-renewal-expiry date among audited renewals that adjust the
        // rate. Bond data sources count a renewal if any loan entry is flagged, and others read
        // the header flag. Example: renewals A and B where only A is flagged yields A's date even
        // if B's date is later.
        String dataSource = contractBill.getString("datasource");

        QFilter qFilter = new QFilter("loancontractbill", "=", contractBill.getPkValue());
        qFilter.and(new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue()));
        String selectFields = "id, loancontractbill, isadjustinterestrate, prevrenewalexpiredate, loanbilllist.lisadjustinterestrate";
        DynamicObject[] extendBillList = TmcDataServiceHelper.load("cfm_contractextend_bo", selectFields,
                qFilter.toArray(), "prevrenewalexpiredate desc");
        Date extendAdjustDate = null;
        if(extendBillList.length > 0){
            for (DynamicObject extend : extendBillList) {
                if(BizTypeEnum.isBond(dataSource)){ //债券类
                    DynamicObjectCollection loanBillList = extend.getDynamicObjectCollection("loanbilllist");
                    for(DynamicObject loanBill : loanBillList){
                        if(loanBill.getBoolean("lisadjustinterestrate")){
                            Date prevrenewalexpiredate = extend.getDate("prevrenewalexpiredate");
                            // The first qualifying date seeds the maximum, and later ones replace
                            // it only when they are not earlier.
                            if(extendAdjustDate == null){
                                extendAdjustDate = prevrenewalexpiredate;
                            }else{
                                extendAdjustDate = extendAdjustDate.compareTo(prevrenewalexpiredate) <= 0 ?
                                        prevrenewalexpiredate : extendAdjustDate;
                            }
                        }
                    }

                }else if(extend.getBoolean("isadjustinterestrate")){
                    Date prevrenewalexpiredate = extend.getDate("prevrenewalexpiredate");
                    if(extendAdjustDate == null){
                        extendAdjustDate = prevrenewalexpiredate;
                    }else {
                        extendAdjustDate = extendAdjustDate.compareTo(prevrenewalexpiredate) <= 0 ?
                                prevrenewalexpiredate : extendAdjustDate;
                    }
                }
            }
        }
        // With no qualifying renewal, the result falls back to the current time when editing and
        // to null otherwise.
        if(EmptyUtil.isNoEmpty(extendAdjustDate)){
            return extendAdjustDate;
        }
        return isEdit ? new Date() : null;
    }

    /**
     * Blocks the adjustment while any repayment bill that is not yet audited references one of the
     * ticked loan bills by id. An empty selection returns false without querying.
     */
    public static boolean validateLoanBillHasInDoingRepay(DynamicObject dataEntity){
        List<Long> loanBillIdList = getLoanBillIdList(dataEntity);
        if (Objects.isNull(loanBillIdList) || loanBillIdList.size() == 0){
            return false;
        }

        //还款单
        QFilter loanBillFilter = new QFilter("loans.e_loanbill", "in",loanBillIdList);
        QFilter statusFilter = new QFilter("billstatus", "!=",BillStatusEnum.AUDIT.getValue());
        return TmcDataServiceHelper.exists("cfm_repaymentbill",new QFilter[]{loanBillFilter,statusFilter});
    }

    /**
     * Same row selection as getLoanBillNoList, but yields the ids of the drawn loan bills.
     */
    public static List<Long> getLoanBillIdList(DynamicObject dataEntity){
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entry");
        return rows.stream().filter(r -> r.getBoolean("lisadjust"))
                .map(r -> {
                    return r.getDynamicObject("ldrawbill").getLong("id");
                }).collect(Collectors.toList());
    }

    /**
     * 获取带符号的利率基点折算值（利率基点 / 100）
     * @param floatRateSegBean 定价分段计息bean
     */
    public static BigDecimal getRateFloat(FloatRateCalBean floatRateSegBean) {
        String rateSign = floatRateSegBean.getRateSign();
        BigDecimal rateFloatPoint = floatRateSegBean.getRateBasePoint(); //利率基点
        //利率基点折算成百分数：利率基点%
        BigDecimal rateFloat = rateFloatPoint.divide(Constants.ONE_HUNDRED, 10, RoundingMode.HALF_UP);
        if (RateSignEnum.SUBTRACT.getValue().equals(rateSign)) {
            rateFloat = rateFloat.negate();
        }
        return rateFloat;
    }

    /**
     * Loads audited adjustment bills for the loan's contract that switch it to a float rate, and
     * returns the first row the query yields, or null when none match. No sort order is requested.
     */
    public static DynamicObject getRateChangeAdjustBills(DynamicObject loanBill){
        DynamicObject loanContractBill = loanBill.getDynamicObject("loancontractbill"); //合同订单
        QFilter adjustFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getValue());
        adjustFilter.and(new QFilter("loancontractbill", "=", loanContractBill.getPkValue()));
        adjustFilter.and(new QFilter("isadjusttofloat", "=", true));
        String selects = "id, afterrefrate.number, afterratesign, afterratefloatpoint, adjusteffectdate, rateadjustdate";
        DynamicObjectCollection rateAdjustBills = QueryServiceHelper.query("cfm_rateadjustbill", selects, new QFilter[]{adjustFilter});
        return rateAdjustBills.size() > 0 ? rateAdjustBills.get(0) : null;
    }

    /**
     * 固定利率或协定利率时清空利率调整信息和计息计划信息
     * @param loanBill 借款单
     */
    public static void updateRateAdjustList(DynamicObject loanBill) {
        //利率类型:固定利率；协定利率
        String interestType = loanBill.getString("interesttype");
        // Only fixed and agreed interest types lose their rate adjustment and interest plan rows.
        // The loan object passed in is changed in place, and other interest types are left
        // untouched.
        if(InterestTypeEnum.isFixed(interestType) || InterestTypeEnum.isAgree(interestType)){
            DynamicObjectCollection rateAdjustEntry = loanBill.getDynamicObjectCollection("rateadjust_entry");
            rateAdjustEntry.clear();
            DynamicObjectCollection intPlans = loanBill.getDynamicObjectCollection("interest_entry");
            intPlans.clear();
        }
    }
    /**
     * 只保留生效日期早于利率调整生效日期的利率调整记录
     * @param rateAdjustEntry 利率调整List
     * @param adjustEffectDate 利率调整生效日期
     * @param seq 序列号
     */
    public static DynamicObjectCollection getRateAdjustEntry(DynamicObjectCollection rateAdjustEntry,
                                                              Date adjustEffectDate,
                                                              int seq){
        // A fresh cfm_loanbill object supplies an empty entry collection of the right type to hold
        // the kept rows temporarily.
        DynamicObjectCollection newRateAdjustEntry = TmcDataServiceHelper.newDynamicObject("cfm_loanbill")
                .getDynamicObjectCollection("rateadjust_entry");
        for(DynamicObject rateAdjust : rateAdjustEntry){
            // An entry is kept only when its effective date is strictly earlier, so an entry
            // effective on the given date is removed.
            boolean isRetain = rateAdjust.getDate("ra_effectdate").compareTo(adjustEffectDate) < 0;
            if(isRetain){
                newRateAdjustEntry.add(rateAdjust);
                seq++;
            }
        }
        // The caller's collection is cleared and refilled, so the same instance is updated and
        // returned.
        rateAdjustEntry.clear();
        for(DynamicObject rateAdjust : newRateAdjustEntry){
            rateAdjustEntry.add(rateAdjust);
        }
        return rateAdjustEntry;
    }

    /**
     * 刷新调整利率List中的年利率
     * @param rateAdjustEntry 利率调整List
     * @param floatRateBizSegmBeans 定价分段计息bean集合
     */
    public static DynamicObjectCollection getRateAdjustEntry(DynamicObjectCollection rateAdjustEntry,
                                                              List<FloatRateCalBean> floatRateBizSegmBeans,
                                                              Date adjustEffectDate,
                                                              Date lastAdjustDate,
                                                              boolean isFromSch) {
        // Each entry whose effective date falls within a segment's start (inclusive) and end
        // (exclusive) may get a new annual rate. If an entry falls in several segments, the last
        // matching segment in the list decides the rate.
        if (EmptyUtil.isNoEmpty(floatRateBizSegmBeans)) {
            for(FloatRateCalBean floatRateSegBean : floatRateBizSegmBeans){
                Date startDate = floatRateSegBean.getStartDate();
                Date endDate = floatRateSegBean.getEndDate();
                for(DynamicObject rateAdjust : rateAdjustEntry){
                    Date effectDate = rateAdjust.getDate("ra_effectdate");
                    //生效日期是否在分段的起始日期和结束日期之间
                    boolean isInPeriod = effectDate.compareTo(startDate) >= 0 && effectDate.compareTo(endDate) < 0;
                    //来自计划表：生效日期 >= 利率调整生效日期
                    boolean isUpdateRateFromSch = isFromSch && isInPeriod &&
                            (EmptyUtil.isEmpty(adjustEffectDate) || effectDate.compareTo(adjustEffectDate) >= 0);
                    //非计划表：生效日期 >= 利率调整生效日期 && 生效日期 < 上次重定价日
                    boolean isUpdateRateNotFromSch = !isFromSch && isInPeriod &&
                            (EmptyUtil.isEmpty(adjustEffectDate) || effectDate.compareTo(adjustEffectDate) >= 0) &&
                            (EmptyUtil.isEmpty(lastAdjustDate) || effectDate.compareTo(lastAdjustDate) < 0);
                    if(isUpdateRateFromSch || isUpdateRateNotFromSch){
                        Date confirmDate = rateAdjust.getDate("ra_confirmdate");
                        //年利率 = 参考利率 + (利率基点 / 100)，取不到参考利率时为0
                        BigDecimal referRate = MarketDataServiceHelper.referRate(floatRateSegBean.getRefrateNum(),
                                confirmDate, false);
                        BigDecimal rateFloat = RateAdjustHelper.getRateFloat(floatRateSegBean);
                        // Example: a reference rate of 3.45 with sign ADD and 25 basis points
                        // gives 3.45 + 0.25 = 3.70. A missing reference rate sets the rate to
                        // zero, not to the float alone.
                        BigDecimal yearRate = EmptyUtil.isEmpty(referRate) ? BigDecimal.ZERO : referRate.add(rateFloat);
                        rateAdjust.set("ra_yearrate", yearRate);
                    }
                }
            }
        }
        return rateAdjustEntry;
    }

    /**
     * 获取上次重定价日
     * @param  floatRateBizSegmBeans 利率分段信息
     * @return 上次重定价日
     */
    public static Date getLastAdjustDate(List<FloatRateCalBean> floatRateBizSegmBeans) {
        // Takes the latest segment start date as the last repricing date. An empty list yields
        // null, and a null list is not handled.
        Optional<Date> lastAdjustDateOp = floatRateBizSegmBeans.stream().map(r -> r.getStartDate()).max(Date::compareTo);
        if (lastAdjustDateOp.isPresent()) {
            return lastAdjustDateOp.get();
        }
        return null;
    }

    /**
     * Bond loan types count as rate-adjusting when any loan entry has its adjust flag set. Other
     * types read the renewal header's flag.
     */
    public static boolean isAdjustRate(DynamicObject extendBill){
        if(LoanTypeEnum.isBond(extendBill.getString("loantype"))){
            //债券类利率调整
            DynamicObjectCollection entrys = extendBill.getDynamicObjectCollection("loanbilllist");
            for(DynamicObject entry : entrys){
                if( entry.getBoolean("lisadjustinterestrate") ){
                    return true;
                }
            }
            return false;
        }else{
            //普通借款利率调整
            return extendBill.getBoolean("isadjustinterestrate");
        }
    }
}
