/*
 * A white-text oval badge, filled with the badge color, that sits on the top-right corner of a
 * target view. The first show() places it into the target's parent and adds a layout listener, so
 * the badge copies the target's visibility on every layout pass. Later calls only resync
 * visibility. The target's parent must be a RelativeLayout, and the target must have an id, for
 * the alignment rules to place it.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.android.healthcitydoctor_wonders.R;

/**
 * 目标控件右上角的红色小圆点，跟着目标显示或隐藏
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, R.color.badge));
        setBackground(dot);
    }

    public void show() {
        // Only the first call attaches the badge and its listener, so repeated calls do not add it
        // twice.
        if (getParent() == null) {
            // 10dp square converted to pixels; at density 2 this is 20 pixels.
            int size = Math.round(10 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_TOP, target.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
            ((ViewGroup) target.getParent()).addView(this, params);
            // The listener is never removed, so the badge tracks the target's visibility for as
            // long as the view tree lives.
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setVisibility(target.getVisibility());
                }
            });
        }
        // Syncs at once as well, because the listener fires only on the next layout.
        setVisibility(target.getVisibility());
    }
}
