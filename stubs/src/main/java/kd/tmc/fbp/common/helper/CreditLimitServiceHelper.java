// Stand-in of the base library's credit limit service (kd.tmc.fbp), not the real one: a bill's
// occupation of credit limits is kept as cfm_credituse rows in the store, one per entry row that
// names a limit (e_creditlimit, amount e_creditamt), found by sourcebillid and sourcebillentryid.
// Confirm writes the rows in force (billstatus C; a pre-occupation holds the amount as preamount,
// a real one as realamt); cancel releases them (billstatus A, amounts kept); delete removes them;
// a cancelled return takes returned amounts back off returnamt. Limit balances are not kept.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.model.interest.ReturnCreditLimitInfo;

public final class CreditLimitServiceHelper {
    private static final String CREDIT_USE = "cfm_credituse";

    private CreditLimitServiceHelper() {
    }

    /** Puts the bill's credit uses in force from its entry rows; preBill is null at every call here. */
    public static void confirmCreditLimit(DynamicObject bill, DynamicObject preBill, boolean isPreOccupy, Date bizDate) {
        List<DynamicObject> uses = new ArrayList<>();
        for (DynamicObject row : creditRows(bill)) {
            DynamicObject use = BusinessDataServiceHelper.loadSingle(CREDIT_USE, new QFilter[]{
                    new QFilter("sourcebillid", "=", bill.getPkValue()),
                    new QFilter("sourcebillentryid", "=", row.getPkValue())});
            if (use == null) {
                use = BusinessDataServiceHelper.newDynamicObject(CREDIT_USE);
                use.set("sourcetype", bill.getDataEntityType().getName());
                use.set("sourcebillid", bill.getPkValue());
                use.set("sourcebillentryid", row.getPkValue());
                use.set("returnamt", BigDecimal.ZERO);
            }
            BigDecimal amount = row.getBigDecimal("e_creditamt");
            use.set("sourcebillno", bill.getString("billno"));
            use.set("creditlimit", row.getDynamicObject("e_creditlimit"));
            use.set("org", bill.get("org"));
            use.set("amount", amount);
            use.set("preamount", isPreOccupy ? amount : BigDecimal.ZERO);
            use.set("realamt", isPreOccupy ? BigDecimal.ZERO : amount);
            use.set("startdate", bizDate);
            use.set("enddate", bill.getDate("expiredate"));
            use.set("billstatus", "C");
            uses.add(use);
        }
        SaveServiceHelper.save(uses.toArray(new DynamicObject[0]));
    }

    /** Releases the bill's credit uses in force; they stay in the store with billstatus A. */
    public static void cancelCreditLimit(DynamicObject bill, DynamicObject preBill, boolean isPreOccupy) {
        DynamicObject[] uses = BusinessDataServiceHelper.load(CREDIT_USE, null, new QFilter[]{
                new QFilter("sourcebillid", "=", bill.getPkValue()), new QFilter("billstatus", "=", "C")});
        for (DynamicObject use : uses) {
            use.set("billstatus", "A");
        }
        SaveServiceHelper.save(uses);
    }

    /** Deletes the bill's credit uses, except those of the given entry rows (null: all). */
    public static void deleteCreditLimitUse(Long billId, Set<Long> keptEntryIds) {
        QFilter filter = new QFilter("sourcebillid", "=", billId);
        if (keptEntryIds != null) {
            filter.and(new QFilter("sourcebillentryid", "not in", keptEntryIds));
        }
        DeleteServiceHelper.delete(CREDIT_USE, filter.toArray());
    }

    /** Gives the uses of preBill back all that was returned of them. */
    public static void cancelReturnCreditLimit(DynamicObject bill, DynamicObject preBill, boolean isPreOccupy,
                                               Long returnBillId, boolean isAll) {
        restore(preBill.getDataEntityType().getName(), preBill.getPkValue(), null, null);
    }

    /** Gives the uses of preBill back up to the amount that was returned of them. */
    public static void cancelReturnCreditLimit(DynamicObject bill, DynamicObject preBill, boolean isPreOccupy,
                                               BigDecimal amount, Long returnBillId) {
        restore(preBill.getDataEntityType().getName(), preBill.getPkValue(), null, amount);
    }

    public static void cancelReturnCreditLimit(ReturnCreditLimitInfo info) {
        restore(info.getEntityName(), info.getId(), info.getEntryReturnAmtMap(), null);
    }

    public static void batchCancelReturnCreditLimit(List<ReturnCreditLimitInfo> infos) {
        infos.forEach(CreditLimitServiceHelper::cancelReturnCreditLimit);
    }

    /** Takes back off returnamt: per entry row from the map, up to a total, or all of it. */
    private static void restore(String entity, Object billId, Map<Long, BigDecimal> perEntry, BigDecimal total) {
        DynamicObject[] uses = BusinessDataServiceHelper.load(CREDIT_USE, null, new QFilter[]{
                new QFilter("sourcetype", "=", entity), new QFilter("sourcebillid", "=", billId)});
        BigDecimal left = total;
        for (DynamicObject use : uses) {
            BigDecimal returned = use.getBigDecimal("returnamt");
            BigDecimal back = returned;
            if (perEntry != null) {
                BigDecimal amt = perEntry.get(use.getLong("sourcebillentryid"));
                back = amt == null ? BigDecimal.ZERO : amt.min(returned);
            } else if (left != null) {
                back = left.min(returned);
                left = left.subtract(back);
            }
            use.set("returnamt", returned.subtract(back));
        }
        SaveServiceHelper.save(uses);
    }

    /** The entry rows of a bill that name a credit limit. */
    private static List<DynamicObject> creditRows(DynamicObject bill) {
        List<DynamicObject> rows = new ArrayList<>();
        for (String name : bill.propertyNames()) {
            if (bill.get(name) instanceof DynamicObjectCollection) {
                for (DynamicObject row : bill.getDynamicObjectCollection(name)) {
                    if (row.getDynamicObject("e_creditlimit") != null) {
                        rows.add(row);
                    }
                }
            }
        }
        return rows;
    }

    /** The first credit use of a bill (by source bill id and entity), or null. */
    public static DynamicObject getCreditUseBill(Long sourceBillId, String sourceType) {
        return BusinessDataServiceHelper.loadSingle(CREDIT_USE, new QFilter[]{
                new QFilter("sourcebillid", "=", sourceBillId), new QFilter("sourcetype", "=", sourceType)});
    }
}
