/*
 * Dialog whose only content is an indeterminate ProgressBar, built in onCreate with the given
 * theme.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        // The back key and outside touches cannot dismiss it; code must call dismiss().
        setCancelable(false);
    }
}
