/*
 * Binds the filter screen's four required views into the activity's public fields after the base
 * binder has bound its own, and sets those fields back to null on unbind. findRequiredView fails
 * when an id is missing from the inflated layout, so the layout and this list of fields must
 * change together.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class CircleImageFilterActivity$$ViewBinder<T extends CircleImageFilterActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.thumbs_block, "field 'thumbsblock'");
    target.thumbsblock = finder.castView(view, R.id.thumbs_block, "field 'thumbsblock'");
    view = finder.findRequiredView(source, R.id.thumb_list, "field 'thumbList'");
    target.thumbList = finder.castView(view, R.id.thumb_list, "field 'thumbList'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.filter_pgb, "field 'filterPgb'");
    target.filterPgb = finder.castView(view, R.id.filter_pgb, "field 'filterPgb'");
  }

  /**
   * Runs the base unbind first, then drops the four view references so the activity no longer
   * points at its views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.thumbsblock = null;
    target.thumbList = null;
    target.imageView = null;
    target.filterPgb = null;
  }
}
