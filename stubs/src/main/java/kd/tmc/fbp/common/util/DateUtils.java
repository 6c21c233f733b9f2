// Stand-in of the base library's date helper (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    private DateUtils() {
    }

    private static LocalDate local(Date d) {
        return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date date(LocalDate d) {
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Today, at midnight. */
    public static Date getCurrentDate() {
        return date(LocalDate.now());
    }

    /** The day of a date, at midnight. */
    public static Date truncateDate(Date d) {
        return d == null ? null : date(local(d));
    }

    /** The last date the product knows: 2999-12-31. */
    public static Date getCommonMaxDate() {
        return date(LocalDate.of(2999, 12, 31));
    }

    public static String formatString(Date d, String pattern) {
        return d == null ? "" : new SimpleDateFormat(pattern).format(d);
    }

    /** Null for no text or text that is not a date in the pattern. */
    public static Date stringToDate(String text, String pattern) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getNextDay(Date d, int days) {
        return date(local(d).plusDays(days));
    }

    public static Date getLastDay(Date d, int days) {
        return date(local(d).minusDays(days));
    }

    /** The days from start to end, both counted: the same day gives 1. */
    public static int getDiffDays(Date start, Date end) {
        return (int) ChronoUnit.DAYS.between(local(start), local(end)) + 1;
    }

    /** The start (00:00:00) or the end (23:59:59) of a date's day. */
    public static Date getDataFormat(Date d, boolean startOfDay) {
        Calendar c = Calendar.getInstance();
        c.setTime(truncateDate(d));
        if (!startOfDay) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.SECOND, -1);
        }
        return c.getTime();
    }

    /** The term between two dates, as years, months and days ("1y2m3d"; zero parts left out). */
    public static String getDiff_ymd(Date start, Date end) {
        Period p = Period.between(local(start), local(end));
        StringBuilder sb = new StringBuilder();
        if (p.getYears() != 0) {
            sb.append(p.getYears()).append('y');
        }
        if (p.getMonths() != 0) {
            sb.append(p.getMonths()).append('m');
        }
        if (p.getDays() != 0 || sb.length() == 0) {
            sb.append(p.getDays()).append('d');
        }
        return sb.toString();
    }

    public static Date getFirstYearDate(Date d) {
        return date(local(d).withDayOfYear(1));
    }

    /** The last day of the current year, at its last second. */
    public static Date getLastDayOfCurYear() {
        LocalDate now = LocalDate.now();
        return getDataFormat(date(now.withDayOfYear(now.lengthOfYear())), false);
    }

    public static Date getFirstDayOfMonth(Date d) {
        return date(local(d).withDayOfMonth(1));
    }

    public static Date getFirstDateOfNextMonth(Date d) {
        return date(local(d).withDayOfMonth(1).plusMonths(1));
    }

    public static Date getFirstDayOfWeek(Date d) {
        LocalDate l = local(d);
        return date(l.minusDays(l.getDayOfWeek().getValue() - 1L));
    }

    public static Date getNextWeekMonday(Date d) {
        LocalDate l = local(d);
        return date(l.plusDays(8L - l.getDayOfWeek().getValue()));
    }
}
