/*
 * Connects the five views of the waterfall layout to the matching fields of a
 * WaterfallFlowBaseFragment, and clears them again on unbind. Each view is found by its resource
 * id through Butter Knife's required lookup. The quoted field name is the text used when a view is
 * missing or has the wrong type.
 */
package com.seltanex.street.BigCircle.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class WaterfallFlowBaseFragment$$ViewBinder<T extends WaterfallFlowBaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
    // No cast is needed because the field is declared as a plain View.
    target.layoutEmpty = view;
    view = finder.findRequiredView(source, R.id.imageEmpty, "field 'imageEmpty'");
    target.imageEmpty = finder.castView(view, R.id.imageEmpty, "field 'imageEmpty'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the fragment drop references to the destroyed views; code using
    // these fields afterwards must expect null.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.layoutEmpty = null;
    target.imageEmpty = null;
    target.tvEmpty = null;
  }
}
