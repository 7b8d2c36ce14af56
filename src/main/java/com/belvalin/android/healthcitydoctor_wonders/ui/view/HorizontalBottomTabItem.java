/*
 * Reuses BottomTabItem's icon and text but lays them out side by side.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.view;

import android.content.Context;

/**
 * 图标在左、文字在右的标签
 */
public class HorizontalBottomTabItem extends BottomTabItem {

    public HorizontalBottomTabItem(Context context, int iconRes, String titleText) {
        super(context, iconRes, titleText);
        setOrientation(HORIZONTAL);
    }
}
