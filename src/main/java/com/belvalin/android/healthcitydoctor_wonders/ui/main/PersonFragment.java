/*
 * A tab page for a web URL passed through its arguments; it turns off refresh before the base view
 * is built and leaves the title bar styling unchanged.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;

public class PersonFragment extends BaseWebviewFragment {
    /**
     * Hides the webView field inherited from BaseWebviewFragment; PersonFragment_ViewBinding fills
     * this one, and reload loads into it.
     */
    @BindView(R.id.webView)
    public BridgeWebView webView;

    public static PersonFragment newInstance(String url, boolean hasNavigationBar) {
        PersonFragment personFragment = new PersonFragment();
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putBoolean("hasNavigation", hasNavigationBar);
        personFragment.setArguments(b);
        return personFragment;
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

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
}
