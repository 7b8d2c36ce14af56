/*
 * A web-page tab that, like the other tab pages, takes its URL and navigation-bar flag from its
 * arguments, turns off refresh, and styles the title with white text on a bg_title background.
 * Each time the page becomes visible it hides the left image in the title bar.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.AppApplication;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;

import pub.devrel.easypermissions.EasyPermissions;

public class QyjmFragment extends BaseWebviewFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Hides the inherited webView field; QyjmFragment_ViewBinding fills this one, and reload loads
     * into it.
     */
    @BindView(R.id.webView)
    public BridgeWebView webView;
    /**
     * Bound by QyjmFragment_ViewBinding from R.id.img_left.
     */
    @BindView(R.id.img_left)
    ImageView imgLeft;
    private int requestCode = 161;
    private int defaultTab = 1;

    public static QyjmFragment newInstance(String url, boolean hasNavigationBar) {
        QyjmFragment qyjmFragment = new QyjmFragment();
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putBoolean("hasNavigation", hasNavigationBar);
        qyjmFragment.setArguments(b);
        return qyjmFragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every change to visible, not only the first, so the left image is hidden again
        // whenever the tab is shown.
        imgLeft.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        Resources r = AppApplication.getAppContext().getResources();
        // txtTitle and llTitle are used only after super.onCreateView has built the view they
        // belong to.
        txtTitle.setTextColor(r.getColor(R.color.white));
        llTitle.setBackgroundColor(r.getColor(R.color.bg_title));

        return rootView;
    }
}
