package com.belvalin.android.healthcitydoctor_wonders.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcitydoctor_wonders.R;

public class BaseWebviewFragment_ViewBinding implements Unbinder {
  private BaseWebviewFragment target;

  private View imgLeftView;

  private View txtLeftView;

  private View imgRightView;

  private View txtRightView;

  private View txtTitleView;

  private View etSearchView;

  @UiThread
  public BaseWebviewFragment_ViewBinding(final BaseWebviewFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onClick'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_left, "field 'txtLeft' and method 'onClick'");
    target.txtLeft = Utils.castView(view, R.id.txt_left, "field 'txtLeft'", TextView.class);
    txtLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onClick'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    imgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_right, "field 'txtRight' and method 'onClick'");
    target.txtRight = Utils.castView(view, R.id.txt_right, "field 'txtRight'", TextView.class);
    txtRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_title, "field 'txtTitle' and method 'onClick'");
    target.txtTitle = Utils.castView(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
    txtTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    etSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtHint'", TextView.class);
    target.llDefault = Utils.findRequiredViewAsType(source, R.id.ll_default, "field 'llDefault'", LinearLayout.class);
    target.rlEt = Utils.findRequiredViewAsType(source, R.id.rl_et, "field 'rlEt'", RelativeLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", RelativeLayout.class);
    target.imgGuide = Utils.findRequiredViewAsType(source, R.id.img_guide, "field 'imgGuide'", ImageView.class);
    target.settingImageview = Utils.findRequiredViewAsType(source, R.id.setting_imageview, "field 'settingImageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.txtLeft = null;
    target.imgRight = null;
    target.txtRight = null;
    target.txtTitle = null;
    target.etSearch = null;
    target.imgDefault = null;
    target.txtHint = null;
    target.llDefault = null;
    target.rlEt = null;
    target.llTitle = null;
    target.progressbar = null;
    target.webView = null;
    target.llRoot = null;
    target.imgGuide = null;
    target.settingImageview = null;

    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
    txtLeftView.setOnClickListener(null);
    txtLeftView = null;
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    txtRightView.setOnClickListener(null);
    txtRightView = null;
    txtTitleView.setOnClickListener(null);
    txtTitleView = null;
    etSearchView.setOnClickListener(null);
    etSearchView = null;
  }
}
