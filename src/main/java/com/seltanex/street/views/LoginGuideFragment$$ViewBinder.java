/*
 * Binds four TextViews of the guide's last page and routes clicks on five views, including
 * btnEnterStreet, to LoginGuideFragment.onClick. Each listener is a DebouncingOnClickListener,
 * which collapses rapid repeated clicks into one so that, for example, a double tap on
 * btnEnterStreet cannot create two temporary babies. Every view is looked up with
 * findRequiredView, so the bound layout must contain all five ids. unbind clears the four fields
 * but leaves the listeners on the views.
 */
package com.seltanex.street.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class LoginGuideFragment$$ViewBinder<T extends LoginGuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing view reports both.
    view = (View)(finder.findRequiredView(source, R.id.btnBoy, "field 'btnBoy' and method 'onClick'"));
    target.btnBoy = (TextView) finder.castView(view, R.id.btnBoy, "field 'btnBoy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View)(finder.findRequiredView(source, R.id.btnGirl, "field 'btnGirl' and method 'onClick'"));
    target.btnGirl = (TextView) finder.castView(view, R.id.btnGirl, "field 'btnGirl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View)(finder.findRequiredView(source, R.id.btnPreg, "field 'btnPreg' and method 'onClick'"));
    target.btnPreg = (TextView) finder.castView(view, R.id.btnPreg, "field 'btnPreg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View)(finder.findRequiredView(source, R.id.btnChooseBirthday, "field 'btnChooseBirthday' and method 'onClick'"));
    target.btnChooseBirthday = (TextView) finder.castView(view, R.id.btnChooseBirthday, "field 'btnChooseBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnEnterStreet only gets a click listener and has no field, which is why unbind does not
    // touch it.
    view = (View)(finder.findRequiredView(source, R.id.btnEnterStreet, "method 'onClick'"));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing these fields makes later use of the buttons after unbind fail with a null
    // reference.
    target.btnBoy = null;
    target.btnGirl = null;
    target.btnPreg = null;
    target.btnChooseBirthday = null;
  }
}
