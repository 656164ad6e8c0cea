/*
 * ButterKnife binder for BaseActivity: bind fills mToolBarAsActionBar from R.id.action_bar as an
 * optional view, so a layout without it leaves the field null instead of failing, and unbind
 * clears it.
 */
package com.seltanex.street.views.impl.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.action_bar, null);
    target.mToolBarAsActionBar = finder.castView(view, R.id.action_bar, "field 'mToolBarAsActionBar'");
  }

  @Override public void unbind(T target) {
    target.mToolBarAsActionBar = null;
  }
}
