/*
 * Writes one string into the private "chat_profile" preferences file, asynchronously through
 * apply().
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.hx.d;

import android.content.Context;

/**
 * 当前聊天用户的资料（userName, userHeadImg）
 */
public class PrefsUtils {

    public static void putPreference(Context context, String key, String value) {
        context.getSharedPreferences("chat_profile", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
