/*
 * ButterKnife binder for the grouped row holder. bind looks up each of the five annotated views by
 * resource id and stores it in the matching field, and unbind nulls the same fields.
 * findRequiredView raises an error naming the field when an id is absent from the layout. castView
 * converts the view to the field's declared type.
 */
package com.seltanex.street.BigCircle.fragment.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class WaterfallGroupedViewHolder$$ViewBinder<T extends WaterfallGroupedViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // layoutBean and divider are declared as plain View, so they are stored without castView.
    view = finder.findRequiredView(source, R.id.layoutBean, "field 'layoutBean'");
    target.layoutBean = view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layoutChildren, "field 'layoutChildren'");
    target.layoutChildren = finder.castView(view, R.id.layoutChildren, "field 'layoutChildren'");
    view = finder.findRequiredView(source, R.id.horizontalScrollView, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.horizontalScrollView, "field 'horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override
  public void unbind(T target) {
    target.layoutBean = null;
    target.tvTitle = null;
    target.layoutChildren = null;
    target.horizontalScrollView = null;
    target.divider = null;
  }
}
