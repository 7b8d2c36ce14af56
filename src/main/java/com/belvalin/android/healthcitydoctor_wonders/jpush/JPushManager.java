/*
 * Wraps the application's LocalBroadcastManager so receivers can subscribe to the in-app push
 * message action. Receivers registered through one instance can be removed through another,
 * because every instance resolves the same manager from the application context.
 */
package com.belvalin.android.healthcitydoctor_wonders.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 推送消息的应用内广播
 */
public class JPushManager {
    /**
     * The only action the registered receivers listen for; senders must broadcast an intent with
     * this exact string.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * Taken from the application context, so an activity context passed in is not held.
     */
    private final LocalBroadcastManager broadcastManager;

    private JPushManager(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * 广播都走应用的 LocalBroadcastManager，所以每次新建也是同一个
     */
    public static JPushManager getInstance(Context context) {
        return new JPushManager(context);
    }

    public void registerMessageReceiver(BroadcastReceiver receiver) {
        // A new filter is built on each call; registering the same receiver twice adds a second
        // registration.
        broadcastManager.registerReceiver(receiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }

    public void unregisterMessageReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers can unregister in teardown without checking
        // whether they registered first.
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
