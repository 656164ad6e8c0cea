/*
 * Butter Knife binder that assigns the four public view fields of a BigCircleCollectionHeadHelper
 * from views looked up by id under the source, and nulls them on unbind.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltanex.street.R;

// Generated code from Butter Knife. Do not modify!
public class BigCircleCollectionHeadHelper$$ViewBinder<T extends BigCircleCollectionHeadHelper> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids makes bind throw instead of
    // leaving a field null.
    view = finder.findRequiredView(source, R.id.imageAvatar, "field 'imageAvatar'");
    target.imageAvatar = finder.castView(view, R.id.imageAvatar, "field 'imageAvatar'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPhotosCount, "field 'tvPhotosCount'");
    target.tvPhotosCount = finder.castView(view, R.id.tvPhotosCount, "field 'tvPhotosCount'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
  }

  /**
   * After unbind the helper must not call refreshView, which would dereference the nulled fields.
   */
  @Override public void unbind(T target) {
    target.imageAvatar = null;
    target.tvName = null;
    target.tvPhotosCount = null;
    target.tvDescription = null;
  }
}
