/*
 * Shows one media item followed by its editor reviews in a RecyclerView. The feed base adapter
 * builds the media rows, and this adapter adds its own review rows of view type 15. Whenever
 * mReviews changes, the row list mViewTypes is rebuilt by initViewTypes; initCommentViewType adds
 * one type-15 entry per review. onBindViewHolder finds each review in mReviews by the row's
 * whichItem. Each review row is a BasicCommentControl whose reply and delete buttons report back
 * through BigCircleReviewDetailListener.
 */
package com.seltanex.street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seltanex.street.BigCircle.adapter.BigCircleFeedBaseAdapter;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.BasicCommentControl;
import com.seltanex.street.models.EditorReviewModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;

import java.util.ArrayList;
import java.util.List;

public class BigCircleEditTalkDetailItemsAdapter extends BigCircleFeedBaseAdapter {

    private List<EditorReviewModel> mReviews;
    public BigCircleMediaBean mMedia;

    private BigCircleReviewDetailListener mReviewListener;

    /**
     * mReviews starts as an empty list, so the first rebuild adds no review rows. Both mReviews
     * and mViewTypes must exist before initViewTypes runs, because the rebuild clears one and
     * initCommentViewType reads the other.
     */
    public BigCircleEditTalkDetailItemsAdapter(BigCircleMediaBean m, BigCircleFeedsListener listener, BigCircleReviewDetailListener reviewListener) {
        showEdit = true;
        mMedia = m;
        mReviews = new ArrayList<>();
        mListener = listener;
        mReviewListener = reviewListener;
        mViewTypes = new ArrayList<>();
        initViewTypes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 15 is this adapter's review row; the base adapter builds every other type.
        if (viewType == 15) {
            return new DetailReviewViewHolder(new BasicCommentControl(parent.getContext()), mListener);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewTypeHolder vth = mViewTypes.get(position);
        if (vth.viewType == 15) {
            EditorReviewModel m = mReviews.get(vth.whichItem);
            // The delete button is offered only on reviews whose user id equals the signed-in
            // user's id.
            boolean deleteButtonVisible = m.getUserId() == Global.getUser().id;
            ((DetailReviewViewHolder) holder).bindReview(m, vth.whichItem, deleteButtonVisible, mReviewListener);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void initViewTypes() {
        // Clearing first means repeated rebuilds after each list change do not stack duplicate
        // rows.
        mViewTypes.clear();
        initViewTypesForMedia(mMedia, 0);
        // drop the trailing item when it is of view type 12
        if (mViewTypes.get(mViewTypes.size()-1).viewType == 12) {
            mViewTypes.remove(mViewTypes.size()-1);
        }
    }

    @Override
    protected BigCircleMediaBean getMediaByPosition(int position) {
        // Every row belongs to the one media item, so the position is ignored.
        return mMedia;
    }

    @Override
    protected void initCommentViewType(IFeedBean media, int whichMedia) {
        // Row order follows mReviews: review i gets entry i, so adding or removing a review shifts
        // every later review row.
        for (int i = 0; i < mReviews.size(); i++) {
            mViewTypes.add(ViewTypeHolder.create(15, whichMedia, i));
        }
    }

    /**
     * The caller's list is kept, not copied, so later add and remove calls change it too. The whole
     * list is reported as changed, so every row is rebound.
     */
    public void setAllReviews(List<EditorReviewModel> data){
        mReviews = data;
        initViewTypes();
        notifyDataSetChanged();
    }

    public void removeReview(EditorReviewModel m){
        // Reviews are matched by id and only the first match is removed; with no match, the rows
        // and the view stay as they are.
        for(int i=0;i<mReviews.size();i++){
            if(mReviews.get(i).id==m.id){
                mReviews.remove(i);
                initViewTypes();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void addReview(EditorReviewModel m){
        // The review is appended, so its row appears after all existing review rows.
        mReviews.add(m);
        initViewTypes();
        notifyDataSetChanged();
    }

    public void updateReview(EditorReviewModel m){
        // The first review whose content text equals m.content is replaced in place; the row list
        // is not rebuilt and the view is not notified here.
        for(int i=0;i<mReviews.size();i++){
            if(mReviews.get(i).content.equals(m.content)){
                mReviews.set(i, m);
                break;
            }
        }
    }

    class DetailReviewViewHolder extends BaseViewHolder {

        public DetailReviewViewHolder(View itemView, BigCircleFeedsListener l) {
            super(itemView);
            listener = l;
        }

        /**
         * Listeners are attached before setCommentInfo fills the control. Editor reviews get no
         * avatar click. For other reviews, the avatar click reads the user id from the clicked
         * view's tag, which must hold a Long for the unboxing cast.
         */
        public void bindReview(final EditorReviewModel m, int whichItem, boolean canDelete, final BigCircleReviewDetailListener l) {
            final BasicCommentControl bvc = (BasicCommentControl) itemView;
            if(m.from_editor)
                bvc.setOnAvatarClick(null);
            else
                bvc.setOnAvatarClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onUserClick(new User((long)v.getTag()));
                    }
                });

            bvc.setOnreplyClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The review is taken from the clicked button's listview_tag1 tag (set by
                    // BasicCommentControl.setCommentInfo); a null tag makes the click do nothing.
                    EditorReviewModel m = (EditorReviewModel) v.getTag(R.id.listview_tag1);
                    if(m!=null){
                        // After the reply is handed to the listener, the control's buttons and
                        // reply area are hidden.
                        if(v.getId()== R.id.btnReply){
                            l.onReplyReview(m);
                            bvc.hideButton();
                            bvc.setReplyVisible(false);
                        }
                        else if(v.getId()==R.id.btnDelete)
                            l.onDeleteReview(m);
                    }
                }
            });
            bvc.setCommentInfo(m, whichItem, canDelete);
        }
    }

    /**
     * Callbacks receive the review read from the clicked button's tag, not necessarily the one
     * this row was bound with.
     */
    public interface BigCircleReviewDetailListener {
        void onReplyReview(EditorReviewModel m);
        void onDeleteReview(EditorReviewModel m);
    }
}
