/*
 * Places a status-bar-height strip at the top of the decor view and, when enabled, pads the
 * content frame down by the same height so the page starts below the strip. Build one instance per
 * activity after its content view is set, then call the setters to show or color the strip.
 */
package com.belvalin.android.healthcitydoctor_wonders.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏后面放一个状态栏高度的色块，页面内容从色块下方开始
 */
public class StatusBarHelper {
    private final View tintView;
    private final View content;
    private final int height;

    public StatusBarHelper(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Uses the platform's status_bar_height dimension; if that resource is missing the height
        // is 0 and the strip takes no space.
        height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        // Hidden until setStatusBarTintEnabled(true), so creating the helper changes nothing on
        // screen.
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
        // Looked up after the strip is added; a decor view without this content frame makes the
        // padding call throw.
        content = decor.findViewById(android.R.id.content);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Only the top padding is set; any other padding on the content view is reset to 0.
        content.setPadding(0, enabled ? height : 0, 0, 0);
    }

    public void setStatusBarTintResource(int colorId) {
        tintView.setBackgroundResource(colorId);
    }
}
