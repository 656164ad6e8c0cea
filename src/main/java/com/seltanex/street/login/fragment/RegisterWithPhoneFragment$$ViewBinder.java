/*
 * Binds RegisterWithPhoneFragment's view fields and click handlers to views found in a layout
 * source. bind looks up each view by id, casts it into the matching target field, and attaches
 * debounced click listeners that forward to the fragment's handler methods. unbind clears the
 * field references again. bind must run before the fragment touches any of these fields. The back
 * button and the login_problem view only get click listeners and have no field.
 */
package com.seltanex.street.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class RegisterWithPhoneFragment$$ViewBinder<T extends RegisterWithPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, reporting the quoted description, when the id is absent from the
    // source; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.register_with_phone_titleTV, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.register_with_phone_titleTV, "field 'titleTV'");
    // This one lookup serves two purposes: it fills the nextBtn field and it receives the click
    // listener below.
    view = finder.findRequiredView(source, R.id.register_with_phone_nextBtn, "field 'nextBtn' and method 'nextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.register_with_phone_nextBtn, "field 'nextBtn'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // nextBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.register_with_phone_phoneLL, "field 'phoneLL'");
    target.phoneLL = finder.castView(view, R.id.register_with_phone_phoneLL, "field 'phoneLL'");
    view = finder.findRequiredView(source, R.id.register_with_phone_codeET, "field 'codeET'");
    target.codeET = finder.castView(view, R.id.register_with_phone_codeET, "field 'codeET'");
    view = finder.findRequiredView(source, R.id.register_with_phone_phoneET, "field 'phoneET'");
    target.phoneET = finder.castView(view, R.id.register_with_phone_phoneET, "field 'phoneET'");
    view = finder.findRequiredView(source, R.id.register_with_phone_pwdLL, "field 'pwdLL'");
    target.pwdLL = finder.castView(view, R.id.register_with_phone_pwdLL, "field 'pwdLL'");
    view = finder.findRequiredView(source, R.id.register_with_phone_pwdET, "field 'pwdET'");
    target.pwdET = finder.castView(view, R.id.register_with_phone_pwdET, "field 'pwdET'");
    view = finder.findRequiredView(source, R.id.register_with_phone_vcodeLL, "field 'vcodeLL'");
    target.vcodeLL = finder.castView(view, R.id.register_with_phone_vcodeLL, "field 'vcodeLL'");
    view = finder.findRequiredView(source, R.id.register_with_phone_vcodeET, "field 'vcodeET'");
    target.vcodeET = finder.castView(view, R.id.register_with_phone_vcodeET, "field 'vcodeET'");
    // Like nextBtn, the code button is both a field and a click target, and its handler starts the
    // resend countdown.
    view = finder.findRequiredView(source, R.id.register_with_phone_vcodeBtn, "field 'vcodeBtn' and method 'vCodeClick'");
    target.vcodeBtn = finder.castView(view, R.id.register_with_phone_vcodeBtn, "field 'vcodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vCodeClick();
      }
    });
    // The back button and login_problem are bound for clicks only, so unbind has no field to clear
    // for them.
    view = finder.findRequiredView(source, R.id.register_with_phone_backBtn, "method 'backClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = finder.findRequiredView(source, R.id.login_problem, "method 'problemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.problemClick();
      }
    });
  }

  /**
   * unbind nulls the ten fields that bind assigned. It does not detach the click listeners set on
   * the views.
   */
  @Override
  public void unbind(T target) {
    target.titleTV = null;
    target.nextBtn = null;
    target.phoneLL = null;
    target.codeET = null;
    target.phoneET = null;
    target.pwdLL = null;
    target.pwdET = null;
    target.vcodeLL = null;
    target.vcodeET = null;
    target.vcodeBtn = null;
  }
}
