/*
 * One vertical tab cell: a 24dp icon above 12sp text, both centered. setTabSelected tints the icon
 * and text together, using the primary color when selected and gray otherwise. The view's selected
 * state is set as well, so selector drawables on it follow.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.android.healthcitydoctor_wonders.R;

/**
 * 底部导航的一个标签：图标和文字，选中时主色，其他灰色
 */
public class BottomTabItem extends LinearLayout {
    protected final ImageView icon;
    protected final TextView title;

    public BottomTabItem(Context context, int iconRes, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 24dp in pixels; at density 2 this is 48 pixels, truncated toward zero by the int cast.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(iconSize, iconSize));
        title = new TextView(context);
        title.setText(titleText);
        // The single-argument setTextSize takes scaled pixels, so the text follows the user's font
        // scale.
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabSelected(boolean selected) {
        setSelected(selected);
        // The same color goes to the icon filter and the text, keeping them matched.
        int color = ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.gray);
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
