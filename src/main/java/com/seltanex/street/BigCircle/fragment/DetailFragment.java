/*
 * Shows one feed item, picked by index from the list held by BigCircleDetailHelper, as a recycler
 * list of the item and its comments. Setup reads the index from the arguments and takes the item
 * from that shared list. It then gives the view an adapter and fetches the full comment list from
 * the server when the item's embedded top comments do not cover its comment count. Adapter
 * callbacks open the host BigCircleDetailActivity's reply input, a share dialog whose choices
 * share, edit, delete or report the item, and the handling for replying to and deleting comments.
 * Edits are written back into the shared list, and deletions and new comments are broadcast as
 * EventBus events.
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

import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.adapter.BigCircleDetailItemsAdapter;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedBaseAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.controls.SquareShareDialog;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;
import com.seltanex.street.models.eventbus.AddCommentEvent;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.executor.NormalEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailFragment extends FragmentBase implements BigCircleFeedBaseAdapter.BigCircleFeedsListener,
        SquareShareDialog.SquareShareDialogItemClickListener,
        BigCircleDetailItemsAdapter.BigCircleDetailCommentListener {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    public String replySomeone;

    /**
     * Id of the comment being replied to. It stays 0 until replyId picks a target.
     */
    public long replySomeoneId;

    private BigCircleDetailItemsAdapter mAdapter;
    /**
     * The item shown. It stays null when the index was out of range, and initActivityBaseView and
     * loadDataOnCreate both check for that before doing anything.
     */
    private IFeedBean mMedia;
    
    /**
     * The index goes into the arguments bundle rather than a field, because Android restores a
     * re-created fragment with its arguments.
     */
    public static DetailFragment newInstance(int position) {
        DetailFragment f = new DetailFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    /**
     * Index into BigCircleDetailHelper's shared list, read back from the arguments during setup.
     */
    int position;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEvent receives delete events for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);

        position = getArguments().getInt("position");
        // Bounds check on the shared list. For example, with size 3 and position 3 there is no
        // item, so a failure toast is shown and the host activity closes instead of the list being
        // built.
        if(BigCircleDetailHelper.getInstance().getData()!=null
                && BigCircleDetailHelper.getInstance().getData().size()>position)
            mMedia = BigCircleDetailHelper.getInstance().getData().get(position);
        else {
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
        // A null mMedia means setup found no item and the activity is closing, so no adapter is
        // created.
        if(mMedia==null) return;
        mAdapter = new BigCircleDetailItemsAdapter(mMedia, this, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void loadDataOnCreate() {
        if(mMedia==null) return;
        // Fetches from the server when there are no embedded comments, or fewer than the count. A
        // count of 12 with 3 top comments triggers a fetch, while 3 with 3 does not. A failed load
        // leaves the adapter as it is.
        if(mMedia.getCmts()==null || mMedia.getCmts().top==null
                || mMedia.getCmtCount()> mMedia.getCmts().top.size())
            NormalServerFactory.listComments(BigCircleHelper.getIFeedBeanType(mMedia), mMedia.id, false, new DataCallback<List<CommentModel>>() {
                @Override
                public void dataLoadSuccess(List<CommentModel> commentModels, Object... info) {
                    // Replaces the adapter's comment list with the full list from the server.
                    mAdapter.setAllComments(commentModels);
                }

                @Override
                public void dataLoadFail(Object... info) {}
            });
    }

    /**
     * Every detail click only opens the host activity's input box. The media, index, comment and
     * flag passed in are not used.
     */
    @Override
    public void onDetailClick(IFeedBean media, int mediaIndex, CommentModel commentModel, boolean addComment) {
        //回复
        parentActivity().showInput();
    }

    @Override
    public void onMoreOptionsClick(IFeedBean media) {
        // The dialog reports the chosen row back through clickSquareShareDialogItem, because this
        // fragment is passed as its listener.
        SquareShareDialog shareDialog = BigCircleHelper.createShareDialog(getContext(), media, this);
        shareDialog.show();
    }

    @Override
    public void onUserClick(User user) {
        // Passes the user's id, display name, avatar and vip level as extras under the keys shown.
        Intent intent = new Intent(getContext(), BigCirclePersonalActivity.class);
        intent.putExtra("id", user.id);
        intent.putExtra("key_name", user.display_name);
        intent.putExtra("res_id",user.getAvatar());
        intent.putExtra("type",user.vip_level);
        startActivity(intent);
    }

    @Override
    public void onFollowClick(View view, IFeedBean media, int rowIndex) {
        // The tapped view is cast to TextView and handed to followrIt. When the follow succeeds
        // but no view was given, the row is redrawn through the adapter instead.
        boolean flag = BigCircleHelper.followrIt(media.user,(TextView) view);
        if(flag && view == null){
            mAdapter.notifyItemChanged(rowIndex);
        }
    }

    /**
     * Casts the host to BigCircleDetailActivity, which throws ClassCastException for any other
     * host.
     */
    private BigCircleDetailActivity parentActivity() {
        return (BigCircleDetailActivity) getActivity();
    }

    public IFeedBean getMedia() {
        return mMedia;
    }

    /**
     * Changes only the adapter's list. mMedia is left untouched until updateComment is called.
     */
    public void addComment(CommentModel comment) {
        mAdapter.addComment(comment);
    }

    public void removeTmpComment(CommentModel comment) {
        mAdapter.removeComment(comment);
    }

    /**
     * Updates the comment in the list, records it on mMedia, and posts AddCommentEvent carrying
     * the item so that other subscribers can refresh it.
     */
    public void updateComment(CommentModel comment) {
        //更新列表数据
        mAdapter.updateComment(comment);

        //更新对应media
        mMedia.addCmt(comment);

        EventBus.getDefault().post(new AddCommentEvent(mMedia));
    }

    @Override
    public void clickSquareShareDialogItem(int rowIndex, Object... tagObject) {
        // The cases are string resource ids of the dialog rows. Share rows pass a target name to
        // shareToApp, edit opens the publish screen only for BigCircleMediaBean items, and remove
        // and report act on the item passed as the first tag object. Any other id does nothing.
        switch (rowIndex){
            case R.string.trans_share_weixin_circle_visible:
                BigCircleHelper.shareToApp(parentActivity(), mMedia, "WX_FRIEND");
                break;
            case R.string.trans_share_weixin_visible:
                BigCircleHelper.shareToApp(parentActivity(), mMedia, "wechat");
                break;
            case R.string.trans_share_facebook_visible:
                BigCircleHelper.shareToApp(parentActivity(), mMedia, "facebook");
                break;
            case R.string.trans_share_weibo_visible:
                BigCircleHelper.shareToApp(parentActivity(), mMedia, "weibo");
                break;
            case R.string.dlg_share_other:
                BigCircleHelper.shareToApp(parentActivity(), mMedia, "SHARE_MORE");
                break;
            case R.string.btn_edit:
                // Request code 319 must match the check in onActivityResult, where the edited item
                // is received.
                if(mMedia instanceof BigCircleMediaBean)
                    startActivityForResult(CirclePublishFeedActivity.getStartToEditActivityIntent(getActivity(), mMedia), 319);
                break;
            case R.string.btn_remove:
                toReportOrDelete((IFeedBean) tagObject[0],true);
                break;
            case R.string.report:
                toReportOrDelete((IFeedBean) tagObject[0],false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 319 that carries an "extra" payload replaces
        // mMedia.
        if(requestCode==319
                && resultCode== Activity.RESULT_OK) {
            if(data!=null && data.hasExtra("extra")) {
                mMedia = (BigCircleMediaBean)data.getSerializableExtra("extra");
                IFeedBean dataBean = null;
                try {
                    // A null or too-short shared list throws here. The exception is swallowed and
                    // dataBean stays null, so the shared list is not written.
                    dataBean = BigCircleDetailHelper.getInstance().getData().get(position);
                }catch (Exception e){}

                // Writes back only when that slot still holds an item with the same id, so a
                // different item at this index is never overwritten.
                if(dataBean!=null && dataBean.id==mMedia.id)
                    BigCircleDetailHelper.getInstance().getData().set(position, mMedia);
                if(mAdapter!=null) {
                    // The adapter keeps its own reference, so it is pointed at the new object and
                    // its view types are recomputed before a full redraw.
                    mAdapter.mMedia = this.mMedia;
                    mAdapter.initViewTypes();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void toReportOrDelete(IFeedBean bean, boolean isDelete) {
        // When offline, only a toast is shown and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(TimeHutApplication.getInstance())) {
            ViewHelper.showToast(TimeHutApplication.getInstance(),Global.getString(R.string.offline_edit_tip));
        } else {
            // Kept as final locals so the inner runnables can use them. The server calls use the
            // media id, while the delete event carries the item id.
            final long itemId = bean.id;
            final long deleteId = bean.getMediaId();
            if(isDelete){
                // Deletion waits for the dialog's confirm click. It then runs the server delete on
                // BackTaskEngine, posts a BigCircleMediaBeanEvent with the item id, shows a toast,
                // and finishes the host activity if the fragment is still attached.
                SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDataLoadProgressDialog();
                        BackTaskEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                BigCircleServerFactory.deleteBigCircleItemById(deleteId);
                                EventBus.getDefault().post(new BigCircleMediaBeanEvent(itemId));
                                ViewHelper.showToast(Global.getString(R.string.prompt_deleted));
                                Activity activity = getActivity();
                                if(activity!=null) activity.finish();
                            }
                        });
                    }
                });
                dialog.setFullScreen(true);
                dialog.setTitle(getContext().getString(R.string.dlg_delete));
                dialog.setDefMsgContent(getContext().getString(R.string.dlg_confirm_delete_photo));
                dialog.show();
            } else {
                // The report is submitted in the background and the success toast appears at once,
                // without waiting for the server's answer.
                BackTaskEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        BigCircleServerFactory.reportBigCircleItem(deleteId);
                    }
                });
                ViewHelper.showToast(Global.getString(R.string.reportSuccess));
            }
            mActivity.get().hideProgressDialog();
        }
    }

    @Override
    public void onReplyComment(CommentModel comment) {
        // The comment's relationship string becomes the @name prefix. When it is empty, replyId
        // changes nothing, but the input is still opened.
        String curReply = comment.getRelationship();
        replyId(comment.id, curReply, true);
        parentActivity().showInput();
    }

    @Override
    public void onDeleteComment(final CommentModel comment) {
        // Confirming removes the comment from the list at once, before the server call. mMedia is
        // updated and an Edit event posted only when deleteComment returns true.
        SimpleDialogTwoBtn dlgDelete = new SimpleDialogTwoBtn(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.removeComment(comment);
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = BigCircleServerFactory.deleteComment(mMedia.getMediaId(), comment.id);
                        if(flag){
                            mMedia.removeCmt(comment);
                            EventBus.getDefault().post(new BigCircleMediaBeanEvent(mMedia, BigCircleMediaBeanEvent.Action.Edit));
                        }
                    }
                });
            }
        });
        dlgDelete.setTitle(getString(R.string.dlg_delete));
        dlgDelete.setDefMsgContent(getString(R.string.dlg_delete_comment));
        dlgDelete.show();
    }

    private void replyId(long comMId, String curReply, boolean keybordVisible) {
        // An empty name keeps the current reply target and the text as they are.
        if( TextUtils.isEmpty(curReply)) return;

        SpannableString ss;
        String s = "@"+curReply+" ";
        String curText = parentActivity().replyET.getText().toString();
        // First target: the prefix is put before whatever is already typed. For example, text "hi"
        // with name "Ann" becomes "@Ann hi", and the spans cover characters 0 to 5.
        if(TextUtils.isEmpty(replySomeone)||replySomeoneId==0){
            curText = s+curText;
            replySomeoneId = comMId;
            replySomeone = s;
            ss = new SpannableString(curText);
            // Colour and bold cover only the prefix. The exclusive flags keep text typed at the
            // prefix's edges outside the spans.
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)),
                    0, replySomeone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, replySomeone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            parentActivity().replyET.setText(ss);
        } else {
            // Replace the previous "@name " prefix with the new one
            if(curText.startsWith(replySomeone)){
                // Swaps the old prefix for the new one. For example, replySomeone "@Ann " with
                // text "@Ann hi" and new name "Bo" gives "@Bo hi". If the old prefix was edited
                // away, the new one is simply put in front.
                int len = replySomeone.length();
                curText = s + curText.substring(len);
            } else
                curText = s + curText;

            replySomeoneId = comMId;
            replySomeone = s;
            ss = new SpannableString(curText);
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.app_main_color)),
                    0, replySomeone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, replySomeone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            parentActivity().replyET.setText(ss);
        }
        // Puts the cursor at the end of the rebuilt text.
        parentActivity().replyET.setSelection(ss.length());
        if(keybordVisible) parentActivity().showInput();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigCircleMediaBeanEvent event) {
        // Closes the host only for a Delete event whose id matches the item shown. ThreadMode.MAIN
        // delivers the event on the main thread, where finishing the activity is allowed.
        if (event.action == BigCircleMediaBeanEvent.Action.Delete && event.deleteId == mMedia.id) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in getIntentDataInActivityBase, so the fragment stops
        // receiving events once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
