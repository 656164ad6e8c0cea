/*
 * Binds the personal page's app bar, collapsing toolbar, pager, header, tabs and toolbar onto a
 * BigCirclePersonalActivity after the base binder runs, and routes toolbar clicks to toolbarClick.
 * unbind nulls those six fields again.
 */
package com.seltanex.street.BigCircle.UIForPersonal;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class BigCirclePersonalActivity$$ViewBinder<T extends BigCirclePersonalActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.personal_appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.personal_appBarLayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.personal_collapsingToolBar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.personal_collapsingToolBar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    // The header is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.personal_head_root, "field 'headView'");
    target.headView = view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    // The same lookup result serves both the toolbar field and its click listener, which debounces
    // repeated taps before calling toolbarClick.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'toolbarClick'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.toolbarClick();
      }
    });
  }

  /**
   * The base unbind runs first, then each field bound here is cleared.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.viewpager = null;
    target.headView = null;
    target.tabs = null;
    target.toolbar = null;
  }
}
