/*
 * Binds the youtubeBtn field of PhotoLocalGridActivity to its RelativeLayout after the base
 * activity's bindings, and clears it again on unbind.
 */
package com.seltanex.street.views;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class PhotoLocalGridActivity$$ViewBinder<T extends com.seltanex.street.views.PhotoLocalGridActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given field description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.local_Local_youtubeBtn, "field 'youtubeBtn'");
    target.youtubeBtn = (RelativeLayout) finder.castView(view, R.id.local_Local_youtubeBtn, "field 'youtubeBtn'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.youtubeBtn = null;
  }
}
