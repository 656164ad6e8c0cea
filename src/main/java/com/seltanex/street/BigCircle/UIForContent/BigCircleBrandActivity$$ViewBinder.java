/*
 * Binds the four views that BigCircleBrandActivity marks with @Bind to the matching views found by
 * id in the given source, and sets those fields back to null on unbind. The base binder runs first
 * in both directions, so the fields BaseActivity declares are handled before these.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class BigCircleBrandActivity$$ViewBinder<T extends BigCircleBrandActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws when an id is absent from the source, so the layout must contain all
    // four ids.
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = (View) finder.findRequiredView(source, R.id.headView, "field 'headView'");
    // headView is kept as a plain View, so it is assigned directly without castView.
    target.headView = view;
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, so the activity keeps no references to the layout's
    // views after unbind.
    super.unbind(target);
    target.viewpager = null;
    target.headView = null;
    target.tabs = null;
    target.toolbar = null;
  }
}
