/*
 * Binds the image preview screen's view pager and page indicator to their fields after the
 * BaseActivity binding, and clears both fields again on unbind.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

import velvenor.freedom.indicator.CirclePageIndicator;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class BigCircleImagePreviewActivity$$ViewBinder<T extends BigCircleImagePreviewActivity>
    extends BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so BaseActivity's own fields are set as well.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so the layout must
    // contain both views.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.page_indicator, "field 'mPageIndicator'");
    target.mPageIndicator = (CirclePageIndicator) finder.castView(view, R.id.page_indicator, "field 'mPageIndicator'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mViewPager = null;
    target.mPageIndicator = null;
  }
}
