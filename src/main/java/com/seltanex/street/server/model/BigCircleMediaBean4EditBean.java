/*
 * Builds the request body for editing a posted media item from the in-app bean. The constructor
 * copies content, pricing, tags, tagged babies and type into the nested medium object. It also
 * derives a note of capture dates from the bean's images. Age range and gender are only filled
 * when no baby is tagged; otherwise from_month and to_month stay 0 and gender stays null.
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
 * 大圈编辑模式专用
 */
public class BigCircleMediaBean4EditBean {
    public int           from_month;
    public int           to_month;
    public BigCircleMediaBean4EditBeanSub medium;

    /**
     * A non-empty videoLink marks a video post: images are then left null, but the secret note is
     * still built from the bean's images.
     */
    public BigCircleMediaBean4EditBean(BigCircleMediaBean mBean, String videoLink, long taken_at_gmt, Integer customMinMonth, Integer customMaxMonth, String customGender) {
        medium = new BigCircleMediaBean4EditBeanSub();
        medium.additional_links = videoLink;
        medium.content = mBean.content;
        medium.currency = mBean.currency;
        medium.notes_for_editor = mBean.notes_for_editor;
        medium.price = mBean.price;
        medium.taken_at_gmt = taken_at_gmt;
        //视频大圈没有图片
        if(TextUtils.isEmpty(videoLink))
            medium.images = mBean.images;
        medium.secret_notes = generateSecretNote(mBean.images);
        medium.tags = mBean.tags;
        medium.babies_in_photo = mBean.getBabyIdInPhoto();
        medium.type = mBean.type;
        // Example: with babies_in_photo [12] the custom bounds are ignored; with an empty or null
        // list, bounds 6 and 24 become from_month 6 and to_month 24 and the custom gender is sent.
        if(medium.babies_in_photo == null || medium.babies_in_photo.size() < 1) {
            //校验没有通过需要限制性别和最小年龄
            from_month = customMinMonth;
            to_month = customMaxMonth;
            medium.gender = customGender;
        }
    }

    public class BigCircleMediaBean4EditBeanSub {
        public String                  additional_links;
        public String                  content;
        public String                  currency;
        public String                  notes_for_editor;
        public String                  price;
        public long                    taken_at_gmt;
        public List<BigCircleImage>    images;
        public List<Long>              babies_in_photo;
        public List<BigCircleTagInfoBean> tags;
        public String                  secret_notes;
        public String                  gender;
        public String                  type;
    }

    /**
     * Adds one prettified capture date per image that has an origin path and a positive date read
     * from it, each followed by a newline. Images without either are skipped, so when none qualify
     * the note is an empty string.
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
