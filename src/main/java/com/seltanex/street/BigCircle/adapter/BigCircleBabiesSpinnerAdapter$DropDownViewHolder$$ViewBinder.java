/*
 * Binds the spinner adapter's drop-down row holder. bind finds the required avatar and title views
 * in the row and stores them in the holder, failing if either id is absent from the layout. unbind
 * nulls both fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BigCircleBabiesSpinnerAdapter$DropDownViewHolder$$ViewBinder<T extends BigCircleBabiesSpinnerAdapter.DropDownViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.title = null;
  }
}
