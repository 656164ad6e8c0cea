/*
 * Binds the fragment's required recycler view from its layout into the mRecyclerView field, and
 * clears that field again on unbind.
 */
package com.seltanex.street.BigCircle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class DetailFragment$$ViewBinder<T extends  com.seltanex.street.BigCircle.fragment.DetailFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup, so ButterKnife throws if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }

}
