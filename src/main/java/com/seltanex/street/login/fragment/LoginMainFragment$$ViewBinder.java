/*
 * Binds the login landing screen: two MarqueeImageView layers, the share container and the
 * Facebook button are stored in fields. Six views, including Facebook, get debounced click
 * listeners that forward to the fragment's onClick. The QQ, WeChat, Weibo, phone/email login and
 * phone register views are looked up only to attach a listener and are never stored. Every lookup
 * is required, so a missing id fails binding, with the description naming the field or 'onClick'.
 * unbind clears the four stored fields.
 */
package com.seltanex.street.login.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.login.helper.MarqueeImageView;

public class LoginMainFragment$$ViewBinder<T extends LoginMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_main_streetIV, "field 'streetIV'");
    target.streetIV = (MarqueeImageView) finder.castView(view, R.id.login_main_streetIV, "field 'streetIV'");
    view = finder.findRequiredView(source, R.id.login_main_cloudIV, "field 'cloudIV'");
    target.cloudIV = (MarqueeImageView) finder.castView(view, R.id.login_main_cloudIV, "field 'cloudIV'");
    view = finder.findRequiredView(source, R.id.login_with_LL, "field 'shareLL'");
    target.shareLL = (LinearLayout) finder.castView(view, R.id.login_with_LL, "field 'shareLL'");
    // Facebook is the only click source also kept as a field, because the fragment toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.login_with_fb, "field 'fbBtn' and method 'onClick'");
    target.fbBtn = (LinearLayout) finder.castView(view, R.id.login_with_fb, "field 'fbBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view is looked up only to attach a listener; nothing keeps a reference to it afterwards.
    view = finder.findRequiredView(source, R.id.login_with_qq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_with_wechat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_with_weibo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvLoginWithPhoneEmail, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRegisterWithPhone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the four assigned fields are cleared; the listeners on the six click views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.streetIV = null;
    target.cloudIV = null;
    target.shareLL = null;
    target.fbBtn = null;
  }
}
