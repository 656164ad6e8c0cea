/*
 * Binds an ActionButtonViewHolder: it finds the one button, keeps it in actionButton and routes
 * its clicks to the holder's no-argument onClick.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$ActionButtonViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.ActionButtonViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same lookup serves both the field and the listener; findRequiredView fails with this
    // description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.feed_actionBtn, "field 'actionButton' and method 'onClick'");
    target.actionButton = finder.castView(view, R.id.feed_actionBtn, "field 'actionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.actionButton = null;
  }
}
