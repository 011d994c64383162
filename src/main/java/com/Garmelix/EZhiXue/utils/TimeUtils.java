/*
 * Converts between the server's millisecond timestamps, date text and Calendar values, and formats
 * the current time for screens. Text is read by parse, which picks a pattern by the text's length,
 * and written by format. Both build a new SimpleDateFormat with the China locale on each call, so
 * no formatter is shared. The picker methods open DatePickDialog starting from a TextView's text
 * and write the chosen date back into it.
 */
package com.Garmelix.EZhiXue.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. The server sends times as millisecond timestamps (as strings) or as
 * "yyyy-MM-dd[ HH:mm[:ss]]" text; the screens show them in the formats they name.
 */
public class TimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field counts Sunday as 1 and
     * Saturday as 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEKS2 = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Parses date text of any of the forms the server and the pickers use.
     */
    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String t = text.trim();
        // The six patterns have different lengths (19, 16, 10, 7, 8 and 5 characters), so at most
        // one is tried. Text of any other length, or text that fails its pattern, gives null.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "HH:mm:ss", "HH:mm"};
        for (String pattern : patterns) {
            if (t.length() == pattern.length()) {
                try {
                    // The time-only forms carry no day, so their result is that clock time on the
                    // epoch day in the local zone.
                    return new SimpleDateFormat(pattern, Locale.CHINA).parse(t);
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return null;
    }

    private static String millis(String text) {
        Date date = parse(text);
        return date == null ? "" : String.valueOf(date.getTime());
    }

    public static String timeStamp2Date(String millis, String pattern) {
        // Empty text and the literal "null" both give an empty result. Any other text must be
        // whole milliseconds, or Long.valueOf throws NumberFormatException.
        if (TextUtils.isEmpty(millis) || "null".equals(millis)) {
            return "";
        }
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return format(new Date(Long.valueOf(millis.trim())), pattern);
    }

    public static String timeStamp3Date(String millis, String pattern) {
        return timeStamp2Date(millis, pattern);
    }

    public static String timeStamp4Date(String millis, String pattern) {
        return timeStamp2Date(millis, pattern);
    }

    /**
     * The timestamp (milliseconds, as text) of date text; type "0" names a day, "1" a time.
     */
    public static String getTime(String date, String type) {
        return millis(date);
    }

    public static String getTime3(String date, String type) {
        return millis(date);
    }

    public static long getTimeStamp(String date, String pattern) {
        Date d = getDate(date, pattern);
        // Gives 0 rather than null when the text does not fit the pattern.
        return d == null ? 0 : d.getTime();
    }

    public static long convertTimeToLong(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    public static long convertTimeToLong2(String date) {
        return convertTimeToLong(date);
    }

    public static long dateYMDHMSToStamp(String date) throws ParseException {
        return convertTimeToLong(date);
    }

    /**
     * The timestamp of a clock time "HH:mm" on the epoch day, comparable with getCurStampHM.
     */
    public static long dateToStamp(String time) throws ParseException {
        return convertTimeToLong(time);
    }

    public static long getCurStampHM() {
        // Formats now as "HH:mm" and parses it back, dropping the day and the seconds. The result
        // lies on the epoch day, like dateToStamp's: 14:30 gives 14.5 hours past local midnight of
        // that day.
        return convertTimeToLong(format(new Date(), "HH:mm"));
    }

    public static Date getDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateFormatTime(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * Falls back to the current time when the text can't be parsed, so the result is never null.
     */
    public static Calendar timeStampCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        Date d = parse(date);
        if (d != null) {
            calendar.setTime(d);
        }
        return calendar;
    }

    public static String getWeekly(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekly(Date date) {
        return getWeekly(date.getTime());
    }

    public static String getWeekly(String millis) {
        // Empty text gives empty text; anything else must be numeric milliseconds.
        return TextUtils.isEmpty(millis) ? "" : getWeekly(Long.valueOf(millis));
    }

    public static String getWeekly2(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return WEEKS2[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isToday(long millis) {
        // Compares the local calendar days as "yyyy-MM-dd" text, so any instant from 00:00 to
        // 23:59 today matches.
        return format(new Date(millis), "yyyy-MM-dd").equals(format(new Date(), "yyyy-MM-dd"));
    }

    public static boolean isToday(String millis, String type) {
        return !TextUtils.isEmpty(millis) && isToday(Long.valueOf(millis));
    }

    /**
     * 0 when the day "yyyy-MM-dd" is today, 1 when it is later, -1 when it is past.
     */
    public static int isTodayBeforeOrAfter(String day) {
        // Zero-padded "yyyy-MM-dd" text sorts like the days it names, so day must use exactly that
        // form. The sign of compareTo is reduced to -1, 0 or 1.
        int diff = day.compareTo(getCurrentYMDFormatTime());
        return diff == 0 ? 0 : diff > 0 ? 1 : -1;
    }

    public static boolean isThisMonth(String date, String pattern) {
        // Compares now written in pattern with date; for example, pattern "yyyy-MM" compares year
        // and month only.
        return format(new Date(), pattern).equals(date);
    }

    /**
     * 0 in the morning, 1 in the afternoon.
     */
    public static int getAmOrPm() {
        return Calendar.getInstance().get(Calendar.AM_PM);
    }

    public static long getStartTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Calendar days from date1 to date2.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        int days = 0;
        // Always walks forward from the earlier day and applies the sign afterwards; equal dates
        // give 0.
        int sign = c2.after(c1) ? 1 : -1;
        Calendar from = sign > 0 ? c1 : c2;
        Calendar to = sign > 0 ? c2 : c1;
        // Counts calendar days and ignores the time of day: 23:00 one evening to 01:00 the next
        // morning gives 1. The loop runs once per day between the dates.
        while (from.get(Calendar.YEAR) != to.get(Calendar.YEAR) || from.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR)) {
            from.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return sign * days;
    }

    /** Whole days from millis2 to millis1: how far millis1 (now) is past millis2 (a deadline). */
    public static int differentDaysByMillisecond(long millis1, long millis2) {
        // Integer division truncates toward zero: 36 hours past gives 1, 36 hours before gives -1,
        // and less than a full day gives 0.
        return (int) ((millis1 - millis2) / DAY);
    }

    /**
     * "刚刚", "n分钟前", "n小时前", "n天前", or the date for older times.
     */
    public static String getTimeDistance(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // Each bucket is truncated: 90 minutes ago gives "1小时前", and 45 days ago gives the plain
        // date. A future time has a negative difference and gives "刚刚".
        if (diff < 60 * 1000) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        } else if (diff < DAY) {
            return diff / (60 * 60 * 1000) + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /**
     * Adds amount to the field of the current time, so a negative amount goes back:
     * getBeforeDay(-1) is yesterday and getBeforeDay(1) is tomorrow.
     */
    private static String shifted(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return format(calendar.getTime(), "yyyy-MM-dd");
    }

    public static String getBeforeDay(int days) {
        return shifted(Calendar.DAY_OF_MONTH, days);
    }

    public static String getBeforeWeek(int weeks) {
        return shifted(Calendar.WEEK_OF_YEAR, weeks);
    }

    public static String getBeforeMonth(int months) {
        return shifted(Calendar.MONTH, months);
    }

    private static String monthShifted(String month, String pattern, int amount) {
        Calendar calendar = Calendar.getInstance();
        Date date = getDate(month, pattern);
        // Unreadable month text leaves the calendar at now, so the shift starts from the current
        // month.
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.MONTH, amount);
        return format(calendar.getTime(), pattern);
    }

    public static String getLastMonth(String month, String pattern) {
        return monthShifted(month, pattern, -1);
    }

    public static String getNextMonth(String month, String pattern) {
        return monthShifted(month, pattern, 1);
    }

    public static int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurMonth() {
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static String getSysYear() {
        return String.valueOf(getCurYear());
    }

    public static String getSysMonth() {
        return String.valueOf(getCurMonth());
    }

    public static String getCurStartTime(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurrentFormatTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentFormatTime2() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }

    public static String getCurrentYMDFormatTime() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String getCurrentYMDFormatTime2() {
        return format(new Date(), "yyyy年MM月dd日");
    }

    public static String getCurrentYMDFormatTime4(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String getCurrentYMDHMFormatTime4() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }

    public static String getCurrentYMFormatTime() {
        return format(new Date(), "yyyy-MM");
    }

    public static String getCurrentYMFormatTime2() {
        return format(new Date(), "yyyy年MM月");
    }

    /** Date-and-time picker; the picked value is written into textView in the type's format. */
    public static void showDatePickAllDialog(Context context, DateType type, TextView textView) {
        showDatePickDialog(context, type, textView, "选择时间");
    }

    /** Date picker; the picked date is written into textView in the type's format. */
    public static void showDatePickYMDialog(Context context, DateType type, TextView textView) {
        showDatePickDialog(context, type, textView, "选择日期");
    }

    /** Time-of-day picker; the picked time is written into textView in the type's format. */
    public static void showDatePickHMDialog(Context context, DateType type, TextView textView) {
        showDatePickDialog(context, type, textView, "选择时间");
    }

    /** The picker opens on the value textView shows, or now when it shows none. */
    private static void showDatePickDialog(Context context, final DateType type, final TextView textView, String title) {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        dialog.setTitle(title);
        dialog.setType(type);
        dialog.setMessageFormat(type.getFormat());
        // Text that matches none of parse's forms leaves the picker at its own default start.
        Date start = parse(textView.getText().toString());
        if (start != null) {
            dialog.setStartDate(start);
        }
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The picked date is written in the same format the dialog displays, so a later
                // picker can read it back when that format is one of parse's forms.
                textView.setText(format(date, type.getFormat()));
            }
        });
        dialog.show();
    }
}
