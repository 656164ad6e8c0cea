/*
 * Connects the baby avatar fragment to its layout. bind looks up the required baby_avatar view,
 * stores it in the target's mAvatar and attaches a DebouncingOnClickListener that forwards clicks
 * to onAvatarClick. unbind clears mAvatar, so the fragment stops holding the view once it is
 * released.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleBabiesPageAdapter$BabyAvatarFragment$$ViewBinder<T extends BigCircleBabiesPageAdapter.BabyAvatarFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.baby_avatar, "field 'mAvatar' and method 'onAvatarClick'");
    target.mAvatar = finder.castView(view, R.id.baby_avatar, "field 'mAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mAvatar = null;
  }
}
