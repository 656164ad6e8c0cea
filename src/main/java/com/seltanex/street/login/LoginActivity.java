/*
 * Login screen that swaps fragments inside R.id.layoutFragment: a main chooser, phone/email login,
 * web login, phone registration and phone binding. Facebook, Weibo and QQ sign-ins come back
 * through the session callbacks, which send the token to UserServerFactory.loginWithSNSAccountAuth
 * with authHandler as the callback. The WeChat result arrives through onWechatLoginSuccess
 * instead. On both paths, an account with no phone number goes to BindPhoneFragment, and one with
 * a phone reaches loginSuccess. A back press goes first to the visible fragment, then to the
 * fragment back stack, and only then closes the activity.
 */
package com.seltanex.street.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.login.fragment.BindPhoneFragment;
import com.seltanex.street.login.fragment.LoginMainFragment;
import com.seltanex.street.login.fragment.LoginWithPEFragment;
import com.seltanex.street.login.fragment.LoginWithWebFragment;
import com.seltanex.street.login.fragment.RegisterWithPhoneFragment;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.views.FeedbackActivity;
import com.seltanex.street.views.WebSafeBaseActivity;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.seltanex.street.views.impl.fragment.FragmentBase;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Date;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗口
 */

public class LoginActivity extends BaseSNSActivity {

    /**
     * Request code for the help page; a RESULT_OK from that page opens the feedback screen.
     */
    private final static int REQUEST_CODE_FEEDBACK = 0;

    @Override
    public int onCreateBase() {
        return R.layout.login_street;
    }

    @Override
    public boolean initFBShare() {
        return true;
    }

    @Override
    public boolean initQQShare() {
        return true;
    }

    @Override
    public boolean initWeiboShare() {
        return true;
    }

    @Override
    protected void initActivityBaseView() {
        setPrimaryDarkColor(ResourceUtils.getColorResource(R.color.actionbar_top_color));
        // Adds the main fragment only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of placing a second one over it.
        if (getSupportFragmentManager().findFragmentById(R.id.layoutFragment) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layoutFragment, new LoginMainFragment()).commit();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    //=============================
    //事件部分
    //=============================
    public void onClick(View v) {
        // QQ and Weibo both use the web login fragment, told apart by the type 1 or 2. WeChat and
        // Facebook go through the inherited authorize methods.
        switch (v.getId()) {
            case R.id.login_with_wechat:
                authorizeOnWechat();
                break;
            case R.id.login_with_qq:
                loginWithWeb(1);
                break;
            case R.id.login_with_weibo:
                loginWithWeb(2);
                break;
            case R.id.login_with_fb:
                authorizeOnFacebook();
                break;
            case R.id.tvLoginWithPhoneEmail:
                loginWithPhoneEmail();
                break;
            case R.id.tvRegisterWithPhone:
                registerWithPhone();
                break;
            case R.id.imgClose:
                onBackPressed();
                break;
        }
    }

    public void registerWithPhone() {
        // A sign-up starts without a token, so RegisterWithPhoneFragment creates a new account
        // instead of binding the phone to a web-login account.
        Global.logoutLite(this);
        toRegister(RegisterWithPhoneFragment.REGISTER_BIND_PHONE_MODE);
    }


    /**
     * Shared result handler for the Facebook, Weibo and QQ server logins. Each of those paths
     * shows the progress dialog that this callback hides on both success and failure.
     */
    private DataCallback<AuthUserModel> authHandler = new DataCallback<AuthUserModel>() {

        @Override
        public void dataLoadSuccess(AuthUserModel authUserModel, Object... paramAnonymousVarArgs) {
            hideProgressDialog();
            authUserModel.init();

            // An empty or null phone sends the user to bind a number before login completes;
            // otherwise login finishes at once.
            if (TextUtils.isEmpty(authUserModel.user.phone)) {
                gotoBindPhone(authUserModel);
            } else {
                loginSuccess();
            }
        }

        @Override
        public void dataLoadFail(Object... paramAnonymousVarArgs) {
            hideProgressDialog();
            try {
                // Only the first extra argument is logged, as the error text. A missing argument
                // is skipped, and a non-String one is caught, so nothing escapes the callback.
                if (paramAnonymousVarArgs != null && paramAnonymousVarArgs.length >= 1) {
                    LogHelper.e("第三方登录错误", (String) paramAnonymousVarArgs[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes the whole auth model to BindPhoneFragment as a Serializable argument under the key
     * "AuthUserModel". The transaction goes on the back stack, so back returns to the previous
     * fragment. commitAllowingStateLoss avoids the exception a plain commit throws when this runs
     * from a server callback after the activity has saved its state.
     */
    public void gotoBindPhone(AuthUserModel authUserModel) {
        BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AuthUserModel", authUserModel);
        bindPhoneFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layoutFragment, bindPhoneFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Uses the same replace-and-push steps as gotoBindPhone; type selects the
     * RegisterWithPhoneFragment mode, such as the bind-phone mode used by registerWithPhone.
     */
    public void toRegister(int type) {
        RegisterWithPhoneFragment registerWithPhoneFragment = RegisterWithPhoneFragment.newInstance(type);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layoutFragment, registerWithPhoneFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns to a fresh main fragment with an empty history. The inclusive pop of the whole back
     * stack is queued before the replace is committed, and the replace is not added to the stack,
     * so a later back press finds no entry to pop.
     */
    public void loginMain() {
        LoginMainFragment loginMainFragment = new LoginMainFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layoutFragment, loginMainFragment);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void loginWithPhoneEmail() {
        LoginWithPEFragment loginWithPEFragment = new LoginWithPEFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layoutFragment, loginWithPEFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void loginWithWeb(int loginType) {
        LoginWithWebFragment loginWithWebFragment = LoginWithWebFragment.newInstance(loginType);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layoutFragment, loginWithWebFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // Facebook
    @Override
    protected void onSessionStateChangeOnFacebook(String fbToken, long expireTime, Exception exception) {
        // Only a non-empty token starts the server login. The expiry comes in milliseconds and is
        // divided by 1000; for example, 1700000000000 becomes 1700000000 seconds. The "invition"
        // extra from the launching intent is forwarded, and is null when the intent has none.
        if (!TextUtils.isEmpty(fbToken)) {
            showDataLoadProgressDialog();
            UserServerFactory.loginWithSNSAccountAuth(fbToken,
                    "facebook",
                    expireTime / 1000,
                    MiMessageReceiver.diviceToken,
                    getIntent().getStringExtra("invition"),
                    authHandler);
            LogHelper.v("onSessionStateChangeOnFacebook", "获取到了session" + new Date(expireTime));
        }
    }


    @Override
    protected void onSessionStateChangeOnWeibo(Oauth2AccessToken weiboToken) {
        // Weibo's expiry is also converted from milliseconds to seconds before the same server
        // call that Facebook uses.
        long expireTime = weiboToken.getExpiresTime();
        String wbTokenString = weiboToken.getToken();

        showDataLoadProgressDialog();
        UserServerFactory.loginWithSNSAccountAuth(wbTokenString,
                "weibo", expireTime / 1000,
                MiMessageReceiver.diviceToken,
                getIntent().getStringExtra("invition"),
                authHandler);
    }

    @Override
    public void onSessionStateChangeOnQQ(JSONObject resp) {
        try {
            // The code treats expires_in as seconds remaining and adds it to the current time in
            // seconds. At 1000000 s with expires_in 7776000, the value sent is 8776000. If either
            // field is missing, the JSONException is caught before the progress dialog appears,
            // and no login starts.
            long expireTime = resp.getLong("expires_in");
            String qzoneToken = resp.getString("access_token");

            showDataLoadProgressDialog();
            UserServerFactory.loginWithSNSAccountAuth(qzoneToken, "qq_connect",
                    System.currentTimeMillis() / 1000 + expireTime,
                    MiMessageReceiver.diviceToken,
                    getIntent().getStringExtra("invition"),
                    authHandler);

            LogHelper.v("onSessionStateChangeOnQQ", "authHandler");
        } catch (JSONException ex) {
        }
    }

    @Override
    public void onWechatLoginSuccess(AuthUserModel authUserModel) {
        // Runs the base handler first, then applies the same phone check as authHandler.
        super.onWechatLoginSuccess(authUserModel);
        authUserModel.init();

        if (TextUtils.isEmpty(authUserModel.user.phone)) {
            gotoBindPhone(authUserModel);
        } else {
            loginSuccess();
        }
    }

    /**
     * Registers push, then sets RESULT_OK so the caller can tell a completed login apart from a
     * back-out, and closes the screen.
     */
    public void loginSuccess() {
        Global.registerPush(this);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * The help URL starts from the API base saved in Global.appSP under "UPDATE_AREA_HELLOapi",
     * falling back to R.string.url_api. It is then joined with R.string.url_add and "help". The
     * page is opened for a result so that a RESULT_OK return can lead to the feedback screen.
     */
    public void showHelp() {
        String mUrl = StringHelper.joinUrl(StringHelper.joinUrl(
                Global.appSP.getString("UPDATE_AREA_HELLO" + "api", getString(R.string.url_api)),
                getString(R.string.url_add)), "help");
        Intent intent = new Intent(this, WebSafeBaseActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("action", true);
        intent.putExtra("extra", this.getString(R.string.setting_help));
        intent.putExtra("show_feedback", true);
        startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result from the help page does nothing; other request codes pass to the base
        // class unchanged.
        if (requestCode == REQUEST_CODE_FEEDBACK) {
            if (resultCode == RESULT_OK) {
                showFeedback();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first. A FragmentBase that returns true from its own onBackPressed
        // has handled the press. Otherwise one back-stack entry is popped, and when none are left
        // the activity's default back handling runs.
        super.hideSoftInput();
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.layoutFragment);
        if (f != null && f instanceof FragmentBase) {
            boolean v = ((FragmentBase) f).onBackPressed();
            if (v) {
                return;
            }
        }
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
