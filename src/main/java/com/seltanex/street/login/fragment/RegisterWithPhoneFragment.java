/*
 * Drives a phone-number screen that runs in four modes on one layout: entering a phone, setting a
 * password, creating a new account with a verification code, and resetting a forgotten password.
 * switchMode shows or hides the phone, password and code rows and sets the title. nextBtnClick
 * then sends the tap, based on mMode, to verifyPhone, bindPassword, verifyVCode or forgetPWD. The
 * fields phone, phoneCode, password and vCode carry input from one step to the next: verifyPhone
 * stores the phone and then switches to REGISTER_NEW_ACCOUNT, where verifyVCode and vCodeClick
 * reuse the stored number even though its row is hidden. Server results come back through
 * callbacks that call LoginActivity.loginSuccess on success and re-enable the next button on
 * failure. The code button runs a 60-second countdown on the application handler.
 */
package com.seltanex.street.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.StringHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.AuthTokenModel;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.server.model.EmailCheckModel;
import com.seltanex.street.views.impl.activity.BaseActivity;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterWithPhoneFragment extends FragmentBase {

    @Bind(R.id.register_with_phone_titleTV)
    TextView titleTV;
    @Bind(R.id.register_with_phone_nextBtn)
    TextView nextBtn;
    @Bind(R.id.register_with_phone_phoneLL)
    RelativeLayout phoneLL;
    @Bind(R.id.register_with_phone_codeET)
    EditText codeET;
    @Bind(R.id.register_with_phone_phoneET)
    EditText phoneET;
    @Bind(R.id.register_with_phone_pwdLL)
    RelativeLayout pwdLL;
    @Bind(R.id.register_with_phone_pwdET)
    EditText pwdET;
    @Bind(R.id.register_with_phone_vcodeLL)
    RelativeLayout vcodeLL;
    @Bind(R.id.register_with_phone_vcodeET)
    EditText vcodeET;
    @Bind(R.id.register_with_phone_vcodeBtn)
    TextView vcodeBtn;

    /**
     * Mode values are passed to newInstance and held in mMode. Any other value falls into the
     * default branches of switchMode and nextBtnClick, so it behaves like
     * REGISTER_BIND_PHONE_MODE.
     */
    public static final int REGISTER_BIND_PHONE_MODE = 1;
    public static final int REGISTER_INPUT_PWD_MODE = 2;
    public static final int REGISTER_NEW_ACCOUNT = 3;
    public static final int REGISTER_FORGET_PWD = 4;

    /**
     * These fields hold input between steps. phone and phoneCode are captured in the phone step
     * and read later by verifyVCode and vCodeClick, when the phone row is hidden.
     */
    private String phone;
    private String password;
    private String vCode;
    private String phoneCode;

    /**
     * Holds the seconds left before the code button is enabled again. Zero means no countdown is
     * pending, and onResume checks this value to decide whether to restart the ticks.
     */
    private int countdown;

    private int mMode;

    public static RegisterWithPhoneFragment newInstance(int type) {
        RegisterWithPhoneFragment f = new RegisterWithPhoneFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Missing arguments and a missing "type" key both give mode 1.
        mMode = getArguments() != null ? getArguments().getInt("type", 1) : 1;
    }

    @Override
    public int onCreateBase() {
        return R.layout.register_with_phone_fragment;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {
        // The bound views must exist before this runs, because switchMode writes to them.
        switchMode(mMode);
    }

    /**
     * The rows shown per mode are: phone only for mode 1, password only for mode 2, password and
     * code with a 75dp top margin on the password row for mode 3, and all three with the margin
     * set back to 0 for mode 4. Every switch re-enables the next button.
     */
    private void switchMode(int mode) {
        mMode = mode;
        setNextBtnEnable(true);
        switch (mode) {
            case REGISTER_BIND_PHONE_MODE:
            default:
                titleTV.setText(R.string.inputPhone);
                phoneLL.setVisibility(View.VISIBLE);
                pwdLL.setVisibility(View.GONE);
                vcodeLL.setVisibility(View.GONE);
                // With no stored prefix the code field defaults to "+86". Going back from mode 3
                // to this step refills the phone and code that were entered before.
                codeET.setText(TextUtils.isEmpty(phoneCode) ? "+86" : phoneCode);
                phoneET.setText(phone);
                phoneET.setSelection(phoneET.getText().length());
                phoneET.requestFocus();
                ((BaseSNSActivity) getActivity()).showSoftInput();
                break;
            case REGISTER_INPUT_PWD_MODE:
                titleTV.setText(R.string.inputPWD);
                phoneLL.setVisibility(View.GONE);
                pwdLL.setVisibility(View.VISIBLE);
                vcodeLL.setVisibility(View.GONE);
                break;
            case REGISTER_NEW_ACCOUNT:
                titleTV.setText(R.string.inputPWD);
                phoneLL.setVisibility(View.GONE);
                pwdLL.setVisibility(View.VISIBLE);
                vcodeLL.setVisibility(View.VISIBLE);
                // The same LayoutParams object lives on across switches, so the forget-password
                // case sets the margin back to 0. Without that, the 75dp margin from this case
                // would remain. The cast assumes pwdLL sits in a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pwdLL.getLayoutParams();
                lp.topMargin = DeviceUtils.dpToPx(75.0);
                pwdLL.setLayoutParams(lp);
                pwdET.requestFocus();
                ((BaseSNSActivity) getActivity()).showSoftInput();
                break;
            case REGISTER_FORGET_PWD:
                titleTV.setText(R.string.dlg_forget_password_title);
                phoneLL.setVisibility(View.VISIBLE);
                pwdLL.setVisibility(View.VISIBLE);
                vcodeLL.setVisibility(View.VISIBLE);
                lp = (LinearLayout.LayoutParams) pwdLL.getLayoutParams();
                lp.topMargin = 0;
                pwdLL.setLayoutParams(lp);
                break;
        }
    }

    @OnClick(R.id.register_with_phone_nextBtn)
    void nextBtnClick() {
        switch (mMode) {
            case REGISTER_BIND_PHONE_MODE:
            default:
                verifyPhone();
                break;
            case REGISTER_INPUT_PWD_MODE:
                bindPassword();
                break;
            case REGISTER_NEW_ACCOUNT:
                verifyVCode();
                break;
            case REGISTER_FORGET_PWD:
                forgetPWD();
                break;
        }
    }

    private void verifyPhone() {
        phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ViewHelper.showToast(R.string.phoneNumNotNull);
            return;
        }

        phoneCode = codeET.getText().toString();

        // Mobile number format is only checked for the default +86 country code
        if (TextUtils.isEmpty(phoneCode)
                || "86".equals(phoneCode)
                || "+86".equals(phoneCode)) {
            // For a prefix such as "+1" this format check is skipped, and any non-empty number
            // goes on to the server.
            if(!StringHelper.isMobile(phone)) {
                ViewHelper.showToast(R.string.phoneNumWrong);
                return;
            }
        }

        // The button is disabled before the request so a second tap cannot start another one.
        // Every callback path re-enables it, either directly or through switchMode.
        setNextBtnEnable(false);
        UserServerFactory.checkLoginPhone(phoneCode, phone, new DataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(EmailCheckModel model, Object... info) {
                // A true result means the number is free, so the flow moves to the
                // password-and-code step. A false result means the number is already registered.
                if (model.result) {
                    switchMode(REGISTER_NEW_ACCOUNT);
                } else {
                    ViewHelper.showToast(R.string.phoneNumRegisterd);
                    setNextBtnEnable(true);
                }
            }

            @Override
            public void dataLoadFail(Object... info) {
                ViewHelper.showToast(R.string.prompt_network_error);
                setNextBtnEnable(true);
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. The password length must
     * be between 6 and 128 inclusive: 5 characters is rejected, 6 passes, 129 is rejected. The
     * code must then be non-empty.
     */
    private void verifyVCode() {
        password = pwdET.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ViewHelper.showToast(R.string.prompt_current_password_empty);
            return;
        } else {
            int pwdLen = password.length();
            if (pwdLen < 6) {
                ViewHelper.showToast(getString(R.string.prompt_password_too_short, 6));
                return;
            } else if (pwdLen > 128) {
                ViewHelper.showToast(getString(R.string.prompt_password_too_long, 128));
                return;
            }
        }

        vCode = vcodeET.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            ViewHelper.showToast(R.string.prompt_verification_code_empty_enter);
            return;
        }

        setNextBtnEnable(false);
        // Without a token (LoginActivity.registerWithPhone) a new account is created and signed
        // in; a web-login account has a token and gets the phone bound below.
        if (TextUtils.isEmpty(TSServerLoader.authToken)) {
            // The prefix has its "+" stripped here, so "+86" is sent as "86". The invitation value
            // is the activity intent's "invition" extra and may be null.
            UserServerFactory.registerWithPhone(phone, phoneCode.replace("+", ""), password,
                    getActivity().getIntent().getStringExtra("invition"), MiMessageReceiver.diviceToken, vCode,
                    new DataCallback<AuthUserModel>() {
                @Override
                public void dataLoadSuccess(AuthUserModel authUserModel, Object... info) {
                    authUserModel.init();
                    // The activity is checked because the fragment may have been detached while
                    // the request was running.
                    if (getActivity() != null) ((LoginActivity) getActivity()).loginSuccess();
                }

                @Override
                public void dataLoadFail(Object... info) {
                    showFailure(info);
                }
            });
            return;
        }
        // bindLogin receives phoneCode as typed, with any "+", unlike registerWithPhone above.
        UserServerFactory.bindLogin(phone, phoneCode, null, password, vCode, new DataCallback<User>() {
            @Override
            public void dataLoadSuccess(User user, Object... info) {
                Global.setUser(user);
                if (getActivity() != null) ((LoginActivity) getActivity()).loginSuccess();
            }

            @Override
            public void dataLoadFail(Object... info) {
                showFailure(info);
            }
        });
    }

    /**
     * Validation runs in this order: empty phone, mobile format for the +86 prefixes, empty code,
     * then password length from 6 to 128. Each failure shows a toast and returns before the button
     * is disabled.
     */
    private void forgetPWD() {
        phone = phoneET.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ViewHelper.showToast(R.string.phoneNumNotNull);
            return;
        }

        phoneCode = codeET.getText().toString();

        if (TextUtils.isEmpty(phoneCode)
                || "86".equals(phoneCode)
                || "+86".equals(phoneCode)) {
            if(!StringHelper.isMobile(phone)) {
                ViewHelper.showToast(R.string.phoneNumWrong);
                return;
            }
        }

        vCode = vcodeET.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            ViewHelper.showToast(R.string.prompt_verification_code_empty_enter);
            return;
        }

        password = pwdET.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ViewHelper.showToast(R.string.prompt_current_password_empty);
            return;
        } else {
            int pwdLen = password.length();
            if (pwdLen < 6) {
                ViewHelper.showToast(getString(R.string.prompt_password_too_short, 6));
                return;
            } else if (pwdLen > 128) {
                ViewHelper.showToast(getString(R.string.prompt_password_too_long, 128));
                return;
            }
        }

        setNextBtnEnable(false);
        // The same availability check is reused in reverse here: the reset only goes ahead for a
        // number that is already registered.
        UserServerFactory.checkLoginPhone(phoneCode, phone, new DataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(EmailCheckModel model, Object... info) {
                // A false result means the phone is already registered
                if (!model.result) {
                    // findPasswordByPhone returns its result directly. It therefore runs on the io
                    // scheduler, and the result is observed on the main thread because the
                    // subscriber updates views.
                    Single.fromCallable(new Callable<AuthUserModel>() {
                        @Override
                        public AuthUserModel call() throws Exception {
                            return resetPwdWithPhone();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<AuthUserModel>() {
                                @Override
                                public void onSuccess(AuthUserModel value) {
                                    // findPasswordByPhone returns null when the server refuses
                                    // the reset (e.g. a wrong code).
                                    if (value == null) {
                                        // A null result goes through the same failure path as an
                                        // exception, with a null throwable, and shows the
                                        // login-failure toast.
                                        onError(null);
                                        return;
                                    }
                                    // init (token, babies) so LoadingActivity routes a user with babies home.
                                    value.init();
                                    if (getActivity() != null) ((LoginActivity) getActivity()).loginSuccess();
                                    ViewHelper.showToast(R.string.btn_done);
                                    setNextBtnEnable(true);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    ViewHelper.showToast(R.string.loginFail);
                                    setNextBtnEnable(true);
                                }
                            });
                } else {
                    // For a number that is not registered, the user is asked to enter the phone
                    // again.
                    ViewHelper.showToast(R.string.inputPhone);
                    setNextBtnEnable(true);
                }
            }

            @Override
            public void dataLoadFail(Object... info) {
                ViewHelper.showToast(R.string.prompt_network_error);
                setNextBtnEnable(true);
            }
        });
    }

    private AuthUserModel resetPwdWithPhone() {
        // This reads the four fields that forgetPWD has just filled, and it runs on the io thread.
        return UserServerFactory.findPasswordByPhone(phoneCode, phone, vCode, password);
    }

    private void bindPassword() {
        password = pwdET.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ViewHelper.showToast(R.string.prompt_current_password_empty);
            return;
        } else {
            int pwdLen = password.length();
            if (pwdLen < 6) {
                ViewHelper.showToast(getString(R.string.prompt_password_too_short, 6));
                return;
            } else if (pwdLen > 128) {
                ViewHelper.showToast(getString(R.string.prompt_password_too_long, 128));
                return;
            }
        }

        setNextBtnEnable(false);
        // The new password is sent with null as the first argument. On success, the returned token
        // is stored globally before login completes.
        UserServerFactory.changePassword(null, password, new DataCallback<AuthTokenModel>() {
            @Override
            public void dataLoadSuccess(AuthTokenModel m, Object... info) {
                Global.setAuthToken(m.auth_token);
                if (getActivity() != null) ((LoginActivity) getActivity()).loginSuccess();
            }

            @Override
            public void dataLoadFail(Object... info) {
                showFailure(info);
            }
        });
    }

    /**
     * Expects a failure message as a String in the first info slot (the server's words). With no
     * info, the generic network error is shown. The button is usable again either way.
     */
    private void showFailure(Object... info) {
        if(info!=null && info.length>0)
            ViewHelper.showToast((String) info[0]);
        else
            ViewHelper.showToast(R.string.prompt_network_error);
        setNextBtnEnable(true);
    }

    private void setNextBtnEnable(boolean enable) {
        // While disabled, the button shows the loading text, so the label also tells the user a
        // request is running.
        if(enable)
            nextBtn.setText(R.string.next);
        else
            nextBtn.setText(R.string.dlg_loading);
        nextBtn.setEnabled(enable);
    }

    @OnClick(R.id.register_with_phone_backBtn)
    void backClick() {
        getActivity().onBackPressed();
    }

    /**
     * In forget-password mode the phone and prefix are read from the visible fields. In other
     * modes the values stored by verifyPhone are used. The send call is given no callback, so the
     * countdown starts whatever the outcome.
     */
    @OnClick(R.id.register_with_phone_vcodeBtn)
    void vCodeClick() {
        if (mMode == REGISTER_FORGET_PWD) {
            phone = phoneET.getText().toString();
            phoneCode = codeET.getText().toString();
        }
        if (TextUtils.isEmpty(phone)) {
            ViewHelper.showToast(R.string.phoneNumNotNull);
            return;
        }
        vcodeBtn.setEnabled(false);
        UserServerFactory.sendVerifyCode(phone, phoneCode, null);
        // For example, the button shows 60, then 59 after the first one-second tick, and so on
        // until 0 enables it again. The preceding removeCallbacks keeps one tick chain running, so
        // a repeat click does not double the rate.
        countdown = 60;
        vcodeBtn.setText(getString(R.string.get_verification_code_after, countdown));
        TimeHutApplication.getHandler().removeCallbacks(countdownRunnable);
        TimeHutApplication.getHandler().postDelayed(countdownRunnable, 1000);
    }

    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks only while resumed. A tick that finds the fragment not resumed posts no
            // further tick, so the countdown pauses at its current value until onResume.
            if (isResumed()) {
                countdown--;
                vcodeBtn.setText(Global.getString(R.string.get_verification_code_after, countdown));
                // Once countdown reaches 0, no further tick is posted and the button shows the
                // plain "get code" text again.
                if (countdown == 0) {
                    vcodeBtn.setEnabled(true);
                    vcodeBtn.setText(R.string.get_verification_code);
                } else
                    TimeHutApplication.getHandler().postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // This restarts a countdown that was paused while the fragment was not resumed. Removing
        // callbacks first keeps one chain if a tick is still queued.
        if (countdown > 0) {
            TimeHutApplication.getHandler().removeCallbacks(countdownRunnable);
            TimeHutApplication.getHandler().postDelayed(countdownRunnable, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideSoftInput();
        super.onDestroyView();
    }

    /**
     * Returns true when the back press was handled here. From mode 3 it goes back to the phone
     * step. From mode 1 or 2 inside LoginActivity it returns to the main login screen. Otherwise
     * the base class decides.
     */
    @Override
    public boolean onBackPressed() {
        // The button label and state are reset before any back navigation.
        setNextBtnEnable(true);
        if (mMode == REGISTER_NEW_ACCOUNT) {
            switchMode(REGISTER_BIND_PHONE_MODE);
            return true;
        } else if ((mMode == REGISTER_BIND_PHONE_MODE || mMode == REGISTER_INPUT_PWD_MODE)
                && getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).loginMain();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The help screen opens only when the host is a LoginActivity; for other hosts the click does
     * nothing.
     */
    @OnClick(R.id.login_problem)
    void problemClick() {
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).showHelp();
        }
    }
}
