/*
 * Entry screen that hosts LoginFragment. It refreshes baseUrl and loginUrl from the saved server
 * address, then picks the fragment factory by which notification bundle the launching intent
 * carries. That bundle is passed through so the fragment can forward it after login.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.login;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 登录页
 */

public class LoginActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Defaults to false when the launcher did not set the flag; LoginFragment uses it to skip
        // the guide image.
        boolean loginOut = getIntent().getBooleanExtra(AppApplication.getAppContext().getString(R.string.loginout), false);
        UrlConstants.baseUrl = (String) PrefUtil.get(AppApplication.getAppContext(), getString(R.string.serverurl), UrlConstants.baseUrl);
        LogUtil.logMessage("LoginActivity", "hostIp===" + UrlConstants.baseUrl);
        UrlConstants.loginUrl = UrlConstants.baseUrl + getResources().getString(R.string.loginPath);
        // Only the first creation builds a fragment; on recreation the restored one is reused.
        if (savedInstanceState == null) {
            LoginFragment fragment;
            Bundle bundle = getIntent().getBundleExtra("conversation");
            Bundle bundleJpush = getIntent().getBundleExtra("JPush");
            // A "conversation" bundle takes priority: if an intent carried both it and "JPush",
            // only the chat bundle would be forwarded.
            if (bundle != null) {
                LogUtil.logMessage("hxBundle===LOGIN", bundle + "");
                fragment = LoginFragment.newInstanceWithHxBundle(UrlConstants.loginUrl, false, loginOut, bundle);
            }else if (bundleJpush != null) {
                LogUtil.logMessage("jpushBundle===LOGIN", bundleJpush + "");
                fragment = LoginFragment.newInstanceWithJpushBundle(UrlConstants.loginUrl, false, loginOut, bundleJpush);
            }else {
                fragment = LoginFragment.newInstance(UrlConstants.loginUrl, false, loginOut);
            }
            loadRootFragment(R.id.fl_container, fragment);
        }
    }
}
