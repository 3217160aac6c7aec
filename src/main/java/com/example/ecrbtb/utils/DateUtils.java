package com.example.ecrbtb.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates from the server come as "yyyy-MM-dd HH:mm:ss" (also with a "T" or "/" separators) or as
 * "/Date(1490000000000)/"; these helpers turn them into the texts the screens show.
 */
public class DateUtils {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    /** Parses a server date; null when it is empty or unreadable. */
    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        Matcher m = JSON_DATE.matcher(date);
        if (m.find()) {
            return new Date(Long.parseLong(m.group(1)));
        }
        String value = date.trim().replace('T', ' ').replace('/', '-');
        int dot = value.indexOf('.');
        if (dot > 0) {
            value = value.substring(0, dot);
        }
        String pattern = value.length() > 16 ? FULL : value.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String date, String pattern) {
        Date d = parse(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    /** e.g. 2017-03-20 16:53 */
    public static String dateToString2(String date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** e.g. 2017-03-20 16:53:20, the form getDateTimeDistance reads. */
    public static String dateToString4(String date) {
        return format(date, FULL);
    }

    /** e.g. 03月20日 16:53 */
    public static String dateToString5(String date) {
        return format(date, "MM月dd日 HH:mm");
    }

    /** e.g. 2017-03-20 */
    public static String dateToString6(String date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String getCurrentDateAndTime() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    /** Milliseconds from start to end (negative when end is earlier); 0 when either is unreadable. */
    public static long getDateTimeDistance(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return 0;
        }
        return e.getTime() - s.getTime();
    }

    /** Remaining time as "1天02时03分04秒"; the day part only when there is one. */
    public static String getTimeExpend(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time = String.format(Locale.CHINA, "%02d时%02d分%02d秒", hours, minutes, secs);
        return days > 0 ? days + "天" + time : time;
    }
}
