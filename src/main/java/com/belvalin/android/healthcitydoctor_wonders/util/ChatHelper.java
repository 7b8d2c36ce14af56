/*
 * Starts the chat SDK session manager with the application context and registers a global
 * connection listener on the chat client. initChatSdk is called from AppApplication.onCreate after
 * appContext is set. The listener only logs disconnect error codes and ignores connects.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ChatSessionManager;

public class ChatHelper {
    /**
     * Returns the chat manager's overall unread message count.
     */
    public static int getUnreadCount(String chatUsername) {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    public static void initChatSdk() {
        ChatSessionManager.getInstance().init(AppApplication.getAppContext());
        registerConnectionListener();
    }

    protected static void registerConnectionListener() {
        //create the global connection listener
        EMConnectionListener connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                EMLog.d("global listener", "onDisconnect" + error);
            }

            @Override
            public void onConnected() {
            }
        };

        //register connection listener
        EMClient.getInstance().addConnectionListener(connectionListener);
    }
}
