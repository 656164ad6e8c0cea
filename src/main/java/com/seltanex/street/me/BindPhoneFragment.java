/*
 * Binds a phone number to the user, checked by an SMS verification code, and limits how often a
 * code can be requested. sendVerificationCode asks for a code with country code "86", disables the
 * send button, and starts a countdown on CountdownHandler that ticks once a second until the
 * button is re-enabled. bind checks the phone, the code and, for users without a password, a
 * password of 6 to 128 characters. It then calls bindLogin, and on success stores the user and
 * lets BindAccountActivity finish. The handler is created in loadDataOnCreate, and its pending
 * ticks are removed in onDestroyView.
 */
package com.seltanex.street.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.lang.ref.WeakReference;

import me.garvanor.foundation.helper.StringHelper;
import me.garvanor.foundation.helper.Util;

public class BindPhoneFragment extends FragmentBase implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPassword;
    private EditText etVerifyCode;
    private TextView tvSendVerifyCode;
    private Handler handler;
    /**
     * Seconds left before another code may be requested. It is set to 60 on each send and counted
     * down by CountdownHandler.
     */
    private int countdown;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initActivityBaseView() {
        if (User.havePassword()) {
            findLinearLayoutById(R.id.password_layout).setVisibility(View.GONE);
        }
        tvSendVerifyCode = findTextViewById(R.id.send_verification_code, this);
        findTextViewById(R.id.bind, this);
        etPhone = findEditTextById(R.id.phone);
        etPassword = findEditTextById(R.id.password);
        etVerifyCode = findEditTextById(R.id.verification_code);
    }

    @Override
    protected void loadDataOnCreate() {
        // onClick and onDestroyView both use this handler.
        handler = new CountdownHandler(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind) {
            bind();
        }
        else if (v.getId() == R.id.send_verification_code) {
            sendVerificationCode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the pending tick stops the countdown from writing to the send button after the
        // view is gone.
        handler.removeMessages(0);
    }

    private void bind() {
        final String phone = etPhone.getText().toString();
        final String password = etPassword.getText().toString();
        final String verifyCode = etVerifyCode.getText().toString();
        // The checks run in order and only the first failing one shows its message. The number
        // must pass StringHelper.isChinaPhoneNumber before the code is looked at.
        if (Util.isNullOrEmpty(phone)) {
            ViewHelper.showToast(R.string.prompt_phone_empty_enter);
        }
        else if (!StringHelper.isChinaPhoneNumber(phone)) {
            ViewHelper.showToast(R.string.prompt_invalid_phone_format);
        }
        else if (Util.isNullOrEmpty(verifyCode)) {
            ViewHelper.showToast(R.string.prompt_verification_code_empty_enter);
        }
        else {
            if (!User.havePassword()) {
                if (Util.isNullOrEmpty(password)) {
                    ViewHelper.showToast(R.string.prompt_current_password_empty);
                    return;
                }
                final int length = password.length();
                if (length < 6) {
                    ViewHelper.showToast(getString(R.string.prompt_password_too_short, 6));
                    return;
                }
                if (length > 128) {
                    ViewHelper.showToast(getString(R.string.prompt_password_too_long, 128));
                    return;
                }
            }
            showDataLoadProgressDialog();
            // The phone is sent with country code "86" and the email argument is null.
            UserServerFactory.bindLogin(phone, "86", null, password, verifyCode, new DataCallback<User>() {
                @Override
                public void dataLoadSuccess(User user, Object... args) {
                    hideProgressDialog();
                    Global.setUser(user);
                    final BindAccountActivity activity = (BindAccountActivity)getActivity();
                    if (activity != null) {
                        activity.bindSucceed();
                    }
                }

                @Override
                public void dataLoadFail(Object... args) {
                    // On failure only the progress dialog is dismissed, so the user can correct
                    // the input and try again.
                    hideProgressDialog();
                }
            });

        }
    }

    private void sendVerificationCode() {
        final String phone = etPhone.getText().toString();
        if (Util.isNullOrEmpty(phone)) {
            ViewHelper.showToast(R.string.prompt_phone_empty_enter);
        }
        else if (!StringHelper.isChinaPhoneNumber(phone)){
            ViewHelper.showToast(R.string.prompt_invalid_phone_format);
        }
        else {
            // No callback is passed, so the countdown starts whether or not the server accepts the
            // request.
            UserServerFactory.sendVerifyCode(phone, "86", null);
            tvSendVerifyCode.setEnabled(false);
            countdown = 60;
            tvSendVerifyCode.setText(getString(R.string.get_verification_code_after, countdown));
            // Any tick still pending is removed before the new one is scheduled, so only one
            // countdown chain runs at a time.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Static and holding the fragment only weakly, so queued ticks do not keep the fragment alive.
     * If the fragment has been collected, the tick does nothing and the chain ends.
     */
    static class CountdownHandler extends Handler {

        private final WeakReference<BindPhoneFragment> mFragment;

        public CountdownHandler(BindPhoneFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final BindPhoneFragment fragment = mFragment.get();
            if (fragment != null) {
                // Traced from 60: the first tick, one second after sending, shows 59 and schedules
                // the next. The sixtieth tick reaches 0, re-enables the button, restores its label
                // and schedules nothing more.
                fragment.countdown--;
                fragment.tvSendVerifyCode.setText(fragment.getString(R.string.get_verification_code_after, fragment.countdown));
                if (fragment.countdown == 0) {
                    fragment.tvSendVerifyCode.setEnabled(true);
                    fragment.tvSendVerifyCode.setText(R.string.get_verification_code);
                }
                else {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
