/*
 * A web-page tab built from a URL and navigation flag stored in its arguments, with refresh turned
 * off and a title bar of white text on a bg_title background.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;

public class TreatmentFragment extends BaseWebviewFragment {
    /**
     * Hides the webView field inherited from the base; TreatmentFragment_ViewBinding binds this
     * one, and reload loads into it.
     */
    @BindView(R.id.webView)
    public BridgeWebView webView;
    /**
     * Holds the view returned by the latest onCreateView.
     */
    View rootView;

    public static TreatmentFragment newInstance(String url, boolean hasNavigationBar) {
        TreatmentFragment treatmentFragment = new TreatmentFragment();
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putBoolean("hasNavigation", hasNavigationBar);
        treatmentFragment.setArguments(b);
        return treatmentFragment;
    }

    @Override
    public void reload() {
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url and hasNavigationBar keep whatever values they already held.
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigationBar = getArguments().getBoolean("hasNavigation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the base sees it while it builds the view.
        setRefreshEnabled(false);

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        Resources r = AppApplication.getAppContext().getResources();
        // Title tinting uses txtTitle and llTitle, so it has to come after super.onCreateView.
        txtTitle.setTextColor(r.getColor(R.color.white));
        llTitle.setBackgroundColor(r.getColor(R.color.bg_title));
        return rootView;
    }
}
