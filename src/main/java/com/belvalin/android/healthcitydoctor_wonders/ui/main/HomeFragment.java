/*
 * A tab page that shows a web page: newInstance packs a URL and a navigation-bar flag into the
 * arguments Bundle, onCreate copies them into the inherited url and hasNavigationBar fields, and
 * onCreateView turns off refresh before the base view is built, then tints the title bar.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;

public class HomeFragment extends BaseWebviewFragment {

    /**
     * The keys "URL" and "hasNavigation" must match the ones read back in onCreate; a fragment's
     * arguments are kept when it is re-created, so the values return after a restore.
     */
    public static HomeFragment newInstance(String url, boolean hasNavigationBar) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putBoolean("hasNavigation", hasNavigationBar);
        homeFragment.setArguments(b);
        return homeFragment;
    }

    @Override
    public void reload() {
        // Loads the url field again, which onCreate set from the arguments.
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigationBar = getArguments().getBoolean("hasNavigation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so it is already in place while the base builds the view.
        setRefreshEnabled(false);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Resources r = AppApplication.getAppContext().getResources();
        // llTitle is used only after super.onCreateView has returned the view it belongs to.
        llTitle.setBackgroundColor(r.getColor(R.color.bg_title));

        return rootView;
    }
}
