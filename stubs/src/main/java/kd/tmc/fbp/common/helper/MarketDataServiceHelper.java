// Stand-in of the base library's market data service (kd.tmc.fbp), not the real one. The market
// rates are read from the store: entity "md_referrate", one row per quote, with the fields
// "refratenumber" (text: the number of the reference rate, as bd_referencerate.number),
// "effectdate" (date: the day from which the quote holds) and "rate" (decimal: the rate, in %).
// The reference rate on a date is the latest quote effective on or before that date.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class MarketDataServiceHelper {
    private MarketDataServiceHelper() {
    }

    /**
     * The rate of a reference rate on a date, or null when no quote holds then. The third argument
     * (every caller passes false) is not used by this stand-in.
     */
    public static BigDecimal referRate(String refRateNumber, Date date, boolean flag) {
        if (refRateNumber == null || date == null) {
            return null;
        }
        QFilter filter = new QFilter("refratenumber", "=", refRateNumber).and(new QFilter("effectdate", "<=", date));
        DynamicObjectCollection quotes = QueryServiceHelper.query("md_referrate", "rate,effectdate",
                new QFilter[]{filter}, "effectdate desc", 1);
        return quotes.isEmpty() ? null : quotes.get(0).getBigDecimal("rate");
    }
}
