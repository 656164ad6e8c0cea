/*
 * Shows one feed item followed by its comments in a RecyclerView, building on the shared feed
 * adapter. mMedia is that single item and mComments its comment list. initViewTypes rebuilds the
 * row-type list through initViewTypesForMedia, and initCommentViewType, overridden here,
 * contributes one type-10 row per comment. Type-10 rows use a DetailCommentViewHolder around a
 * BasicCommentControl; every other type is created and bound by the base class. addComment and
 * removeComment edit mComments and adjust the media's comment counters, then rebuild the row types
 * and notify the view.
 */
package com.seltanex.street.BigCircle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seltanex.street.BigCircle.models.BigCircleComments;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.BasicCommentControl;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;

import java.util.ArrayList;
import java.util.List;

public class BigCircleDetailItemsAdapter extends BigCircleFeedBaseAdapter {

    /**
     * Receives reply and delete taps from comment rows; the adapter only forwards the tapped
     * comment.
     */
    public interface BigCircleDetailCommentListener {
        void onReplyComment(CommentModel comment);

        void onDeleteComment(CommentModel comment);
    }

    public IFeedBean mMedia;
    private List<CommentModel> mComments;
    private BigCircleDetailCommentListener mCommentListener;

    public BigCircleDetailItemsAdapter(IFeedBean media, BigCircleFeedsListener listener, BigCircleDetailCommentListener commentListener) {
        mMedia = media;
        mComments = new ArrayList<>();

        // Starts from a copy of the media's top comments, but only when the comment count is
        // positive and both cmts and its top list exist; otherwise the list starts empty.
        if (mMedia.getCmtCount() > 0 && mMedia.getCmts() != null && mMedia.getCmts().top != null)
            mComments.addAll(mMedia.getCmts().top);

        mListener = listener;
        mCommentListener = commentListener;
        mViewTypes = new ArrayList<>();
        // mViewTypes has to exist before this call, since initViewTypes clears it first.
        initViewTypes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // 10 is the comment row type that initCommentViewType adds; every other type falls
            // through to the base adapter.
            case 10:
                holder = new DetailCommentViewHolder(new BasicCommentControl(parent.getContext()), mListener);
                break;

            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewTypeHolder typeHolder = mViewTypes.get(position);
        IFeedBean media = getMediaByPosition(position);

        switch (typeHolder.viewType) {
            case 10:
                CommentModel comment = mComments.get(typeHolder.whichItem);
                // A comment is deletable when the current user owns the feed item or wrote the
                // comment; Global.getUser() is dereferenced for both checks.
                boolean deletable = media.getUserId() == Global.getUser().id || comment.getUserId() == Global.getUser().id;
                ((DetailCommentViewHolder) holder).bindComment(comment, typeHolder.whichItem, deletable, mCommentListener);
                break;

            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public void initViewTypes() {
        // The trailing-type check below reads the last entry, so initViewTypesForMedia must add at
        // least one row.
        mViewTypes.clear();
        initViewTypesForMedia(mMedia, 0);
        // Drop a trailing item of type 12
        if (mViewTypes.get(mViewTypes.size() - 1).viewType == 12)
            mViewTypes.remove(mViewTypes.size() - 1);
    }

    @Override
    protected void initCommentViewType(IFeedBean media, int whichMedia) {
        int i;
        for (i = 0; i < mComments.size(); i++) {
            // whichItem holds the comment's index in mComments, which onBindViewHolder uses to
            // fetch it.
            mViewTypes.add(ViewTypeHolder.create(10, whichMedia, i));
        }
    }

    @Override
    protected IFeedBean getMediaByPosition(int position) {
        // Every row belongs to the single feed item.
        return mMedia;
    }

    /**
     * Keeps the caller's list as is. The whole list is reported as changed, so every row is
     * rebound.
     */
    public void setAllComments(List<CommentModel> comments) {
        // Later addComment and removeComment calls therefore edit the caller's list. The media's
        // comment count and top list are left unchanged here.
        mComments = comments;
        initViewTypes();
        notifyDataSetChanged();
    }

    /**
     * Matches by id and removes only the first match. An id not found leaves all state untouched
     * and sends no notification.
     */
    public void removeComment(CommentModel comment) {
        for (int i = 0; i < mComments.size(); i++) {
            if (mComments.get(i).id == comment.id) {
                // Decrements both cmts.count and cmtCount, and drops the matching entry from top,
                // so the feed item's totals follow the removal.
                if (mMedia != null) {
                    if (mMedia.getCmts() != null)
                        mMedia.getCmts().count--;
                    mMedia.setCmtCount(mMedia.getCmtCount() - 1);
                    if (mMedia.getCmts() != null && mMedia.getCmts().top != null) {
                        for (int j = 0; j < mMedia.getCmts().top.size(); j++) {
                            CommentModel cm = mMedia.getCmts().top.get(j);
                            if (cm.id == comment.id) {
                                mMedia.getCmts().top.remove(j);
                                break;
                            }
                        }
                    }
                }
                mComments.remove(i);
                initViewTypes();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void addComment(CommentModel comment) {
        mComments.add(comment);
        if (mMedia != null) {
            // Creates the comment container when absent, so the counters below can be incremented.
            if (mMedia.getCmts() == null)
                mMedia.setCmts(new BigCircleComments());
            mMedia.getCmts().count++;
            mMedia.setCmtCount(mMedia.getCmtCount() + 1);

            if (mMedia.getCmts().top == null)
                mMedia.getCmts().top = new ArrayList<>();
            if (mMedia.getCmtCount() == mMedia.getCmts().top.size())
                mMedia.getCmts().top.add(comment);
        }
        initViewTypes();
        notifyDataSetChanged();
    }

    /**
     * Matches on equal content rather than id and replaces only the first match. Row types are not
     * rebuilt, because the number of comments is unchanged.
     */
    public void updateComment(CommentModel comment) {
        for(int position=0;position<mComments.size();position++){
            // Calls equals on the stored comment's content, so that field must be non-null for
            // each entry checked.
            if (mComments.get(position).content.equals(comment.content)) {
                mComments.set(position, comment);
                notifyDataSetChanged();
                break;
            }
        }
    }

    class DetailCommentViewHolder extends BaseViewHolder {

        public DetailCommentViewHolder(View itemView, BigCircleFeedsListener listener) {
            super(itemView);
            this.listener = listener;
        }

        /**
         * Reinstalls both click listeners on every bind, because the control is reused for
         * different comments.
         */
        public void bindComment(final CommentModel commentModel, int whichItem, boolean isMyItem, final BigCircleDetailCommentListener commentListener) {
            final BasicCommentControl commentControl = (BasicCommentControl) itemView;
            commentControl.setOnAvatarClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a User from the id stored as a long in the clicked view's
                    // listview_tag1 tag.
                    listener.onUserClick(new User(((long) v.getTag(R.id.listview_tag1))));
                }
            });
            commentControl.setOnreplyClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentModel cm = (CommentModel) v.getTag(R.id.listview_tag1);
                    if (cm != null) {
                        // One listener serves both buttons, told apart by view id. A reply also
                        // hides the buttons and the reply area.
                        if (v.getId() == R.id.btnReply) {
                            commentListener.onReplyComment(cm);
                            commentControl.hideButton();
                            commentControl.setReplyVisible(false);
                        }
                        else if (v.getId() == R.id.btnDelete)
                            commentListener.onDeleteComment(cm);
                    }
                }
            });
            commentControl.setCommentInfo(commentModel, whichItem, isMyItem);
        }
    }

}
