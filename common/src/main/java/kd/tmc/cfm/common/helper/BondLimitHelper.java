/*
 * Keeps bond issue limits in step with the bills that use them. Occupying a limit first releases
 * the bill's rows on every other limit. It then writes or updates the bill's own row and moves
 * availamt by the change. Releasing removes rows and returns their amounts to availamt. Each
 * occupy or release pass saves its limits at once through TmcDataServiceHelper.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.util.Iterator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 债券发行额度的占用：单据在发行额度分录中占一行（limitbillid 为单据 id，limitadvanceamt 为占用金额），
 * 占用金额从发行额度的可用额度 availamt 中扣减，释放时加回。
 */
public class BondLimitHelper {

    private static final String BOND_LIMIT = "bdim_bond_limit";
    private static final String SELECTOR = "id,availamt,entry.limitbillid,entry.limitbillno,entry.limitbilltype,entry.limitadvanceamt";

    /**
     * 保存时按提款金额占用发行额度。
     */
    public static void changeLimitOnSave(DynamicObject bill, Object limitPk, BigDecimal drawAmount) {
        occupyLimit(bill, limitPk, drawAmount);
    }

    /**
     * 建账引入时按提款金额减已还金额占用发行额度。
     */
    public static void changeLimitOnInitSave(DynamicObject bill, Object limitPk, BigDecimal drawAmount, BigDecimal repayAmount) {
        // Example: drawAmount 500 with repayAmount 200 occupies 300. A null repayAmount makes
        // subtract throw NullPointerException.
        occupyLimit(bill, limitPk, drawAmount.subtract(repayAmount));
    }

    /**
     * 提交时按提款金额占用发行额度。
     */
    public static void changeLimitOnSubmit(DynamicObject bill, Object limitPk, BigDecimal drawAmount) {
        occupyLimit(bill, limitPk, drawAmount);
    }

    /**
     * 删除时释放单据对发行额度的占用。
     */
    public static void changeLimitOnDelete(DynamicObject bill, Object limitPk) {
        releaseLimit(bill, new QFilter("id", "=", limitPk));
    }

    /**
     * 释放单据对其他发行额度的占用：limitPk 为保留的额度，为空时全部释放。
     */
    public static void deleteOldOccupyLimit(DynamicObject bill, Object limitPk) {
        // With limitPk set, only limits other than limitPk are touched, so the bill's row on
        // limitPk stays for occupyLimit to adjust.
        releaseLimit(bill, limitPk == null ? null : new QFilter("id", "!=", limitPk));
    }

    private static void occupyLimit(DynamicObject bill, Object limitPk, BigDecimal amount) {
        // Releasing first ensures that a bill switching limits never holds amounts on two limits
        // at once.
        deleteOldOccupyLimit(bill, limitPk);
        DynamicObject limit = TmcDataServiceHelper.loadSingle(limitPk, BOND_LIMIT, SELECTOR);
        DynamicObjectCollection entry = limit.getDynamicObjectCollection("entry");
        // The cast unboxes the bill's primary key, so that key must be a Long. The first row
        // carrying that id is taken as the bill's row.
        DynamicObject occupyRow = entry.stream().filter(o -> o.getLong("limitbillid") == (long) bill.getPkValue())
                .findFirst().orElse(null);
        BigDecimal oldAmount = BigDecimal.ZERO;
        if (occupyRow == null) {
            occupyRow = entry.addNew();
            occupyRow.set("limitbillid", bill.getPkValue());
        } else {
            oldAmount = occupyRow.getBigDecimal("limitadvanceamt");
        }
        occupyRow.set("limitbillno", bill.getString("billno"));
        occupyRow.set("limitbilltype", bill.getDynamicObjectType().getExtendName());
        occupyRow.set("limitadvanceamt", amount);
        // availamt moves by the difference only. For example, with availamt 1000, an old row of
        // 300 and a new amount of 500, it becomes 1000 + 300 - 500 = 800.
        limit.set("availamt", limit.getBigDecimal("availamt").add(oldAmount).subtract(amount));
        TmcDataServiceHelper.save(new DynamicObject[]{limit});
    }

    private static void releaseLimit(DynamicObject bill, QFilter limitFilter) {
        QFilter filter = new QFilter("entry.limitbillid", "=", bill.getPkValue());
        if (limitFilter != null) {
            filter.and(limitFilter);
        }
        // The filter selects limits that hold a row for this bill. On each such limit, every
        // matching row is removed and its amount is added back.
        DynamicObject[] limits = TmcDataServiceHelper.load(BOND_LIMIT, SELECTOR, filter.toArray());
        for (DynamicObject limit : limits) {
            BigDecimal availAmt = limit.getBigDecimal("availamt");
            Iterator<DynamicObject> rows = limit.getDynamicObjectCollection("entry").iterator();
            while (rows.hasNext()) {
                DynamicObject row = rows.next();
                if (row.getLong("limitbillid") == (long) bill.getPkValue()) {
                    availAmt = availAmt.add(row.getBigDecimal("limitadvanceamt"));
                    rows.remove();
                }
            }
            limit.set("availamt", availAmt);
        }
        // Nothing is saved when no limit held the bill.
        if (limits.length > 0) {
            TmcDataServiceHelper.save(limits);
        }
    }
}
