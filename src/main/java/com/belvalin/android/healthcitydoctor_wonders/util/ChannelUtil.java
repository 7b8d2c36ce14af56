/*
 * Resolves the channel from the application's "CHANNEL" meta-data and caches it in a static field.
 * An absent or empty value falls back to the caller's default.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道号：清单里 application 的 meta-data "CHANNEL"，没有时用默认值
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "CHANNEL";
    /**
     * Shared for the whole process, starting as null.
     */
    private static String channel;

    public static void init(Context context, String defaultChannel) {
        channel = readChannel(context, defaultChannel);
    }

    public static String getChannel(Context context, String defaultChannel) {
        // A null or empty cache makes the value be read again; a cached default is non-empty, so
        // it is kept, even if a later call passes a different default.
        if (TextUtils.isEmpty(channel)) {
            init(context, defaultChannel);
        }
        return channel;
    }

    private static String readChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing meta-data bundle and an empty value fall through to the default.
            if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString(CHANNEL_KEY))) {
                return info.metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached when the package lookup fails, after its stack trace is printed.
        return defaultChannel;
    }
}
