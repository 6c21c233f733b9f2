// Stand-in of the base library's market data service (kd.tmc.fbp), not the real one: the rates of
// a reference rate are md_referrate rows (number, effectdate, rate); the rate on a date is that of
// the latest row in effect by then, or null.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class MarketDataServiceHelper {
    private MarketDataServiceHelper() {
    }

    public static BigDecimal referRate(String number, Date date, boolean fromCache) {
        DynamicObjectCollection rows = QueryServiceHelper.query("md_referrate", "rate",
                new QFilter[]{new QFilter("number", "=", number), new QFilter("effectdate", "<=", date)}, "effectdate desc", 1);
        return rows.isEmpty() ? null : rows.get(0).getBigDecimal("rate");
    }
}
