// Stand-in for the chat service's SDK (its cloud can't be had, and the served SDK needs native
// libraries and AndroidX): one signed-in user and the conversations, in memory. Callbacks come on
// the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_LOGIN = 200;

    private static final EMClient INSTANCE = new EMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private Context context;
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void login(final String username, final String password, final EMCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty password is accepted, unlike the real SDK, which checks
                // credentials with its server.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    callBack.onError(USER_AUTHENTICATION_FAILED, "username or password is empty");
                } else if (currentUser != null && !currentUser.equals(username)) {
                    callBack.onError(USER_ALREADY_LOGIN, "another user is already logged in");
                } else {
                    currentUser = username;
                    for (EMConnectionListener l : new ArrayList<>(connectionListeners)) {
                        l.onConnected();
                    }
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * unbindToken is ignored here, whereas the real SDK uses it to unbind the device's push token.
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
