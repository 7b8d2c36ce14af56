/*
 * Lets the user type a server base address and applies it app-wide. On the button tap it saves the
 * address to preferences under the serverurl key and rebuilds every page URL in UrlConstants. It
 * then closes the current activity and relaunches the app's launch activity so pages load from the
 * new server. LoginFragment opens it from its settings button.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.UrlConstants;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseFragment;
import com.belvalin.android.healthcitydoctor_wonders.util.LogUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;

public class SetServerFragment extends BaseFragment {

    private Button setServerButton;
    private EditText serverInput;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_server, container, false);
        findViews(view);
        initListeners();
        return attachToSwipeBack(view);
    }


    private void findViews(View view) {
        setServerButton = view.findViewById(R.id.setserver_btn);
        serverInput = view.findViewById(R.id.setserver_edittext);
        // Pre-filled with the address currently in use, so an unchanged tap keeps it.
        serverInput.setText(UrlConstants.baseUrl);
    }

    private void saveServerAndRestart(View v) {
        // Trimmed so stray spaces do not end up inside every derived URL.
        UrlConstants.baseUrl = serverInput.getText().toString().trim();
        LogUtil.logMessage("SetServerFragment", "setIp===" + UrlConstants.baseUrl);
        // Persisting here is what LoginActivity, JpushActivity and LoginFragment read back on
        // their next start.
        PrefUtil.put(AppApplication.getAppContext(), getString(R.string.serverurl), UrlConstants.baseUrl);

        // Same path resources as LoginFragment.initServerUrls, so both build identical URLs from
        // one base.
        UrlConstants.loginUrl = UrlConstants.baseUrl + getString(R.string.loginPath);
        UrlConstants.indexUrl = UrlConstants.baseUrl + getString(R.string.reportPath);
        UrlConstants.orderUrl = UrlConstants.baseUrl + getString(R.string.reservePath);
        UrlConstants.qyjmUrl = UrlConstants.baseUrl + getString(R.string.qyjmPath);
        UrlConstants.centerUrl = UrlConstants.baseUrl + getString(R.string.personPath);

        Toast.makeText(AppApplication.getAppContext(), "设置成功！重新打开", Toast.LENGTH_LONG).show();
        // The current activity is closed first, and the launch intent below opens the app's entry
        // screen again.
        getActivity().finish();

        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        // CLEAR_TOP removes any activities above the relaunched one if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public static SetServerFragment newInstance() {
        return new SetServerFragment();
    }

    private void initListeners() {
        setServerButton.setOnClickListener(this::saveServerAndRestart);
    }
}
