/*
 * Web page fragment for push targets. Its arguments carry the url and a navigation flag:
 * newInstance packs them under "URL" and "hasNavigation", and onCreate unpacks them into the
 * public fields.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.jpushui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;

public class JpushWebFragment extends BaseWebviewFragment {

    /**
     * Stays "" when no arguments were set.
     */
    public  String pushUrl = "";
    public boolean showNavigation = true;

    public static JpushWebFragment newInstance(String url, boolean hasNavigationBar) {

        Bundle args = new Bundle();
        JpushWebFragment fragment = new JpushWebFragment();
        args.putString("URL", url);
        args.putBoolean("hasNavigation", hasNavigationBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate so the values survive recreation through the fragment arguments.
            pushUrl = getArguments().getString("URL");
            showNavigation = getArguments().getBoolean("hasNavigation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Called only after the base class has built the view.
        dispatchVisibility(false);
        return  view;
    }
}
