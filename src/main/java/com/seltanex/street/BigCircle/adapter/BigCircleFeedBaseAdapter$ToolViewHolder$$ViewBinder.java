/*
 * Binds a ToolViewHolder, the row of want, comment, share, like and report controls. Each of the
 * five is found by id, stored in its field and given a listener that hands the tapped view to the
 * holder's onClick(View), the single handler for all of them; unbind clears the five fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$ToolViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.ToolViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed_tool_want, "field 'want' and method 'onClick'");
    target.want = finder.castView(view, R.id.feed_tool_want, "field 'want'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before its posted
    // re-enable has run, and it does so across all such listeners, so taps on two tools in the
    // same instant reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_tool_cmt, "field 'comment' and method 'onClick'");
    target.comment = finder.castView(view, R.id.feed_tool_cmt, "field 'comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_tool_share, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.feed_tool_share, "field 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_tool_like, "field 'like' and method 'onClick'");
    target.like = finder.castView(view, R.id.feed_tool_like, "field 'like'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // report is the last lookup, so if any earlier id were missing, the exception would leave this
    // field unset.
    view = finder.findRequiredView(source, R.id.feed_tool_report, "field 'report' and method 'onClick'");
    target.report = finder.castView(view, R.id.feed_tool_report, "field 'report'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling these five fields is all unbind does.
   */
  @Override public void unbind(T target) {
    target.want = null;
    target.comment = null;
    target.share = null;
    target.like = null;
    target.report = null;
  }
}
