/*
 * Binds a SingleImageViewHolder. It looks up the root, the play-video view, the image and the
 * video view and stores them in the holder; taps on both the play-video view and the image go to
 * the same no-argument onClick, and unbind clears all four fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$SingleImageViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.SingleImageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed_single_root, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.feed_single_root, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.feed_single_play_video, "field 'playVideo' and method 'onClick'");
    // Stored without castView, so any view type passes here.
    target.playVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feed_single_iv, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.feed_single_iv, "field 'imageView'");
    // This is a second listener object with the same target, and the handler cannot tell which of
    // the two views was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feed_single_vv, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.feed_single_vv, "field 'videoView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
    target.playVideo = null;
    target.imageView = null;
    target.videoView = null;
  }
}
