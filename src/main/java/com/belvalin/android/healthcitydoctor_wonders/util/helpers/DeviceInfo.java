/*
 * Holds device and version strings for tracking, plus process-wide mutable state: the user agent,
 * the server-issued log id and the click records not yet uploaded. The fields are plain static
 * values, so any code can read or replace them, with no locking.
 */
package com.belvalin.android.healthcitydoctor_wonders.util.helpers;

import android.content.Context;
import android.os.Build;

import com.belvalin.android.healthcitydoctor_wonders.util.SystemUtil;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 埋点用的设备信息和本次登录的记录
 */
public class DeviceInfo {
    /**
     * Starts empty until code assigns it.
     */
    public static String userAgent = "";
    /**
     * 登录记录的id，服务器返回
     */
    public static String logId = "";
    /**
     * 还没上传的点击记录
     */
    public static JSONArray clickLogs = new JSONArray();

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Delegates to SystemUtil's version name.
     */
    public static String getAppVersion(Context context) {
        return SystemUtil.getVersionName(context);
    }

    /**
     * 表单的值用 URL 编码
     */
    public static String encode(String s) {
        try {
            // UTF-8 is always supported, so the checked exception is rewrapped. The result is form
            // encoding, where a space becomes "+".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
