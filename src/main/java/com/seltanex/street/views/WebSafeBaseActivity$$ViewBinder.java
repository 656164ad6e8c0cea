package com.seltanex.street.views;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

/**
 * The toolbar is bound by the BaseActivity binder; the web view is required, so a layout without
 * web_view fails at bind instead of leaving mWebView null.
 */
public class WebSafeBaseActivity$$ViewBinder<T extends WebSafeBaseActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mWebView = null;
  }
}
