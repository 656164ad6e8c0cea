/*
 * Binds a ContentViewHolder. The text view, translate layout, translate button and provider view
 * are looked up by id and stored in the holder, and a tap on the translate button calls
 * onClickTranslate; unbind clears all four fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$ContentViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed_contentTV, "field 'content'");
    target.content = finder.castView(view, R.id.feed_contentTV, "field 'content'");
    view = finder.findRequiredView(source, R.id.feed_translate_layout, "field 'translateLayout'");
    // translateLayout and translationProvider are stored without castView, so no type check is
    // made for them.
    target.translateLayout = view;
    view = finder.findRequiredView(source, R.id.feed_translate_btn, "field 'translate' and method 'onClickTranslate'");
    target.translate = finder.castView(view, R.id.feed_translate_btn, "field 'translate'");
    // The button itself is not passed on, since onClickTranslate takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTranslate();
      }
    });
    view = finder.findRequiredView(source, R.id.feed_translation_provider, "field 'translationProvider'");
    target.translationProvider = view;
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.translateLayout = null;
    target.translate = null;
    target.translationProvider = null;
  }
}
