/*
 * Shows a user's personal page: a collapsing header filled by BigCirclePersonalHeadHelper, a
 * toolbar that shows the user's name only when fully collapsed, and a pager of that user's posts.
 * The user id, name and avatar come from intent extras. When the id is the signed-in user, the
 * cached user is shown at once; the server is then always asked for fresh user info. onDestroy
 * recycles the head helper and nulls it, which also makes a late server reply skip its view
 * updates.
 */
package com.seltanex.street.BigCircle.UIForPersonal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.BigCircle.helper.BigCirclePersonalHeadHelper;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

public class BigCirclePersonalActivity extends BaseSNSActivity{
    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Bind(R.id.personal_appBarLayout)
    public AppBarLayout appBarLayout;
    @Bind(R.id.personal_collapsingToolBar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.viewpager)
    public ViewPager viewpager;
    @Bind(R.id.personal_head_root)
    public View headView;
    @Bind(R.id.tabs)
    public TabLayout tabs;
    @Bind(R.id.toolbar)
    public Toolbar toolbar;

    public long             mUserId;
    public String           userName;
    public String           avatarUrl;
    public User             mUser;
    public BigCirclePersonalHeadHelper mHeadHelper;

    //AppBar滚动位置
    public int mAppBarOffset;

    private PersonalViewPagerAdapter adapter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);

        // A missing "id" extra yields 0, which loadData rejects by showing a toast and finishing.
        mUserId = getIntent().getLongExtra("id", 0);
        userName = getIntent().getStringExtra("key_name");
        avatarUrl = getIntent().getStringExtra("res_id");
    }

    @Override
    public int onCreateBase() {
        return R.layout.circle_personal_layout;
    }

    @Override
    protected void initActivityBaseView() {
        setPrimaryDarkColor(Color.BLACK);

        mHeadHelper = new BigCirclePersonalHeadHelper(this);

        setupToolbar();
        setupViewPager();
        setupCollapsingToolbar();
    }

    @Override
    protected void loadDataOnCreate() {
        loadData();
    }

    protected void loadData(){
        if( mUserId < 1 ){
            ViewHelper.showToast(Global.getString(R.string.noMoreData));
            finish();
        }else {
            mUser = Global.getUser();
            // Only the signed-in user's own page can be drawn from the locally cached user; for
            // anyone else mUser stays null until the server answers.
            if( mUser != null && mUserId == mUser.id ){
                refreshUserInfo();
            }else{
                mUser = null;
            }
            refreshUserInfoFromServer();
        }
    }

    public void refreshUserInfoFromServer(){
        UserServerFactory.getUserInfoById("" + mUserId, userCallback);
    }

    private DataCallback<User> userCallback = new DataCallback<User>() {
        @Override
        public void dataLoadSuccess(User obj, Object... paramsObjects) {
            // mHeadHelper is null after onDestroy, so a reply arriving after the screen closed
            // changes nothing.
            if( mHeadHelper != null ) {
                mUser = obj;
                refreshUserInfo();
                hideProgressDialog();
            }
        }

        @Override
        public void dataLoadFail(Object... paramsObjects) {
            ViewHelper.showToast(R.string.prompt_network_error);
        }
    };

    public void refreshUserInfo(){
        mHeadHelper.refreshView();

        // The tab strip is hidden each time the user info is redrawn.
        tabs.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The empty title keeps the action bar blank until the offset listener sets the collapsed
        // name.
        setTitle("");

        //自定义collapsingToolbar的背景色
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setContentScrimResource(R.drawable.gradient_actionbar_bg);
    }

    private void setupCollapsingToolbar() {
        String name = userName;
        if( mUser != null )
            name = mUser.getName();
        // The name is captured once when the listener is added, so later changes to mUser do not
        // change the collapsed title.
        final String mCollapsedTitle = name;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Full collapse is when the offset equals toolbar height minus collapsing height,
                // for example 56 − 256 = −200; at any other offset the title is cleared.
                mAppBarOffset = verticalOffset;
                //当ToolBar和CollapsingToolbarLayout高度相等时(这决定了CollapsingToolbarLayout动画的结束)
                if (verticalOffset == toolbar.getHeight() - collapsingToolbarLayout.getHeight()) {
                    //设置收缩后Toolbar上的title
                    if ( !toolbar.getTitle().equals(mCollapsedTitle)) {
                        // Comparing first avoids resetting the same title on every scroll
                        // callback.
                        toolbar.setTitle(mCollapsedTitle);
                    }
                } else {
                    if( !toolbar.getTitle().equals("")) {
                        toolbar.setTitle("");
                    }
                }
            }
        });
    }

    private void setupViewPager() {
        setupViewPager(viewpager);

        tabs.setupWithViewPager(viewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        String[] names = null;
        // The signed-in user's own page gets two tab titles; any other user's page gets a single
        // title holding the passed name.
        if( mUserId==Global.getUser().id ){
            names = new String[]{Global.getString(R.string.circle_personal_i_publish), Global.getString(R.string.circle_personal_i_want)};
        }else{
            names = new String[]{userName};
        }
        adapter = new PersonalViewPagerAdapter(mUserId, names, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The "show_favorite" extra asks the pager to open on the second page.
        if( getIntent().getBooleanExtra("show_favorite", false) )
            viewpager.setCurrentItem(1);

    }

    @OnClick(R.id.toolbar)
    void toolbarClick(){
        // adapter.fragment stays null until the pager has created its page, so a tap before that
        // does nothing.
        if( adapter != null && adapter.fragment != null ){
            adapter.fragment.scrollListToTop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the helper after recycling it is what the user callback checks before touching
        // views.
        mHeadHelper.recycle();
        mHeadHelper = null;
    }
}
