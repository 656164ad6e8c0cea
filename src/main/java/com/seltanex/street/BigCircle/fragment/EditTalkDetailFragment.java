/*
 * Shows one feed item and its review thread in a RecyclerView, and routes user actions from the
 * item adapter and the share dialog to the hosting BigCircleEditTalkActivity. The media bean
 * arrives through fragment arguments or a saved bundle. loadDataOnCreate builds the adapter around
 * it and then fills in reviews from the server asynchronously. Reply, delete, share, report and
 * edit actions call into the host for its input box, delete handling and share tools, so the
 * fragment assumes that host type, since parentActivity casts getActivity(). The host pushes
 * review changes in through addReview, updateReview and removeTmpReview, which need the adapter
 * that loadDataOnCreate creates.
 */
package com.seltanex.street.BigCircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.seltanex.street.BigCircle.UIForEdit.BigCircleEditTalkActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedBaseAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.adapters.BigCircleEditTalkDetailItemsAdapter;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.controls.SquareShareDialog;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.EditorReviewModel;
import com.seltanex.street.models.EditorReviewModels;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.impl.activity.IProcessDialog;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for three roles: feed-item clicks, share-dialog item clicks and review
 * reply or delete clicks; the adapter receives this instance for two of them.
 */
public class EditTalkDetailFragment extends FragmentBase implements BigCircleFeedBaseAdapter.BigCircleFeedsListener, SquareShareDialog.SquareShareDialogItemClickListener, BigCircleEditTalkDetailItemsAdapter.BigCircleReviewDetailListener {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private BigCircleEditTalkDetailItemsAdapter mAdapter;
    private BigCircleMediaBean mMedia;
    public String replySomeone;
    public long replySomeoneId;
    /**
     * Stores the media under the "media" key, which getIntentDataInActivityBase reads back, so the
     * bean has to be Serializable to fit in the Bundle.
     */
    public static EditTalkDetailFragment newInstance(BigCircleMediaBean media){
        EditTalkDetailFragment fragment = new EditTalkDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("media", media);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Arguments win over the passed bundle; the bundle is read only when the arguments lack a
        // non-null media entry.
        if(getArguments() != null && getArguments().containsKey("media") && getArguments().getSerializable("media") != null){
            mMedia = (BigCircleMediaBean) getArguments().getSerializable("media");
        } else if(bundle != null && bundle.containsKey("media") && bundle.getSerializable("media") != null){
            mMedia = (BigCircleMediaBean) bundle.getSerializable("media");
        }

        // With no media from either source the screen has nothing to show, so it toasts a failure
        // and closes the host; loadDataOnCreate also skips all its work because it checks mMedia.
        if(mMedia == null){
            ViewHelper.showToast(R.string.load_failed);
            getActivity().finish();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_big_circle_detail;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {
        // The adapter is attached before reviews are requested, so the item appears at once and
        // setAllReviews adds the thread later, when the callback returns.
        if(mMedia != null){
            mAdapter = new BigCircleEditTalkDetailItemsAdapter(mMedia, this, this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // 加载评论列表
            NormalServerFactory.listReviews(BigCircleHelper.getIFeedBeanType(mMedia), mMedia.id, new DataCallback<EditorReviewModels>() {
                @Override
                public void dataLoadSuccess(EditorReviewModels obj, Object... ext) {
                    mAdapter.setAllReviews(obj.list);
                }

                @Override
                public void dataLoadFail(Object... ext) {
                    // Only the first extra is logged; the adapter keeps showing the item without
                    // reviews.
                    LogHelper.e("velvenor", "error = " + ext[0]);
                }
            });
        }
    }

    @Override
    public void onDetailClick(IFeedBean media, int rowIndex, CommentModel commentModel, boolean toCommentInputPage) {
        // 展开输入钮
        parentActivity().showInput();
    }

    @Override
    public void onMoreOptionsClick(IFeedBean media) {
        // The dialog reports the chosen option back to clickSquareShareDialogItem, because this
        // fragment is passed to it as the listener.
        BigCircleHelper.createShareDialog(getContext(), media, this).show();
    }

    @Override
    public void onUserClick(User user) {
        // Opens the author's personal page, passing id, display name, avatar and vip level under
        // these extra keys.
        Intent intent = new Intent(getContext(), BigCirclePersonalActivity.class);
        intent.putExtra("id", user.id);
        intent.putExtra("key_name", user.display_name);
        intent.putExtra("res_id", user.getAvatar());
        intent.putExtra("type", user.vip_level);
        startActivity(intent);
    }

    @Override
    public void onFollowClick(View v, IFeedBean media, int rowIndex) {
        // followrIt reports whether the follow succeeded; the row is redrawn through the adapter
        // only when no view was passed to update directly.
        boolean followOK = BigCircleHelper.followrIt(media.user, (TextView) v);
        if(followOK && v == null){
            mAdapter.notifyItemChanged(rowIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 319 is the request code the edit option passes to startActivityForResult, so this branch
        // handles the item coming back from the edit screen.
        if (requestCode == 319) {
            if (resultCode == Activity.RESULT_OK && data!= null && data.hasExtra("extra")) {
                // The edited bean replaces both the fragment's copy and the host's copy, so later
                // shares, deletes and reviews use the new content.
                mMedia = (BigCircleMediaBean) data.getSerializableExtra("extra");
                if(parentActivity() != null){
                    parentActivity().mMedia = mMedia;
                }
                if (mMedia == null) {
                    if (getActivity() == null)
                        return;
                    getActivity().finish();
                }

                // The adapter gets the new bean and rebuilds its view types from it before the
                // full redraw.
                if(null != mAdapter){
                    mAdapter.mMedia = mMedia;
                    mAdapter.initViewTypes();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Unchecked cast of the host; it returns null while the fragment is detached, which
     * onActivityResult checks for.
     */
    private BigCircleEditTalkActivity parentActivity(){
        return (BigCircleEditTalkActivity)getActivity();
    }

    public BigCircleMediaBean getMedia(){
        return mMedia;
    }

    /**
     * addReview, updateReview and removeTmpReview pass straight to the adapter and rely on
     * loadDataOnCreate having built it; mAdapter stays null when no media was loaded.
     */
    public void addReview(EditorReviewModel reviewModel){
        mAdapter.addReview(reviewModel);
    }

    public void updateReview(EditorReviewModel reviewModel){
        mAdapter.updateReview(reviewModel);
    }

    public void removeTmpReview(EditorReviewModel reviewModel){
        mAdapter.removeReview(reviewModel);
    }

    @Override
    public void clickSquareShareDialogItem(int itemStringId, Object... extra) {
        // The progress dialog is shown before any branch runs; the share helpers receive it as
        // process, while the report, delete and edit branches hide it themselves.
        final IProcessDialog process = mActivity.get();
        process.showDataLoadProgressDialog();
        switch (itemStringId){
            case R.string.dlg_share_other:
                // Each share option sends the same media with a different target key; only one
                // option also passes the host's tool object.
                BigCircleHelper.shareToOther(null, parentActivity(), process, mMedia);
                break;
            case R.string.trans_share_weixin_visible:
                BigCircleHelper.shareToApp(null, parentActivity(), process, mMedia, "wechat");
                break;
            case R.string.trans_share_weixin_circle_visible:
                BigCircleHelper.shareToApp(null, parentActivity(), process, mMedia, "WX_FRIEND");
                break;
            case R.string.trans_share_weibo_visible:
                BigCircleHelper.shareToApp(null, parentActivity(), process, mMedia, "weibo");
                break;
            case R.string.trans_share_facebook_visible:
                BigCircleHelper.shareToApp(parentActivity().getFacebookTools(), parentActivity(), process, mMedia, "facebook");
                break;
            case R.string.report:
                // Report and remove act on the item carried in the dialog's first extra rather
                // than on mMedia, so the dialog has to send it.
                toReportOrDelete((IFeedBean)extra[0], false);
                break;
            case R.string.btn_remove:
                toReportOrDelete((IFeedBean)extra[0], true);
                break;
            case R.string.btn_edit:
                // The edited item comes back to onActivityResult under request code 319.
                startActivityForResult( CirclePublishFeedActivity.getStartToEditActivityIntent(getActivity(), mMedia), 319);
                mActivity.get().hideProgressDialog();
                break;
        }
    }

    private void toReportOrDelete(IFeedBean tmp, final boolean isDelete){
        // Offline, the action is refused with a toast and the progress dialog opened by the caller
        // is hidden.
        if (!NetworkUtils.isNetworkAvailable(TimeHutApplication.getInstance())) {
            ViewHelper.showToast(TimeHutApplication.getInstance(), Global.getString(R.string.offline_edit_tip));
            mActivity.get().hideProgressDialog();
        } else {
            // id is the item's own id, used for local removal and for the event, while realId from
            // getMediaId goes to the server calls.
            final long id = tmp.id;
            final long realId = tmp.getMediaId();
            if (isDelete) {
                // Deletion waits for confirmation; on confirm the host removes the item, a
                // BigCircleMediaBeanEvent carrying the id is posted for any subscribers, and the
                // server delete runs as a background task, with the toast shown without waiting
                // for it.
                SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        parentActivity().onDelete(id);
                        EventBus.getDefault().post(new BigCircleMediaBeanEvent(id));
                        BackTaskEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                BigCircleServerFactory.deleteBigCircleItemById(realId);
                            }
                        });

                        ViewHelper.showToast(Global.getString(R.string.prompt_deleted));
                    }
                });
                dlg.setFullScreen(true);
                dlg.setTitle(getContext().getString(R.string.dlg_delete));
                dlg.setDefMsgContent(getContext().getString(R.string.dlg_confirm_delete_msg));
                dlg.show();
            } else {
                // Reporting needs no confirmation: the request is queued in the background and
                // success is toasted without waiting for its outcome.
                BackTaskEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        BigCircleServerFactory.reportBigCircleItem(realId);
                    }
                });

                ViewHelper.showToast(Global.getString(R.string.reportSuccess));
            }
            // Both branches reach this right after the dialog is shown or the report is queued, so
            // the progress dialog closes before the user answers a delete prompt.
            mActivity.get().hideProgressDialog();
        }
    }

    @Override
    public void onReplyReview(final EditorReviewModel reviewModel) {
        // getRelationship supplies the name for the @ prefix; replyId skips the prefix when that
        // name is empty, but the input is still opened here.
        String curReply = reviewModel.getRelationship();
        replyId(reviewModel.id, curReply, true);
        // 展开输入钮
        parentActivity().showInput();
    }

    @Override
    public void onDeleteReview(final EditorReviewModel reviewModel) {
        // The review leaves the list as soon as the user confirms, and the server delete is sent
        // with no callback, so its result is never checked.
        SimpleDialogTwoBtn dlgDelete = new SimpleDialogTwoBtn(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.removeReview(reviewModel);
                // 此处把删除评论的websercie通知给server
                NormalServerFactory.deleteReview(BigCircleHelper.getIFeedBeanType(mMedia), mMedia.id, reviewModel.id);
            }
        });
        dlgDelete.setTitle(getString(R.string.dlg_delete));
        dlgDelete.setDefMsgContent(getString(R.string.dlg_delete_comment));
        dlgDelete.show();
    }

    private void replyId(long comMId, String curReply,boolean keybordVisible) {
        if (!TextUtils.isEmpty(curReply)) {
            SpannableString ss ;
            String s = "@"+curReply+" ";
            String curText = parentActivity().replyET.getText().toString();
            // Only this branch strips an old prefix, and only when the text still starts with it;
            // otherwise both branches just prepend the new one.
            if (!TextUtils.isEmpty(replySomeone) && replySomeoneId != 0) { // 如果本来就有带@spannable的信息，很可能是想换个人回复
                if (curText.startsWith(replySomeone)) {
                    curText = s+curText.substring(replySomeone.length());
                } else {
                    curText = s+curText;
                }
                replySomeoneId = comMId;
                replySomeone = s;
                ss = new SpannableString(curText);
                // The spans cover exactly the new prefix, from 0 to its length, and
                // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge of it unstyled.
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)),0, replySomeone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD),0, replySomeone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parentActivity().replyET.setText(ss);
            } else {
                curText = s+curText;
                replySomeoneId = comMId;
                replySomeone = s;
                ss = new SpannableString(curText);
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)),0, replySomeone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD),0, replySomeone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parentActivity().replyET.setText(ss);
            }
            // Moves the cursor to the end so typing continues after the existing text.
            parentActivity().replyET.setSelection(ss.length());
            if (keybordVisible) {
                parentActivity().showInput();
            }
        }
    }
}
