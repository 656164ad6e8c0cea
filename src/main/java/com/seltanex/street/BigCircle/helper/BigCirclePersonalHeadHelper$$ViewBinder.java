/*
 * Binds the personal-header views of BigCirclePersonalHeadHelper using ButterKnife. bind looks up
 * each required view in source, casts it to the field's type and stores it on the target. It also
 * routes the three header clicks to target.onClick. unbind clears only the stored fields.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCirclePersonalHeadHelper$$ViewBinder<T extends BigCirclePersonalHeadHelper> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. findRequiredView fails with the quoted
    // description if the id is absent, so a layout missing any of these ids cannot be bound.
    View view;
    view = finder.findRequiredView(source, R.id.personal_head_BG, "field 'bgIV'");
    target.bgIV = finder.castView(view, R.id.personal_head_BG, "field 'bgIV'");
    view = finder.findRequiredView(source, R.id.psersonal_head_avatarIV, "field 'imageAvatar'");
    target.imageAvatar = finder.castView(view, R.id.psersonal_head_avatarIV, "field 'imageAvatar'");
    view = finder.findRequiredView(source, R.id.psersonal_head_nameTV, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.psersonal_head_nameTV, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.psersonal_head_profileTV, "field 'tvProfile'");
    target.tvProfile = finder.castView(view, R.id.psersonal_head_profileTV, "field 'tvProfile'");
    view = finder.findRequiredView(source, R.id.personal_head_baby1TV, "field 'tvBaby1'");
    target.tvBaby1 = finder.castView(view, R.id.personal_head_baby1TV, "field 'tvBaby1'");
    view = finder.findRequiredView(source, R.id.personal_head_baby2TV, "field 'tvBaby2'");
    target.tvBaby2 = finder.castView(view, R.id.personal_head_baby2TV, "field 'tvBaby2'");
    // This view is both stored in btn and given a click listener, so its description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.personal_head_btn, "field 'btn' and method 'onClick'");
    target.btn = finder.castView(view, R.id.personal_head_btn, "field 'btn'");
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick forwards to the
    // target, so a double tap does not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_head_followCountTV, "field 'tvFollowCount'");
    target.tvFollowCount = finder.castView(view, R.id.personal_head_followCountTV, "field 'tvFollowCount'");
    view = finder.findRequiredView(source, R.id.personal_head_followersCount, "field 'tvFollowersCount'");
    target.tvFollowersCount = finder.castView(view, R.id.personal_head_followersCount, "field 'tvFollowersCount'");
    // The follow and followers buttons have no field. They are looked up only to attach listeners,
    // so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.personal_head_followBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_head_followersBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are nulled here. Listeners already set on the views stay attached and still hold
    // the target.
    target.bgIV = null;
    target.imageAvatar = null;
    target.tvName = null;
    target.tvProfile = null;
    target.tvBaby1 = null;
    target.tvBaby2 = null;
    target.btn = null;
    target.tvFollowCount = null;
    target.tvFollowersCount = null;
  }
}
