/*
 * Drives a feed list fragment: it builds the adapters, loads posts from a local cache and from the
 * server, and pages through the results. It also handles the age picker, the share, report, delete
 * and edit menu, and the start of an upload. loadData builds the adapters on an IO thread, then
 * attaches them on the main thread and starts loadFeedsData. loadFeedsFromServer chooses a request
 * by mFeedMode, and a callback either replaces the adapter's model or appends to it, depending on
 * whether a paging cursor was passed. EventBus subscriptions keep the list in step with edits,
 * deletes, new posts and baby switches made elsewhere.
 */
package com.seltanex.street.BigCircle.UIForHomeShow;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.adapter.BigCircleBabiesSpinnerAdapter;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedsAdapter;
import com.seltanex.street.BigCircle.adapter.SexSpinnerAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.base.BaseUIHelper;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.AgeSelectDialog;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.controls.SquareShareDialog;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.CalendarHelper;
import com.seltanex.street.helper.NetworkUtil;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.InteractionsBean;
import com.seltanex.street.models.eventbus.AddCommentEvent;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.models.eventbus.CancelWantEvent;
import com.seltanex.street.models.eventbus.HomepageShowUploadGuideEvent;
import com.seltanex.street.models.eventbus.PostMediaRightNowEvent;
import com.seltanex.street.models.eventbus.SwitchBabyEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleBaseServerModel;
import com.seltanex.street.server.model.BigCircleMainServerModel;
import com.seltanex.street.server.model.InteractionServerModel;
import com.seltanex.street.server.model.Photo;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

import im.ene.lab.toro.Toro;

import java.util.ArrayList;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.executor.NormalEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BigCircleMainFragmentHelper extends BaseUIHelper<BigCircleMainFragment> {

    private AgeSelectDialog mAgeSelectDialog;

    /**
     * Registers with EventBus and attaches Toro at construction, so each helper must be paired
     * with one destroy call. greenrobot EventBus throws if the same subscriber is registered
     * twice.
     */
    public BigCircleMainFragmentHelper(BigCircleMainFragment ui) {
        super(ui);
        Toro.attach(getUI().getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        Toro.detach(getUI().getActivity());
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapters are built off the main thread in backInitTask. The view wiring in initTaskDone
     * runs only after that, on the main thread, because observeOn delivers onCompleted there.
     */
    public void loadData() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                backInitTask();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        initTaskDone();
                    }
                });
    }
    /**
     * Runs on an IO thread and only creates objects. It touches no views, which is why view wiring
     * waits for initTaskDone.
     */
    private void backInitTask() {
        getUI().mFeedsAdapter = new BigCircleFeedsAdapter(getUI(), getUI().mFeedMode);
        if (getUI().isShowAppBar()) {
            getUI().mBabySpinnerAdapter = new BigCircleBabiesSpinnerAdapter();
            getUI().mSexSpinnerAdapter  = new SexSpinnerAdapter();
        }
    }

    /**
     * The fragment or its list may be gone by the time the background step finishes, so this
     * returns quietly rather than setting an adapter on a dead view.
     */
    private void initTaskDone() {
        if (getUI() == null || getUI().mRecyclerView == null)
            return;
        getUI().mRecyclerView.setAdapter(getUI().mFeedsAdapter);
        // The empty or retry message lies over the list: it goes once posts are there.
        getUI().mFeedsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires only for whole-data notifications such as notifyDataSetChanged.
                // Range inserts from paging do not reach it, so a full reload is what hides the
                // overlay.
                if (getUI() != null && getUI().retryView != null && getUI().mFeedsAdapter.getMedias().size() > 0)
                    getUI().retryView.setVisibility(View.GONE);
            }
        });
        if (getUI().isShowAppBar()) {
            getUI().mBabySpinner.setAdapter(getUI().mBabySpinnerAdapter);
            getUI().mSexSpinner.setAdapter(getUI().mSexSpinnerAdapter);
            getUI().refreshSpinner();
        }
        // Mode 2 does not start a feed load here. Every other mode reads the cache, which only
        // mode 1 uses, and then calls refreshData.
        if(getUI().mFeedMode != 2)
            loadFeedsData();
    }
    /******************* FEED LIST MANAGER *******************/
    private final String FEED_CACHE_KEY = "CIRCLE_FEED_CACHE";
    // Set once a first page has come from the server, so the cached model no longer replaces it.
    private boolean mServerFeedsLoaded = false;
    public void loadFeedsData() {
        // The cache read is started before the refresh, so a stored page can fill the list while
        // the server request is still out.
        loadFeedsCache();
        getUI().refreshData();
    }
    private void loadFeedsCache() {
        // Only mode 1 stores and restores a cached page. Other modes return at once.
        if(getUI().mFeedMode != 1)
            return;

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String json = Global.appSP.getString(FEED_CACHE_KEY, null);
                // If nothing is stored, or the JSON fails to parse, no item or completion is ever
                // emitted, so the subscriber below never runs.
                if (!TextUtils.isEmpty(json)) {
                    BigCircleBaseServerModel bean = null;
                    try {
                        bean = new Gson().fromJson(json, BigCircleMainServerModel.class);
                    } catch (Exception e) {
                        LogHelper.e("CACHE ERROR:" + e.getMessage());
                    }
                    if( bean != null) {
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The disk read can finish after the first server page has arrived. In
                        // that case the flag is set and the stale cached model is dropped instead
                        // of overwriting fresh data.
                        if(!mServerFeedsLoaded && getUI() != null && getUI().mFeedsAdapter != null)
                            getUI().mFeedsAdapter.setMainModel((BigCircleBaseServerModel) o);
                    }
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(getUI() != null && getUI().mFeedsAdapter != null)
                            getUI().mFeedsAdapter.notifyDataSetChanged();
                    }
                });
    }
    /**
     * An empty max means the first page. The scroll listener is reset so that infinite scrolling
     * starts over, and the callback replaces the list instead of appending to it.
     */
    public void loadFeedsFromServer(String max) {
        if(TextUtils.isEmpty(max)) {
            getUI().mOnScrollListener.reset();
        }
        switch (getUI().mFeedMode) {
            case 1:
            case 2:
                // show the upload guide if it was last shown over three days ago and nothing has been uploaded yet
                if( !getUI().isAutoRefresh
                        && System.currentTimeMillis() - Global.appSP.getLong("LAST_SHOW_UPLOAD_GUIDE_TIME", 0l) > 3*24*60*60*1000
                        && Global.appSP.getLong("LAST_UPLOAD_MEDIA_TIME", 0) == 0) {
                    EventBus.getDefault().post(new HomepageShowUploadGuideEvent());
                }
                getUI().isAutoRefresh = false;
                loadStreetData(max);
                break;
            case 3:
                loadMyFollowData(max);
                break;
            case 4:
                loadPersonalData(getUI().mUserId, max);
                break;
            case 5:
                loadMyWantData(max);
                break;
        }
    }
    private void loadStreetData(String max) {
        // Mode 2 asks for the "circle" channel and mode 1 for "street". Both filter by the month
        // count and gender picked in the UI.
        BigCircleServerFactory.getBigCircleMainList(getUI().mFeedMode == 2 ? "circle":"street", max, getMonths(), getUI().mGender, new MediaDataCallback(max));
    }
    private void loadMyWantData(String max) {
        BigCircleServerFactory.getIWantBigCircle(max, new InteractionDataCallback(max));
    }
    private void loadMyFollowData(String max) {
        BigCircleServerFactory.getMyInteractions(max, new InteractionDataCallback(max));
    }
    private void loadPersonalData(long userId, String max) {
        BigCircleServerFactory.getUserInteractions(userId, max, new InteractionDataCallback(max));
    }
    /**
     * Stores the adapter's current model as JSON under the same key that loadFeedsCache reads.
     * Reading it back always parses it as BigCircleMainServerModel.
     */
    public void saveFeedsCache() {
        if(getUI() != null && getUI().mFeedsAdapter != null) {
            BigCircleBaseServerModel bean = getUI().mFeedsAdapter.getMainModel();
            if(bean != null) {
                String json = new Gson().toJson(bean);
                Global.appSP.edit().putString(FEED_CACHE_KEY, json).apply();
            }
        }
    }
    /**
     * Handles pages for modes 3, 4 and 5. Unlike MediaDataCallback, it never sets
     * mServerFeedsLoaded.
     */
    class InteractionDataCallback implements DataCallback<InteractionServerModel> {
        String max;
        public InteractionDataCallback(String max) {
            this.max = max;
        }
        @Override
        public void dataLoadSuccess(InteractionServerModel model, Object... info) {
            if(getUI() != null && getUI().mPtrLayout != null) {
                // The next cursor is saved before the list changes, so the following page request
                // continues from where this one ended.
                getUI().mNext = model.next;
                if (TextUtils.isEmpty(max)) {
                    getUI().mFeedsAdapter.setMainModel(model);
                    getUI().mFeedsAdapter.notifyDataSetChanged();
                    if(model.list == null || model.list.size() < 1) {
                        getUI().showEmptyView();
                    }
                } else {
                    // Traced example: with 20 rows before the append and 10 added, item 19 is
                    // rebound and rows 20 to 29 are announced as inserted. If the list was empty,
                    // start - 1 is -1.
                    int start = getUI().mFeedsAdapter.getItemCount();
                    getUI().mFeedsAdapter.addMedias(model);
                    int count = getUI().mFeedsAdapter.getItemCount() - start;
                    getUI().mFeedsAdapter.notifyItemChanged(start - 1);
                    getUI().mFeedsAdapter.notifyItemRangeInserted(start, count);
                }
                getUI().loadFinish();
            }
        }
        @Override
        public void dataLoadFail(Object... info) {
            if(getUI() != null && getUI().mPtrLayout != null) {
                getUI().loadFinish();

                // A failed load shows the retry view only when nothing is listed. A failed later
                // page leaves the existing rows alone.
                if(getUI().mFeedsAdapter.getItemCount() < 1) {
                    getUI().showRetryView();
                }
            }
        }
    }
    /**
     * Handles pages for modes 1 and 2. It follows the same replace-or-append rule as
     * InteractionDataCallback.
     */
    class MediaDataCallback implements DataCallback<BigCircleMainServerModel> {
        String max;
        public MediaDataCallback(String max) {
            this.max = max;
        }
        @Override
        public void dataLoadSuccess(BigCircleMainServerModel model, Object... info) {
            if(getUI() != null && getUI().mPtrLayout != null) {
                getUI().mNext = model.next;
                if (TextUtils.isEmpty(max)) {
                    // Marks that real data has arrived, so a late cache read in loadFeedsCache can
                    // no longer replace it.
                    mServerFeedsLoaded = true;
                    getUI().mFeedsAdapter.setMainModel(model);
                    getUI().mFeedsAdapter.notifyDataSetChanged();
                    if(model.list == null || model.list.size() < 1) {
                        getUI().showEmptyView();
                    }
                } else {
                    int start = getUI().mFeedsAdapter.getItemCount();
                    getUI().mFeedsAdapter.addMedias(model);
                    int count = getUI().mFeedsAdapter.getItemCount() - start;
                    getUI().mFeedsAdapter.notifyItemChanged(start - 1);
                    getUI().mFeedsAdapter.notifyItemRangeInserted(start, count);
                }
                getUI().loadFinish();
            }
        }
        @Override
        public void dataLoadFail(Object... info) {
            if(getUI() != null && getUI().mPtrLayout != null) {
                getUI().loadFinish();

                if(getUI().mFeedsAdapter.getItemCount() < 1) {
                    getUI().showRetryView();
                }
            }
        }
    }

    /******************* AGE DIALOG *******************/
    public void changeAge() {
        // The picker opens on the current years and months in mYMD[0] and mYMD[1]. mYMD[2] is not
        // read here.
        mAgeSelectDialog = new AgeSelectDialog(getUI().getContext(), getUI().mYMD[0], getUI().mYMD[1]);
        mAgeSelectDialog.setCanceledOnTouchOutside(true);
        mAgeSelectDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldY = getUI().mYMD[0];
                int oldM = getUI().mYMD[1];
                int newY = mAgeSelectDialog.getYM()[0];
                int newM = mAgeSelectDialog.getYM()[1];

                // Confirming an unchanged age only closes the dialog. A change rewrites the
                // temporary baby, reloads the list and clears the selected baby.
                if (oldY != newY || oldM != newM) {
                    getUI().mYMD[0] = mAgeSelectDialog.getYM()[0];
                    getUI().mYMD[1] = mAgeSelectDialog.getYM()[1];
                    resetTmpBabyInfo();
                    getUI().refreshAge();
                    getUI().refreshData();
                    getUI().unselectBaby();
                }

                mAgeSelectDialog.dismiss();
                // Drops the reference so that a later changeAge builds a fresh dialog.
                mAgeSelectDialog = null;
            }
        });
        mAgeSelectDialog.show();
    }
    /**
     * Turns the picked age into a birthday. For example, 2 years 3 months is 27 months, so the
     * birthday is today minus 27 months at midnight, at offset zero, in epoch milliseconds. The
     * picked gender is stored with it.
     */
    public void resetTmpBabyInfo() {
        LocalDate today = LocalDate.now();
        LocalDate tmpBirthda = today.minusMonths(getUI().mYMD[0] * 12 + getUI().mYMD[1]);
        long newTmpBirthday = tmpBirthda.atStartOfDay().toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();
        BabyHelper.getInstance().setTmpBabyBirthday(newTmpBirthday);
        BabyHelper.getInstance().setTmpBabyGender(getUI().mGender);
    }
    /**
     * Total age in months used by street and circle requests. For example, {1, 6} gives 18.
     */
    private int getMonths() {
        return getUI().mYMD[0] * 12 + getUI().mYMD[1];
    }

    /******************** MEDIA BEAN *************************/
    public SquareShareDialog.SquareShareDialogItemClickListener moreDialogListener = new SquareShareDialog.SquareShareDialogItemClickListener() {
        @Override
        public void clickSquareShareDialogItem(int rowId, Object ...tagObject) {
            IFeedBean bean = (IFeedBean) tagObject[0];
            switch (rowId) {
                case R.string.trans_share_weixin_circle_visible:
                    BigCircleHelper.shareToApp((BaseSNSActivity)getUI().getActivity(), bean, "WX_FRIEND");
                    break;
                case R.string.trans_share_weixin_visible:
                    BigCircleHelper.shareToApp((BaseSNSActivity)getUI().getActivity(), bean, "wechat");
                    break;
                case R.string.trans_share_weibo_visible:
                    BigCircleHelper.shareToApp((BaseSNSActivity)getUI().getActivity(), bean, "weibo");
                    break;
                case R.string.trans_share_facebook_visible:
                    BigCircleHelper.shareToApp((BaseSNSActivity)getUI().getActivity(), bean, "facebook");
                    break;
                case R.string.dlg_share_other:
                    BigCircleHelper.shareToApp((BaseSNSActivity)getUI().getActivity(), bean, "SHARE_MORE");
                    break;
                case R.string.report:
                    toReportOrDelete(bean, false);
                    break;
                case R.string.btn_remove:
                    toReportOrDelete(bean, true);
                    break;
                case R.string.btn_edit:
                    // An InteractionsBean wraps the post in medium, so the editor gets the inner
                    // bean. The result comes back under request code 319.
                    getUI().startActivityForResult(CirclePublishFeedActivity.getStartToEditActivityIntent(getUI().getContext(), bean instanceof InteractionsBean ? ((InteractionsBean) bean).medium : bean), 319);
                    break;
            }
        }
    };
    private void toReportOrDelete(IFeedBean bean, boolean isDelete) {
        // When offline, only a toast is shown and neither delete nor report is attempted.
        if (!NetworkUtil.getInstance().isNetworkConn()) {
            ViewHelper.showToast(R.string.offline_edit_tip);
        } else {
            // The list item id and the media id are read separately. The server call takes the
            // media id, while the posted event takes the item id.
            long itemId = bean.id;
            long deleteId = bean.getMediaId();
            if (isDelete) {
                SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(getUI().getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUI().showDataLoadProgressDialog();
                        // The delete request runs on NormalEngine after the user confirms. The
                        // progress dialog stays up until that runnable ends.
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                BigCircleServerFactory.deleteBigCircleItemById(deleteId);

                                EventBus.getDefault().post(new BigCircleMediaBeanEvent(itemId));
                                ViewHelper.showToast(Global.getString(R.string.prompt_deleted));
                                getUI().hideProgressDialog();
                            }
                        });
                    }
                });
                dialog.setFullScreen(true);
                dialog.setTitle(R.string.dlg_delete);
                dialog.setDefMsgContent(R.string.dlg_confirm_delete_photo);
                dialog.show();
            } else {
                // Reporting is fire-and-forget on BackTaskEngine. The success toast is shown at
                // once, without waiting for the request.
                BackTaskEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        BigCircleServerFactory.reportBigCircleItem(deleteId);
                    }
                });
                ViewHelper.showToast(Global.getString(R.string.reportSuccess));
            }
        }
    }
    /**
     * Wraps a single image in a post whose taken time is now, and opens the publish screen with
     * it.
     */
    public void toYoutubeUpload(BigCircleImage image, CircleSubject subject) {
        ArrayList<BigCircleImage> images = new ArrayList<>();
        images.add(image);
        BigCircleMediaBean mediaBean = new BigCircleMediaBean(images);
        mediaBean.user_id = Global.getUser().id;
        mediaBean.subject = subject;
        mediaBean.taken_at_gmt = System.currentTimeMillis();

        Global.toPublishActivity(getUI().getContext(), mediaBean);
    }
    /**
     * A Uri is resolved to a file path and measured, and a Uri with no path is skipped. Any other
     * element is cast to Photo. A null array still opens the publish screen, with no images.
     */
    public void toUpload(Parcelable[] parcelables, long date, CircleSubject subject) {
        ArrayList<BigCircleImage> images = new ArrayList<>();
        if (parcelables != null) {
            for (Parcelable parcelable : parcelables) {

                if (parcelable instanceof Uri) {
                    Uri uri = (Uri) parcelable;
                    String path = GetContentHelper.getRealPathFromURI(uri);
                    if(!TextUtils.isEmpty(path)) {
                        BigCircleImage image = new BigCircleImage(path);
                        int[] size = CalendarHelper.getImageSize(path);
                        image.picture_width = size[0];
                        image.picture_height = size[1];
                        images.add(image);
                    }
                } else {
                    images.add(new BigCircleImage((Photo) parcelable));
                }
            }
        }

        BigCircleMediaBean mediaBean = new BigCircleMediaBean(images);
        mediaBean.user_id = Global.getUser().id;
        mediaBean.subject = subject;
        mediaBean.taken_at_gmt = date;

        Global.toPublishActivity(getUI().getContext(), mediaBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddCommentEvent event) {
        getUI().mFeedsAdapter.updateMedia(event.bean);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigCircleMediaBeanEvent event) {
        if(getUI() == null || getUI().mFeedsAdapter == null)
            return;

        switch (event.action) {
            case Delete:
                getUI().mFeedsAdapter.removeMedia(event.deleteId);
                break;
            case Edit:
                getUI().mFeedsAdapter.updateMedia(event.bean);
                break;
            case Add:
                if (event.bean instanceof BigCircleMediaBean) {
                    if ("street".equals(event.bean.getChannel()) && getUI().mFeedMode == 1) {
                        getUI().mFeedsAdapter.addMedia((BigCircleMediaBean) event.bean);
                        getUI().mFeedsAdapter.notifyDataSetChanged();
                    } else if ("circle".equals(event.bean.getChannel()) && getUI().mFeedMode == 2) {
                        getUI().mFeedsAdapter.addMedia((BigCircleMediaBean) event.bean);
                        getUI().mFeedsAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public void switchBaby(long babyId) {
        BabyHelper.getInstance().switchBaby(babyId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchBabyEvent event) {
        // The spinners and the reload apply only when the app bar is shown.
        if(getUI().isShowAppBar()) {
            getUI().refreshSpinner();
            getUI().refreshData();
        }
    }

    /*********************** CLICK ***********************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostMediaRightNowEvent event) {
        // Only the mode 1 feed reacts to this event by starting an upload.
        if(getUI() != null && getUI().mFeedMode == 1)
            getUI().clickUploadBtn();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelWantEvent event) {
        if(getUI() == null || event.mBean == null)
            return;

        // In mode 5 the post is removed from the list. Other modes pass an Edit event straight to
        // the handler above, not through the bus, unwrapping an InteractionsBean to its medium
        // first, so the row is updated in place.
        if(getUI().mFeedMode == 5)
            getUI().mFeedsAdapter.removeMedia(event.mBean.id);
        else {
            onEvent(new BigCircleMediaBeanEvent(event.mBean instanceof InteractionsBean ? ((InteractionsBean)event.mBean).medium : event.mBean, BigCircleMediaBeanEvent.Action.Edit));
        }
    }
}
