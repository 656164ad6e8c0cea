/*
 * Static helpers that turn dates and millisecond timestamps into localized text: a child's age
 * (years, months, days between a birth date and an event), "how long ago" labels, calendar dates,
 * and signed age differences. Intervals are computed with threetenbp Period or Duration after
 * converting each instant to a local date-time in the system default zone, while same-day,
 * same-year and birthday checks read java.util.Calendar fields. Every piece of text comes from
 * Global resource lookups, so the wording and pluralisation live in the app's string resources.
 */
package com.seltanex.street.helper;

import com.seltanex.street.Global;
import com.seltanex.street.R;

import java.util.Calendar;
import java.util.Date;

import me.garvanor.foundation.helper.StringHelper;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class DateHelper {
    /**
     * Milliseconds in a 24-hour day, 86,400,000, used by getDays to step one day at a time.
     */
    private static final long DAY_TIME = 1000 * 60 * 60 * 24;
    /**
     * Shared by every caller of notThreadSafetyGetYYYYMMDD, so concurrent calls can overwrite each
     * other's date.
     */
    private static final java.util.Calendar mCal1 = java.util.Calendar.getInstance();
    private static final java.util.Calendar mCal2 = java.util.Calendar.getInstance();

    public static String babyOldAndDotDateTime(int months, int days, long taken_at_gmt) {
        String babyOld = ymddayFromMD(months, days);
        String dateTime = prettifyDate(new Date(taken_at_gmt));

        // The age text and the date text are joined with a spaced bullet between them.
        return babyOld + " \u2022 " + dateTime;
    }

    public static String YMFromMonthsForNav(int months) {
        StringBuilder sb = new StringBuilder();
        // Zero months means the day of birth. Counts of 12 or more split into years and remaining
        // months, so 26 gives 2 years and 2 months. Negative counts are shown as months before
        // birth using their absolute value.
        if(months == 0){
            sb.append(Global.getString(R.string.born));
        }
        else if(months >= 12) {
            sb.append(Global.getQuantityString(R.plurals.year_old, months/12, months/12));
            int trueMonth = months%12;
            if(trueMonth != 0) {
                sb.append(" ");
                sb.append(Global.getQuantityString(R.plurals.month_old, trueMonth, trueMonth));
            }
        }
        else if(months > 0) {
            sb.append(Global.getQuantityString(R.plurals.month_old, months, months));
        }
        else {
            int i = months * -1;
            sb.append(Global.getQuantityString(R.plurals.month_before, i, i));
        }
        return sb.toString();
    }

    public static String ymddayFromBirthday(Date baby, Date event) {
        String result;
        // When either date is missing the event date alone is shown, and prettifyDate gives an
        // empty string if the event is also null.
        if (baby == null || event == null) {
            result = prettifyDate(event);
        } else {
            int[] ages = getYMD(baby, event);
            int year = ages[0], month = ages[1], day = ages[2];
            result = ymddayFromYMD(year, month, day);
        }
        return result;
    }

    public static String ymFromBirthday(Date baby, Date event){
        String result;
        if (baby == null || event == null) {
            result = prettifyDate(event);
        } else {
            int[] ages = getYMD (baby, event);
            int year = ages[0], month = ages[1];
            result = ymFromYM(year, month);
        }
        return result;
    }

    //获取月,日
    public static int[] getMD(Date date_from, Date date_to) {
        int[] ymd = getYMD(date_from, date_to);

        // Years are folded into months: a period of 1 year, 3 months and 4 days gives {15, 4}.
        return new int[]{ymd[0] * 12 + ymd[1], ymd[2]};
    }

    public static int[] getYMD(Date date_from, Date date_to) {
        int year = 0, month = 0, day = 0;
        // A null on either side yields {0, 0, 0}, which cannot be told apart from two equal dates.
        if (date_from != null && date_to != null) {
            LocalDate date1 = toLocalDateTime(date_from.getTime()).toLocalDate();
            LocalDate date2 = toLocalDateTime(date_to.getTime()).toLocalDate();

            // Period.between works on calendar dates, so the time of day is ignored and the three
            // parts share one sign when the end date is earlier.
            Period period = Period.between(date1, date2);
            year = period.getYears();
            month = period.getMonths();
            day = period.getDays();
        }

        return new int[]{year, month, day};
    }

    public static Integer getMonths(Date date_from, Date date_to) {
        Integer result;
        // Unlike getYMD, a missing date gives null, not zero.
        if(date_from == null || date_to == null) {
            result = null;
        }
        else {
            LocalDate date1 = toLocalDateTime(date_from.getTime()).toLocalDate();
            LocalDate date2 = toLocalDateTime(date_to.getTime()).toLocalDate();

            Period period = Period.between(date1, date2);
            result = period.getYears() * 12 + period.getMonths();
        }

        return result;
    }

    public static Integer getDays(Date date_from, Date date_to) {
        Integer result = null;
        if(date_from != null && date_to != null) {

            int day_count = 0;

            // A null result means date_from falls on a later calendar day than date_to. Two dates
            // on the same day count as 0.
            if( date_from.before(date_to) || compareByYMD( date_from, date_to ) )
            {
                // The caller's date_from object is advanced in place, so after the call it no
                // longer holds the value passed in.
                while ( !compareByYMD( date_from, date_to ) && date_from.before(date_to)  )
                {
                    date_from.setTime(date_from.getTime() + DAY_TIME);/*加一天的毫秒数*/
                    day_count++;
                }

                result = day_count;
            }

        }

        return result;
    }

    public static final long daysBetween(Date early, Date late) {
        LocalDateTime tmp1 = toLocalDateTime(early.getTime());
        LocalDateTime tmp2 = toLocalDateTime(late.getTime());
        // toDays truncates, so 47 hours between the two local date-times counts as 1 day. Neither
        // argument may be null because getTime is called on both.
        Duration oneDay = Duration.between(tmp1, tmp2);
        return oneDay.toDays();
    }

    //根据两个月龄的差值，返回相差的年月描述
    public static final String getMonthCompare(int jinkuan1, int jinkuan2){
        String infoStr;
        // The difference is in months: 14 gives year 1 and month 2, and -14 gives -1 and -2, made
        // positive before formatting.
        long betweenDays = Long.valueOf(jinkuan2 - jinkuan1);
        int year = (int)(betweenDays/12);
        int moth = (int)(betweenDays%12);
        String ageString = ymFromYM(Math.abs(year),Math.abs(moth));
        // A positive difference means the second value is larger and picks compareSmall; a
        // negative one picks compareBig.
        if(jinkuan1 == 0 && jinkuan2 == 0)
            infoStr = Global.getString(R.string.compareEqual);
        else if(betweenDays > 0)//a<b
            infoStr = Global.getString(R.string.compareSmall,ageString);
        else if(betweenDays < 0)//a>b
            infoStr = Global.getString(R.string.compareBig,ageString);
        else
            infoStr = Global.getString(R.string.compareEqual);
        return infoStr;
    }

    //计算两个日期的时间差，并转换为yy年yy月的描述
    public static final String getBirthdayCompare(Date content1, Date content2){
        String infoStr;
        // Years and months are approximated as 365 and 30 days, so 400 days gives year 1 and (400
        // % 365) / 30 = 1 month.
        long betweenDays= daysBetween(content1,content2);
        int year=(int)(betweenDays/365);
        int moth = (int)((betweenDays%365))/30;
        String ageString = ymFromYM(Math.abs(year),Math.abs(moth));
        // Gaps under 30 days round to zero and are shown as equal.
        if(year == 0 && moth == 0)
            infoStr = Global.getString(R.string.compareEqual);
        else  if(betweenDays>0){
            infoStr = Global.getString(R.string.compareBig,ageString);
        }else if(betweenDays<0){
            infoStr = Global.getString(R.string.compareSmall,ageString);
        }else {
            infoStr = Global.getString(R.string.compareEqual);
        }
        return infoStr;
    }
    //计算年龄
    public static int getYears(Date content1, Date content2){
        // content1 is the later date and content2 the birth date; -1 signals a missing date.
        if (content1 == null || content2 == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.setTime(content1);
        Calendar born = Calendar.getInstance();
        born.setTime(content2);
        int years = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // The plain year difference is reduced by one when the birthday's month and day have not
        // yet been reached in the later year.
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            //如果年纪还没有到而今年的生日，则减1岁
            years--;
        }
        return years;
    }

    public static String getDurationFromMill(long dura) {
        // Whole minutes; below 60,000 ms only the seconds text is used.
        int min = (int) (dura / 60000);
        return min > 0 ? Global.getString(R.string.time_duration_minute_second, min, (int) (dura / 1000) % (min * 60))
                : Global.getString(R.string.time_duration_second, (int) (dura / 1000));
    }

    public static String prettifyDate(Date start) {
        return prettifyDate(start, false);
    }

    public static String prettifyDate(Date start, boolean hourVisible) {
        // No date gives an empty text.
        if (start == null)
            return "";
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(start);
        Calendar now = Calendar.getInstance();

        int y = mCalendar.get(Calendar.YEAR);
        int m = mCalendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, which matches its use as an index into the month-name
        // array below.
        int d = mCalendar.get(Calendar.DATE);

        if(hourVisible) {
            int hou = mCalendar.get(Calendar.HOUR_OF_DAY);
            int min = mCalendar.get(Calendar.MINUTE);

            // Relative wording applies only when the date is today or yesterday; anything else
            // falls through to the full date.
            if(DateHelper.compareByYMD(start, new Date()))
            {
                if(hou == now.get(Calendar.HOUR_OF_DAY))
                {
                    // A time in the current minute still reads as 1 minute, and a time later in
                    // the hour is clamped to 0.
                    if(min == now.get(Calendar.MINUTE)) {
                        return Global.getQuantityString(R.plurals.date_format_minute, 1, 1);
                    }
                    else {
                        int dis = now.get(Calendar.MINUTE) - min;
                        if(dis < 0)
                            dis = 0;
                        return Global.getQuantityString(R.plurals.date_format_minute, dis, dis);
                    }
                }
                else if(hou == now.get(Calendar.HOUR_OF_DAY) -1 && min >= now.get(Calendar.MINUTE))
                {
                    int dis = now.get(Calendar.MINUTE) + 60 - min;
                    return Global.getQuantityString(R.plurals.date_format_minute, dis, dis);
                }
                else
                {
                    int dis = now.get(Calendar.HOUR_OF_DAY) - hou;
                    if(dis < 0)
                        dis = 0;
                    return Global.getQuantityString(R.plurals.date_format_hour, dis, dis);
                }
            }
            else
            {
                // Moving now back one day lets compareByYMD test whether start was yesterday.
                now.set(Calendar.DATE, now.get(Calendar.DATE) - 1);
                if( DateHelper.compareByYMD(start, now.getTime()))
                {
                    return Global.getString(R.string.date_format_yesterday, hou, min);
                }
            }
        }

        return Global.getString(R.string.date_format,
                StringHelper.capitalize(Global.getStringArray(R.array.arraymonthsl)[m], true),
                String.valueOf(d),
                String.valueOf(y));
    }

    /**
     * True when both instants fall on the same year, month and day in the default calendar; times
     * of day are ignored.
     */
    public static boolean compareByYMD(Date content, Date now){
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(content);

        Calendar mCalendar2 = Calendar.getInstance();
        mCalendar2.setTime(now);
        //判断是否同年同月同一天
        if (mCalendar.get(Calendar.YEAR) == mCalendar2.get(Calendar.YEAR)
                && mCalendar.get(Calendar.MONTH) == mCalendar2.get(Calendar.MONTH)
                && mCalendar.get(Calendar.DAY_OF_MONTH) == mCalendar2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        } else {
            return false;
        }
    }

    /* non thread safety、quick get yyyymmdd form date*/
    public static int notThreadSafetyGetYYYYMMDD(java.util.Date date){
        mCal1.setTime(date);
        int y = mCal1.get(java.util.Calendar.YEAR);
        int m = mCal1.get(java.util.Calendar.MONTH)+1;
        int d = mCal1.get(java.util.Calendar.DATE);
        // The month is made one-based, so the result is y*10000 + m*100 + d and later days give
        // larger integers.
        return y*10000+m*100+d;
    }

    public static String ymddayFromMD(int m, int d) {
        // Total months are split into whole years and leftover months, so 27 months and 5 days
        // become 2 years, 3 months, 5 days.
        int y = m/12;
        m = m%12;

        return ymddayFromYMD(y, m, d);
    }

    public static String ymddayFromYMD(int y, int m, int d){
        String format;
        // In the first month only the day is shown, counted from 1 so that day 0 reads as day 1.
        if(y == 0 && m == 0 && d >= 0) {
            format = Global.getString(R.string.date_d_in_month, d + 1);//做有意义的天de显示
        }
        else {
            int formatId;
            int yId;
            // Any negative part switches to the "before" wording and the absolute values are
            // shown.
            if(y >=0 && m >= 0 && d >= 0) {
                formatId = R.string.date_after;
                yId = R.string.date_y;
            }
            else {
                y = Math.abs(y);
                m = Math.abs(m);
                d = Math.abs(d);
                formatId = R.string.date_before;
                yId = R.string.date_before_y;
            }

            StringBuilder sb = new StringBuilder();
            if(y != 0) {
                sb.append(Global.getString(yId, y));
            }
            if(m != 0) {
                sb.append(Global.getString(R.string.date_m, m));
            }
            if(d != 0) {
                sb.append(Global.getString(R.string.date_d, d));
            }
            else if(sb.length() > 0 && sb.charAt(sb.length()-1) == '-') {
                sb.deleteCharAt(sb.length()-1);
            }
            // The plural suffix is added unless the parts sum to exactly one: 1 year alone gets
            // none, 1 year and 1 month gets it.
            if(y > 1 || m > 1 || d > 1 || y+m+d != 1) {
                sb.append(Global.getString(R.string.date_s));
            }
            format = Global.getString(formatId, sb.toString());
        }

        return format;
    }

    public static String ymFromYM(int[] ints) {
        return ymFromYM(ints[0], ints[1]);
    }

    public static String ymFromYM(int y, int m) {
        String format;
        // Zero years and zero months show the birth text.
        if(y == 0 && m == 0) {
            format = Global.getString(R.string.born);
        }
        else {
            int formatId, yId;
            if(y >= 0 && m >= 0) {
                formatId = R.string.date_after;
                yId = R.string.date_only_y;
            }
            else {
                y = Math.abs(y);
                m = Math.abs(m);
                formatId = R.string.date_before;
                yId = R.string.date_only_y;
            }
            StringBuilder sb = new StringBuilder();
            if(y != 0) {
                sb.append(Global.getString(yId, y));
            }
            if(m != 0) {
                // English text joins the year and month parts with a hyphen; other languages
                // concatenate them.
                if(Global.isEnglish() && y != 0)
                    sb.append("-");
                sb.append(Global.getString(R.string.date_m2, m));
            }
            format = Global.getString(formatId, sb.toString());
        }

        return format;
    }

    /**
     * 距离现在有多久
     * @param time 传入的时间(距离1970年)
     */
    public static String getDistanceNowTime(long time) {
        String distance = "";
        Calendar calendar = Calendar.getInstance();
        //距离现在的毫秒数
        long dura = calendar.getTimeInMillis() - time;
        // The value is whole seconds elapsed; a future time gives a negative count and reads as
        // current.
        long halfmin = dura / 1000;
        if(halfmin < 60) {//小于一分钟
            distance = Global.getString(R.string.time_current);
        }
        else if(halfmin < 60 *60) {
            int min = (int) (halfmin / 60);
            distance = Global.getString(R.string.time_minute_ago, min);
        }
        else if(halfmin < 24 * 60 * 60) {
            int hour = (int) (halfmin / (3600));
            distance = Global.getString(R.string.time_hour_ago, hour);
        }
        else if(halfmin < 24 * 60 * 60 * 2) {
            distance = Global.getString(R.string.yesterday);
        }
        else {
            distance = getFormatDateByMD(time);
        }
        return distance;
    }

    public static String getFormatDateByMD(long time) {
        int[] ints = getDateByYMDHMS(time);
        // Indices 1 and 2 are the one-based month and the day of month from getDateByYMDHMS.
        return Global.getString(R.string.timeFormat_MD, ints[1] + "", ints[2] + "");
    }

    public static String getFormatDateByMDHM(long time) {
        int[] ints = getDateByYMDHMS(time);
        // Hour and minute are padded to two digits, so 7 becomes 07.
        String hour = ints[3] < 10 ? "0" + ints[3] : "" + ints[3];
        String min = ints[4] < 10 ? "0" + ints[4] : "" + ints[4];
        return Global.getString(R.string.timeFormat_MDHM, ints[1] + "", ints[2] + "", hour, min);
    }

    /*
     * @param time 得到年月日时分秒
     */
    public static int[] getDateByYMDHMS(long time) {
        LocalDateTime localDateTime = toLocalDateTime(time);
        int day = localDateTime.getDayOfMonth();
        int month = localDateTime.getMonthValue();
        int year = localDateTime.getYear();
        int hour = localDateTime.getHour();
        int min = localDateTime.getMinute();
        int second = localDateTime.getSecond();
        return new int[]{year, month, day, hour, min, second};
    }

    /**
     *
     * @param time 基准时间戳
     * @param value  时间运算值。
     * @param timeUnit 时间单位：year，month，day，hour，minute，second。
     * @return long。返回一个运算后的新时间戳
     */
    public static long calculationDate(long time, int value, String timeUnit) {
        // The arithmetic is done on the local date-time in the system default zone. An unknown
        // unit leaves the time unchanged apart from that round trip.
        LocalDateTime ldt = toLocalDateTime(time);
        if("year".equals(timeUnit)) {
            ldt = ldt.plusYears(value);
        }
        else if("month".equals(timeUnit)) {
            // plusMonths clamps to the last valid day, so adding one month to the 31st lands on
            // the month's final day.
            ldt = ldt.plusMonths(value);
        }
        else if("day".equals(timeUnit)){
            ldt = ldt.plusDays(value);
        }
        else if ("hour".equals(timeUnit)) {
            ldt = ldt.plusHours(value);
        }
        else if ("minute".equals(timeUnit)) {
            ldt = ldt.plusMinutes(value);
        }
        else if("second".equals(timeUnit)) {
            ldt = ldt.plusSeconds(value);
        }

        return localDateTimeToTimestamp(ldt);
    }

    public static LocalDateTime toLocalDateTime(long time) {
        // The same instant can yield a different local date depending on the device's zone
        // setting.
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public static long localDateTimeToTimestamp(LocalDateTime dateTime) {
        // Converts back with the system default zone, the inverse of toLocalDateTime.
        ZonedDateTime zdt = dateTime.atZone(ZoneId.systemDefault());
        return zdt.toInstant().toEpochMilli();
    }

}
