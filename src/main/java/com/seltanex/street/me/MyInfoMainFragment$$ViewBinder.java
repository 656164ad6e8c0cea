/*
 * Wires MyInfoMainFragment to its layout for ButterKnife. bind looks up each required view in
 * source, casts it into the matching package-private field of the target, and attaches click
 * listeners that forward to target.onClick for eight buttons. unbind clears the eight view fields
 * again, while the listeners set on the views are left in place. bind can only succeed once the
 * layout holding these ids exists, and the fields hold views only between bind and unbind.
 */
package com.seltanex.street.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.controls.ImagePlus;
import com.seltanex.street.views.home.TSActionBar;

public class MyInfoMainFragment$$ViewBinder<T extends MyInfoMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines finds a view, then casts it to the
    // field's type; the quoted text names the field in the error ButterKnife raises when the view
    // is absent.
    View view;
    view = finder.findRequiredView(source, R.id.myinfo_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.myinfo_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.myInfo_main_avatarIV, "field 'avatarIV'");
    target.avatarIV = finder.castView(view, R.id.myInfo_main_avatarIV, "field 'avatarIV'");
    view = finder.findRequiredView(source, R.id.myInfo_main_userNameTV, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.myInfo_main_userNameTV, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.myInfo_main_emailTV, "field 'emailTV'");
    target.emailTV = finder.castView(view, R.id.myInfo_main_emailTV, "field 'emailTV'");
    view = finder.findRequiredView(source, R.id.myInfo_main_emptyTV, "field 'emptyTV'");
    target.emptyTV = finder.castView(view, R.id.myInfo_main_emptyTV, "field 'emptyTV'");
    view = finder.findRequiredView(source, R.id.myInfo_main_aboutTV, "field 'mNewVersionTips'");
    target.mNewVersionTips = finder.castView(view, R.id.myInfo_main_aboutTV, "field 'mNewVersionTips'");
    view = finder.findRequiredView(source, R.id.myinfo_main_postRV, "field 'postRV'");
    target.postRV = finder.castView(view, R.id.myinfo_main_postRV, "field 'postRV'");
    view = finder.findRequiredView(source, R.id.dividerForUser, "field 'dividerForUser'");
    target.dividerForUser = finder.castView(view, R.id.dividerForUser, "field 'dividerForUser'");
    // From here on no views are stored. Each of the eight click targets gets its own
    // DebouncingOnClickListener, which drops a tap arriving while an earlier click is still being
    // debounced. All of them call the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.myInfo_main_userBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_my_mask, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_babyManageBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_grandparents_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_recommendBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_settingBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_my_favor, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myInfo_main_edit_user_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the stored fields are reset to null, the same set that bind filled. Code reading them
   * after unbind sees null, which is why the fragment checks postRV for null before using it.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.avatarIV = null;
    target.nameTV = null;
    target.emailTV = null;
    target.emptyTV = null;
    target.mNewVersionTips = null;
    target.postRV = null;
    target.dividerForUser = null;
  }
}
