/*
 * Wraps a user's action on a medium (post, comment or want) as a feed item, answering most
 * IFeedBean queries by delegating to the wrapped BigCircleMediaBean. Values the interaction can
 * carry itself, such as counts, like/want flags, user, time and content, come from this bean first
 * and from the medium only when null or empty; media-only data gives null, false, 0 or -1 without
 * a medium. Comments are kept on this bean rather than the medium, and the title text is built
 * from the action and the medium's kind through Global string resources.
 */
package com.seltanex.street.models;

import android.text.TextUtils;

import com.seltanex.street.BigCircle.models.BigCircleActionView;
import com.seltanex.street.BigCircle.models.BigCircleComments;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.models.BigCircleThing;
import com.seltanex.street.Global;
import com.seltanex.street.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean of user's interactions with medium, including post/comment/want medium
 */
public class InteractionsBean extends IFeedBean {
    /**
     * May be null; each delegating getter checks it and returns a neutral default instead.
     */
    public BigCircleMediaBean medium;
    /**
     * Matched against the ACTION_ constants in getTitleDesc and isActionWant; any other value
     * gives no action prefix.
     */
    public String action;
    public String action_description;
    public String action_on;
    /**
     * Boxed so null means absent; getUserId then falls back to user and then to medium.
     */
    public Long user_id;

    private final String ACTION_POST = "post";
    private final String ACTION_COMMENT = "comment";
    private final String ACTION_WANT = "want";

    public InteractionsBean() {
    }

    @Override
    public void init() {
        if (this.medium != null) this.medium.init();
    }

    @Override
    public List<BigCircleTagInfoBean> getTags() {
        return this.medium != null ? this.medium.getTags() : null;
    }

    @Override
    public List<BigCircleThing> getThings() {
        return this.medium != null ? this.medium.getThings() : null;
    }

    @Override
    public ArrayList<BigCircleImage> getImages() {
        return this.medium != null ? this.medium.getImages() : null;
    }

    @Override
    public Baby getFirstBaby() {
        return this.medium != null ? this.medium.getFirstBaby() : null;
    }

    @Override
    public BigCircleActionView getActionView() {
        return this.medium != null ? this.medium.getActionView() : null;
    }

    @Override
    public BigCircleMediaBean.BigCircleMediaLike getLikes() {
        return this.medium != null ? this.medium.getLikes() : null;
    }

    @Override
    public BigCircleComments getCmts() {
        return this.comments;
    }

    @Override
    public void setCmts(BigCircleComments cmts) {
        comments = cmts;
    }

    @Override
    public CommentModel getCmt(int position) {
        // Indexes only the top list; a position at or past its size, or missing comments, gives
        // null, while a negative position goes straight to get and must be avoided.
        return (this.comments != null && this.comments.top != null && position < this.comments.top.size()) ? this.comments.top.get(position) : null;
    }

    @Override
    public void addCmt(CommentModel cmt) {
        // Creates the comments holder and its top list on demand, so adding works on a bean parsed
        // without comments; a null comment is ignored.
        if (cmt != null) {
            if (this.comments == null) {
                this.comments = new BigCircleComments();
            }
            if (this.comments.top == null) {
                this.comments.top = new ArrayList<>();
            }
            this.comments.top.add(cmt);
        }
    }

    @Override
    public boolean hasPhotoOrVideo() {
        return this.medium != null ? this.medium.hasPhotoOrVideo() : false;
    }

    @Override
    public boolean showTranslation() {
        return this.medium != null ? this.medium.showTranslation() : false;
    }

    @Override
    public boolean isLike() {
        // The own flag wins even when false: like=false with a liked medium returns false; only a
        // null flag defers to the medium.
        return this.like != null ? this.like : (this.medium != null ? this.medium.isLike() : false);
    }

    @Override
    public boolean isWant() {
        return this.want != null ? this.want : (this.medium != null ? this.medium.isWant() : false);
    }

    @Override
    public boolean isVideo() {
        return this.medium != null ? this.medium.isVideo() : false;
    }

    @Override
    public long getMediaId() {
        return this.medium != null ? this.medium.getMediaId() : -1;
    }

    @Override
    public long getLikesCount() {
        return this.likes_count != null ? this.likes_count : (this.medium != null ? this.medium.getLikesCount() : 0);
    }

    @Override
    public long getWantsCount() {
        return this.wants_count != null ? this.wants_count : (this.medium != null ? this.medium.getWantsCount() : 0);
    }

    @Override
    public long getCmtCount() {
        return this.comments_count != null ? this.comments_count : (this.medium != null ? this.medium.getCmtCount() : 0);
    }

    @Override
    public void setLike(boolean l) {
        this.like = l;
    }

    @Override
    public void setWant(boolean w) {
        // Writes go to the medium when one exists and to this bean's own field only otherwise;
        // setLike, by contrast, always writes here.
        if (this.medium != null) this.medium.setWant(w);
        else this.want = w;
    }

    @Override
    public void setLikesCount(long count) {
        this.likes_count = count;
    }

    @Override
    public void setWantsCount(long count) {
        if (this.medium != null) this.medium.setWantsCount(count);
        else this.wants_count = count;
    }

    @Override
    public void setCmtCount(long count) {
        this.comments_count = count;
    }

    @Override
    public void setLikes(BigCircleMediaBean.BigCircleMediaLike like) {
        if (this.medium != null) this.medium.setLikes(like);
    }

    @Override
    public void setTranslation(boolean t) {
        if (this.medium != null) this.medium.setTranslation(t);
    }

    @Override
    public long getUserId() {
        // Precedence is user_id, then a positive user.id, then the medium. Example: user_id null
        // and user.id 42 give an inner value of 42, which is non-zero, so 42 is returned; user.id
        // 0 or no user gives 0 and moves on to the medium, or 0 without one.
        return this.user_id != null ? this.user_id :
                                    ( (this.user != null && this.user.id > 0 ? this.user.id : 0) != 0 ? this.user.id
                                    : (this.medium != null ? this.medium.getUserId() : 0) );
    }

    @Override
    public long getCreateTime() {
        return this.created_at != null ? this.created_at.getTime() :
                (this.medium != null ? this.medium.getCreateTime() : 0);
    }

    @Override
    public ArticleModel getArticle() {
        return this.medium != null ? this.medium.getArticle() : null;
    }

    @Override
    public String getChannel() {
        return this.medium != null ? this.medium.getChannel() : null;
    }

    @Override
    public String getArticleLink() {
        return this.article != null ? this.article.uri : (this.medium != null ? this.medium.getArticleLink() : null);
    }

    @Override
    public String getShareLink() {
        return this.medium != null ? this.medium.getShareLink() : null;
    }

    @Override
    public String getContent() {
        // An empty string counts as missing, so blank interaction text shows the medium's content.
        return !TextUtils.isEmpty(this.content) ? this.content : (this.medium != null ? this.medium.getContent() : null);
    }

    @Override
    public String getLocation() {

        // Reads Global.getUser() and its id, so a current user must be available. When no user is
        // attached and the interaction belongs to the current user, that user object is adopted
        // onto this bean, which changes later calls.
        if(this.user==null&&getUserId()== Global.getUser().id){
            user=Global.getUser();
        }
        String location = this.user != null ? this.user.location : null;
        if (TextUtils.isEmpty(location)) {
            // Check if the user is interaction with his medium
            if (this.user != null && getUserId() == Global.getUser().id) {
                // Copies the current user's location into the attached user so the next call finds
                // it directly; when user is the object adopted above, this reassigns its own
                // value.
                this.user.location = Global.getUser().location;
                location = this.user.location;
            }else if(this.medium != null){
                location = this.medium.getLocation();
            }else {
                location = null;
            }
        }

        return location;
    }

    @Override
    public void setLocation(String l) {
        if (this.medium != null) this.medium.setLocation(l);
    }

    @Override
    public String getTitleDesc() {
        // A non-empty action_description is used as is; otherwise text is composed only when a
        // medium exists, and stays null without one.
        String titleDesc = !TextUtils.isEmpty(this.action_description) ? this.action_description : null;
        if (titleDesc == null) {
            if (this.medium != null) {
                String action = null;
                if (ACTION_POST.equals(this.action)) {
                    action = Global.getString(R.string.sharer);
                } else if (ACTION_COMMENT.equals(this.action)) {
                    action = Global.getString(R.string.commentTo);
                } else if (ACTION_WANT.equals(this.action)) {
                    action = Global.getString(R.string.wantTo);
                }

                String sourceFrom = null;
                boolean isCommodity = this.medium.isCommodity();
                boolean isArticle = this.medium.isArticle();
                if (isCommodity) {
                    sourceFrom = Global.getString(R.string.thisCommodity);
                } else if (isArticle) {
                    sourceFrom = Global.getString(R.string.thisArticle);
                } else if (!TextUtils.isEmpty(action)) {
                    // The plain activity suffix is added only when an action prefix was found.
                    // Example: action comment on a commodity gives commentTo followed by
                    // thisCommodity; an unknown action on a plain medium leaves both parts null
                    // and returns an empty string.
                    sourceFrom = Global.getString(R.string.thisActivity);
                }

                titleDesc = (action != null ? action : "") + (sourceFrom != null ? sourceFrom : "");
            }
        }

        return titleDesc;
    }

    @Override
    public String getTranslatedContent() {
        return this.medium != null ? medium.getTranslatedContent() : null;
    }

    @Override
    public String getProductInfos() {
        return this.medium != null ? medium.getProductInfos() : null;
    }

    @Override
    public String getVideoUrl() {
        return this.medium != null ? medium.getVideoUrl() : null;
    }

    @Override
    public boolean isCommodity() {
        return this.medium != null ? medium.isCommodity() : false;
    }

    @Override
    public boolean isArticle() {
        return this.medium != null ? medium.isArticle() : false;
    }

    public boolean isActionWant() {
        return ACTION_WANT.equals(this.action);
    }


}
