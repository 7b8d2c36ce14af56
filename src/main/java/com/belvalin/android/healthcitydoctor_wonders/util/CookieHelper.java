/*
 * Hands a cookie string to the WebView cookie store for UrlConstants.baseUrl, so pages loaded from
 * that server send it. createInstance must come before CookieSyncManager.getInstance, which throws
 * if no instance exists, and sync flushes the stored cookie.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;

public class CookieHelper {

    public static void syncCookies(Context context, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        LogUtil.logMessage("cookie", ","+cookie);
        cookieManager.setCookie(UrlConstants.baseUrl, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
