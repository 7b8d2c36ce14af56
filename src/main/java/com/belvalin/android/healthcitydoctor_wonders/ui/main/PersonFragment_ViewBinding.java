/*
 * Binds PersonFragment's own webView after the base binding has filled the inherited views, and
 * clears it again on unbind; a binding can be unbound only once.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.R;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment_ViewBinding;

public class PersonFragment_ViewBinding extends BaseWebviewFragment_ViewBinding {
  private PersonFragment target;

  @UiThread
  public PersonFragment_ViewBinding(PersonFragment target, View source) {
    super(target, source);
    this.target = target;

    // Looks up R.id.webView in the inflated view and casts it to BridgeWebView; a missing view
    // makes the lookup fail.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    PersonFragment target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
