/*
 * Binds the image preview fragment. bind finds the required photo_view and casts it to
 * GestureImageView for mPhotoView; unbind clears the field.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.seltanex.street.R;

public class BigCircleImagePreviewAdapter$BigCircleImagePreviewFragment$$ViewBinder<T extends BigCircleImagePreviewAdapter.BigCircleImagePreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_view, "field 'mPhotoView'");
    target.mPhotoView = (GestureImageView) finder.castView(view, R.id.photo_view, "field 'mPhotoView'");
  }

  @Override
  public void unbind(T target) {
    target.mPhotoView = null;
  }
}
