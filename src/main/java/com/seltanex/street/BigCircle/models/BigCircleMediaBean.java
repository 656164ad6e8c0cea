/*
 * Models one feed post (text, picture, video, short video or article) and fills in its display
 * strings. Callers set the public fields, then call init. init builds captions comparing the baby
 * in the photo with the current baby, then calls initTags to pick the highest-weighted in-photo
 * tag group, which sets brandName and priceDisplay. Comment, like and want state live in fields
 * inherited from IFeedBean and are read and changed through the overridden accessors. Posts sort
 * by seq.
 */
package com.seltanex.street.BigCircle.models;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.models.ArticleModel;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.media.player.qqvideo.ShortVideoFileCacheUtil;

public class BigCircleMediaBean extends IFeedBean implements Comparable<BigCircleMediaBean>{

    public final static String TYPE_TEXT = "text";
    public final static String TYPE_VIDEO = "video";
    public final static String TYPE_SHORT_VIDEO = "short_video";
    public final static String TYPE_PICTURE = "picture";
    private final String TYPE_ARTICLE = "article";

    public String channel;
    public ArrayList<BigCircleImage> images = new ArrayList<BigCircleImage>();
    public List<BigCircleThing> things;
    public List<BigCircleTagInfoBean> tags;
    public List<Baby> babies_in_photo;
    public long subject_id;
    public CircleSubject subject;
    public BigCircleActionView action_view;
    public boolean active;
    public Date updated_at;
    public long user_id;
    public int category;
    /**
     * Capture time in seconds since the epoch. Zero means unknown, and init then measures ages up
     * to the current time instead.
     */
    public long taken_at_gmt;
    public String currency;
    public String price;
    public String link;
    public String video_path;
    public String translated_content;

    /**
     * Age in months that the post refers to, each nullable. getTitleDesc takes months first, then
     * from_month, then to_month, and uses 0 when all three are null.
     */
    public Integer months;
    public Integer from_month;
    public Integer to_month;

    public String gender;
    public Integer days;

    /**
     * Sort key for compareTo, where a smaller seq orders first.
     */
    public long seq;

    /**
     * brandName and priceDisplay are outputs of initTags and stay null until init runs on a post
     * with in-photo tags.
     */
    public String brandName;
    public String priceDisplay;
    public boolean showTranslation = false;
    /**
     * Captions built by init. inPhotoBabyInfos is only set for posts made by users other than the
     * signed-in one.
     */
    public String inPhotoBabyInfos;
    public String inPhotoProductInfos;
    /**
     * Set by init when the first baby in the photo and the current baby had the same years and
     * months of age on the capture date.
     */
    public boolean isSameMonth = false;

    public String additional_links;
    public String notes_for_editor;
    public String location;
    public BigCircleMediaLike likes;

    public HashMap<String, String> cw_options;

    public String videoLocalPath;

    @Override
    public int compareTo(@NonNull BigCircleMediaBean another) {
        // Compares instead of subtracting, because a long difference cast to int could flip sign.
        // For example, seq 5 against 3 gives 1.
        if (this.seq > another.seq)
            return 1;
        else if (this.seq < another.seq)
            return -1;
        else
            return 0;
    }

    public String getShortVideoPath() {
        return null;
    }

    public String getShortVideoCachePath() {
        // Derives a local cache path from the short-video URL, or returns null when there is no
        // URL.
        String videoUrl = getShortVideoPath();
        if (!TextUtils.isEmpty(videoUrl)) {
            return ShortVideoFileCacheUtil.generatePathFromUrl(videoUrl);
        }
        return null;
    }

    public BigCircleMediaBean() {};
    public BigCircleMediaBean(BigCircleImage photo) {
        images.add(photo);
    };
    /**
     * Keeps the caller's list itself rather than a copy, so later changes through either reference
     * are shared. A null list becomes an empty one.
     */
    public BigCircleMediaBean(ArrayList<BigCircleImage> photoList) {
        if (photoList == null) {
            this.images = new ArrayList<BigCircleImage>();
        } else {
            this.images = photoList;
        }
    };

    /**
     * The lookup runs when there is an id or no subject yet. It replaces subject with the
     * configured subject whose id equals subject_id. If none match, subject stays as it was. If
     * several match, the last one wins, because the loop never stops early.
     */
    public void initSubject() {
        if (subject_id > 0 || subject == null) {
            BigCircleTagConfig config = CircleDataConfigHelper.getBigCircleTagConfigFromAllOnUI();
            if (config != null && config.subjects != null) {
                for (CircleSubject cs : config.subjects) {
                    if (subject_id == cs.id) {
                        subject = cs;
                    }
                }
            }
        }
    }

    @Override
    public void init() {
        Date taken;
        // An unknown capture time measures ages up to now. Otherwise the seconds are turned into
        // milliseconds.
        if (taken_at_gmt == 0) {
            taken = new Date();
        } else {
            taken = new Date(taken_at_gmt * 1000);
        }
        // Age comparisons need both a baby in the photo and a selected current baby. Only the
        // first baby in the photo is used.
        if (babies_in_photo != null && babies_in_photo.size() > 0 && BabyHelper.getInstance().getCurrentBabyId() > 0) {
            Baby base = babies_in_photo.get(0);
            // The caption about the photographed baby is only built for other users' posts. gender
            // is filled in only when it is empty.
            if(user_id != Global.getUser().id) {
                String text = DateHelper.ymFromBirthday(base.getBirthday(), taken);
                inPhotoBabyInfos = Global.getString(R.string.cap_sbs_baby) + "\n" + Global.getString(R.string.circle_babies_spinner_format, base.maleOrFemale(), text);
                if(TextUtils.isEmpty(gender))
                    gender = Global.getString(R.string.cap_sbs_baby) + "\n" + text;
            }

            StringBuilder sb = new StringBuilder();
            int[] r = DateHelper.getYMD(base.getBirthday(), taken);
            Baby self = BabyHelper.getInstance().getCurrentBaby();
            int[] r2 = DateHelper.getYMD(self.getBirthday(), taken);
            // Equal years and equal months of age on the capture date count as the same month, for
            // example 1y2m for both babies.
            if (r[0] == r2[0] && r[1] == r2[1]) {
                isSameMonth = true;
                sb.append(Global.getString(R.string.circle_younger_than, self.getDisplayName()));
            } else {
                // Otherwise the gap between the two birthdays is taken as absolute years and
                // months.
                int[] rTime = DateHelper.getYMD(base.getBirthday(), self.getBirthday());
                rTime[0] = Math.abs(rTime[0]);
                rTime[1] = Math.abs(rTime[1]);

                // A gap under one month still shows as one month, so the caption never reads zero.
                if (rTime[0] == 0 && rTime[1] == 0)
                    rTime[1] = 1;

                // An earlier birthday means the photographed baby is older, so the gap is shown.
                // Otherwise only the younger-than text is used.
                if (base.getBirthday().before(self.getBirthday()))
                    sb.append(Global.getString(R.string.circle_older_than, self.getDisplayName(), DateHelper.ymFromYM(rTime[0], rTime[1])));
                else
                    sb.append(Global.getString(R.string.circle_younger_than, self.getDisplayName()));
            }
            inPhotoProductInfos = sb.toString();
        }

        // Tag processing runs whether or not the baby captions were built.
        initTags();
    }

    @Override
    public List<BigCircleTagInfoBean> getTags() {
        return tags;
    }

    @Override
    public List<BigCircleThing> getThings() {
        return things;
    }

    @Override
    public ArrayList<BigCircleImage> getImages() {
        return images;
    }

    @Override
    public Baby getFirstBaby() {
        if (babies_in_photo != null && babies_in_photo.size() > 0) {
            return babies_in_photo.get(0);
        }
        return null;
    }

    @Override
    public BigCircleActionView getActionView() {
        return action_view;
    }

    @Override
    public BigCircleMediaLike getLikes() {
        return likes;
    }

    @Override
    public BigCircleComments getCmts() {
        return comments;
    }

    @Override
    public void setCmts(BigCircleComments comments) {
        this.comments = comments;
    }

    @Override
    public void addCmt(CommentModel cmm) {
        // Null comments are ignored. The comment container and its top list are created on the
        // first add.
        if (cmm != null) {
            if (comments == null)
                comments = new BigCircleComments();
            if (comments.top == null) {
                comments.top = new ArrayList<>();
            }
            comments.top.add(cmm);
        }
    }

    @Override
    public CommentModel getCmt(int index) {
        // Returns null instead of throwing when no comments are loaded or the index is past the
        // end.
        if (comments == null || comments.top == null || index >= comments.top.size())
            return null;
        return comments.top.get(index);
    }

    /**
     * Groups in-photo tags by their (pos_x, pos_y) point and scores each group with
     * BigCircleTagWeight. The best group changes only on a strictly higher weight, so a tie keeps
     * the group that reached that weight first. For example, a point with brand and price tags
     * scores 0x1010 and beats a point with name and price tags at 0x110.
     */
    private void initTags() {
        if (tags != null) {
            BigCircleTagWeight bestTag = null;
            HashMap<PointF, BigCircleTagWeight> tagGroup = new HashMap<>();
            for (BigCircleTagInfoBean bean : tags) {
                if (bean.in_photo) {
                    PointF point = new PointF(bean.pos_x, bean.pos_y);
                    BigCircleTagWeight value;
                    if (tagGroup.containsKey(point)) {
                        value = tagGroup.get(point);
                        value.addBean(bean);
                    } else {
                        value = new BigCircleTagWeight();
                        value.addBean(bean);
                        tagGroup.put(point, value);
                    }
                    if (bestTag == null) {
                        bestTag = value;
                    } else if (bestTag.weight < value.weight) {
                        bestTag = value;
                    }
                }
            }
            if (bestTag != null) {
                // brandName is the brand, then the name, joined by one space only when both are
                // present: brand B and name N give "B N". With neither, brandName stays empty.
                brandName = "";
                if (!TextUtils.isEmpty(bestTag.getBrand()))
                    brandName += bestTag.getBrand();
                if (!TextUtils.isEmpty(bestTag.getName())) {
                    if (!TextUtils.isEmpty(brandName)) {
                        brandName += " ";
                    }
                    brandName += bestTag.getName();
                }
                // priceDisplay takes the price tag's display text, which is null when the group
                // has no price tag.
                priceDisplay = bestTag.getPrice();
            }
        }
    }

    /**
     * Returns each baby id once, in first-seen order, or an empty list when there are no babies.
     */
    public List<Long> getBabyIdInPhoto() {
        List<Long> list = new ArrayList<>();
        if (babies_in_photo != null) {
            for (Baby baby : babies_in_photo) {
                if(!list.contains(baby.getId()))
                    list.add(baby.getId());
            }
        }
        return list;
    }

    @Override
    public boolean hasPhotoOrVideo() {
        // Only the image list is checked.
        return images != null && images.size() > 0;
    }

    @Override
    public boolean showTranslation() {
        return showTranslation;
    }

    @Override
    public boolean isLike() {
        // like, want and the counts are nullable inherited fields, read as false or 0 when unset.
        return like != null ? like.booleanValue() : false;
    }

    @Override
    public boolean isWant() {
        return want != null ? want.booleanValue() : false;
    }

    @Override
    public boolean isVideo() {
        // Both video types count, matched regardless of case.
        return TYPE_VIDEO.equalsIgnoreCase(type) || TYPE_SHORT_VIDEO.equalsIgnoreCase(type);
    }

    @Override
    public long getMediaId() {
        return id;
    }

    @Override
    public long getLikesCount() {
        return likes_count != null ? likes_count : 0;
    }

    @Override
    public long getWantsCount() {
        return wants_count != null ? wants_count : 0;
    }

    @Override
    public long getCmtCount() {
        return comments_count != null ? comments_count : 0;
    }

    @Override
    public void setLike(boolean isLike) {
        this.like = isLike;
    }

    @Override
    public void setWant(boolean isWant) {
        this.want = isWant;
    }

    @Override
    public void setLikesCount(long count) {
        this.likes_count = count;
    }

    @Override
    public void setWantsCount(long count) {
        this.wants_count = count;
    }

    @Override
    public void setCmtCount(long count) {
        this.comments_count = count;
    }

    @Override
    public void setLikes(BigCircleMediaLike likes) {
        this.likes = likes;
    }

    @Override
    public void setTranslation(boolean show) {
        this.showTranslation = show;
    }

    @Override
    public long getUserId() {
        // Prefers user_id, then the embedded user's id, and returns 0 when neither is available.
        return user_id > 0 ? user_id : (user != null ? user.id : 0);
    }

    @Override
    public long getCreateTime() {
        // taken_at_gmt is in seconds, created_at in milliseconds
        return created_at != null ? created_at.getTime() : taken_at_gmt * 1000L;
    }

    @Override
    public ArticleModel getArticle() {
        return article;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getArticleLink() {
        return article.uri;
    }

    @Override
    public String getShareLink() {
        return link;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getTitleDesc() {
        int month = months != null ? months : (from_month != null ? from_month : (to_month != null ? to_month : 0));
        String desc;
        Baby baby = BabyHelper.getInstance().getCurrentBaby();
        long birthday;
        if(baby != null) {
            birthday = baby.getBirthday().getTime();
            // Compares the post's month with the current baby's age in whole months today. Equal
            // ages use the shorter title format.
            int monthEx = DateHelper.getMonths(new Date(birthday), new Date());
            String compare = DateHelper.getMonthCompare(month, monthEx);
            if(month == monthEx) {
                desc = Global.getString(R.string.feedTitleInfo2, baby.getDisplayName());
            } else {
                String title = baby.getDisplayName() + compare;
                desc = Global.getString(R.string.feedTitleInfo, title);
            }
        } else {
            // With no current baby, the month count is split into years and months, so 27 becomes
            // 2 years and 3 months.
            String y_m = Global.getString(R.string.cap_sbs_baby) + DateHelper.ymFromYM(month / 12, month % 12);
            desc = y_m;
        }
        return desc;
    }

    @Override
    public boolean isArticle() {
        return article != null;
    }

    @Override
    public String getTranslatedContent() {
        return translated_content;
    }

    @Override
    public String getProductInfos() {
        return inPhotoProductInfos;
    }

    @Override
    public String getVideoUrl() {
        return video_path;
    }

    /**
     * Whether this media belongs to the "street" channel.
     */
    @Override
    public boolean isCommodity() {
        // This match is exact and case-sensitive, unlike the type checks above.
        return "street".equals(channel);
    }

    /**
     * Like summary: the total count plus profile data for the users who liked the post.
     */
    public static class BigCircleMediaLike implements Serializable {
        public long count;
        public List<BigCircleMeidaLikeData> data;
    }

    public static class BigCircleMeidaLikeData implements Serializable {
        public Long id;
        public String display_name;
        public String profile_picture;
        public String vip_level;
        public String bio;
    }

}
