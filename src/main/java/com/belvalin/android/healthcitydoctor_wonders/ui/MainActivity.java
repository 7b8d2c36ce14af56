/*
 * Hosts the app's fragment container and ties it to push messages. On creation it tints the status
 * bar, loads the main fragment as root only on a fresh start, and registers an inner broadcast
 * receiver with the push manager. On destroy it unregisters that receiver and resets the stored
 * cookie, online time and login flag. A static flag records whether the activity sits between
 * onResume and onPause.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.util.InputMethodUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.StatusBarHelper;
import com.belvalin.android.healthcitydoctor_wonders.jpush.JPushManager;
import com.belvalin.android.healthcitydoctor_wonders.jpush.JPushUtils;
import com.belvalin.android.healthcitydoctor_wonders.ui.main.MainFragment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class MainActivity extends SupportActivity {

    private MessageReceiver messageReceiver;
    /**
     * Static, so it is shared across instances and readable without a reference to the activity.
     */
    public static boolean isResumed = false;

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    /**
     * Only the translucent-status bit changes and other window flags keep their values; clearing
     * ANDs with the complement, so the bit ends at 0 whatever it was before.
     */
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置状态栏
     *
     * @param isTranslate 是否透明
     * @param colorId     状态栏颜色资源
     */
    public void setStatusBar(boolean isTranslate, int colorId) {
        // The translucent status flag exists from API 19 on, so older devices skip it but still
        // get the tint below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(isTranslate);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setStatusBarTintResource(colorId);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Every fragment transition in this activity uses a horizontal slide.
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true, R.color.colorPrimary);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the existing fragments, so loading the root
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        LogUtil.logMessage("MainActivity", "appId===" + AppApplication.getAppContext().getApplicationInfo().packageName + "," + AppApplication.getAppContext().getApplicationInfo().processName);
        com.xsir.pgyerappupdate.library.a_2.a(this);
        // The receiver is kept in a field so that onDestroy can unregister this same instance.
        messageReceiver = new MessageReceiver();
        JPushManager.getInstance(this).registerMessageReceiver(messageReceiver);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the push manager holds no
        // receiver for a destroyed activity.
        JPushManager.getInstance(this).unregisterMessageReceiver(messageReceiver);
        super.onDestroy();
        // Together with the two writes below, this clears the session, so the next launch starts
        // logged out with no cookie and zero online time.
        PrefUtil.putString(AppApplication.getAppContext(),
                getString(R.string.cookie), "");
        InputMethodUtil.clearInputMethodLeak(AppApplication.getAppContext());
        PrefUtil.putLong(AppApplication.getAppContext(),
                getString(R.string.onLineTime), 0L);
        PrefUtil.putBoolean(AppApplication.getAppContext(),
                getString(R.string.isLogin), false);
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Intents with any other action are ignored.
                if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String message = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + message + "\n");
                    // The extras line is appended only when the extras are not empty by
                    // JPushUtils.isEmpty.
                    if (!JPushUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    LogUtil.logMessage("JPush===", showMsg.toString());
                }
            } catch (Exception e) {
                // Any failure while reading the intent is printed and swallowed, so onReceive does
                // not throw.
                e.printStackTrace();
            }
        }

    }
}
