/*
 * Binds the publish-feed screen's views to the activity after the base binding. The done view
 * becomes tvDone, and its debounced click is routed to onClick. The list view is cast into
 * babyListView. unbind clears both fields after the parent's unbind.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class CirclePublishFeedActivity$$ViewBinder<T extends com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the given description if the layout has no tvDone view, so
        // the layout must contain it.
        view = finder.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'onClick'");
        target.tvDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.babyListView, "field 'babyListView'");
        target.babyListView = finder.castView(view, R.id.babyListView, "field 'babyListView'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.tvDone = null;
        target.babyListView = null;
    }
}
