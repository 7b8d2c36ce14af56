/*
 * Login web page that carries an optional chat or push bundle through login and forwards it once
 * the home transition happens. The chat bundle is handled before the transition and the push
 * bundle after it. It also shows a guide image for about three seconds unless the user is logging
 * out, and offers a server settings button for one channel. While registered on the
 * activity-scoped event bus, it pushes posted fragments onto its own stack. It registers in
 * onCreateView and unregisters in onDestroy.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.model.FragmentRef;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.ViewUtil;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.jpushui.JpushActivity;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginFragment extends BaseWebviewFragment {
    private boolean loginOut = false;
    CountDownTimer countDownTimer;


    /**
     * Rebuilds every page URL from the saved server address, or from the current baseUrl if none
     * is saved, using the same path resources as SetServerFragment.
     */
    private void initServerUrls() {
        String serverUrl = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.serverurl), UrlConstants.baseUrl);
        UrlConstants.baseUrl = serverUrl;
        UrlConstants.loginUrl = serverUrl + getString(R.string.loginPath);
        UrlConstants.indexUrl = serverUrl + getString(R.string.reportPath);
        UrlConstants.orderUrl = serverUrl + getString(R.string.reservePath);
        UrlConstants.qyjmUrl = serverUrl + getString(R.string.qyjmPath);
        UrlConstants.centerUrl = serverUrl + getString(R.string.personPath);
    }

    /**
     * All three factories write the same "URL", "hasNavigation" and "LOGINOUT" keys. They differ
     * only in the extra bundle, which onCreate reads back as null when absent.
     */
    public static LoginFragment newInstance(String url, boolean hasNavigationBar, boolean loginOut) {

        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        args.putString("URL", url);
        args.putBoolean("hasNavigation", hasNavigationBar);
        args.putBoolean("LOGINOUT", loginOut);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoginFragment newInstanceWithHxBundle(String url, boolean hasNavigationBar, boolean loginOut, Bundle bundle) {

        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        args.putString("URL", url);
        args.putBoolean("hasNavigation", hasNavigationBar);
        args.putBoolean("LOGINOUT", loginOut);
        args.putBundle("HXBUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoginFragment newInstanceWithJpushBundle(String url, boolean hasNavigationBar, boolean loginOut, Bundle bundleJpush) {

        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        args.putString("URL", url);
        args.putBoolean("hasNavigation", hasNavigationBar);
        args.putBoolean("LOGINOUT", loginOut);
        args.putBundle("JPUSHBUNDLE", bundleJpush);
        fragment.setArguments(args);
        return fragment;
    }


    private void onSettingClick(View v) {
        LogUtil.log("setting======");
        start(SetServerFragment.newInstance());
    }

    /**
     * Loads the shared loginUrl rather than the url argument, so a server address rebuilt by
     * initServerUrls takes effect.
     */
    @Override
    public void reload() {
        LogUtil.logMessage("login========", UrlConstants.loginUrl);
        webView.loadUrl(UrlConstants.loginUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigationBar = getArguments().getBoolean("hasNavigation");
            loginOut = getArguments().getBoolean("LOGINOUT");
            // At most one of these is non-null, since LoginActivity calls only one factory.
            pushBundle = getArguments().getBundle("JPUSHBUNDLE");
            chatBundle = getArguments().getBundle("HXBUNDLE");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBusActivityScope.getDefault(_mActivity).register(this);
        // After logout the guide image is not shown again.
        if (!loginOut) {
            imgGuide.setVisibility(View.VISIBLE);
            ViewUtil.setScaledBackground(getActivity(), imgGuide, R.drawable.guide);
        }
        // 构建倒计时对象：参数一表示倒计时总时长，参数二表示回调方法的时间间隔
        countDownTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Animation slideOut = AnimationUtils.loadAnimation(AppApplication.getAppContext(), R.anim.translate_out_from_right);
                // The slide-out animation is attached before the view becomes GONE so the exit is
                // animated.
                imgGuide .setAnimation(slideOut);
                imgGuide.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();

        // Runs on every view creation, so URLs follow any server address saved since the last
        // start.
        initServerUrls();
        // The settings entry point to SetServerFragment appears only for the "dayidoctor" channel.
        if (!TextUtils.isEmpty(channel) && "dayidoctor".equals(channel)) {
            settingImageview.setVisibility(View.VISIBLE);
            settingImageview.setOnClickListener(this::onSettingClick);
        }
        dispatchVisibility(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
        EventBus.getDefault().unregister(this);
        // The timer is created in onCreateView, so it may be null if no view was ever built.
        if (countDownTimer!=null) countDownTimer.cancel();
    }

    /**
     * 子类重写 处理逻辑
     */
    @Override
    protected void onPreHomeTransition() {
        super.onPreHomeTransition();
        // Opens the chat only when the stored user name equals the message's toUserId. If no name
        // is stored, the default "" never matches a real id.
        if (chatBundle != null) {
            String toUserid = chatBundle.getString("toUserId");
            String easeUserName = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.easeUserName), "");
            LogUtil.logMessage("hxBundle==", toUserid + "dddd" + easeUserName);
            if (easeUserName.equals(toUserid)) {
                Intent intent = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
                intent.putExtra("conversation", chatBundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onPostHomeTransition() {
        super.onPostHomeTransition();
        // Re-sends the bundle under the "JPush" key that JpushActivity reads.
        if (pushBundle != null) {
            Toast.makeText(AppApplication.getAppContext(), "jpushbundle", Toast.LENGTH_SHORT).show();
            LogUtil.logMessage("jpush==", pushBundle + "dddd");
            Intent intent = new Intent(AppApplication.getAppContext(), JpushActivity.class);
            intent.putExtra("JPush", pushBundle);
            startActivity(intent);
        }
    }

    /**
     * Receives fragments posted to this activity's scoped bus and starts them on this fragment's
     * stack.
     */
    @Subscribe
    public void startBrother(FragmentRef s) {
        start(s.fragment);
    }

    @Subscribe
    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }

    @Subscribe
    public void startBrotherFragment(SupportFragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }
}
