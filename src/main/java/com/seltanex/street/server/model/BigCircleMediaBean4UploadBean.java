/*
 * Builds the upload body for a new media post from the in-app bean, copying it into the nested
 * medium object. Beyond the edit body it also carries the category, the subject id and the
 * channel. The note of capture dates, the video rule for images and the age and gender fallback
 * work the same way.
 */
package com.seltanex.street.server.model;

import android.text.TextUtils;

import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.ViewHelper;

import java.util.Date;
import java.util.List;

/**
 * 大圈上传专用
 */
public class BigCircleMediaBean4UploadBean {
    /**
     * Channel names medium.channel can hold; the constructor itself copies mBean.channel as it is.
     */
    public static final String CHANNEL_STREET = "street";
    public static final String CHANNEL_CIRCLE = "circle";
    public int from_month;
    public int to_month;
    public BigCircleMediaBean4UploadBeanSub medium;

    public BigCircleMediaBean4UploadBean(BigCircleMediaBean mBean, String videoLink, long taken_at_gmt, Integer customMinMonth, Integer customMaxMonth, String customGender) {
        medium = new BigCircleMediaBean4UploadBeanSub();
        medium.category = mBean.category;
        medium.additional_links = videoLink;
        medium.content = mBean.content;
        medium.currency = mBean.currency;
        medium.notes_for_editor = mBean.notes_for_editor;
        medium.price = mBean.price;
        // A missing subject is sent as id 0 rather than left out.
        medium.subject_id = (mBean.subject == null ? 0 : mBean.subject.id);
        medium.taken_at_gmt = taken_at_gmt;
        //视频大圈没有图片
        if(TextUtils.isEmpty(videoLink))
            medium.images = mBean.images;
        medium.secret_notes = generateSecretNote(mBean.images);
        medium.tags = mBean.tags;
        medium.babies_in_photo = mBean.getBabyIdInPhoto();
        medium.channel = mBean.channel;
        medium.type = mBean.type;
        // Example: no tagged babies with bounds 3 and 12 and gender "f" gives from_month 3,
        // to_month 12 and medium.gender "f"; with any tagged baby all three keep their defaults.
        if(medium.babies_in_photo == null || medium.babies_in_photo.size() < 1) {
            //校验没有通过需要限制性别和最小年龄
            from_month = customMinMonth;
            to_month = customMaxMonth;
            medium.gender = customGender;
        }
    }

    public class BigCircleMediaBean4UploadBeanSub {
        public int                category;
        public String                  additional_links;
        public String                  content;
        public String                  currency;
        public String                  notes_for_editor;
        public String                  price;
        public long                    subject_id;
        public long                    taken_at_gmt;
        public List<BigCircleImage> images;
        public List<Long>           babies_in_photo;
        public List<BigCircleTagInfoBean> tags;
        public String                  secret_notes;
        public String                  gender;
        public String                  channel;
        public String                  type;
    }

    /**
     * Example: of two images with origin paths, only one yields a positive date, so the note is
     * that one prettified date followed by a single newline.
     */
    protected String generateSecretNote(List<BigCircleImage> images) {
        StringBuilder sb = new StringBuilder();
        for(BigCircleImage image : images) {
            if(!TextUtils.isEmpty(image.originPath)) {
                long d = ViewHelper.getDateTakenFromPath(image.originPath);
                if(d > 0) {
                    sb.append(DateHelper.prettifyDate(new Date(d)));
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }
}
