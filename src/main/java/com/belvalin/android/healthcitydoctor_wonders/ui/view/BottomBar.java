/*
 * A horizontal strip of equally wide tabs that tracks one selected position. addItem gives each
 * tab the next index and wires its click to onTabClick. onTabClick either reports a reselect or
 * moves the selection and then notifies the listener. setCurrentItem changes the highlight
 * silently, so programmatic changes do not trigger callbacks. The selection starts at 0 before any
 * tab exists, so the first tab added is highlighted.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：点击另一个标签时调用 onTabSelected(点击的位置, 之前的位置)，点击当前标签时调用 onTabReselected
 */
public class BottomBar extends LinearLayout {
    /**
     * Index in this list is the tab's position, as reported to the listener.
     */
    private final List<BottomTabItem> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomTabItem tab) {
        // The position is captured per tab when it is added, so removing tabs by other means would
        // make clicks report stale indexes.
        final int position = tabs.size();
        tabs.add(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        // Gives a newly added tab the right look at once; only the tab at currentPosition is
        // highlighted.
        tab.setTabSelected(position == currentPosition);
        // Zero width with weight 1 splits the bar equally; with 4 tabs each gets a quarter.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    private void onTabClick(int position) {
        // Clicking the selected tab reports a reselect and leaves the state unchanged.
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        // Saved before setCurrentItem overwrites currentPosition.
        int prePosition = currentPosition;
        setCurrentItem(position);
        if (listener != null) {
            // The listener sees onTabSelected(new, old) first and then onTabUnselected(old).
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 只改选中的标签，不通知监听
     */
    public void setCurrentItem(int position) {
        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTabSelected(i == position);
        }
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }
}
