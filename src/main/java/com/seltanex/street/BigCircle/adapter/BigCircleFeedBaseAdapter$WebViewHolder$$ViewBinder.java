/*
 * Binds a WebViewHolder: the root, icon and title views are found by id and stored in the holder,
 * and a tap anywhere on the root calls the no-argument onClick; unbind clears the three fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$WebViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.WebViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The root is both stored and clickable, so the whole row is the tap target; the handler is
    // not given the view.
    view = finder.findRequiredView(source, R.id.feed_web_root, "field 'root' and method 'onClick'");
    target.root = finder.castView(view, R.id.feed_web_root, "field 'root'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.feed_web_iconIV, "field 'icon'");
    target.icon = finder.castView(view, R.id.feed_web_iconIV, "field 'icon'");
    view = finder.findRequiredView(source, R.id.feed_web_title, "field 'title'");
    target.title = finder.castView(view, R.id.feed_web_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.root = null;
    target.icon = null;
    target.title = null;
  }
}
