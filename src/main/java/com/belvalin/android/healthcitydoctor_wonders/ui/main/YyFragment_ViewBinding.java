/*
 * Binds YyFragment's container, horizontal bar and image from the inflated layout, and clears them
 * on unbind. It implements Unbinder itself instead of extending a base binding, because YyFragment
 * extends SupportFragment rather than BaseWebviewFragment. Unbind may run once; a second call
 * throws IllegalStateException.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.BottomBarHorizontal;

public class YyFragment_ViewBinding implements Unbinder {
  private YyFragment target;

  @UiThread
  public YyFragment_ViewBinding(YyFragment target, View source) {
    this.target = target;

    target.flTabContainer = Utils.findRequiredViewAsType(source, R.id.fl_tab_container, "field 'flTabContainer'", FrameLayout.class);
    // YyFragment's bottomBar and tabBar end up pointing at the same R.id.bottomBar view; unbind
    // clears only bottomBar.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBarHorizontal.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YyFragment target = this.target;
    // target is set to null by the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flTabContainer = null;
    target.bottomBar = null;
    target.img = null;
  }
}
