package com.allalor.amigo.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting and parsing.
 */
public class TimeUtils {

    /** A call length in seconds as "m:ss", or "h:mm:ss" from one hour; text that is no number gives "0:00". */
    public static String formatDuration(Context context, String seconds) {
        long total;
        try {
            total = Math.max(0, Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            total = 0;
        }
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /** A call time: "HH:mm" today, "MM-dd HH:mm" earlier this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(Context context, long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatTime(millis, "yyyy-MM-dd HH:mm");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return formatTime(millis, "MM-dd HH:mm");
        }
        return formatTime(millis, "HH:mm");
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The date in text, or null when text is empty or does not match the pattern. */
    public static Date parseDate(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The default time zone's current offset, e.g. "GMT+08:00", "GMT-03:30", "GMT+00:00". */
    public static String getZoneKey() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int abs = Math.abs(minutes);
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }
}
