/*
 * Connects a LoginWithPEFragment to its inflated layout. bind looks up each required view in
 * source, stores seven of them in the target's fields, and attaches click listeners that forward
 * to the target's onClick or forgetPWD. unbind clears those seven fields. bind needs the layout to
 * exist already, because findRequiredView throws when an id is missing. Every listener is a
 * DebouncingOnClickListener, so rapid repeated taps are collapsed before they reach the fragment.
 */
package com.seltanex.street.login.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class LoginWithPEFragment$$ViewBinder<T extends LoginWithPEFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtEmail, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.txtEmail, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.btnTxtEmailDelete, "field 'btnTxtEmailDelete'");
    target.btnTxtEmailDelete = finder.castView(view, R.id.btnTxtEmailDelete, "field 'btnTxtEmailDelete'");
    view = finder.findRequiredView(source, R.id.txtPassword, "field 'txtPassword'");
    target.txtPassword = finder.castView(view, R.id.txtPassword, "field 'txtPassword'");
    view = finder.findRequiredView(source, R.id.btntxtPasswordDelete, "field 'btntxtPasswordDelete'");
    target.btntxtPasswordDelete = finder.castView(view, R.id.btntxtPasswordDelete, "field 'btntxtPasswordDelete'");
    // btnLogin is both stored in a field and made clickable; the same view reference is reused for
    // the listener after the cast.
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_problem, "field 'loginProblem' and method 'onClick'");
    target.loginProblem = finder.castView(view, R.id.login_problem, "field 'loginProblem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_moreLL, "field 'loginMoreLL'");
    target.loginMoreLL = finder.castView(view, R.id.login_moreLL, "field 'loginMoreLL'");
    // The WeChat, Weibo and QQ views and the back button are not kept as fields; only a listener
    // is attached, and each forwards to the same onClick, which tells them apart by id.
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
    view = finder.findRequiredView(source, R.id.login_with_qq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_with_phone_backBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The forget-password view calls forgetPWD, which takes no view argument.
    view = finder.findRequiredView(source, R.id.login_forgetPWD, "method 'forgetPWD'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgetPWD();
      }
    });
  }

  /**
   * Only the seven fields set in bind are nulled; the listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.txtEmail = null;
    target.btnTxtEmailDelete = null;
    target.txtPassword = null;
    target.btntxtPasswordDelete = null;
    target.btnLogin = null;
    target.loginProblem = null;
    target.loginMoreLL = null;
  }
}
