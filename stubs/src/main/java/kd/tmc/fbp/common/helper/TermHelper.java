// Stand-in of the base library's term helper (kd.tmc.fbp), not the real one: a term is years,
// months and days in the form DateUtils.getDiff_ymd gives ("1y2m3d"; zero parts left out).
package kd.tmc.fbp.common.helper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;

public final class TermHelper {
    private static final Pattern PART = Pattern.compile("(\\d+)([ymd])");

    private TermHelper() {
    }

    /** The date a term after a base date: the years, then the months, then the days added. */
    public static Date getDateByBaseDate4ymd(String term, Date baseDate) {
        LocalDate date = baseDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        Matcher m = PART.matcher(term.toLowerCase());
        int years = 0;
        int months = 0;
        int days = 0;
        while (m.find()) {
            int n = Integer.parseInt(m.group(1));
            switch (m.group(2)) {
                case "y":
                    years += n;
                    break;
                case "m":
                    months += n;
                    break;
                default:
                    days += n;
                    break;
            }
        }
        date = date.plusYears(years).plusMonths(months).plusDays(days);
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * A settlement date moved by a work calendar as the method says. The stand-in knows only the
     * method no_adjust (AdjustMethodEnum), which keeps the date as it is.
     */
    public static Date callAdjustSettleDate(DynamicObjectCollection workCalendar, Date date, AdjustMethodEnum method) {
        return date;
    }
}
