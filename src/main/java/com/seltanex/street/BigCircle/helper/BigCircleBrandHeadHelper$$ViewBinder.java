/*
 * Butter Knife binder that fills the four public view fields of a BigCircleBrandHeadHelper with
 * the views found by id under the given source, and clears them again on unbind.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltanex.street.R;

// Generated code from Butter Knife. Do not modify!
public class BigCircleBrandHeadHelper$$ViewBinder<T extends BigCircleBrandHeadHelper> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, so every head layout bound here must
    // contain all four views.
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
   * Nulling the fields drops the helper's references to the views.
   */
  @Override public void unbind(T target) {
    target.imageAvatar = null;
    target.tvName = null;
    target.tvPhotosCount = null;
    target.tvDescription = null;
  }
}
