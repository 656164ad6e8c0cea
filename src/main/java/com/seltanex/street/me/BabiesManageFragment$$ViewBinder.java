/*
 * Finds the view with id recycler_view in the source, casts it and stores it in the fragment's
 * mRecyclerView field when binding, then sets that field back to null when unbinding.
 */
package com.seltanex.street.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BabiesManageFragment$$ViewBinder<T extends BabiesManageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
