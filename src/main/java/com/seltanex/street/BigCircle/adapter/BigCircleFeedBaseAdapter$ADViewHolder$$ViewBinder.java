/*
 * Wires an ADViewHolder to its row. It looks up the picture, title and count views by id, stores
 * them in the holder's fields, and sends clicks on the row's root to the holder's onClick; unbind
 * clears the three fields again.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$ADViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.ADViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed_ad_IV, "field 'iv'");
    target.iv = finder.castView(view, R.id.feed_ad_IV, "field 'iv'");
    view = finder.findRequiredView(source, R.id.feed_ad_titleTV, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.feed_ad_titleTV, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.feed_ad_countTV, "field 'countTV'");
    target.countTV = finder.castView(view, R.id.feed_ad_countTV, "field 'countTV'");
    // The root is looked up only to receive clicks, so it gets no field and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.feed_ad_root, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.iv = null;
    target.titleTV = null;
    target.countTV = null;
  }
}
