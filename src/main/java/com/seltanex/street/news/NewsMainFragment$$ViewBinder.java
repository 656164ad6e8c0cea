/*
 * Binds the fragment's toolbar and list fields to the views with ids news_main_ab and
 * news_main_RV, failing with the field name if either view is missing. unbind sets both fields
 * back to null.
 */
package com.seltanex.street.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.home.TSActionBar;

public class NewsMainFragment$$ViewBinder<T extends NewsMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_main_ab, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.news_main_ab, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.news_main_RV, "field 'rv'");
    target.rv = finder.castView(view, R.id.news_main_RV, "field 'rv'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rv = null;
  }
}
