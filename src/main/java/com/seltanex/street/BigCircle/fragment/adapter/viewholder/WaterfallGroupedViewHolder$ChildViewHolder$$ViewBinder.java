/*
 * ButterKnife binder for one child tile of a grouped row. bind finds each of the seven annotated
 * views by id and assigns it to the child holder's field, and unbind clears them. Every lookup is
 * required, so the child layout must contain all seven ids or binding raises an error.
 */
package com.seltanex.street.BigCircle.fragment.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class WaterfallGroupedViewHolder$ChildViewHolder$$ViewBinder<T extends WaterfallGroupedViewHolder.ChildViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tvLike, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tvLike, "field 'tvLike'");
    view = finder.findRequiredView(source, R.id.imgLike, "field 'imgLike'");
    target.imgLike = finder.castView(view, R.id.imgLike, "field 'imgLike'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tvSeeAll, "field 'tvSeeAll'");
    target.tvSeeAll = finder.castView(view, R.id.tvSeeAll, "field 'tvSeeAll'");
    // layoutName and imgVideoOverlay are plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.layoutName, "field 'layoutName'");
    target.layoutName = view;
    view = finder.findRequiredView(source, R.id.imgVideoOverlay, "field 'imgVideoOverlay'");
    target.imgVideoOverlay = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the holder's references to the child's views.
    target.imageView = null;
    target.tvLike = null;
    target.imgLike = null;
    target.tvPrice = null;
    target.tvSeeAll = null;
    target.layoutName = null;
    target.imgVideoOverlay = null;
  }
}
