/*
 * Formats the current time plus an offset in milliseconds; a negative offset gives a past time.
 */
package com.belvalin.android.healthcitydoctor_wonders.util.helpers;

import com.belvalin.android.healthcitydoctor_wonders.util.DateUtil;

import java.util.Date;

public class TimeUtil {

    /**
     * 现在加上偏移的毫秒数，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeString(long offsetMillis) {
        return DateUtil.formatTime(new Date(System.currentTimeMillis() + offsetMillis));
    }
}
