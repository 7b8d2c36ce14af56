package com.belvalin.android.healthcitydoctor_wonders.ui.bridge;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.util.ChatHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadCountBridge {
    public static void sendUnreadCount(BridgeWebView webView, String callbackId, String chatUsername) {
        JSONObject unreadCount = new JSONObject();
        try {
            unreadCount.put("unReadMsgCount", ChatHelper.getUnreadCount(chatUsername));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webView.callHandler(callbackId, unreadCount.toString(), null);
    }
}
