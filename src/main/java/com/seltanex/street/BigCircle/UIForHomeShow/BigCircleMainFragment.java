/*
 * Shows a refreshable, endlessly scrolling list of feeds in one of five modes read from the
 * fragment arguments. The mode picks the layout, decides whether an app bar with sex, age and baby
 * filters exists, and picks the empty-view text. Loading, paging, caching and uploads go through a
 * BigCircleMainFragmentHelper, which is created when the arguments are read. That creation has to
 * happen before loadDataOnCreate, onLazyToLoad or onDestroyView use the helper. Pull-to-refresh
 * asks for the first page with a null cursor, and scrolling near the end asks for the page named
 * by mNext. Posting opens a subject chooser, and the chosen CircleSubject is kept in clickSubject
 * and saved with the instance state.
 */
package com.seltanex.street.BigCircle.UIForHomeShow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;

import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublicChooseActivity;
import com.seltanex.street.BigCircle.adapter.BigCircleBabiesSpinnerAdapter;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedBaseAdapter;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedsAdapter;
import com.seltanex.street.BigCircle.adapter.SexSpinnerAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.bookshelf.EndlessRecyclerOnScrollListener;
import com.seltanex.street.controls.ptrlayout.PtrTimehutFrameLayout;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.me.BabiesManageActivity;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.PhotoLocalGridActivity;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import im.ene.lab.toro.Toro;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.executor.BackTaskEngine;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Receives user, follow, more-options and detail clicks from the feed adapter through
 * BigCircleFeedsListener and forwards them to Global navigation or BigCircleHelper.
 */
public class BigCircleMainFragment extends FragmentBase implements BigCircleFeedBaseAdapter.BigCircleFeedsListener{

    public static final String FEED_MODE_KEY = "FEED_MODE";
    /**
     * Modes 1 and 2 use the full layout with an app bar; modes 3, 4 and 5 use the lite layout
     * without one, as decided by isShowAppBar.
     */
    public static final int FEED_STREET_MODE = 1;
    public static final int FEED_CIRCLE_MODE = 2;
    public static final int FEED_FOLLOW_MODE = 3;
    public static final int FEED_PERSONAL_MODE = 4;
    public static final int FEED_WANT_MODE = 5;

    /**
     * Overwritten from the arguments in getIntentDataInActivityBase, so this default only holds
     * until then.
     */
    public int mFeedMode = FEED_STREET_MODE;

    /**
     * Filled by the generated ViewBinder and nulled again on unbind.
     */
    @Bind(R.id.feed_main_FL) FrameLayout mFeedFL;
    @Bind(R.id.feed_main_RV) RecyclerView mRecyclerView;
    @Bind(R.id.ptr_layout) PtrTimehutFrameLayout mPtrLayout;

    /**
     * Stays 0 when the single-argument newInstance is used. In personal mode it is compared with
     * the logged-in user's id to choose the empty-view text.
     */
    protected long mUserId;
    /**
     * Subject picked in the chooser. It is passed to every upload path and survives recreation
     * through onSaveInstanceState.
     */
    public CircleSubject clickSubject;

    public static BigCircleMainFragment newInstance(int mode) {
        // Delegates with user id 0.
        return newInstance(0,mode);
    }

    public static BigCircleMainFragment newInstance(long userId, int mode) {
        BigCircleMainFragment f = new BigCircleMainFragment();
        Bundle args = new Bundle();
        args.putLong("id", userId);
        args.putInt(FEED_MODE_KEY, mode);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing mode key yields 0, which matches no mode constant but makes isShowAppBar
        // return true, so the full layout is used.
        mFeedMode = getArguments().getInt(FEED_MODE_KEY);
        mUserId = getArguments().getLong("id");

        // Every later call to mUIHelper depends on this assignment.
        mUIHelper = new BigCircleMainFragmentHelper(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mUIHelper.destroy();
    }

    @Override
    public int onCreateBase() {
        // The layout is chosen from the mode alone, so mFeedMode must already be set from the
        // arguments.
        return isShowAppBar() ? R.layout.fragment_big_circle_feeds : R.layout.circle_feed_lite;
    }

    @Override
    protected void initActivityBaseView() {
        this.isAutoRefresh = true;

        if(isShowAppBar()) {
            // The action bar and filter views exist only in the full layout, so all of these
            // lookups sit inside isShowAppBar.
            mActionBar = (TSActionBar) getView().findViewById(R.id.feed_actionBar);
            if (mFeedMode == FEED_STREET_MODE) {
                mActionBar.showTitleIV();
            } else if(mFeedMode == FEED_CIRCLE_MODE) {
                mActionBar.setTitle(R.string.tab_circle);
            }
            mActionBar.setLeftMenuIcon(R.drawable.icon_my_following);
            mActionBar.setRightMenuIcon(R.drawable.icon_post);
            mActionBar.setListener(new TSActionBar.TSActionBarListener() {
                @Override
                public void onActionBarClickListener(int menuIndex) {
                    // Index 0 opens the following list after a login check, index 1 starts the
                    // upload flow and index 2 scrolls the list back to the top.
                    if (menuIndex == 0) {
                        if (LoginHelper.checkAuth(getActivity())) Global.toFollow(getContext());
                    } else if (1 == menuIndex) {
                        clickUploadBtn();
                    } else if (2 == menuIndex) {
                        scrollListToTop();
                    }
                }
            });

            mAppBarLayout = (AppBarLayout) getView().findViewById(R.id.app_bar_layout);
            mSexSpinner = (Spinner) getView().findViewById(R.id.filter_sex);
            mAgeSpinner = findTextViewById(R.id.filter_age);
            mBabySpinner = (Spinner) getView().findViewById(R.id.filter_baby);
            mBabyName = findTextViewById(R.id.filter_baby_name);
            // The age field is a TextView that asks the helper to change the age. The two spinners
            // share one selection listener, which tells them apart by view id.
            mAgeSpinner.setOnClickListener(appBarOnclickListener);
            mSexSpinner.setOnItemSelectedListener(appBarOnItemSelectedListener);
            mBabySpinner.setOnItemSelectedListener(appBarOnItemSelectedListener);
        }

        // Kept as a field because checkCanDoRefresh reads its first fully visible position. It
        // must be set before initListener, which casts the RecyclerView's layout manager.
        llm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(llm);
        // Horizontal drags inside the list do not start a pull-to-refresh.
        mPtrLayout.disableWhenHorizontalMove(true);
        mPtrLayout.setLastUpdateTimeRelateObject(this);

        initListener();

        if(showChooseSubjectDialog()) {
            showUploadDialog();
            // Resets the flag on the activity's intent, so recreating the view does not open the
            // chooser a second time.
            getActivity().getIntent().putExtra("showChooseSubjectDialog", false);
        }
    }

    /**
     * Circle mode goes straight to publishing with a null subject; every other mode first opens
     * the subject chooser.
     */
    public void clickUploadBtn(){
        if (LoginHelper.checkAuth(getActivity())){
            if(mFeedMode == FEED_CIRCLE_MODE){
                toUploadActivity(null);
            }else {
                showUploadDialog();
            }
        }
    }

    public boolean showChooseSubjectDialog(){
        // Returns false when there is no activity or intent, or when the extra is absent.
        return getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getBooleanExtra("showChooseSubjectDialog", false);
    }

    public void showUploadDialog(){
        if(!LoginHelper.checkAuth(getActivity()))
            return;
        // Request code 317 is handled in onActivityResult, which reads the chosen CircleSubject
        // from the result.
        startActivityForResult(new Intent(getActivity(),CirclePublicChooseActivity.class), 317);
    }

    @Override
    protected void loadDataOnCreate() {
        this.mUIHelper.loadData();
    }

    /**
     * Fills the filters from the current baby or, when none is set, from the stored temporary
     * birthday and gender. The gender maps case-insensitively to spinner index 0 for boy, 1 for
     * girl and 2 for anything else, so "GIRL" selects 1.
     */
    protected void refreshSpinner() {
        Baby baby = BabyHelper.getInstance().getCurrentBaby();
        if (baby != null) {
            mYMD = DateHelper.getYMD(baby.getBirthday(), new Date());
            mGender = baby.getGender();
            mBabyName.setText(baby.getDisplayName());
        } else {
            Date tmpBirth = new Date(BabyHelper.getInstance().getTmpBabyBirthday());
            mYMD = DateHelper.getYMD(tmpBirth, new Date());
            mGender = BabyHelper.getInstance().getTmpBabyGender();
            // With no current baby, this resets the baby label and spinner and clears the current
            // baby again.
            unselectBaby();
        }
        if ("boy".equalsIgnoreCase(mGender)) {
            mGenderSelection = 0;
        } else if ("girl".equalsIgnoreCase(mGender)) {
            mGenderSelection = 1;
        } else {
            mGenderSelection = 2;
        }
        mSexSpinner.setSelection(mGenderSelection);
        refreshAge();
        refreshBabySpinner();
    }

    private void initListener() {
        // onLoadMore requests the page named by mNext and reports whether it started a load. An
        // empty or null mNext means no further page is requested.
        mOnScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager)mRecyclerView.getLayoutManager()) {

            @Override
            public boolean onLoadMore() {
                boolean result = false;
                if(!TextUtils.isEmpty(mNext)) {
                    mUIHelper.loadFeedsFromServer(mNext);
                    result = true;
                }

                return result;
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A banner that scrolls off screen stops turning; onResume restarts it when it
                // sits at position 0.
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                if(holder instanceof BigCircleFeedsAdapter.BannerViewHolder) {
                    ((BigCircleFeedsAdapter.BannerViewHolder) holder).stopTurning();
                }
            }
        });


        if(isShowAppBar()) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // Records the app bar's vertical offset. checkCanDoRefresh reads the personal
                    // activity's own offset, not this one.
                    mAppBarOffset = offset;
                }
            });
        }

        mPtrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A null cursor makes the helper load from the first page.
                mUIHelper.loadFeedsFromServer(null);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean result;
                if (mFeedMode == FEED_PERSONAL_MODE && getActivity() instanceof BigCirclePersonalActivity) {
                    result = ((BigCirclePersonalActivity) getActivity()).mAppBarOffset == 0;
                } else {
                    result = llm.findFirstCompletelyVisibleItemPosition() == 0;
                }
                return result;
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only adapter position 0 is checked, so a banner is resumed only when it is the first
        // item.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if(holder instanceof BigCircleFeedsAdapter.BannerViewHolder) {
            ((BigCircleFeedsAdapter.BannerViewHolder) holder).startTurningIfPossible();
        }

        // Toro is registered while the fragment is resumed and unregistered at the start of
        // onPause.
        Toro.register(mRecyclerView);
    }

    @Override
    public void onPause() {
        Toro.unregister(mRecyclerView);
        super.onPause();

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if(holder instanceof BigCircleFeedsAdapter.BannerViewHolder) {
            ((BigCircleFeedsAdapter.BannerViewHolder) holder).stopTurning();
        }
    }

    TSActionBar mActionBar;

    private int mAppBarOffset;
    AppBarLayout mAppBarLayout;
    Spinner mSexSpinner;
    TextView mAgeSpinner;
    Spinner mBabySpinner;
    TextView mBabyName;

    /**
     * Created lazily from retryVS by the first call to showRetryView or showEmptyView.
     */
    LinearLayout retryView;
    TextView retryTV;
    @Bind(R.id.bc_main_retryVS) ViewStub retryVS;

    /**
     * Holds the three values returned by DateHelper.getYMD for the baby's birth date up to today;
     * refreshAge shows them as text.
     */
    protected int[] mYMD = new int[3];
    protected String mGender = "unknown";
    /**
     * Spinner index kept in step with mGender, so selecting the already-current position does
     * nothing.
     */
    private int mGenderSelection = 2;

    protected boolean isAutoRefresh = true;

    protected EndlessRecyclerOnScrollListener mOnScrollListener;

    protected BigCircleFeedsAdapter mFeedsAdapter;

    protected String mNext;

    protected BigCircleBabiesSpinnerAdapter mBabySpinnerAdapter;
    protected SexSpinnerAdapter mSexSpinnerAdapter;

    protected LinearLayoutManager llm;

    private BigCircleMainFragmentHelper mUIHelper;

    View.OnClickListener appBarOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filter_age:
                    mUIHelper.changeAge();
                    break;
            }
        }
    };

    /**
     * A spinner reports its initial selection once it is laid out. These flags swallow that first
     * callback, so the feed is not reloaded before the user changes anything.
     */
    private boolean mSexSpinnerInited;
    private boolean mBabySpinnerInited;

    AdapterView.OnItemSelectedListener appBarOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.filter_sex:
                    if (!mSexSpinnerInited) {
                        mSexSpinnerInited = true;
                        break;
                    }
                    // A new gender index maps back to a gender string. It then resets the helper's
                    // temporary baby info, drops the selected baby and reloads the feed.
                    if (position != mGenderSelection) {
                        mGenderSelection = position;
                        switch (mGenderSelection) {
                            case 0:
                                mGender = "boy";
                                break;
                            case 1:
                                mGender = "girl";
                                break;
                            case 2:
                                mGender = "unknown";
                                break;
                        }

                        mUIHelper.resetTmpBabyInfo();
                        unselectBaby();
                        refreshData();
                    }
                    break;
                case R.id.filter_baby:
                    // Position 0 is the unselected entry that unselectBaby and the reset below
                    // select, so choosing it never switches babies.
                    if (!mBabySpinnerInited || position == 0) {
                        mBabySpinnerInited = true;
                        break;
                    }

                    // Example: with 2 babies, position 3 gives 3 - 1 = 2, which is not below 2, so
                    // the management screen opens; positions 1 and 2 pick babies 0 and 1.
                    final int babyCount = BabyHelper.getInstance().getAllBabiesCount();
                    // Positions past the known babies open the baby management screen.
                    if (babyCount < 1 || position - 1 >= babyCount) {
                        Intent intent = new Intent(getContext(), BabiesManageActivity.class);
                        intent.putExtra("new_baby", true);
                        startActivity(intent);
                        // Moves the spinner back to the unselected entry. The callback this fires
                        // has position 0 and is ignored.
                        mBabySpinner.setSelection(0);
                    } else {
                        long switchId = BabyHelper.getInstance().getAllBabies().get(position - 1).id;
                        mUIHelper.switchBaby(switchId);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    protected void refreshAge() {
        // Formats mYMD, so refreshSpinner sets mYMD before calling this.
        mAgeSpinner.setText(DateHelper.ymFromYM(mYMD));
    }

    private void refreshBabySpinner() {
        // The spinner is shown only when an auth token is present; INVISIBLE keeps its space in
        // the layout.
        this.mBabySpinner.setVisibility(TextUtils.isEmpty(TSServerLoader.authToken) ? View.INVISIBLE : View.VISIBLE);
        this.mBabySpinnerAdapter.notifyDataSetChanged();
    }

    protected void unselectBaby() {
        mBabyName.setText(R.string.street_unselect);
        // Selecting position 0 here is ignored by the item listener, so unselecting does not
        // trigger a baby switch.
        this.mBabySpinner.setSelection(0);
        BabyHelper.getInstance().clearCurrentBaby();
    }

    boolean isFirstRefreshData = true;
    protected void refreshData() {
        // Does nothing once the views are unbound or before they are bound.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            // Only the first refresh in the lite layout waits 150 ms before starting the
            // pull-to-refresh on the main thread; later refreshes and every full-layout refresh
            // start it at once.
            if(!isShowAppBar() && isFirstRefreshData) {
                isFirstRefreshData = false;
                Observable.just(0).delay(150, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mPtrLayout.autoRefresh();
                    }
                });
            }else {
                mPtrLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onUserClick(User user) {
        Global.toUserProfile(getActivity(), user);
    }

    @Override
    public void onFollowClick(View followTV, IFeedBean media, int position) {
        // When there is no follow view to update directly, a successful follow redraws the adapter
        // item at that position instead.
        boolean result = BigCircleHelper.followrIt(media.user, (TextView) followTV);

        if(result && followTV == null) {
            mFeedsAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onMoreOptionsClick(IFeedBean media) {
        // Dialog actions are handled by the helper's moreDialogListener.
        Dialog dialog = BigCircleHelper.createShareDialog(getActivity(), media, mUIHelper.moreDialogListener);
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // clickSubject is stored as a Serializable and restored below only if it has not already
        // been set.
        if(outState != null && clickSubject != null){
            outState.putSerializable("clickSubject",clickSubject);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(clickSubject == null && savedInstanceState != null && savedInstanceState.containsKey("clickSubject")){
            clickSubject = (CircleSubject) savedInstanceState.getSerializable("clickSubject");
        }
    }

    @Override
    public void onDetailClick(IFeedBean media, int position, CommentModel vCommentBean, boolean editComment) {
        // The detail screen receives the adapter's whole media list and the clicked position, not
        // only the clicked item.
        Global.toDetail(getContext(), mFeedsAdapter.getMedias(), position, editComment);
    }

    /**
     * Request code for the photo grid started by toPhotoLocalGridActivity.
     */
    private static final int UPDATE_YOUTUBE = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case UPDATE_YOUTUBE:
                if(resultCode == Activity.RESULT_OK) {

                    // A single picked video comes back as "big_circle_image" and goes to the
                    // helper's video upload. Otherwise the picked files come from "uris" with a
                    // "date" that defaults to now. A null intent leaves a null file array and date
                    // 0.
                    if(intent != null && intent.hasExtra("big_circle_image")) {
                        BigCircleImage media = intent.getParcelableExtra("big_circle_image");
                        mUIHelper.toYoutubeUpload(media,clickSubject);
                    }else {
                        Parcelable[] selectedFiles = null;
                        if (intent != null) {
                            selectedFiles = intent.getParcelableArrayExtra("uris");
                        }
                        long selectDate = 0L;
                        if (intent != null) {
                            selectDate = intent.getLongExtra("date", System.currentTimeMillis());
                        }
                        mUIHelper.toUpload(selectedFiles, selectDate,clickSubject);
                    }

                }
            break;
            case 317: {
                // The result code is not checked; the subject is used whenever the result carries
                // a CircleSubject extra.
                if (intent != null && intent.hasExtra("CircleSubject")) {
                    Serializable value = intent.getSerializableExtra("CircleSubject");
                    if (value instanceof CircleSubject) {
                        clickSubject = (CircleSubject) value;
                        toUploadActivity((CircleSubject) value);
                    }
                }
            }
                break;
            default:
                // Any other request code is passed to the superclass.
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    private void toUploadActivity(CircleSubject subject) {
        // Builds the bean for the publish screen with the current user's id, the chosen subject
        // (null in circle mode) and the current time as the capture time.
        BigCircleMediaBean media = new BigCircleMediaBean();
        media.user_id = Global.getUser().id;
        media.subject = subject;
        media.taken_at_gmt = System.currentTimeMillis();

        Global.toPublishActivity(getContext(),media);
    }

    private void toPhotoLocalGridActivity(int minImageNumber) {
        Intent intent = new Intent(getActivity(), PhotoLocalGridActivity.class);
        intent.putExtra("baby_id", BabyHelper.getInstance().getCurrentBabyId());
        intent.putExtra("type", "picture");
        intent.putExtra("calendar_multi", true);
        intent.putExtra("min_image_number", minImageNumber);
        // Lets the user pick between min_image_number and 9 images, with the camera button shown
        // and the online gallery hidden; circle mode also relabels the done button as skip.
        intent.putExtra("max_image_number", 9);
        intent.putExtra("show_online_gallery", false);
        intent.putExtra("KEY_PICK_YOUTUBE_VIDEO", true);
        intent.putExtra("show_camera_button", true);
        if(mFeedMode == FEED_CIRCLE_MODE)
            intent.putExtra("KEY_DONE_BUTTON_TEXT", Global.getString(R.string.skip));

        startActivityForResult(intent, UPDATE_YOUTUBE);
    }


    public void saveCache() {
        // Only street mode writes a feed cache, and the write runs on BackTaskEngine instead of
        // the caller's thread.
        if(mFeedMode == FEED_STREET_MODE) {
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mUIHelper.saveFeedsCache();
                }
            });
        }
    }

    public void loadFinish(){
        // Refresh completion can arrive after the view is unbound, hence the null check.
        if(mPtrLayout != null)
            mPtrLayout.refreshComplete();
    }

    public void showRetryView(){
        // showRetryView and showEmptyView share one inflated view. Whichever runs first sets its
        // text, icon and click handler, and later calls to either method only make it visible
        // again.
        if(retryView == null){
            retryVS.inflate();
            this.retryView = findLinearLayoutById(R.id.retryView);
            this.retryTV = findTextViewById(R.id.loading_error_retryTV);
            this.retryTV.setText(R.string.loading_error_retry);
            ViewHelper.setTextViewDrawable(this.retryTV,0, R.drawable.image_no_following,0,0);
            this.retryView.setOnClickListener(getRetryClickListener());
        }else {
            this.retryView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyView(){
        if(retryView == null){
            retryVS.inflate();
            this.retryView = findLinearLayoutById(R.id.retryView);
            this.retryTV = findTextViewById(R.id.loading_error_retryTV);
            ViewHelper.setTextViewDrawable(this.retryTV,0, R.drawable.image_no_moments,0,0);
            switch (mFeedMode){
                case FEED_STREET_MODE:
                    this.retryTV.setText(R.string.feed_empty_1);
                    break;
                case FEED_CIRCLE_MODE:
                    this.retryTV.setText(R.string.feed_empty_2);
                    break;
                case FEED_FOLLOW_MODE:
                    ViewHelper.setTextViewDrawable(this.retryTV,0, R.drawable.image_no_following,0,0);
                    this.retryTV.setText(R.string.feed_empty_3);
                    break;
                case FEED_PERSONAL_MODE:
                    // Chooses the own-profile empty text when the shown user is the logged-in
                    // user.
                    if(mUserId == Global.getUser().id)
                        this.retryTV.setText(R.string.feed_empty_4);
                    else
                        this.retryTV.setText(R.string.feed_empty_6);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.retryView.getLayoutParams();
                    // The empty view is as tall as the screen minus 300 dp. For example, a 1920 px
                    // screen where dpToPx(300.0) is 900 gets 1020 px.
                    lp.height = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(300.0);
                    this.retryView.setLayoutParams(lp);
                    break;
                case FEED_WANT_MODE:
                    ViewHelper.setTextViewDrawable(this.retryTV,0, R.drawable.image_no_favor,0,0);
                    this.retryTV.setText(R.string.feed_empty_5);
                    break;
            }

            // The empty state has no click action, unlike the retry state.
            this.retryView.setOnClickListener(null);
        }else {
            this.retryView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener retryClickListener;
    private View.OnClickListener getRetryClickListener(){
        // Created once and reused. A click hides the retry view, waits 300 ms on a timer, then
        // reloads on the main thread.
        if(retryClickListener == null){
            retryClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryView.setVisibility(View.GONE);

                    PublishSubject.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<Long>(){
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();

                                    refreshData();
                                }
                            });
                }
            };
        }
        return retryClickListener;
    }

    public boolean isShowAppBar(){
        // True for street, circle and any mode value other than follow, personal and want.
        return mFeedMode != FEED_FOLLOW_MODE && mFeedMode != FEED_PERSONAL_MODE && mFeedMode != FEED_WANT_MODE;
    }

    public void scrollListToTop(){
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }

        // Expanding the app bar too brings the filters back into view along with the top of the
        // list.
        if(isShowAppBar() && mAppBarLayout != null)
            mAppBarLayout.setExpanded(true);

    }

    @Override
    protected void onLazyToLoad() {
        super.onLazyToLoad();

        // In circle mode, data is loaded here when the fragment is lazily shown, through
        // loadFeedsData, in addition to the load in loadDataOnCreate.
        if(mFeedMode == FEED_CIRCLE_MODE)
            this.mUIHelper.loadFeedsData();
    }
}
