/*
 * Keeps chat nicknames in a private SharedPreferences file, keyed by username. Lookups rebuild an
 * EaseUser carrying only the username and nickname.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.hx;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 聊天用户的昵称，按用户名保存
 */
public class ChatUserManager {
    private final SharedPreferences prefs;

    public ChatUserManager(Context context) {
        prefs = context.getSharedPreferences("chat_users", Context.MODE_PRIVATE);
    }

    public void saveUser(EaseUser user) {
        // Saving the same username again replaces the old nickname; a null nickname stores null,
        // which SharedPreferences treats as removing the key.
        prefs.edit().putString(user.getUsername(), user.getNickname()).apply();
    }

    public EaseUser getUser(String username) {
        // A null username or one that was never saved returns null, not an empty user.
        if (username == null || !prefs.contains(username)) {
            return null;
        }
        EaseUser user = new EaseUser(username);
        user.setNickname(prefs.getString(username, null));
        return user;
    }
}
