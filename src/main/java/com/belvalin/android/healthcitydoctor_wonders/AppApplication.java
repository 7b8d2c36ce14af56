/*
 * Sets up process-wide services at start-up and tracks how long a logged-in user keeps the app in
 * the foreground. onCreate stores the static instance and context, installs Fragmentation and
 * LeakCanary, starts the chat SDK, channel and crash reporting, then registers the lifecycle
 * callback and the screen-off receiver. The resumePending flag links those hooks. The first resume
 * after it is set records a start time in preferences, and the next screen-off or UI-hidden trim
 * adds the elapsed span to the stored online total. Both steps skip the preference writes unless
 * the isLogin preference is true.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.belvalin.android.healthcitydoctor_wonders.entity.RefreshPage;
import com.belvalin.android.healthcitydoctor_wonders.util.ChannelUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.ChatHelper;
import com.belvalin.android.healthcitydoctor_wonders.util.DateUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;

/**
 * 程序全局Application
 */
public class AppApplication extends Application {


    /**
     * Assigned in onCreate, so after start-up getInstance hands back the object the system
     * created.
     */
    private static AppApplication instance;

    public static AppApplication getInstance() {
        if (instance == null) {
            synchronized ("SYNC_LOCK") {
                if (instance == null) {
                    instance = new AppApplication();
                }
            }
        }
        return instance;
    }

    /**
     * Set in onCreate before the chat SDK starts, because ChatHelper.initChatSdk and the
     * preference reads here fetch it through getAppContext. It stays null in the LeakCanary
     * analyzer process.
     */
    private static Context appContext;

    /**
     * getRefreshPages returns this same list, so changes made by one caller are seen by every
     * other caller.
     */
    private List<RefreshPage> refreshPages = new ArrayList<RefreshPage>();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Crash reporting starts last in onCreate; the false argument turns off the SDK's debug mode.
     */
    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * True while no start time is open. The first resume clears it and the screen-off or trim hook
     * sets it again, so each foreground span is counted once even if several activities resume or
     * both hooks fire.
     */
    private boolean resumePending = true;
    private boolean loggedIn = false;

    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the first resume after a span closed starts timing; resumes of other
                // activities within the same span are ignored.
                if (resumePending) {
                    resumePending = false;
                    markResumeTime();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skipped when no span is open, so a screen-off after the UI already hid does not
                // add the same interval twice.
                if (!resumePending) {
                    resumePending = true;
                    accumulateOnlineTime();
                }
            }
        }, filter);
    }

    private void markResumeTime() {
        // Login state is re-read on every call rather than cached, so logging out between resume
        // and close stops that span from being recorded.
        loggedIn = (boolean) PrefUtil.get(getAppContext(), getString(R.string.isLogin), false);
        if (loggedIn) {
            // mark time here
            final String currentTime = DateUtil.formatTime(new Date());
            // Stored as a formatted string; accumulateOnlineTime parses it back with the same
            // pattern.
            PrefUtil.put(getAppContext(), getString(R.string.onResumeTime), currentTime);
        }
    }

    private void accumulateOnlineTime() {
        loggedIn = (boolean) PrefUtil.get(getAppContext(), getString(R.string.isLogin), false);
        if (loggedIn) {
            // The 0L default starts the total from zero on the first recorded span.
            long oldOnlineTime = (long) PrefUtil.get(getAppContext(), getString(R.string.onLineTime), 0L);
            String onResumeTime = (String) PrefUtil.get(getAppContext(), getString(R.string.onResumeTime), "0000-00-00 00:00:00");
            LogUtil.logMessage("onResumeTime", onResumeTime);
            LogUtil.logMessage("onLineTime", oldOnlineTime + "");
            // For example, a resume time of 10:00:00 and a close at 10:05:30 give 330000 ms, which
            // is added to the previous total and written back.
            long expend = DateUtil.elapsedMillis(onResumeTime, DateUtil.formatTime(new Date()));
            LogUtil.logMessage("timeExpend", expend + "");
            long newOnlineTime = oldOnlineTime + expend;
            LogUtil.logMessage("newOnlineTime", newOnlineTime + "");
            PrefUtil.put(getAppContext(), getString(R.string.onLineTime), newOnlineTime);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
        // be loaded during start-up.
        MultiDex.install(this);

    }

    public List<RefreshPage> getRefreshPages() {
        return refreshPages;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Fragmentation.builder().debug(false).install();
        // The analyzer process returns here, so none of the later set-up, appContext included,
        // runs there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
        // Must come before the chat SDK init below, which reads this context.
        appContext = this;
        // init demo helper
        LogUtil.logInfo("EMChat Demo", "initialize EMChat SDK");
        ChatHelper.initChatSdk();

        // 渠道号
        ChannelUtil.init(this, "SD");
        registerActivityCallbacks();
        registerScreenOffReceiver();
        initCrashReport();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, and it
        // closes a span the same way a screen-off does.
        if (level == TRIM_MEMORY_UI_HIDDEN && !resumePending) {
            resumePending = true;
            accumulateOnlineTime();
        }
    }
}
