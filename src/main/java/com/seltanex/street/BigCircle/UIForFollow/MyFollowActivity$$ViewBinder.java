/*
 * Binds the four views of the follow screen onto a MyFollowActivity after the base binder has
 * bound its own views, and wires the notification bar's click to the activity's clickNotifyBar.
 * unbind clears the same four fields so the activity holds no views after teardown.
 */
package com.seltanex.street.BigCircle.UIForFollow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class MyFollowActivity$$ViewBinder<T extends MyFollowActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is absent from the layout; the quoted text names the
   * field or method in that error, and castView converts the found view to the field's declared
   * type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.myFollow_AB, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.myFollow_AB, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.myFollow_rootFL, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.myFollow_rootFL, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.my_follow_notifyBar, "field 'notifyBar' and method 'clickNotifyBar'");
    target.notifyBar = finder.castView(view, R.id.my_follow_notifyBar, "field 'notifyBar'");
    // The debouncing listener drops clicks that arrive too close together, so a rapid double tap
    // opens NotificationActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickNotifyBar();
      }
    });
    view = finder.findRequiredView(source, R.id.my_follow_notifyTitle, "field 'notifyBarTitle'");
    target.notifyBarTitle = finder.castView(view, R.id.my_follow_notifyTitle, "field 'notifyBarTitle'");
  }

  /**
   * Calling the base unbind first mirrors bind, then the four fields bound here are nulled.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.actionBar = null;
    target.frameLayout = null;
    target.notifyBar = null;
    target.notifyBarTitle = null;
  }
}
