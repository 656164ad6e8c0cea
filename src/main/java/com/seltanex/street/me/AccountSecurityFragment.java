/*
 * Shows the user's sign-in bindings and lets them change each one: the Facebook, QQ and Weibo
 * links, phone, email, and a change-password entry. loadDataOnCreate loads the cached
 * AuthenticationsModel on a background engine, asks the server for notification settings, and
 * posts HANDLER_REFRESH_SNS so ThisHandler redraws the SNS rows on its own looper. The server
 * reply replaces authModel, saves it, ends SDK sessions for unbound platforms and redraws. Bind
 * buttons either start authorization on the host BaseSNSActivity, whose results go through the
 * onSessionStateChange methods and dealAuthSNSPlatformModelCallback, or unbind through
 * mDealRemoveuth. thisHandler is cleared in onDestroy so late background work skips the redraw.
 */
package com.seltanex.street.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.AuthenticationsModel;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.AuthSNSPlatformModel;
import com.seltanex.street.server.model.NotificationSettingModel;
import com.seltanex.street.views.ChangePasswordActivity;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.seltanex.street.views.impl.fragment.FragmentBase;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.executor.NormalEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Message code that makes ThisHandler call refreshSNSAuth; it is the only code ThisHandler
     * acts on.
     */
    private final int HANDLER_REFRESH_SNS = 1;

    private LinearLayout changePwdBtn;
    private TextView fbAccountTV;
    private TextView qqAccountTV;
    private TextView wbAccountTV;
    private TextView emailAccountTV;
    private TextView mobileAccountTV;
    private TextView fbConnectBtn;
    private TextView qqConnectBtn;
    private TextView wbConnectBtn;
    private TextView emailConnectBtn;
    private TextView mobileConnectBtn;
    /**
     * Created in loadDataOnCreate and set to null in onDestroy; background code checks it for null
     * before posting, so a destroyed fragment gets no redraw.
     */
    private ThisHandler thisHandler;
    /**
     * Null until the background load in loadDataOnCreate assigns it; the SNS button cases do
     * nothing while it is null.
     */
    private AuthenticationsModel authModel;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_accountsecurity_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        changePwdBtn = findLinearLayoutById(R.id.myinfo_accountS_changePwdBtn, this);

        fbAccountTV = findTextViewById(R.id.myinfo_accountS_FBTV);
        qqAccountTV = findTextViewById(R.id.myinfo_accountS_QQTV);
        wbAccountTV = findTextViewById(R.id.myinfo_accountS_WBTV);
        mobileAccountTV = findTextViewById(R.id.myinfo_accountS_MOBILETV);
        emailAccountTV = findTextViewById(R.id.myinfo_accountS_EMAILTV);

        fbConnectBtn = findTextViewById(R.id.myinfo_accountS_FBBtn, this);
        qqConnectBtn = findTextViewById(R.id.myinfo_accountS_QQBtn, this);
        wbConnectBtn = findTextViewById(R.id.myinfo_accountS_WBBtn, this);
        mobileConnectBtn = findTextViewById(R.id.myinfo_accountS_MOBILEBtn, this);
        emailConnectBtn = findTextViewById(R.id.myinfo_accountS_EMAILBtn, this);
        if (User.havePassword()) {
            changePwdBtn.setVisibility(View.VISIBLE);
        } else {
            changePwdBtn.setVisibility(View.GONE);
        }
        // The phone row is removed only outside the mainland and only when no phone is bound; a
        // bound phone keeps it visible everywhere.
        if (!Global.isMainland() && TextUtils.isEmpty(Global.getUser().phone)) {
            findLinearLayoutById(R.id.phone_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        thisHandler = new ThisHandler();
        // Reading the cached model and starting the request run off the calling thread; this
        // runnable touches no views itself and leaves the redraw to thisHandler.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                authModel = AuthenticationsModel.getAuthenticationsModel();
                // handler here is the DataCallback field declared further down, not ThisHandler;
                // its success path replaces the authModel just read from cache.
                UserServerFactory.getNotificationSettings(handler);
                // Copied to a local so the null check and the send use the same reference even if
                // onDestroy clears the field in between.
                ThisHandler refreshHandler = thisHandler;
                if (refreshHandler != null)
                    refreshHandler.sendEmptyMessage(HANDLER_REFRESH_SNS);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_accountS_changePwdBtn:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.myinfo_accountS_FBBtn:
                // Each SNS button unbinds when the platform is already bound and otherwise starts
                // authorization, which requires the host activity to be a BaseSNSActivity.
                if (authModel == null)
                    break;
                if (authModel.haveAccountByPlat("facebook")) {
                    mDealRemoveuth("facebook");
                } else {
                    ((BaseSNSActivity) mActivity.get()).authorizeOnFacebook();
                }
                break;
            case R.id.myinfo_accountS_QQBtn:
                if (authModel == null)
                    break;
                if (authModel.haveAccountByPlat("qq_connect")) {
                    mDealRemoveuth("qq_connect");
                } else {
                    ((BaseSNSActivity) mActivity.get()).authorizeOnQQ();
                }
                break;
            case R.id.myinfo_accountS_WBBtn:
                if (authModel == null)
                    break;
                // Weibo authorization starts only when SNSShareHelper reports Weibo support;
                // otherwise a toast is shown instead.
                if (authModel.haveAccountByPlat("weibo")) {
                    mDealRemoveuth("weibo");
                } else if (SNSShareHelper.supportWeiBoShare(getActivity())) {
                    ((BaseSNSActivity) mActivity.get()).authorizeOnWeibo();
                } else {
                    ViewHelper.showToast(R.string.notHaveWeibo);
                }
                break;
            // Phone and email binding are handed to the host, which must be a
            // MyInfoSettingActivity for this cast to succeed.
            case R.id.myinfo_accountS_MOBILEBtn:
                ((MyInfoSettingActivity) getActivity()).loadBindPhoneActivity();
                break;
            case R.id.myinfo_accountS_EMAILBtn:
                ((MyInfoSettingActivity) getActivity()).loadBindEmailActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads phone and email from the global user on each resume so values bound on other
        // screens appear on return.
        refreshPhoneAndEmail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thisHandler = null;
    }

    private class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_REFRESH_SNS:
                    refreshSNSAuth();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only non-empty values are written, so a phone or email cleared on the user leaves the
     * earlier text and button label in place.
     */
    private void refreshPhoneAndEmail() {
        if (!TextUtils.isEmpty(Global.getUser().phone)) {
            mobileConnectBtn.setText(R.string.btn_change);
            mobileAccountTV.setVisibility(View.VISIBLE);
            mobileAccountTV.setText(Global.getUser().phone);
        }

        if (!TextUtils.isEmpty(Global.getUser().email)) {
            emailConnectBtn.setText(R.string.btn_change);
            emailAccountTV.setVisibility(View.VISIBLE);
            emailAccountTV.setText(Global.getUser().email);
        }
    }

    private DataCallback<NotificationSettingModel> handler = new DataCallback<NotificationSettingModel>() {
        @Override
        public void dataLoadSuccess(NotificationSettingModel model, Object... customData) {
            // The server list replaces the cached model outright; saving goes to a background
            // engine while the UI uses the new model at once.
            authModel = new AuthenticationsModel(model.authentications);

            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    authModel.saveAuthenticationsModel();
                }
            });

            logoutSNS(authModel);

            refreshSNSAuth();

            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... error) {
            hideProgressDialog();
        }
    };
    /**
     * Handles the server reply to conectSNSAccountAuth sent by the three onSessionStateChange
     * methods.
     */
    DataCallback<AuthSNSPlatformModel> dealAuthSNSPlatformModelCallback = new DataCallback<AuthSNSPlatformModel>() {
        @Override
        public void dataLoadSuccess(AuthSNSPlatformModel object,
                                    Object... customData) {
            // Merges just the returned platform into the model before redrawing and saving it.
            authModel.updateAuthenticationModel(object);

            refreshSNSAuth();

            authModel.saveAuthenticationsModel();
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... errorMsg) {
            // On failure the model is unchanged, so logoutSNS ends the Facebook or QQ SDK session
            // of any platform still unbound in it.
            logoutSNS(authModel);
            hideProgressDialog();
        }
    };

    /**
     * Does nothing while authModel is null; otherwise sets each platform's button and account text
     * from the model's bound state, name and register value.
     */
    private void refreshSNSAuth() {
        if (authModel != null) {
            ViewHelper.setSNSAuthState(fbConnectBtn, fbAccountTV,
                    authModel.haveAccountByPlat("facebook"),
                    authModel.getAccountNameByPlat("facebook"),
                    authModel.getAccountRegisterByPlat("facebook"));
            ViewHelper.setSNSAuthState(wbConnectBtn, wbAccountTV,
                    authModel.haveAccountByPlat("weibo"),
                    authModel.getAccountNameByPlat("weibo"),
                    authModel.getAccountRegisterByPlat("weibo"));
            ViewHelper.setSNSAuthState(qqConnectBtn, qqAccountTV,
                    authModel.haveAccountByPlat("qq_connect"),
                    authModel.getAccountNameByPlat("qq_connect"),
                    authModel.getAccountRegisterByPlat("qq_connect"));
        }
    }

    /**
     * Removes the SNS binding of the given platform locally first, then on the server;
     * restores it from the saved model if the server call fails.
     *
     * @param plat platform key
     */
    protected void mDealRemoveuth(final String plat) {

        // Captured before the in-memory removal below so the request uses the id the binding had.
        final long willRemoveId = authModel.getAuthIdByPlat(plat);

        // The row updates at once, and the server call follows on a background engine.
        authModel.removeSNSAccountByPlatMemory(plat);
        refreshSNSAuth();

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UserServerFactory.removeSNSAccountAuth(willRemoveId, new DataCallback() {
                    @Override
                    public void dataLoadSuccess(Object object, Object... customData) {
                        // The saved copy is loaded fresh and edited so that a later cache load no
                        // longer shows the binding.
                        AuthenticationsModel authModelInnner = AuthenticationsModel.getAuthenticationsModel();
                        authModelInnner.removeSNSAccountByPlatMemory(plat);
                        authModelInnner.saveAuthenticationsModel();

                        // Removes the platform again in case it was re-added to authModel while
                        // the request was pending, then ends unbound SDK sessions.
                        if (authModel.haveAccountByPlat(plat)) {
                            authModel.removeSNSAccountByPlatMemory(plat);
                        }
                        logoutSNS(authModel);

                        // The redraw goes through thisHandler instead of touching views from this
                        // callback, and it is skipped once the fragment is destroyed.
                        if (thisHandler != null)
                            thisHandler.sendEmptyMessage(HANDLER_REFRESH_SNS);
                    }

                    @Override
                    public void dataLoadFail(Object... errorMsg) {
                        AuthenticationsModel authModelInnner = AuthenticationsModel.getAuthenticationsModel();

                        // Restores from the saved copy only when memory lacks the binding and the
                        // cache still has it, so a binding re-added meanwhile is not overwritten.
                        if (!authModel.haveAccountByPlat(plat) && authModelInnner.haveAccountByPlat(plat)) {
                            authModel.updateAuthenticationModel(authModelInnner
                                    .getAuthSNSPlatformModelByPlat(plat));
                        }

                        if (thisHandler != null)
                            thisHandler.sendEmptyMessage(HANDLER_REFRESH_SNS);
                    }
                });
            }
        });
    }

    /**
     * Only Facebook and QQ are logged out here; the Tencent logout may throw, and any exception is
     * ignored.
     */
    private void logoutSNS(AuthenticationsModel authModel) {
        if (!authModel.haveAccountByPlat("facebook"))
            Global.logoutFB();
        if (!authModel.haveAccountByPlat("qq_connect")) {
            try {
                SNSShareHelper.getTencent().logout(getActivity());
            } catch (Exception e) {
            }
        }
    }

    protected void onSessionStateChangeOnFacebook(String account, long date, Exception exception) {
        // An empty account starts nothing and shows no dialog.
        if (!TextUtils.isEmpty(account)) {
            mActivity.get().showWaitingUncancelDialog();
            // date is in milliseconds; dividing by 1000 sends seconds, so 3600000 becomes 3600.
            UserServerFactory.conectSNSAccountAuth(account,
                    "facebook", date / 1000, dealAuthSNSPlatformModelCallback);
        }

    }

    protected void onSessionStateChangeOnWeibo(Oauth2AccessToken mAccessTokenOnWeibo) {
        mActivity.get().showWaitingUncancelDialog();
        // Treated as milliseconds and converted to seconds the same way as for Facebook.
        long date = mAccessTokenOnWeibo.getExpiresTime();
        String accessToken = mAccessTokenOnWeibo.getToken();
        UserServerFactory.conectSNSAccountAuth(accessToken,
                "weibo", date / 1000, dealAuthSNSPlatformModelCallback);
    }

    protected void onSessionStateChangeOnQQ(JSONObject values) {
        try {
            // expires_in is relative, so it is added to the current time in seconds to get an
            // absolute expiry: with 1000 s now and expires_in 7200, the server gets 8200.
            long date = values.getLong("expires_in");
            String accessToken = values.getString("access_token");

            UserServerFactory.conectSNSAccountAuth(accessToken,
                    "qq_connect",
                    (System.currentTimeMillis() / 1000) + date,
                    dealAuthSNSPlatformModelCallback);
            // The wait dialog appears only after the request is sent; a missing or malformed field
            // throws before that and the exception is ignored, so nothing happens.
            mActivity.get().showWaitingUncancelDialog();
        } catch (JSONException e) {
        }
    }
}
