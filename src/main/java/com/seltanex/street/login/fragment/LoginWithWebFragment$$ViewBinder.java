/*
 * Binds LoginWithWebFragment's action bar and web view from source into its actionbar and webView
 * fields, with no click listeners. unbind nulls both fields so the fragment keeps no view
 * references once its views are released.
 */
package com.seltanex.street.login.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class LoginWithWebFragment$$ViewBinder<T extends LoginWithWebFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview_ab, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.webview_ab, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.login_with_web, "field 'webView'");
    target.webView = finder.castView(view, R.id.login_with_web, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.webView = null;
  }
}
