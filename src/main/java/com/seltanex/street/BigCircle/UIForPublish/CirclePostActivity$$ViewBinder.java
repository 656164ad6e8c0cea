/*
 * Binds the post screen's views into CirclePostActivity's fields and routes taps on five views to
 * its handler methods, after the base binder has done its own binding. For views that are both a
 * field and a click target, the same looked-up view is stored and then given the listener. The
 * listeners are DebouncingOnClickListener instances, which drop rapid repeat taps so that one tap
 * starts one action.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class CirclePostActivity$$ViewBinder<T extends CirclePostActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.circle_post_activity_postET, "field 'postET'");
    target.postET = finder.castView(view, R.id.circle_post_activity_postET, "field 'postET'");
    view = finder.findRequiredView(source, R.id.circle_post_activity_videoFL, "field 'videoFL'");
    target.videoFL = finder.castView(view, R.id.circle_post_activity_videoFL, "field 'videoFL'");
    // The description names both the field and the method, so an error for a missing id points at
    // both uses.
    view = finder.findRequiredView(source, R.id.circle_post_activity_videoIV, "field 'videoIV' and method 'playVideo'");
    target.videoIV = finder.castView(view, R.id.circle_post_activity_videoIV, "field 'videoIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // The tapped view is passed on because playVideo reads the video model from that view's
        // tag.
        target.playVideo(v);
      }
    });
    view = finder.findRequiredView(source, R.id.circle_post_activity_picList, "field 'picList'");
    target.picList = finder.castView(view, R.id.circle_post_activity_picList, "field 'picList'");
    view = finder.findRequiredView(source, R.id.circle_post_activity_babyLV, "field 'babyLV'");
    target.babyLV = finder.castView(view, R.id.circle_post_activity_babyLV, "field 'babyLV'");
    view = finder.findRequiredView(source, R.id.circle_post_activity_babyTips, "field 'babyTips'");
    target.babyTips = finder.castView(view, R.id.circle_post_activity_babyTips, "field 'babyTips'");
    // The field and the method are both named postBtn; the listener calls the method.
    view = finder.findRequiredView(source, R.id.circle_post_activity_postBtn, "field 'postBtn' and method 'postBtn'");
    target.postBtn = finder.castView(view, R.id.circle_post_activity_postBtn, "field 'postBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.postBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.post_upload_guide_photoBtn, "field 'uploadPhotoBtn' and method 'uploadPhoto'");
    target.uploadPhotoBtn = finder.castView(view, R.id.post_upload_guide_photoBtn, "field 'uploadPhotoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.uploadPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.post_upload_guide_videoBtn, "field 'uploadVideoBtn' and method 'uploadVideo'");
    target.uploadVideoBtn = finder.castView(view, R.id.post_upload_guide_videoBtn, "field 'uploadVideoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.uploadVideo();
      }
    });
    // The delete corner is only a click target, so it gets no field and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.circle_post_activity_videoCorner, "method 'deleteVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteVideo();
      }
    });
  }

  /**
   * Only the nine fields are set to null; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.postET = null;
    target.videoFL = null;
    target.videoIV = null;
    target.picList = null;
    target.babyLV = null;
    target.babyTips = null;
    target.postBtn = null;
    target.uploadPhotoBtn = null;
    target.uploadVideoBtn = null;
  }
}
