/*
 * Binds a TagViewHolder by finding its RecyclerView by id and storing it in recyclerView; no
 * listeners are set, and unbind clears that one field.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$TagViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.TagViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the field's name if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.feed_tag_rv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.feed_tag_rv, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
