/*
 * ButterKnife binder for HomeBaseActivity. After the base class binds its views, bind looks up the
 * pager, the bottom menu and the upload-guide ViewStub by id and casts them into the activity's
 * fields. It fails if a required view is absent. unbind calls the base unbind and then clears the
 * same three fields.
 */
package com.seltanex.street.views;

import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.controls.DrawerLayout.ViewPagerScroll;
import com.seltanex.street.views.home.HomeBottomMenu;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class HomeBaseActivity$$ViewBinder<T extends HomeBaseActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field name is used only to describe the field in a binding error.
    view = (View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPagerScroll) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.home_bottom_menu, "field 'menu'");
    target.menu = (HomeBottomMenu) finder.castView(view, R.id.home_bottom_menu, "field 'menu'");
    view = (View) finder.findRequiredView(source, R.id.home_upload_guideVS, "field 'guideVS'");
    target.guideVS = (ViewStub) finder.castView(view, R.id.home_upload_guideVS, "field 'guideVS'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.viewPager = null;
    target.menu = null;
    target.guideVS = null;
  }
}
