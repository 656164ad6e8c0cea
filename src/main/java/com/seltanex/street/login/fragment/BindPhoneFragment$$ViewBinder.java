/*
 * Wires the bind-phone fragment's layout views into its fields, and sends taps on the send-code
 * and sign-up views to the fragment's single onClick. bind looks up each view by id in the source
 * through the finder, casts it to the field's type and assigns it. The description string passed
 * with each lookup names the field or method, so a missing or mistyped view fails with a message
 * that points at it. unbind clears the same six fields so the fragment stops referencing the old
 * views.
 */
package com.seltanex.street.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.home.TSActionBar;

public class BindPhoneFragment$$ViewBinder<T extends BindPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionBarTitleView, "field 'actionBarTitleView'");
    target.actionBarTitleView = (TSActionBar) finder.castView(view, R.id.actionBarTitleView, "field 'actionBarTitleView'");
    view = finder.findRequiredView(source, R.id.txtPhoneRegister, "field 'txtPhoneRegister'");
    target.txtPhoneRegister = (EditText) finder.castView(view, R.id.txtPhoneRegister, "field 'txtPhoneRegister'");
    // This view is both a field and a click source, so its listener is attached to the looked-up
    // view after the cast. The debouncing listener suppresses rapid repeat taps before calling
    // onClick.
    view = finder.findRequiredView(source, R.id.send_verification_code, "field 'sendVerificationCode' and method 'onClick'");
    target.sendVerificationCode = (TextView) finder.castView(view, R.id.send_verification_code, "field 'sendVerificationCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtVerificationCode, "field 'txtVerificationCode'");
    target.txtVerificationCode = (EditText) finder.castView(view, R.id.txtVerificationCode, "field 'txtVerificationCode'");
    view = finder.findRequiredView(source, R.id.txtPasswordRegister, "field 'txtPasswordRegister'");
    target.txtPasswordRegister = (EditText) finder.castView(view, R.id.txtPasswordRegister, "field 'txtPasswordRegister'");
    // Sign-up is wired like send-code, and both listeners call the same onClick, which tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onClick'");
    target.btnSignUp = (TextView) finder.castView(view, R.id.btnSignUp, "field 'btnSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the six fields that bind assigned; the click listeners stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.actionBarTitleView = null;
    target.txtPhoneRegister = null;
    target.sendVerificationCode = null;
    target.txtVerificationCode = null;
    target.txtPasswordRegister = null;
    target.btnSignUp = null;
  }
}
