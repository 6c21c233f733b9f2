/*
 * Static queries over loan bills, mostly in the "cfm_loanbill" entity. Each method builds a
 * QFilter from the contract, bill status and confirm status. It then either loads full bill
 * objects through TmcDataServiceHelper or fetches flat rows through QueryServiceHelper. A bill
 * counts as effective when it is both audited and confirmed, and most contract lookups filter for
 * exactly that. The only internal call chain is the private interest-plan query, which feeds the
 * unpaid-interest sum. The class holds no state, so its methods can be called in any order.
 */
package kd.tmc.cfm.common.helper.op.loanbill;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.RepayStateEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LoanBillDAOHelper {

    /**
     * Mixing the header id with interest_entry fields makes the flat query return one row per
     * interest entry line, each carrying its bill id.
     */
    private static final String LOANBILL_ENTRY_INTEREST = "id,interest_entry.interestcalamount,interest_entry.intstate,interest_entry.interesdate";

    public static DynamicObject loadSingle(Long loanBillId) {
        return TmcDataServiceHelper.loadSingle(loanBillId, "cfm_loanbill");
    }


    public static List<DynamicObject> loadBills(List<Long> loanBillIds) {
        DynamicObject[] loanBills = TmcDataServiceHelper.load(loanBillIds.toArray(), EntityMetadataCache.getDataEntityType("cfm_loanbill"));
        // A null or empty load result becomes an immutable empty list, so callers can iterate
        // without a null check; the non-empty case is a fixed-size list view.
        return EmptyUtil.isNoEmpty(loanBills) ? Arrays.asList(loanBills) : Collections.emptyList();
    }

    /**
     * 根据贷款合同获取其下所有额度未还利息
     * @param contractId 合同id
     * @param excludeLoanBillIds 待排除贷款单
     * @return BigDecimal
     */
    public static BigDecimal getUnPayIntByContractId(Long contractId, List<Long> excludeLoanBillIds){
        DynamicObjectCollection loanIntPlan = getLoanIntPlanByContractId(contractId, excludeLoanBillIds);
        // Adds interestcalamount only from rows whose intstate RepayStateEnum does not treat as
        // paid; e.g. unpaid 100, paid 50 and unpaid 30 give 130. With no rows the result is
        // BigDecimal.ZERO.
        return loanIntPlan.stream().filter(i -> !RepayStateEnum.isPayed(i.getString("interest_entry.intstate")))
                .map(i -> i.getBigDecimal("interest_entry.interestcalamount"))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static DynamicObjectCollection getLoanIntPlanByContractId(Long contractId, List<Long> excludeLoanBillIds){
        QFilter qFilter = new QFilter("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("loancontractbill", QCP.equals, contractId);
        // A null or empty exclusion list adds no id condition, so every effective bill of the
        // contract is included.
        if (EmptyUtil.isNoEmpty(excludeLoanBillIds)){
            qFilter.and(new QFilter("id", QCP.not_in, excludeLoanBillIds));
        }
        return QueryServiceHelper.query("cfm_loanbill", LOANBILL_ENTRY_INTEREST, qFilter.toArray());
    }

    /**
     * 根据合同获取对应银行跟银团额度
     */
    public static DynamicObjectCollection getBanksCreditByContractId(Long contractId){
        // This query also admits submitted bills and does not check confirm status. Rows whose
        // bank credit limit is null are dropped, leaving one row per syndicate entry that has a
        // limit.
        return QueryServiceHelper.query("cfm_loanbill", "id,banksyndicate_entry.e_bankcreditlimit",
                new QFilter("loancontractbill", QCP.equals, contractId)
                        .and("billstatus", QCP.in, new String[]{BillStatusEnum.SUBMIT.getValue(), BillStatusEnum.AUDIT.getValue()})
                        .and(QFilter.isNotNull("banksyndicate_entry.e_bankcreditlimit")).toArray());
    }

    public static DynamicObject[] getLoanBillByContractId(Long contractId) {
        QFilter filter = new QFilter("loancontractbill", QCP.equals, contractId)
                .and("billstatus", QCP.equals, BillStatusEnum.AUDIT.getValue())
                .and("confirmstatus", QCP.equals, ConfirmStatusEnum.YETCONFIRM.getValue());
        // Only the listed properties are loaded, so reading any other field on these objects will
        // not find loaded data.
        return TmcDataServiceHelper.load("cfm_loanbill","id, bizdate, drawamount, accountbank, loaneracctbank, datasource",filter.toArray());
    }


    public static DynamicObject getAutoDrawByContractId(Object contractId, String dataSource) {
        // An "ifm" data source switches the lookup to ifm_loanbill. The filter matches a bill
        // still in saved status and not yet confirmed for this contract.
        String entity = DataSourceEnum.isIfm(dataSource) ? "ifm_loanbill" : "cfm_loanbill";
        QFilter filter = new QFilter("loancontractbill", QCP.equals, contractId)
                .and("confirmstatus", QCP.not_equals, ConfirmStatusEnum.YETCONFIRM.getValue())
                .and("billstatus", QCP.equals, BillStatusEnum.SAVE.getValue());
        return TmcDataServiceHelper.loadSingleFromCache(entity, filter.toArray());
    }

    public static Object[] queryLoanBillIdByDrawApply(Long drawApplyId){
        QFilter applyFilter = new QFilter("drawapplybill", "=", drawApplyId);
        DynamicObject loanBill = QueryServiceHelper.queryOne("cfm_loanbill", "id", applyFilter.toArray());
        // Returns a one-element array holding the id, or null when no bill references the draw
        // apply, so callers must check for null; queryOne yields a single row even if several
        // bills match.
        return EmptyUtil.isNoEmpty(loanBill) ? new Object[]{loanBill.getLong("id")} : null;
    }
}
