/*
 * Attaches a phone number to an account from an earlier authorization, using an AuthUserModel
 * taken from the fragment arguments or from saved state. Sign-up validates the phone, code and
 * optional password, then sends them to the server with the model's auth token. On success the
 * returned user replaces the model's user and the host LoginActivity is told the login succeeded.
 * Send-code requests a code and starts a 60-second countdown that reposts itself on the
 * application handler each second, stalls while the fragment is not resumed, and restarts in
 * onResume. Without a model or user, the fragment backs out.
 */
package com.seltanex.street.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import me.garvanor.foundation.helper.StringHelper;
import me.garvanor.foundation.helper.Util;

public class BindPhoneFragment extends FragmentBase {

    @Bind(R.id.actionBarTitleView)
    TSActionBar actionBarTitleView;
    @Bind(R.id.txtPhoneRegister)
    EditText txtPhoneRegister;
    @Bind(R.id.send_verification_code)
    TextView sendVerificationCode;
    @Bind(R.id.txtVerificationCode)
    EditText txtVerificationCode;
    @Bind(R.id.txtPasswordRegister)
    EditText txtPasswordRegister;
    @Bind(R.id.btnSignUp)
    TextView btnSignUp;

    /**
     * Supplies the auth token and receives the bound user; onSaveInstanceState writes it back
     * under the same key that is read in onViewCreated.
     */
    public AuthUserModel authUserModel;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.login_street_bind_phone;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments win over saved state, so savedInstanceState is only consulted when the
        // arguments lack the key.
        if( getArguments() != null && getArguments().containsKey("AuthUserModel") )
            authUserModel = (AuthUserModel) getArguments().getSerializable("AuthUserModel");
        else if(null != savedInstanceState && savedInstanceState.containsKey("AuthUserModel"))
            authUserModel = (AuthUserModel) savedInstanceState.getSerializable("AuthUserModel");

        // With no model there is nothing to bind, so the screen leaves through the activity's back
        // handling before touching any views.
        if( null == authUserModel ) {
            getActivity().onBackPressed();
            return;
        }

        if( null == authUserModel || null == authUserModel.user ) {
            getActivity().onBackPressed();
        } else {
            // When a password already exists, its input is hidden and stays empty, so bind falls
            // back to the default password string.
            if( User.havePassword() ) {
                getView().findViewById(R.id.password_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initActivityBaseView() {
        actionBarTitleView.setTitle(Global.getString(R.string.login_street_bind_title));
        actionBarTitleView.setListener(new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int index) {
                // Only action-bar index 0 reacts, by going back; other indices are ignored.
                if( index == 0 ){
                    getActivity().onBackPressed();
                }
            }
        });

        ViewHelper.bindEnterToButton(txtPasswordRegister, btnSignUp);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The model is kept across recreation so a restored fragment can still bind with the same
        // token.
        if( null != authUserModel && null != outState )
            outState.putSerializable("AuthUserModel", authUserModel);
    }

    @OnClick({R.id.btnSignUp, R.id.send_verification_code})
    public void onClick(View v) {
        if (R.id.btnSignUp == v.getId()) {
            bind();
        }else if( R.id.send_verification_code == v.getId() ){
            sendVerificationCode();
        }
    }

    private void bind() {
        // Rechecked here because a tap can still arrive after onViewCreated has already started
        // backing out.
        if(null == authUserModel || null == authUserModel.user) {
            getActivity().onBackPressed();
            return;
        }

        final String phone = txtPhoneRegister.getText().toString();
        String password = txtPasswordRegister.getText().toString();
        String verify_code = txtVerificationCode.getText().toString();

        // Checks run in order: empty phone, then phone format, then empty code. Only the first
        // failure shows a toast, and nothing is sent. The password is not validated.
        if (Util.isNullOrEmpty(phone)) {
            ViewHelper.showToast(R.string.prompt_phone_empty_enter);
        }else if(!StringHelper.isChinaPhoneNumber(phone)){
            ViewHelper.showToast(R.string.prompt_invalid_phone_format);
        }else if (Util.isNullOrEmpty(verify_code)) {
            ViewHelper.showToast(R.string.prompt_verification_code_empty_enter);
        }else{
            if( TextUtils.isEmpty(password) ) {
                password = Global.getString(R.string.default_password);
            }
            showDataLoadProgressDialog();
            // The country code "86" is sent as a string next to the phone number, matching the
            // format check above.
            UserServerFactory.bindLogin(phone, "86", null, password, verify_code, authUserModel.auth_token, new DataCallback<User>() {
                @Override
                public void dataLoadSuccess(User user, Object... t) {
                    hideProgressDialog();
                    // The reply can arrive after the fragment has detached; the dialog is hidden
                    // first, and then nothing else happens when there is no activity.
                    if( null != getActivity() ) {
                        if(null == authUserModel) {
                            getActivity().onBackPressed();
                            return;
                        }
                        authUserModel.user = user;
                        // init runs only after the new user is stored, so it sees the bound
                        // account.
                        authUserModel.init();

                        // The cast assumes the host is LoginActivity; any other host would throw
                        // here.
                        LoginActivity activity = (LoginActivity) getActivity();
                        activity.loginSuccess();
                    }
                }

                @Override
                public void dataLoadFail(Object... t) {
                    // On failure only the dialog is closed; the entered values stay so the user
                    // can retry.
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Each run takes one second off and updates the label. At zero it re-enables the view and
     * restores the plain text; otherwise it reposts itself 1000 ms later. Example: after a send
     * the label shows 60, and the first run shows 59. When not resumed, the run neither decrements
     * nor reposts, so the count freezes.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if(isResumed()) {
                countdown--;
                sendVerificationCode.setText(Global.getString(R.string.get_verification_code_after, countdown));
                if (countdown == 0) {
                    sendVerificationCode.setEnabled(true);
                    sendVerificationCode.setText(R.string.get_verification_code);
                } else {
                    TimeHutApplication.getHandler().postDelayed(countdownRunnable, 1000);
                }
            }
        }
    };
    /**
     * Seconds left before another code may be requested; zero means no countdown is running.
     */
    private int countdown;

    @Override
    public void onResume() {
        super.onResume();
        // A countdown cut short while paused carries on from where it stopped.
        if (countdown > 0) {
            // Removing first keeps only one chain running; two chains would tick twice per second.
            TimeHutApplication.getHandler().removeCallbacks(countdownRunnable);
            TimeHutApplication.getHandler().postDelayed(countdownRunnable, 1000);
        }
    }

    private void sendVerificationCode() {
        // The same empty and format checks as bind run before any request is made.
        String phone = txtPhoneRegister.getText().toString();
        if (Util.isNullOrEmpty(phone)) {
            ViewHelper.showToast(R.string.prompt_phone_empty_enter);
        } else if (!StringHelper.isChinaPhoneNumber(phone)) {
            ViewHelper.showToast(R.string.prompt_invalid_phone_format);
        } else {
            //防止重复提交,显示60s的倒计时
            UserServerFactory.sendVerifyCode(phone, "86", null);
            // The server call's result is not observed; the view is disabled right away to block
            // repeat requests.
            sendVerificationCode.setEnabled(false);
            countdown = 60;
            sendVerificationCode.setText(getString(R.string.get_verification_code_after,countdown));
            // A pending run is cleared before the new one is posted, so the count restarts cleanly
            // from 60.
            TimeHutApplication.getHandler().removeCallbacks(countdownRunnable);
            TimeHutApplication.getHandler().postDelayed(countdownRunnable, 1000);
        }
    }
}
