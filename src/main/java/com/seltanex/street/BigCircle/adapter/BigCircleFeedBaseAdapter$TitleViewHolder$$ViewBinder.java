/*
 * Binds a TitleViewHolder, the header of a feed item. Twelve views are found by id and stored in
 * the holder's fields, and four of them (avatar, name, info text and title button) route their
 * clicks to the one onClick(View). The handler receives the tapped view, which is all it has to
 * tell the four apart. The first missing or mistyped view throws and stops the bind, and unbind
 * clears all twelve fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$TitleViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.TitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar's lookup serves both the field and its listener, as the description string says.
    view = finder.findRequiredView(source, R.id.feed_avatar, "field 'avatar' and method 'onClick'");
    target.avatar = finder.castView(view, R.id.feed_avatar, "field 'avatar'");
    // Each clickable view gets its own debouncing listener object, and each one forwards the view
    // it was given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_vipIV, "field 'vip'");
    target.vip = finder.castView(view, R.id.feed_vipIV, "field 'vip'");
    view = finder.findRequiredView(source, R.id.feed_nameTV, "field 'name' and method 'onClick'");
    // The name shares the avatar's handler, so a tap on either one reaches onClick with its own
    // view.
    target.name = finder.castView(view, R.id.feed_nameTV, "field 'name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_locationTV, "field 'location'");
    target.location = finder.castView(view, R.id.feed_locationTV, "field 'location'");
    view = finder.findRequiredView(source, R.id.feed_timeTV, "field 'timeTV'");
    target.timeTV = finder.castView(view, R.id.feed_timeTV, "field 'timeTV'");
    view = finder.findRequiredView(source, R.id.feed_todayTopic, "field 'todayTopic'");
    target.todayTopic = finder.castView(view, R.id.feed_todayTopic, "field 'todayTopic'");
    // infoTV is both a field and a click target, unlike location and timeTV before it, which only
    // display.
    view = finder.findRequiredView(source, R.id.feed_infoTV, "field 'infoTV' and method 'onClick'");
    target.infoTV = finder.castView(view, R.id.feed_infoTV, "field 'infoTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_titleBtn, "field 'btnEdit' and method 'onClick'");
    target.btnEdit = finder.castView(view, R.id.feed_titleBtn, "field 'btnEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_titleInfoRL, "field 'infoRL'");
    target.infoRL = finder.castView(view, R.id.feed_titleInfoRL, "field 'infoRL'");
    // divider is stored as a plain View, with no cast check.
    view = finder.findRequiredView(source, R.id.feed_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.feed_disappointment, "field 'disappointment'");
    target.disappointment = finder.castView(view, R.id.feed_disappointment, "field 'disappointment'");
    view = finder.findRequiredView(source, R.id.feed_avatar_mask, "field 'avatarMask'");
    target.avatarMask = finder.castView(view, R.id.feed_avatar_mask, "field 'avatarMask'");
  }

  /**
   * Only the fields are reset; the views keep the listeners that bind set.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.vip = null;
    target.name = null;
    target.location = null;
    target.timeTV = null;
    target.todayTopic = null;
    target.infoTV = null;
    target.btnEdit = null;
    target.infoRL = null;
    target.divider = null;
    target.disappointment = null;
    target.avatarMask = null;
  }
}
