/*
 * Defines the data each feed item exposes: shared public fields filled directly by a parser or
 * caller, plus abstract accessors that each subclass answers from its own data. Callers read
 * counts, flags, media and comments through the abstract getters and send user actions back
 * through the setters, so the subclass decides where each value lives. The three flag readers and
 * comment removal are implemented here against the shared fields, and removeCmt needs comments to
 * be set before it is called.
 */
package com.seltanex.street.models;

import com.seltanex.street.BigCircle.models.BigCircleActionView;
import com.seltanex.street.BigCircle.models.BigCircleComments;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.models.BigCircleThing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class IFeedBean implements Serializable {
    /* common part */
    public Long likes_count;
    /**
     * The counters and like/want flags are boxed so they can stay null; InteractionsBean treats
     * null as not set and falls back to its medium.
     */
    public Long wants_count;
    public Boolean like;
    public Boolean want;
    public Long comments_count;
    public User user;
    public Date created_at;
    public String content;
    public ArticleModel article;
    public BigCircleComments comments;
    public boolean editors_choice;
    public boolean topic_of_today;
    public boolean complain;
    public long id;
    public String type;

    /**
     * InteractionsBean forwards this to its medium so the medium can prepare its derived data.
     */
    public abstract void init();

    public abstract List<BigCircleTagInfoBean> getTags();

    public abstract List<BigCircleThing> getThings();

    public abstract ArrayList<BigCircleImage> getImages();

    public abstract Baby getFirstBaby();

    public abstract BigCircleActionView getActionView();

    public abstract BigCircleMediaBean.BigCircleMediaLike getLikes();

    public abstract BigCircleComments getCmts();

    public abstract void setCmts(BigCircleComments cmts);

    public abstract CommentModel getCmt(int position);

    public abstract void addCmt(CommentModel cmt);


    public abstract boolean hasPhotoOrVideo();

    public abstract boolean showTranslation();

    public abstract boolean isLike();

    public abstract boolean isWant();

    public abstract boolean isVideo();

    public abstract long getMediaId();

    public abstract long getLikesCount();

    public abstract long getWantsCount();

    public abstract long getCmtCount();

    public abstract void setLike(boolean l);

    public abstract void setWant(boolean w);

    public abstract void setLikesCount(long count);

    public abstract void setWantsCount(long count);

    public abstract void setCmtCount(long count);

    public abstract void setLikes(BigCircleMediaBean.BigCircleMediaLike like);

    public abstract void setTranslation(boolean t);

    public abstract long getUserId();

    public abstract long getCreateTime();

    public abstract ArticleModel getArticle();

    public abstract String getChannel();

    public abstract String getArticleLink();

    public abstract String getShareLink();

    public abstract String getContent();

    public abstract String getLocation();

    public abstract void setLocation(String location);

    public abstract String getTitleDesc();

    public abstract String getTranslatedContent();

    public abstract String getProductInfos();

    public abstract String getVideoUrl();

    public abstract boolean isCommodity();

    public abstract boolean isArticle();


    public boolean isTheBestOfCommodity(){
        return editors_choice;
    }
    public boolean isTodayTopic(){
        return topic_of_today;
    }
    public boolean isComplain(){
        return complain;
    }

    /**
     * Removes the first comment whose id equals cmtModel's id, searching top before bottom and
     * stopping at the first hit, so a duplicate id in both lists leaves the bottom copy in place.
     * comments itself must be non-null; a null top or bottom list is skipped, and no match leaves
     * both lists unchanged.
     */
    public void removeCmt(CommentModel cmtModel){
        if(comments.top != null) {
            for (Iterator<CommentModel> it = comments.top.iterator(); it.hasNext(); ) {
                if (it.next().id == cmtModel.id) {
                    it.remove();
                    return;
                }
            }
        }

        if(comments.bottom != null){
            for (Iterator<CommentModel> it = comments.bottom.iterator(); it.hasNext(); ) {
                CommentModel cm = it.next();
                if(cm.id == cmtModel.id){
                    it.remove();
                    return;
                }
            }
        }
    }

}
