/*
 * Extends the base binding with QyjmFragment's own webView and imgLeft, looked up in the same
 * inflated view; unbind nulls both before the base clears its own views, and a second unbind
 * throws.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment_ViewBinding;

public class QyjmFragment_ViewBinding extends BaseWebviewFragment_ViewBinding {
  private QyjmFragment target;

  @UiThread
  public QyjmFragment_ViewBinding(QyjmFragment target, View source) {
    super(target, source);
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
    // R.id.img_left must exist in the layout that the base inflates, or the constructor fails.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
  }

  @Override
  public void unbind() {
    QyjmFragment target = this.target;
    // target becomes null after the first unbind, so a repeated call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.imgLeft = null;

    super.unbind();
  }
}
