/*
 * Process-wide singleton that starts the chat client and supplies EaseUI with user profiles. init
 * must be called once, with a context, before any chat screen needs user data. Profiles are read
 * from ChatUserManager's preferences on every lookup.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.hx;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 聊天服务的初始化，聊天界面的用户名从 ChatUserManager 取
 */
public class ChatSessionManager {
    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void init(final Context context) {
        // The client has to be initialized before the profile provider is set and before any chat
        // UI is shown.
        EMClient.getInstance().init(context);
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // A new manager is built on each lookup; the result is null for usernames with no
                // saved nickname.
                return new ChatUserManager(context).getUser(username);
            }
        });
    }
}
