/*
 * Binds the ViewStub with id app_enterVS into LoadingActivity.layoutVS after the base binder has
 * bound its own views, and clears that field again on unbind.
 */
package com.seltanex.street.views;

import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class LoadingActivity$$ViewBinder<T extends LoadingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an error built from this description if the layout has no view
    // with this id, so the app_enter layout must keep the stub.
    view = (View)(finder.findRequiredView(source, R.id.app_enterVS, "field 'layoutVS'"));
    target.layoutVS = (ViewStub) finder.castView(view, R.id.app_enterVS, "field 'layoutVS'");
  }

  @Override
  public void unbind(T target) {
    // The base binder is unbound first, then this class's own field is cleared.
    super.unbind(target);

    target.layoutVS = null;
  }
}
