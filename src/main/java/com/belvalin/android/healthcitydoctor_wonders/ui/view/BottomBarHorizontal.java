/*
 * A BottomBar that accepts only horizontal tabs and returns its own type from addItem.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横排标签的导航栏（预约页），addItem 可以连着调用
 */
public class BottomBarHorizontal extends BottomBar {

    /**
     * Adds no methods; it only gives callers a name under this class.
     */
    public interface OnTabSelectedListener extends BottomBar.OnTabSelectedListener {
    }

    public BottomBarHorizontal(Context context) {
        super(context);
    }

    public BottomBarHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning this as BottomBarHorizontal keeps chained addItem calls on this type.
     */
    public BottomBarHorizontal addItem(HorizontalBottomTabItem tab) {
        super.addItem(tab);
        return this;
    }
}
