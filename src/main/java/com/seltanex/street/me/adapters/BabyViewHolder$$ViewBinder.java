/*
 * Connects a BabyViewHolder to the views in its row layout and removes those links again. bind
 * looks up each view by id in source, casts it to the type of the matching holder field and stores
 * it there. Clicks on five of those views (imgEdit, imgDelete, btnBirthday, tvCancel, tvConfirm)
 * are routed to the holder's single onClickView method. unbind sets the same eighteen fields back
 * to null. bind must finish before the holder reads any field, and the holder's constructor
 * depends on this.
 */
package com.seltanex.street.me.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.controls.LayoutGetGender;

public class BabyViewHolder$$ViewBinder<T extends BabyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and castView fails when the view is
   * not of the field's type. In both cases the quoted text names the field in the error. The one
   * local view is reused for every lookup, so each listener must be attached right after its own
   * lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.roundedImageView, "field 'roundedImageView'");
    target.roundedImageView = finder.castView(view, R.id.roundedImageView, "field 'roundedImageView'");
    view = finder.findRequiredView(source, R.id.tvAvatarTip, "field 'tvAvatarTip'");
    target.tvAvatarTip = finder.castView(view, R.id.tvAvatarTip, "field 'tvAvatarTip'");
    // The description names both the field and onClickView because this one view fills a field and
    // is also a click target.
    view = finder.findRequiredView(source, R.id.imgEdit, "field 'imgEdit' and method 'onClickView'");
    target.imgEdit = finder.castView(view, R.id.imgEdit, "field 'imgEdit'");
    // A DebouncingOnClickListener drops clicks that arrive in quick succession. A fast double tap
    // therefore reaches onClickView once, and it receives the clicked view so the handler can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onClickView'");
    target.imgDelete = finder.castView(view, R.id.imgDelete, "field 'imgDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutBasicInfo, "field 'layoutBasicInfo'");
    target.layoutBasicInfo = finder.castView(view, R.id.layoutBasicInfo, "field 'layoutBasicInfo'");
    view = finder.findRequiredView(source, R.id.layoutEditBtn, "field 'layoutEditBtn'");
    target.layoutEditBtn = finder.castView(view, R.id.layoutEditBtn, "field 'layoutEditBtn'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvGender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tvGender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.imgGender, "field 'imgGender'");
    target.imgGender = finder.castView(view, R.id.imgGender, "field 'imgGender'");
    view = finder.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tvBirthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    // LayoutGetGender is an app control. The cast only succeeds if the layout declares that class
    // for this id.
    view = finder.findRequiredView(source, R.id.layoutGetGender, "field 'layoutGetGender'");
    target.layoutGetGender = finder.castView(view, R.id.layoutGetGender, "field 'layoutGetGender'");
    // The birthday button shares onClickView with the edit, delete, cancel and confirm views. The
    // handler tells them apart by view id.
    view = finder.findRequiredView(source, R.id.btnBirthday, "field 'btnBirthday' and method 'onClickView'");
    target.btnBirthday = finder.castView(view, R.id.btnBirthday, "field 'btnBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutEditContent, "field 'layoutEditContent'");
    target.layoutEditContent = finder.castView(view, R.id.layoutEditContent, "field 'layoutEditContent'");
    // dvdButtons is declared as a plain View, so the found view is assigned directly with no cast.
    view = finder.findRequiredView(source, R.id.dvdButtons, "field 'dvdButtons'");
    target.dvdButtons = view;
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClickView'");
    target.tvCancel = finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm' and method 'onClickView'");
    target.tvConfirm = finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutButtons, "field 'layoutButtons'");
    target.layoutButtons = finder.castView(view, R.id.layoutButtons, "field 'layoutButtons'");
  }

  /**
   * Only the holder's field references are cleared. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.roundedImageView = null;
    target.tvAvatarTip = null;
    target.imgEdit = null;
    target.imgDelete = null;
    target.layoutBasicInfo = null;
    target.layoutEditBtn = null;
    target.tvName = null;
    target.tvGender = null;
    target.imgGender = null;
    target.tvBirthday = null;
    target.txtName = null;
    target.layoutGetGender = null;
    target.btnBirthday = null;
    target.layoutEditContent = null;
    target.dvdButtons = null;
    target.tvCancel = null;
    target.tvConfirm = null;
    target.layoutButtons = null;
  }
}
