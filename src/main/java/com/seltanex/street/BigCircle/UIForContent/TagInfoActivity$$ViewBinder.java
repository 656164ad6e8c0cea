/*
 * Connects TagInfoActivity's annotated fields to the views in its layout and wires the load-more
 * label's click to the activity's loadMore method. The base binder runs first for the inherited
 * fields, and unbind clears the same fields so the views are no longer reachable through the
 * activity.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class TagInfoActivity$$ViewBinder<T extends TagInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // and castView then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tag_info_avatarIV, "field 'avatarIV'");
    target.avatarIV = finder.castView(view, R.id.tag_info_avatarIV, "field 'avatarIV'");
    view = finder.findRequiredView(source, R.id.tag_info_nameTV, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.tag_info_nameTV, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.tag_info_infoTV, "field 'infoTV'");
    target.infoTV = finder.castView(view, R.id.tag_info_infoTV, "field 'infoTV'");
    view = finder.findRequiredView(source, R.id.tag_info_descTV, "field 'descTV'");
    target.descTV = finder.castView(view, R.id.tag_info_descTV, "field 'descTV'");
    view = finder.findRequiredView(source, R.id.tag_info_rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.tag_info_rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.tag_loadMore, "field 'loadMore' and method 'loadMore'");
    target.loadMore = finder.castView(view, R.id.tag_loadMore, "field 'loadMore'");
    // The debouncing listener drops clicks that arrive in quick succession, so one tap leads to
    // one loadMore call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loadMore();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.avatarIV = null;
    target.nameTV = null;
    target.infoTV = null;
    target.descTV = null;
    target.rv = null;
    target.loadMore = null;
  }
}
