/*
 * Shows the signed-in user's profile header, a sideways strip of their posts that carry a photo or
 * video, and shortcuts to other screens. Work starts in onLazyToLoad: the header is filled from
 * getUser, then the strip is built twice, first from JSON cached in Global.userSP and then from
 * BigCircleServerFactory. Fresh server data is written back to that cache. Both paths set an
 * adapter on postRV and call refreshUserPostPhotos. Rx subscribers held in fields let a newer load
 * cancel an older one, and EventBus events rerun the header or the server load.
 */
package com.seltanex.street.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRecycleViewAdapter;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.ImagePlus;
import com.seltanex.street.controls.MarginDecoration;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.me.adapters.MyInfoMainCircleMediaAdapter;
import com.seltanex.street.models.User;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.models.eventbus.UpdateUserEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;
import com.seltanex.street.views.AddFriendActivity;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.util.ArrayList;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyInfoMainFragment extends FragmentBase {
    public static MyInfoMainFragment newInstance() {
        MyInfoMainFragment fragment = new MyInfoMainFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Bind(R.id.myinfo_toolbar)
    TSActionBar toolbar;
    @Bind(R.id.myInfo_main_avatarIV)
    ImagePlus avatarIV;
    @Bind(R.id.myInfo_main_userNameTV)
    TextView nameTV;
    @Bind(R.id.myInfo_main_emailTV)
    TextView emailTV;
    @Bind(R.id.myInfo_main_emptyTV)
    TextView emptyTV;
    @Bind(R.id.myInfo_main_aboutTV)
    TextView mNewVersionTips;
    @Bind(R.id.myinfo_main_postRV)
    RecyclerView postRV;
    @Bind(R.id.dividerForUser)
    ImageView dividerForUser;

    /**
     * Prefix for the per-user cache entry in Global.userSP. The user id is appended, so user 42
     * reads and writes ME_POST_PHOTOS_CACHE_42.
     */
    private static final String CACHE_KEY = "ME_POST_PHOTOS_CACHE_";
    /**
     * Filled lazily from Global.getUser by getUser and replaced by UpdateUserEvent; while null,
     * the next getUser call fetches it again.
     */
    private User user;

    /**
     * Current subscribers for the cache and server loads. Each is unsubscribed before it is
     * replaced, and the server one also cancels the cache one, so older cached posts cannot
     * overwrite newer server posts.
     */
    private Subscriber processMePostFromCache;
    private Subscriber processMePostFromServer;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // user is cleared so that getUser reads the current global user. The EventBus registration
        // made here is undone in onDestroyView.
        user = null;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_main_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        toolbar.setTitle(Global.getString(R.string.me));
        toolbar.setLeftMenuIcon(R.drawable.icon_my_following);
        toolbar.setListener(new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int position) {
                // Only position 0 is handled; it opens the same follow list as the my_mask button.
                if(position == 0){
                    toMyFollowed();
                }
            }
        });

        postRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Items scroll sideways, with a 4 dp margin converted to pixels for the device.
        postRV.addItemDecoration(new MarginDecoration(DeviceUtils.dpToPx(4.0)));
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    protected void onLazyToLoad() {
        super.onLazyToLoad();

        refreshUserInfo();
        refreshNewVersionState();

        // The cache load starts before the server load so saved posts can appear while the request
        // is pending. Both are asynchronous, and either may finish first.
        getMePostPhotosFromCache();
        getMePostPhotosFromServer();
    }

    private void refreshUserInfo(){
        // An id of -1 is treated as no account: the avatar is cleared and only emptyTV is shown.
        if(getUser().id == -1L){
            avatarIV.setImageBitmap(null);

            nameTV.setVisibility(View.GONE);
            emailTV.setVisibility(View.GONE);
            emptyTV.setVisibility(View.VISIBLE);
        }else {
            avatarIV.setImageDrawableAvatar(getActivity().getLocalClassName(), getUser().getAvatar(), R.drawable.image_head_user2_rounded);

            String name = getUser().getName();
            String email = getUser().getEmail();
            String phone = getUser().phone;

            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                nameTV.setVisibility(View.GONE);
                emailTV.setVisibility(View.GONE);
                emptyTV.setVisibility(View.VISIBLE);
            } else {
                if(!TextUtils.isEmpty(name)){
                    nameTV.setText(name);

                    emailTV.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(phone)) {
                        emailTV.setText(phone);
                    } else if (!TextUtils.isEmpty(email)) {
                        emailTV.setText(email);
                    } else {
                        emailTV.setVisibility(View.GONE);
                    }

                    nameTV.setVisibility(View.VISIBLE);
                    emptyTV.setVisibility(View.GONE);
                }else {
                    if (!TextUtils.isEmpty(phone)) {
                        nameTV.setText(phone);
                    } else if (!TextUtils.isEmpty(email)) {
                        nameTV.setText(email);
                    }
                    nameTV.setVisibility(View.VISIBLE);
                    emailTV.setVisibility(View.GONE);
                    emptyTV.setVisibility(View.GONE);
                }
            }
        }
    }


    private void refreshNewVersionState(){
        mNewVersionTips.setVisibility(View.GONE);
    }

    private void getMePostPhotosFromCache(){
        // A cache load still running is cancelled before a new one starts, so only the latest
        // subscriber can set the adapter.
        if(processMePostFromCache != null && !processMePostFromCache.isUnsubscribed()){
            processMePostFromCache.unsubscribe();
        }

        processMePostFromCache = new BaseRxSubscriber<MyInfoMainCircleMediaAdapter>(){
            @Override
            public void onNext(MyInfoMainCircleMediaAdapter adapterNewData) {
                super.onNext(adapterNewData);

                postRV.setAdapter(adapterNewData);

                refreshUserPostPhotos();
            }
        };

        // No cache is read for id -1, which leaves postRV with whatever adapter it already had.
        if(getUser().id != -1) {
            Observable.just(getUser().id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, MyInfoMainCircleMediaAdapter>() {
                        @Override
                        public MyInfoMainCircleMediaAdapter call(Long aLong) {
                            String key = CACHE_KEY + getUser().id;
                            String oldData = Global.userSP.getString(key, "");
                            // A missing or empty entry, or JSON that Gson parses to null, maps to
                            // null. onNext then sets a null adapter, and refreshUserPostPhotos
                            // hides the strip.
                            if (!TextUtils.isEmpty(oldData)) {
                                Gson gson = new Gson();
                                BigCircleMainServerModel cameras = gson.fromJson(oldData, BigCircleMainServerModel.class);
                                if (cameras != null) {
                                    return getAdapterFromModel(cameras, false);
                                }
                            }
                            return null;
                        }
                    }).subscribe(processMePostFromCache);
        }
    }

    private void getMePostPhotosFromServer(){
        if (getUser().id != -1) {
            BigCircleServerFactory.getBigCircleByUserId(getUser().id, null, new DataCallback<BigCircleMainServerModel>() {
                @Override
                public void dataLoadSuccess(BigCircleMainServerModel model, Object... args) {
                    // postRV is null once the view binding is cleared, so a late response is
                    // dropped rather than touching views.
                    if(postRV == null){
                        return;
                    }
                    processBigCircleMainServerModel(model);
                }

                @Override
                public void dataLoadFail(Object... args) {
                    // On failure the strip is redrawn from whatever adapter the cache load set.
                    refreshUserPostPhotos();
                }
            });
        }
    }

    private void processBigCircleMainServerModel(final BigCircleMainServerModel model){
        // Any earlier server conversion is cancelled first, so repeated BigCircleMediaBeanEvent
        // refreshes leave only the newest result to apply.
        if(processMePostFromServer != null && !processMePostFromServer.isUnsubscribed()){
            processMePostFromServer.unsubscribe();
        }

        processMePostFromServer = new BaseRxSubscriber<MyInfoMainCircleMediaAdapter>(){
            @Override
            public void onNext(MyInfoMainCircleMediaAdapter adapterNewData) {
                super.onNext(adapterNewData);

                // Server data wins: a cache subscriber still pending is cancelled so it cannot set
                // its older adapter after this one.
                if(processMePostFromCache != null && !processMePostFromCache.isUnsubscribed()){
                    processMePostFromCache.unsubscribe();
                }

                postRV.setAdapter(adapterNewData);

                refreshUserPostPhotos();
            }
        };

        Observable.just(model).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BigCircleMainServerModel, MyInfoMainCircleMediaAdapter>() {
                    @Override
                    public MyInfoMainCircleMediaAdapter call(BigCircleMainServerModel camera) {
                        // fromServer is true here, so this conversion also rewrites the cache.
                        return getAdapterFromModel(camera, true);
                    }
                }).subscribe(processMePostFromServer);
    }

    private MyInfoMainCircleMediaAdapter getAdapterFromModel(final BigCircleMainServerModel model, boolean fromServer){
        final MyInfoMainCircleMediaAdapter adapter = new MyInfoMainCircleMediaAdapter();

        ArrayList<BigCircleMediaBean> list = new ArrayList<>();
        // Only items with a photo or video are kept. With 5 items of which 2 have media, the
        // adapter gets 2, while the whole model of 5 is what gets cached.
        for(BigCircleMediaBean bg : model.list){
            if(bg.hasPhotoOrVideo())
                list.add(bg);
        }

        adapter.setData(list);

        // Only fresh server data is written back to the cache
        if(fromServer) {
            // The JSON write runs on BackTaskEngine and uses apply, so neither serialising nor
            // saving holds up the caller. The key uses getUser().id as it is when the task runs.
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    String key = CACHE_KEY + getUser().id;
                    Gson gson = new Gson();
                    String jsonModel = gson.toJson(model);

                    Global.userSP.edit().putString(key, jsonModel).apply();
                }
            });
        }

        return adapter;
    }

    @OnClick({R.id.myInfo_main_userBtn, R.id.myInfo_main_my_mask, R.id.myInfo_main_babyManageBtn, R.id.myInfo_main_settingBtn, R.id.myInfo_main_recommendBtn, R.id.myInfo_main_grandparents_account, R.id.myInfo_main_my_favor, R.id.myInfo_main_edit_user_info})
    void onClick(View v){
        Intent intent = new Intent();
        // LoginHelper.checkAuth gates every button; when it returns false nothing is opened.
        if(!LoginHelper.checkAuth(getActivity())){
            return;
        }

        // Cases that navigate by themselves return, and those that set a class break to
        // startActivity below. An id with no case, such as grandparents_account, returns without
        // opening anything.
        switch (v.getId()){
            case R.id.myInfo_main_edit_user_info:
                intent.setClass(getContext(), EditUserInfoActivity.class);
                break;
            case R.id.myInfo_main_userBtn:
                Global.toUserProfile(getContext(), Global.getUser());
                return;
            case R.id.myInfo_main_babyManageBtn:
                intent.setClass(getContext(), BabiesManageActivity.class);
                break;
            case R.id.myInfo_main_settingBtn:
                intent.setClass(getContext(), MyInfoSettingActivity.class);
                break;
            case R.id.myInfo_main_recommendBtn:
                intent.setClass(getContext(), AddFriendActivity.class);
                break;
            case R.id.myInfo_main_my_mask:
                toMyFollowed();
                return;
            case R.id.myInfo_main_my_favor:
                toMyWant();
                return;
            default:return;
        }

        startActivity(intent);
    }

    private void toMyFollowed(){
        Global.toFollow(getContext());
    }

    /**
     * Calls the same Global.toFollow as toMyFollowed, with false added.
     */
    private void toMyWant(){
        Global.toFollow(getContext(), false);
    }

    public void refreshUserPostPhotos(){
        if(postRV == null){
            return;
        }
        // The cast expects any adapter on postRV to be a BaseRecycleViewAdapter. With at least one
        // item, the divider and strip are shown and any tap opens the user's own profile. With no
        // adapter or zero items, both are hidden.
        final BaseRecycleViewAdapter adapter = (BaseRecycleViewAdapter) postRV.getAdapter();
        if(adapter != null && adapter.getItemCount() != 0){
            dividerForUser.setVisibility(View.VISIBLE);
            postRV.setVisibility(View.VISIBLE);

            adapter.setSelectedListener(new BaseRecycleViewAdapter.SelectedListener() {
                @Override
                public void onItemClick(View v, int position, Object item) {
                    Global.toUserProfile(getContext(), Global.getUser());
                }
            });
        }else {
            dividerForUser.setVisibility(View.GONE);
            postRV.setVisibility(View.GONE);
        }
    }

    private User getUser(){
        if(user == null){
            user = Global.getUser();
        }
        return user;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserEvent event){
        // The event's user replaces the cached one, and only the header is refreshed; the post
        // strip stays as it is.
        user = event.user;
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigCircleMediaBeanEvent event){
        // A media change reloads from the server only, which also refreshes the cache.
        getMePostPhotosFromServer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both pending loads are cancelled so that no onNext can touch postRV after the view is
        // destroyed, and the fragment then stops receiving events.
        if(processMePostFromCache != null && !processMePostFromCache.isUnsubscribed()){
            processMePostFromCache.unsubscribe();
        }
        if(processMePostFromServer != null && !processMePostFromServer.isUnsubscribed()){
            processMePostFromServer.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }
}
