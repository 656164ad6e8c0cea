/*
 * Connects AddBabyActivity's layout to the activity through ButterKnife. bind looks up each view
 * by id, stores the views kept as fields on the target, and attaches click listeners that call the
 * target's handler methods. The boy, girl and unknown options are each wired twice, on the icon
 * and on the label, so either one runs the same handler. unbind clears the stored fields after the
 * base class has cleared its own, while the listeners stay attached to the views.
 */
package com.seltanex.street.login;

import android.view.View;

import com.seltanex.street.R;

public class AddBabyActivity$$ViewBinder<T extends com.seltanex.street.login.AddBabyActivity> extends com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder<T> {
  /**
   * Runs the base binder first, so fields declared in BaseActivity are bound before this class's
   * own views. Each findRequiredView call fails with the given description in its message when the
   * layout lacks that id. A renamed or removed view therefore breaks binding when the screen
   * starts, instead of leaving a null field.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.add_baby_activity_avatarIV, "field 'avatarIV' and method 'clickAvatar'");
    target.avatarIV = finder.castView(view, R.id.add_baby_activity_avatarIV, "field 'avatarIV'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap on the avatar calls clickAvatar only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_brithdayTV, "field 'birthdayTV'");
    target.birthdayTV = finder.castView(view, R.id.add_baby_activity_brithdayTV, "field 'birthdayTV'");
    view = finder.findRequiredView(source, R.id.add_baby_activity_boyCB, "field 'boyCB' and method 'clickBoy'");
    target.boyCB = finder.castView(view, R.id.add_baby_activity_boyCB, "field 'boyCB'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickBoy();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_girlCB, "field 'girlCB' and method 'clickGirl'");
    target.girlCB = finder.castView(view, R.id.add_baby_activity_girlCB, "field 'girlCB'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickGirl();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_unknowCB, "field 'unknowCB' and method 'clickUnknow'");
    target.unknowCB = finder.castView(view, R.id.add_baby_activity_unknowCB, "field 'unknowCB'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickUnknow();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_nameET, "field 'nameET'");
    target.nameET = finder.castView(view, R.id.add_baby_activity_nameET, "field 'nameET'");
    view = finder.findRequiredView(source, R.id.add_baby_activity_doneBtn, "field 'doneBtn' and method 'clickDone'");
    target.doneBtn = finder.castView(view, R.id.add_baby_activity_doneBtn, "field 'doneBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickDone();
      }
    });
    // The back button, the birthday row and the three text labels are looked up only to attach
    // listeners. They are not stored in fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.add_baby_activity_backBtn, "method 'backClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.backClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_birthdayRL, "method 'clickBirthday'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickBirthday();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_boyTV, "method 'clickBoy'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickBoy();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_girlTV, "method 'clickGirl'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickGirl();
      }
    });
    view = finder.findRequiredView(source, R.id.add_baby_activity_unknowTV, "method 'clickUnknow'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickUnknow();
      }
    });
  }

  /**
   * Calls the base unbind first, then nulls the seven view fields assigned in bind, so the target
   * no longer holds references to those views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.avatarIV = null;
    target.birthdayTV = null;
    target.boyCB = null;
    target.girlCB = null;
    target.unknowCB = null;
    target.nameET = null;
    target.doneBtn = null;
  }
}
