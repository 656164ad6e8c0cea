/*
 * Fills and drives the header of the personal page from the owning activity's mUser, mUserId,
 * userName and avatarUrl. The constructor binds views against ui.headView, registers on the
 * default EventBus and draws once. refreshView redraws the header after a user update event and
 * leaves it unchanged when the activity is gone. A media delete event asks the activity to reload
 * the user from the server. Clicks open follow lists, open profile editing or toggle following.
 * recycle must be called to unregister from EventBus, because destroy does nothing.
 */
package com.seltanex.street.BigCircle.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.street.BigCircle.UIForContent.BigCircleFollowListActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseUIHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.me.EditUserInfoActivity;
import com.seltanex.street.models.User;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.models.eventbus.UpdateUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigCirclePersonalHeadHelper extends BaseUIHelper<BigCirclePersonalActivity>{
    @Bind(R.id.personal_head_BG)
    ImageView bgIV;
    @Bind(R.id.psersonal_head_avatarIV)
    ImageView imageAvatar;
    @Bind(R.id.psersonal_head_nameTV)
    TextView tvName;
    @Bind(R.id.psersonal_head_profileTV)
    TextView tvProfile;
    @Bind(R.id.personal_head_baby1TV)
    TextView tvBaby1;
    @Bind(R.id.personal_head_baby2TV)
    TextView tvBaby2;
    @Bind(R.id.personal_head_btn)
    TextView btn;
    @Bind(R.id.personal_head_followCountTV)
    TextView tvFollowCount;
    @Bind(R.id.personal_head_followersCount)
    TextView tvFollowersCount;

    public BigCirclePersonalHeadHelper(BigCirclePersonalActivity ui){
        super(ui);

        // Views must be bound before refreshView runs, because refreshView writes to every bound
        // field.
        ButterKnife.bind(this, ui.headView);

        // Registering before the first draw means an update posted from here on reaches onEvent.
        // The registration lasts until recycle.
        EventBus.getDefault().register(this);

        refreshView();
    }

    public void refreshView() {
        if(getUI() == null)
            return;

        // A null mUser means the profile has not loaded. The else branch then shows the name
        // passed to the activity, "..." for both counts and a hidden action button.
        User user = getUI().mUser;
        if(user != null) {
            tvName.setText(user.display_name);
            tvProfile.setText(user.getGenderAndLocation());
            if(user.counts != null) {
                tvFollowCount.setText(user.counts.follows + "");
                tvFollowersCount.setText(user.counts.followed_by + "");
            }

            // The own-profile check compares the logged-in id with the activity's mUserId, not
            // with user.id. The button then offers editing instead of following.
            if(Global.getUser().id == getUI().mUserId){
                btn.setText(R.string.edit_user_info);
            }else{
                BigCircleHelper.setFollerBtnState(btn, user);
                if(BigCircleHelper.userIsFoller(user))
                    btn.setText(R.string.attention4);
            }
            btn.setVisibility(View.VISIBLE);
        }else {
            tvName.setText(getUI().userName);
            tvProfile.setText(null);
            tvBaby1.setText(null);
            tvBaby2.setText(null);
            btn.setVisibility(View.GONE);
            tvFollowCount.setText("...");
            tvFollowersCount.setText("...");
        }
        // The avatar falls back from the user's own avatar to the URL given to the activity. For
        // example, a user with an empty avatar and avatarUrl "x" still shows "x". If both are
        // empty, both images are cleared.
        String url = null;
        if(user != null)
            url = user.getAvatar();
        if(TextUtils.isEmpty(url))
            url = getUI().avatarUrl;
        if(!TextUtils.isEmpty(url)){
            ImageLoaderHelper.getInstance().showBlur(url, bgIV);
            ImageLoaderHelper.getInstance().showCircle(url, imageAvatar);
        }else {
            imageAvatar.setImageBitmap(null);
            bgIV.setImageBitmap(null);
        }
    }

    @OnClick({R.id.personal_head_btn, R.id.personal_head_followersBtn, R.id.personal_head_followBtn})
    public void onClick(View v) {
        // Clicks do nothing until the profile is loaded and LoginHelper.checkAuth accepts the
        // activity.
        if(getUI() == null || getUI().mUser == null || !LoginHelper.checkAuth(getUI()))
            return;

        User user = getUI().mUser;
        switch (v.getId()) {
            case R.id.personal_head_followersBtn:
                // The list opens only when the count is positive, so tapping a zero count has no
                // effect. The id extra is passed as a string.
                if(user.counts != null && user.counts.followed_by > 0) {
                    Intent intent = new Intent(getUI(), BigCircleFollowListActivity.class);
                    intent.putExtra("type", "follow_by");
                    intent.putExtra("id", user.id + "");
                    getUI().startActivity(intent);
                }
                break;
            case R.id.personal_head_followBtn:
                if(user.counts != null && user.counts.follows > 0) {
                    Intent intent = new Intent(getUI(), BigCircleFollowListActivity.class);
                    intent.putExtra("type", "foller");
                    intent.putExtra("id", user.id + "");
                    getUI().startActivity(intent);
                }
                break;
            case R.id.personal_head_btn:
                // A click on the user's own header opens profile editing. Otherwise
                // BigCircleHelper.followrIt toggles following and updates the button.
                if(Global.getUser().id == user.id){
                    Intent intent = new Intent(getUI(), EditUserInfoActivity.class);
                    getUI().startActivity(intent);
                }else{
                    boolean isUnFollowed = BigCircleHelper.followrIt(user, btn);
                    // When followrIt returns true, the activity's result is set to code 316 with
                    // the user id and the new follow state. The caller then sees the change. The
                    // follower count is redrawn from user.counts.
                    if(isUnFollowed) {
                        Intent intent = new Intent();//返回数据
                        intent.putExtra("id", user.id);
                        intent.putExtra("type", user.isFollowIt());
                        getUI().setResult(316, intent);
                        tvFollowersCount.setText(user.counts.followed_by + "");
                    }
                    if(BigCircleHelper.userIsFoller(user))
                        btn.setText(R.string.attention4);
                    // The button is re-enabled and shown after every toggle, whatever followrIt
                    // left it as.
                    btn.setEnabled(true);
                    btn.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Delivered on the main thread. Updates for other users are ignored, and a matching one
     * replaces mUser before the redraw and the title change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserEvent e) {
        if(getUI() == null || e.user.id != getUI().mUserId)
            return;

        getUI().mUser = e.user;
        refreshView();
        getUI().getSupportActionBar().setTitle(e.user.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigCircleMediaBeanEvent e) {
        // Only Delete actions trigger a reload. Other media actions leave the header as it is.
        if(e.action == BigCircleMediaBeanEvent.Action.Delete && getUI() != null)
            getUI().refreshUserInfoFromServer();
    }

    public void recycle() {
        EventBus.getDefault().unregister(this);
    }
}
