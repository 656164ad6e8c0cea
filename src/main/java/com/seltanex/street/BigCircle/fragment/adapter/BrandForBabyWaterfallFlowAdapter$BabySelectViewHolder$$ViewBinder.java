/*
 * Connects a BabySelectViewHolder to its view: bind looks up the view with id babySelectBar under
 * the given source, fails if it is absent, and stores it cast to the holder field; unbind clears
 * that field again.
 */
package com.seltanex.street.BigCircle.fragment.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.widget.BabySelectBar;
import com.seltanex.street.R;

public class BrandForBabyWaterfallFlowAdapter$BabySelectViewHolder$$ViewBinder<T extends com.seltanex.street.BigCircle.fragment.adapter.BrandForBabyWaterfallFlowAdapter.BabySelectViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.babySelectBar, "field 'babySelectBar'");
    target.babySelectBar = finder.castView(view, R.id.babySelectBar, "field 'babySelectBar'");
  }

  @Override
  public void unbind(T target) {
    target.babySelectBar = null;
  }
}
