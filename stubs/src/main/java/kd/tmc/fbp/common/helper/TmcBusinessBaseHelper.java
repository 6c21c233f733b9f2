// Stand-in of the base library's business helper (kd.tmc.fbp), not the real one. Exchange rates
// are read from the store: entity "bd_exrate", one row per quote, with the fields "currency" and
// "tarcurrency" (references to bd_currency), "effectdate" (date) and "excval" (decimal: units of
// the target currency for one unit of the source). The rate on a date is the
// latest quote effective by then; without one the inverse quote is used, else there is none
// (null). The org, whose rate table the host would pick, is not told apart.
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class TmcBusinessBaseHelper {
    private TmcBusinessBaseHelper() {
    }

    public static BigDecimal getExchangeRate(Long srcCurrencyId, Long tgtCurrencyId, Long orgId, Date date) {
        if (srcCurrencyId.equals(tgtCurrencyId)) {
            return BigDecimal.ONE;
        }
        BigDecimal rate = quote(srcCurrencyId, tgtCurrencyId, date);
        if (rate != null) {
            return rate;
        }
        BigDecimal inverse = quote(tgtCurrencyId, srcCurrencyId, date);
        return inverse == null || inverse.signum() == 0 ? null : BigDecimal.ONE.divide(inverse, 10, RoundingMode.HALF_UP);
    }

    private static BigDecimal quote(Long from, Long to, Date date) {
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_exrate", "excval",
                new QFilter[]{new QFilter("currency", "=", from), new QFilter("tarcurrency", "=", to),
                        new QFilter("effectdate", "<=", date)}, "effectdate desc", 1);
        return rows.isEmpty() ? null : rows.get(0).getBigDecimal("excval");
    }
}
