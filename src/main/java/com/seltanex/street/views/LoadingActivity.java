/*
 * Launch screen that decides where the app goes first. loadDataOnCreate starts background warm-up
 * work and then, because NEED_LOGIN is set to true and never changed in this class, takes the
 * login path. That path authenticates with the push device token on an IO thread. On the main
 * thread it then either opens login, asks for a baby via AddBabyActivity (request 309), or opens
 * home. Results for requests 308 and 309 come back through onActivityResult. The other path shows
 * the guide pager, whose last LoginGuideFragment page calls back into toMainPage.
 */
package com.seltanex.street.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.Bind;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.LoginGuideAdapter;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.controls.SwitchPoint;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.AddBabyActivity;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.server.model.UserConfig;
import com.seltanex.street.views.impl.activity.BaseActivity;

import velvenor.freedom.os.executor.BackTaskEngine;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoadingActivity extends BaseActivity {

    /**
     * Filled by the binder. It is only inflated in toGuide, which the login path never reaches.
     */
    @Bind(R.id.app_enterVS)
    ViewStub                    layoutVS;
    private SwitchPoint         switchPoint;
    private ViewPager           viewPager;

    /**
     * Selects between the authenticated launch flow and the guide flow. startBackgroundTask reads
     * it from another thread.
     */
    private boolean NEED_LOGIN = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views the base class
        // inflates.
        setTheme(R.style.theme_lollipop_fullscreen);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.app_enter;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {
        // The warm-up task is queued first on both paths, so the baby list and the config download
        // start before any screen decision is made.
        startBackgroundTask();

        if(NEED_LOGIN){
            newVersionLoading();
        }else{
            // The guide is shown only when the stored user id is -1 and no temporary baby exists.
            // Any other state goes straight to home.
            if(-1L == Global.getUser().id && !BabyHelper.getInstance().hasTmpBaby())
                toGuide();
            else
                toMainPage();
        }
    }

    private void newVersionLoading(){
        // This call only reaches the server when there is no auth token yet and the locale API was
        // not set. It runs without waiting for the authentication below.
        sayHelloToServer();

        Observable.just(MiMessageReceiver.diviceToken)
                .map(new Func1<String, AuthUserModel>() {
                    @Override
                    public AuthUserModel call(String content) {
                        // The map runs on the IO scheduler, so both auth and user.init stay off
                        // the main thread. A null user is passed on to onNext.
                        AuthUserModel user = UserServerFactory.auth(content);
                        if(user!=null)
                            user.init();
                        return user;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AuthUserModel>() {
                    @Override
                    public void onNext(AuthUserModel authUserModel) {
                        super.onNext(authUserModel);
                        // A null model means authentication gave no user, so the login screen is
                        // opened instead.
                        if(authUserModel == null)
                            Global.toLogin(LoadingActivity.this);
                        else{
                            checkHasBabies();
                        }
                    }
                });
    }

    private void checkHasBabies(){
        // A count below 1 means no babies are stored, so the user must add one before reaching
        // home.
        if(BabyHelper.getInstance().getAllBabiesCount() < 1) {
            Intent intent = new Intent(LoadingActivity.this, AddBabyActivity.class);
            // Request code 309 is matched in onActivityResult.
            startActivityForResult(intent, 309);
        }else{
            toMainPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 308: login screen, 309: add baby screen
        if(requestCode == 308){
            // Cancelling login or adding a baby finishes this activity and leaves the app, rather
            // than continuing without a user or a baby.
            if(resultCode == Activity.RESULT_OK){
                checkHasBabies();
            }else{
                finish();
            }
        }else if(requestCode == 309){
            if(resultCode == Activity.RESULT_OK){
                toMainPage();
            }else{
                finish();
            }
        }

    }

    /**
     * Runs on the BackTaskEngine thread, not the UI thread.
     */
    private void startBackgroundTask(){
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                BabyHelper.getInstance().getAllBabies();

                // Login time and the new-photo broadcast are only triggered when an auth token
                // already exists from an earlier session.
                if (!TextUtils.isEmpty(TSServerLoader.authToken)) {
                    Global.setLastLoginTime(System.currentTimeMillis());
                    sendBroadcast(new Intent("com.seltanex.street.client.NotifierNewPhotoPush"));
                    // On the login path, newVersionLoading already calls auth, so it is skipped
                    // here to avoid a second request.
                    if (!NEED_LOGIN) {
                        UserServerFactory.auth(MiMessageReceiver.diviceToken);
                    }
                }
                CircleDataConfigHelper.preDownloadDataConfig();
            }
        });
    }

    private void toGuide(){
        // A ViewStub can only be inflated once. This is safe because toGuide runs at most once per
        // loadDataOnCreate.
        layoutVS.inflate();

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(new LoginGuideAdapter(getSupportFragmentManager()));
        // The listener is attached before switchPoint is assigned, which is why it checks
        // switchPoint for null.
        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        switchPoint = (SwitchPoint)findViewById(R.id.switchPoint);
        // The last page has no dot. For example, with 3 pages the total is 2, and
        // refreshSwitchPoint hides the dots on index 2.
        switchPoint.setTotal(viewPager.getAdapter().getCount()-1);
        refreshSwitchPoint();
    }

    /**
     * Public because the guide's last page calls it through its host activity.
     */
    public void toMainPage(){
        // The hello call is only made here on the guide path, since the login path already made it
        // in newVersionLoading.
        if(!NEED_LOGIN)
            sayHelloToServer();

        Global.startHome(this);
        // The activity finishes so that Back from home does not return to the launch screen.
        finish();
    }

    private void refreshSwitchPoint(){
        if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1){
            switchPoint.setVisibility(View.GONE);
        } else {
            switchPoint.setVisibility(View.VISIBLE);
            switchPoint.setSelection(viewPager.getCurrentItem());
        }
    }

    private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener{
        @Override
        public void onPageSelected(int position) {
            if(switchPoint != null){
                refreshSwitchPoint();
            }
        }
    }

    private void sayHelloToServer(){
        // A request is only sent when there is no auth token and LoginHelper.setApiWithLocale
        // returns false.
        if(TextUtils.isEmpty(TSServerLoader.authToken) && !LoginHelper.setApiWithLocale()){
            UserServerFactory.hello(new DataCallback<UserConfig>() {
                @Override
                public void dataLoadSuccess(UserConfig userConfig, Object... handler) {
                    // Without a token, the server's api and token are stored as well. With a
                    // token, only area, log and shop are updated and the existing api and token
                    // are kept.
                    if(TextUtils.isEmpty(TSServerLoader.authToken)){
                        Global.setAreaInfoWithHello(userConfig.api, userConfig.token, userConfig.area, null, userConfig.log, userConfig.shop);
                    }else{
                        Global.setAreaInfoWithHello(null, null, userConfig.area, null, userConfig.log, userConfig.shop);
                    }
                    Global.setUpdateAreaWithHello(System.currentTimeMillis());
                }

                @Override
                public void dataLoadFail(Object... handler) {
                    ViewHelper.showToast(R.string.prompt_network_error);
                }
            });
        }
    }

}
