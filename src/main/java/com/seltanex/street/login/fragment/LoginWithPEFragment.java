/*
 * Signs a user in with a phone number or e-mail address and a password. initActivityBaseView wires
 * the inputs: ViewHelper hands the e-mail field's check results to checkHandler, and the password
 * field toggles its clear button and drawable padding as focus and text change. Tapping btnLogin
 * runs login, which validates the input locally and calls UserServerFactory.login with handler as
 * the callback. The button stays disabled until handler's success or failure path re-enables it.
 * The social-login buttons and the help link are forwarded to the hosting LoginActivity, and a
 * successful login initialises the returned AuthUserModel on NormalEngine before notifying the
 * activity.
 */
package com.seltanex.street.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.Constants;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.controls.ForgetPasswordDialog;
import com.seltanex.street.controls.SimpleTextWatcher;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.server.model.EmailCheckModel;
import com.seltanex.street.views.impl.activity.BaseActivity;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;
import me.garvanor.foundation.helper.Util;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * Phone Or Email
 */

public class LoginWithPEFragment extends FragmentBase {

    @Bind(R.id.txtEmail)
    EditText                txtEmail;
    @Bind(R.id.btnTxtEmailDelete)
    ImageButton             btnTxtEmailDelete;
    @Bind(R.id.txtPassword)
    EditText                txtPassword;
    @Bind(R.id.btntxtPasswordDelete)
    ImageButton             btntxtPasswordDelete;
    @Bind(R.id.btnLogin)
    TextView                btnLogin;
    @Bind(R.id.login_problem)
    TextView                loginProblem;
    @Bind(R.id.login_moreLL)
    LinearLayout            loginMoreLL;

    /**
     * Holds the negation of the last EmailCheckModel.result and starts as true. Any edit to the
     * e-mail text resets it to true, so a check made for earlier text never marks newly typed
     * text.
     */
    private boolean         crorrectEmail = true;

    public LoginWithPEFragment() {
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.login_street_login;
    }

    @Override
    protected void initActivityBaseView() {
        // Called each time the view is set up, before any input is wired.
        Global.logoutLite(getContext());

        txtEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                crorrectEmail = true;
            }
        });
        // checkHandler receives the e-mail check result and sets the e-mail drawable from it;
        // btnTxtEmailDelete is passed so the helper can manage the e-mail field's clear button.
        ViewHelper.setLoginOnFocusChangeListener(txtEmail, checkHandler, btnTxtEmailDelete);

        ViewHelper.setBtnDelete(txtPassword, btntxtPasswordDelete);
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus events can arrive after the fragment has paused or after unbind has nulled
                // the views, so both cases return early.
                if(!LoginWithPEFragment.this.isResumed() || LoginWithPEFragment.this.btntxtPasswordDelete == null) {
                    return ;
                }

                // On losing focus, the clear button is hidden. An empty field gets the empty
                // drawable with 22dp padding, and any non-empty text ends with 0dp padding
                // whatever its length.
                if(!b) {
                    LoginWithPEFragment.this.btntxtPasswordDelete.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(txtPassword.getText())) {
                        ViewHelper.setEmptyDrawable(txtPassword);
                        txtPassword.setCompoundDrawablePadding(DeviceUtils.dpToPx(22));
                    } else if (txtPassword.getText().length() < 6 || txtPassword.getText().length() > 128) {
                        txtPassword.setCompoundDrawablePadding(DeviceUtils.dpToPx(0));
                    } else {
                        txtPassword.setCompoundDrawablePadding(DeviceUtils.dpToPx(0));
                    }
                }else {
                    // On gaining focus, the clear button appears only if there is text. The empty
                    // drawable with 22dp padding is restored either way while the user edits.
                    if(txtPassword.getText().length() > 0) {
                        btntxtPasswordDelete.setVisibility(View.VISIBLE);
                    }
                    ViewHelper.setEmptyDrawable(txtPassword);
                    txtPassword.setCompoundDrawablePadding(DeviceUtils.dpToPx(22));
                }
            }
        });
        txtPassword.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with typing: zero characters hides it, and one or
                // more shows it.
                btntxtPasswordDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Ties the password field's enter key to btnLogin.
        ViewHelper.bindEnterToButton(txtPassword, btnLogin);

        // loginMoreLL is only made visible when Global.isMainland() is true; otherwise it keeps
        // the visibility set in the layout.
        if(Global.isMainland()){
            loginMoreLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick({R.id.login_with_wechat, R.id.login_with_qq, R.id.login_with_weibo, R.id.register_with_phone_backBtn, R.id.btnLogin, R.id.login_problem})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_with_wechat:
                if(getActivity() instanceof LoginActivity)
                    ((LoginActivity)getActivity()).onClick(v);
                break;
            case R.id.login_with_qq:
                if(getActivity() instanceof LoginActivity)
                    ((LoginActivity)getActivity()).onClick(v);
                break;
            case R.id.login_with_weibo:
                if(getActivity() instanceof LoginActivity)
                    ((LoginActivity)getActivity()).onClick(v);
                break;
            case R.id.register_with_phone_backBtn:
                getActivity().onBackPressed();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.login_problem:
                if(getActivity() instanceof LoginActivity)
                    ((LoginActivity)getActivity()).showHelp();
                break;
        }
    }

    @OnClick(R.id.login_forgetPWD)
    void forgetPWD() {
        // An e-mail in the login field is reset by mail (ForgetPasswordDialog), anything else by phone.
        if (StringHelper.isEmail(txtEmail.getText().toString())) {
            ForgetPasswordDialog dialog = new ForgetPasswordDialog((BaseActivity) getActivity(), Constants.Config.DIALOG_THEME);
            dialog.setEmailSet(txtEmail.getText().toString());
            dialog.show();
            return;
        }
        ((LoginActivity) getActivity()).toRegister(4);
    }

    /**
     * Checks run in this order: empty identifier, an identifier that is neither an e-mail nor a
     * China phone number, empty password, then a password under 6 or over 128 characters. The
     * first failure shows a toast and returns before any request is sent. For example, a valid
     * e-mail with the password 'abc' passes the identifier checks but stops at length 3 < 6.
     */
    private void login() {
        String phoneOrEmail = txtEmail.getText().toString();
        if(Util.isNullOrEmpty(phoneOrEmail)) {
            ViewHelper.showToast(R.string.prompt_input_phone_or_email);
            return;
        } else if(!(StringHelper.isEmail(phoneOrEmail) || StringHelper.isChinaPhoneNumber(phoneOrEmail))) {
            ViewHelper.showToast(R.string.prompt_invalid_phone_or_email);
            return;
        }

        String pwd = txtPassword.getText().toString();
        if(Util.isNullOrEmpty(pwd)) {
            ViewHelper.showToast(R.string.prompt_current_password_empty);
            // An empty password also drops the field's drawable padding to 0dp.
            txtPassword.setCompoundDrawablePadding(DeviceUtils.dpToPx(0));
            return ;
        }

        int len = pwd.length();
        if(len < 6){
            ViewHelper.showToast(getString(R.string.prompt_password_too_short, 6));
            return;
        }
        if(len > 128) {
            ViewHelper.showToast(getString(R.string.prompt_password_too_long, 128));
            return;
        }

        // Clearing focus fires the password focus listener, which hides the clear button and
        // settles the padding before the request starts.
        txtPassword.clearFocus();
        txtEmail.clearFocus();
        // The country code is always '86'. The invitation extra is read from the host activity's
        // intent and is null when absent, and the device token comes from MiMessageReceiver. The
        // result arrives at handler.
        UserServerFactory.login(phoneOrEmail, "86", pwd, getActivity().getIntent().getStringExtra("invition"), MiMessageReceiver.diviceToken, handler);
        showDataLoadProgressDialog();
        // The button stays disabled until handler re-enables it, so repeated taps cannot send
        // duplicate requests.
        setNextBtnEnable(false);
    }

    /**
     * true restores the 'next' label and enables the button; false shows the loading label and
     * disables it.
     */
    private void setNextBtnEnable(boolean b) {
        if(b)btnLogin.setText(R.string.next);
        else    btnLogin.setText(R.string.dlg_loading);
        btnLogin.setEnabled(b);
    }

    private DataCallback<EmailCheckModel> checkHandler = new DataCallback<EmailCheckModel>() {
        @Override
        public void dataLoadSuccess(EmailCheckModel emailCheckModel, Object... obj) {
            // The result is stored even while the field has focus. The drawable is updated only
            // once the user has left the field and the view still exists.
            crorrectEmail = !emailCheckModel.result;
            if(txtEmail == null || txtEmail.hasFocus())
                return;

            ViewHelper.setEmailDrawable(txtEmail, crorrectEmail);
        }

        @Override
        public void dataLoadFail(Object... obj) {
        }
    };

    /**
     * Receives the result of login(); both paths restore the button and dismiss the progress
     * dialog.
     */
    private DataCallback<AuthUserModel> handler = new DataCallback<AuthUserModel>() {
        @Override
        public void dataLoadSuccess(final AuthUserModel authUserModel, Object... obj) {
            LogHelper.e("LOGIN_WITH_PE_SUCCESS >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // The button and dialog are reset before the activity check, so they recover even if
            // the fragment has been detached.
            setNextBtnEnable(true);
            hideProgressDialog();
            if (getActivity() == null)
                return;

            // authUserModel.init() runs as a task submitted to NormalEngine. getActivity is
            // checked again inside the task because the fragment may detach in the meantime.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    authUserModel.init();
                    if(getActivity() != null){
                        ((LoginActivity) getActivity()).loginSuccess();
                    }
                }
            });
        }

        @Override
        public void dataLoadFail(Object... obj) {
            LogHelper.e("LOGIN_WITH_PE_FAIL >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            setNextBtnEnable(true);
            // The error toast appears only when a reason is passed, and every such failure is
            // reported as a password error. The cast of obj[0] to String is guarded, so a reason
            // that is not a String only skips the log.
            if(obj != null && obj.length > 0) {
                try {
                    LogHelper.e("邮箱登录错误", (String) obj[0]);
                }catch (Exception ignored) {}
                ViewHelper.showToast(R.string.PWDError);
            }
            hideProgressDialog();
        }
    };
}
