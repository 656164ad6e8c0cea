/*
 * Base for screens: onCreate runs a fixed order of transition setup, intent parsing, status bar
 * colour, a custom TSActionBar placed in the support action bar, view setup, and finally data
 * loading. Subclasses supply the layout id and these hooks, and setContentView is overridden so
 * ButterKnife binding and initActivityBaseView follow inflation. Title and back icon go to the
 * custom bar first, then the platform bar. Progress dialogs are posted to the UI thread and
 * removed on destroy.
 */
package com.seltanex.street.views.impl.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.Constants;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.client.Notifier;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.views.home.TSActionBar;
import com.umeng.analytics.MobclickAgent;

import velvenor.freedom.os.helper.ActivityBaseHelper;

public abstract class BaseActivity extends AppCompatActivity
        implements IProcessDialog {
    private ActionBar mActionBar;
    private TSActionBar mAB;
    /**
     * Optional because layouts need not contain R.id.action_bar; ButterKnife.bind in
     * setContentView fills it, or leaves it null.
     */
    @Nullable @Bind(R.id.action_bar) Toolbar mToolBarAsActionBar;

    //页面基础
    public abstract int onCreateBase();
    protected abstract void initActivityBaseView();
    protected abstract void loadDataOnCreate();
    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);

    //设置页面动画
    public int currentLayoutId;

    /**
     * Enter and quit animation ids, replaceable through overrideCustomTransitionAnim(enter, quit)
     * before onCreate reads them.
     */
    private int defaultEnterAnim = R.anim.fade_in;
    private int defaultQuitAnim = R.anim.fade_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-argument hook runs first so a subclass can swap the animation ids before the
        // enter transition is applied.
        overrideCustomTransitionAnim();
        overridePendingTransition(getEnterTransitionInAnim(), getEnterTransitionOutAnim());
        // Intent and saved-state parsing runs before super.onCreate and before any view exists.
        getIntentDataInActivityBase(savedInstanceState);
        // A screen opened from a notification tells the server that it was read.
        Notifier.targetRead(this, getIntent().getLongExtra(Constants.NOTIFICATION_ID, 0));

        setPrimaryDarkColor(ContextCompat.getColor(BaseActivity.this,R.color.app_main_dark_color));

        super.onCreate(savedInstanceState);

        mActionBar = getSupportActionBar();
        if(mActionBar != null) {
            mActionBar.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.gradient_actionbar_bg));
            mActionBar.setElevation(0);
            View view = customActionBar(mActionBar);
            mActionBar.setDisplayShowCustomEnabled(true);
            // The custom bar's parent is cast to Toolbar and its content insets zeroed, so the bar
            // spans the full width; this relies on the support action bar hosting custom views in
            // a Toolbar.
            Toolbar p = (Toolbar) view.getParent();
            p.setContentInsetsAbsolute(0, 0);
        }

        // A positive id goes through the overridden setContentView, which binds and calls
        // initActivityBaseView; zero or negative skips inflation and calls initActivityBaseView
        // directly, so either way it runs once before loadDataOnCreate.
        currentLayoutId = onCreateBase();
        if(currentLayoutId > 0)
            setContentView(currentLayoutId);
        else
            initActivityBaseView();
        loadDataOnCreate();
    }

    public View customActionBar(ActionBar ab) {
        mAB = new TSActionBar(this);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        ab.setCustomView(mAB, lp);
        mAB.setListener(getTSActionBarListener());
        return mAB;
    }

    public void setTitle(int resTitleId) {
        setTitle(Global.getString(resTitleId));
    }

    /**
     * Prefers the custom bar, then the support action bar, and only without both sets the platform
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mAB != null)
            mAB.setTitle(title);
        else if (mActionBar != null)
            mActionBar.setTitle(title);
        else
            super.setTitle(title);
    }

    /**
     * Has an effect only with the custom bar; disabling passes icon 0 to setLeftMenuIcon.
     */
    public void setDisplayHomeAsUpEnabled(boolean enable) {
        if (mAB != null)
            mAB.setLeftMenuIcon(enable ? R.drawable.btn_header_back : 0);
    }

    public void setActionBarLeftDrawable(int resId)
    {
        if(mAB != null)
            mAB.setLeftMenuIcon(resId);
        else if(mActionBar != null)
            mActionBar.setHomeAsUpIndicator(resId);
    }

    public TSActionBar getTSActionBar() { return mAB; }

    public void hideActionBar() {
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    /**
     * The default listener treats index 0 as back and ignores every other index; it is fetched
     * once in customActionBar, during onCreate.
     */
    public TSActionBar.TSActionBarListener getTSActionBarListener() {
        return new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int index) {
                if (index == 0) {
                    onBackPressed();
                }
            }
        };
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens right after inflation so the @Bind fields are set when
        // initActivityBaseView runs.
        ButterKnife.bind(this);
        initActivityBaseView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Status bar colouring needs Lollipop or newer; on older devices the call does nothing.
     */
    public void setPrimaryDarkColor(int color) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes any dialog while the activity still exists, before super.onDestroy tears it
        // down.
        ActivityBaseHelper.removeDialog(BaseActivity.this);
        super.onDestroy();
    }

    @Override
    public void hideProgressDialog() {
        // Posted to the UI thread so the dialog methods can be called from background data
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityBaseHelper.removeDialog(BaseActivity.this);
            }
        });
    }

    public void showWaitingUncancelDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityBaseHelper.showWaitingUncancelDialog(BaseActivity.this);
            }
        });
    }

    public void showDataLoadProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityBaseHelper.showDataLoadProgressDialog(BaseActivity.this);
            }
        });
    }

    public void showSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void showSoftInput(View viewForCurrentFocus) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(viewForCurrentFocus, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 没有焦点时使用内容视图的窗口
        imm.hideSoftInputFromWindow((this.getCurrentFocus() != null ? this.getCurrentFocus()
                        : findViewById(android.R.id.content)).getWindowToken(),
                0);
    }

    public void hideSoftInput(View viewForCurrentFocus) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(viewForCurrentFocus.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so this screen leaves with defaultQuitAnim while the
        // returning one uses 0, no animation.
        overridePendingTransition(getQuitTransitionInAnim(), getQuitTransitionOutAnim());
    }

    public int getEnterTransitionInAnim(){
        return defaultEnterAnim;
    }

    /**
     * Always fade_out, independent of the quit animation set through overrideCustomTransitionAnim.
     */
    public int getEnterTransitionOutAnim(){
        return R.anim.fade_out;
    }

    public int getQuitTransitionInAnim(){
        return 0;
    }

    public int getQuitTransitionOutAnim(){
        return defaultQuitAnim;
    }

    /**
     * Empty hook; override it and call overrideCustomTransitionAnim(enter, quit) to change both
     * animations.
     */
    public void overrideCustomTransitionAnim(){

    }

    public void overrideCustomTransitionAnim(int enter, int quit){
        defaultEnterAnim = enter;
        defaultQuitAnim = quit;
    }
}
