/*
 * Converts between Date values and "yyyy-MM-dd HH:mm:ss" strings, and measures the gap between two
 * such strings. A new SimpleDateFormat is made on each call because that class is not thread-safe.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * An unparseable string prints the error and yields 0.
     */
    public static long parseTime(String timeString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start = null;
        long millis = 0;
        try {
            start = format.parse(timeString);
            millis = start.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * For example, 10:00:00 to 10:05:30 on the same day gives 330000. An unparseable start counts
     * as 0, so the result is then the end time's full epoch milliseconds.
     */
    public static long elapsedMillis(String start, String end) {
        long startTime = parseTime(start);
        long endTime = parseTime(end);
        return endTime - startTime;
    }

    public static String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
