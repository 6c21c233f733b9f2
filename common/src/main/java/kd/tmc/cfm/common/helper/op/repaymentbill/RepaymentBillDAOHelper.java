/*
 * Static queries over repayment bills in "cfm_repaymentbill". The link to a loan goes through the
 * loans entry field loans.e_loanbill. Bills are grouped by status: effective bills are audited and
 * confirmed, in-transit bills fail either of those conditions, and locked-in bills are anything
 * past saved status. The loan-bill overloads delegate in a chain: single id, then id list, then id
 * list with a null end date. No state is shared, so call order does not matter.
 */
package kd.tmc.cfm.common.helper.op.repaymentbill;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class RepaymentBillDAOHelper {
    /**
     * Header fields are mixed with loans entry fields, so a bill repaying several loans comes back
     * as several rows. Each of those rows repeats the header values.
     */
    private static final String REPAYMENT_BILL_FIELDS
            = "auditor,auditdate,loans.e_loanbill,loans.e_repayamount,loans.e_convertrepayamt,loans.e_ispayinst,bizdate,id,accountbank,description";


    public static DynamicObject loadSingle(Object repaymentId, String selectProps){
        return TmcDataServiceHelper.loadSingle(repaymentId, "cfm_repaymentbill", selectProps);
    }

    public static DynamicObjectCollection getRepaymentBillByLoanBillId(Long loanBillId) {
        // Wraps the single id in an immutable one-element list so it reuses the list query with no
        // date limit.
        return getRepaymentBillByLoanBillIds(Collections.singletonList(loanBillId));
    }

    public static DynamicObjectCollection getRepaymentBillByLoanBillIds(List<Long> loanBillIds){
        return getRepaymentBillByLoanBillIds(loanBillIds, null);
    }

    public static DynamicObjectCollection getRepaymentBillByLoanBillIds(List<Long> loanBillIds, Date endDate){
        QFilter filter = new QFilter("loans.e_loanbill", QCP.in, loanBillIds)
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue());
        // A null endDate leaves the business date unbounded. Otherwise the bound is inclusive, so
        // bills dated exactly on endDate are kept.
        if (endDate != null){
            filter.and("bizdate", QCP.less_equals, endDate);
        }
        // Rows are ordered newest business date first.
        return QueryServiceHelper.query("cfm_repaymentbill", REPAYMENT_BILL_FIELDS, filter.toArray(), "bizdate desc");
    }

    public static DynamicObjectCollection getRepaymentBillByContractId(Long contractId) {
        QFilter filter = new QFilter("loancontractbill", QCP.equals, contractId)
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue());
        return QueryServiceHelper.query("cfm_repaymentbill", REPAYMENT_BILL_FIELDS, filter.toArray());
    }


    public static DynamicObject getAutoRepaymentBillByLoanBillId(Object loanBillId, String dataSource){
        // Like the loan bill lookup, but it also requires the auto flag to be true and datasource
        // to equal the given value. The ifm entity is searched only when that value is an ifm
        // source.
        String entity = DataSourceEnum.isIfm(dataSource) ? "ifm_repaymentbill" : "cfm_repaymentbill";
        QFilter qFilter = new QFilter("loans.e_loanbill", QCP.equals, loanBillId)
                .and("confirmstatus", QCP.not_equals, ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("billstatus", QCP.equals,BillStatusEnum.SAVE.getValue())
                .and("auto", QCP.equals, true)
                .and("datasource", QCP.equals, dataSource);

        return TmcDataServiceHelper.loadSingleFromCache(entity, qFilter.toArray());
    }

    public static Object[] queryRepaymentBillIdByRepayApply(Object repayApplyId){
        QFilter applyFilter = new QFilter("repayapplyf7", QFilter.equals, repayApplyId);
        DynamicObjectCollection repayBills = QueryServiceHelper.query("cfm_repaymentbill", "id", applyFilter.toArray());
        // Returns every matching bill id, or null when none reference the repay apply, so callers
        // must check for null.
        return EmptyUtil.isNoEmpty(repayBills) ? repayBills.stream().map(d -> d.get("id")).toArray() : null;
    }

    /**
     * 已登账金额计算(除暂存的单据，包含审批通过及流程中的单据)
     */
    public static BigDecimal calLockInAmout(Long loanBillId){
        QFilter sourceIdFilter = new QFilter("loans.e_loanbill", QCP.equals, loanBillId);
        QFilter billStatusFilter = new QFilter("billstatus", QCP.not_equals, BillStatusEnum.SAVE.getValue());
        // The two filters in the array are combined with AND. Every status except saved counts,
        // whether confirmed or not, so bills still in approval add to the total.
        DynamicObjectCollection repayBills = QueryServiceHelper.query("cfm_repaymentbill", "loans.e_repayamount", new QFilter[]{sourceIdFilter, billStatusFilter});
        // Adds e_repayamount across the returned rows, giving ZERO when there are none.
        return repayBills.stream()
                .map(o -> {return o.getBigDecimal("loans.e_repayamount");})
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * 根据贷款单获取其已还款金额
     */
    public static BigDecimal getRepayedAmountByLoanBillId(Long loanBillId){
        // Unlike calLockInAmout, only audited and confirmed bills count here, so bills still in
        // approval are excluded from the repaid amount.
        QFilter filter = new QFilter("loans.e_loanbill", QCP.equals, loanBillId)
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue());

        DynamicObjectCollection repayBills = QueryServiceHelper.query("cfm_repaymentbill", "loans.e_repayamount", filter.toArray());
        return repayBills.stream().map(o -> o.getBigDecimal("loans.e_repayamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public static  DynamicObjectCollection getOnWayRepaymentBillByLoanIds(List<Long> loanBillIds){
        // In transit means the complement of effective: not confirmed OR not audited. An audited
        // but unconfirmed bill matches, and so does a saved draft.
        QFilter qFilter = new QFilter("loans.e_loanbill", QCP.in, loanBillIds)
                .and(new QFilter("confirmstatus", QFilter.not_equals, ConfirmStatusEnum.YETCONFIRM.getValue())
                        .or(new QFilter("billstatus", QFilter.not_equals, BillStatusEnum.AUDIT.getValue())));
        // Only the linked loan bill number is fetched, one per matching loans entry row.
        return QueryServiceHelper.query("cfm_repaymentbill", "loans.e_loanbill.number", qFilter.toArray());
    }
}
