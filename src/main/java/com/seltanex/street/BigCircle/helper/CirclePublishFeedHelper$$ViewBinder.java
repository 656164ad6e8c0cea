/*
 * Binds the publish screen's header views to the fields of a CirclePublishFeedHelper and wires
 * their click handling. The bind method looks up each view by id in the given source, casts it to
 * the field's type and stores it on the target. Six of the views get a debounced click listener
 * that forwards to the target's single onClickCurrency handler, which tells them apart by view id.
 * The unbind method clears the stored fields so the target stops referring to that view tree.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.linearlistview.LinearListView;
import com.seltanex.street.R;

/**
 * The type parameter lets the same binder serve CirclePublishFeedHelper or any subclass, since it
 * only touches fields and the one click method declared there.
 */
public class CirclePublishFeedHelper$$ViewBinder<T extends CirclePublishFeedHelper> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the id is absent from source,
   * so the layout must contain every listed id. The binding stops at the first missing one, which
   * leaves the remaining fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtContent, "field 'txtContent'");
    target.txtContent = finder.castView(view, R.id.txtContent, "field 'txtContent'");
    view = finder.findRequiredView(source, R.id.picListView, "field 'picListView'");
    target.picListView = finder.castView(view, R.id.picListView, "field 'picListView'");
    view = finder.findRequiredView(source, R.id.txtBuyContent, "field 'txtBuyContent'");
    target.txtBuyContent = finder.castView(view, R.id.txtBuyContent, "field 'txtBuyContent'");
    view = finder.findRequiredView(source, R.id.tvCurrency, "field 'tvCurrency' and method 'onClickCurrency'");
    target.tvCurrency = finder.castView(view, R.id.tvCurrency, "field 'tvCurrency'");
    // The debounced listener drops a quick repeat click made before the first one has been
    // handled, so a double tap on the currency field opens the tag picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCurrency(p0);
      }
    });
    // The field is named imgCorner but is bound to the imgCornerForCurrency id, so renaming either
    // one means changing both this lookup and the annotation on the field.
    view = finder.findRequiredView(source, R.id.imgCornerForCurrency, "field 'imgCorner'");
    target.imgCorner = finder.castView(view, R.id.imgCornerForCurrency, "field 'imgCorner'");
    view = finder.findRequiredView(source, R.id.publish_header_descTitle, "field 'descTitleTV'");
    target.descTitleTV = finder.castView(view, R.id.publish_header_descTitle, "field 'descTitleTV'");
    view = finder.findRequiredView(source, R.id.txtPrice, "field 'txtPrice'");
    target.txtPrice = finder.castView(view, R.id.txtPrice, "field 'txtPrice'");
    view = finder.findRequiredView(source, R.id.textViewTip, "field 'textViewTip'");
    target.textViewTip = finder.castView(view, R.id.textViewTip, "field 'textViewTip'");
    view = finder.findRequiredView(source, R.id.txtBuyTip, "field 'txtBuyTip'");
    // The txtBuyTip field is declared as a plain View, so no cast is needed here. The helper later
    // casts it to TextView when it sets a drawable on it, so the layout must keep that id on a
    // TextView.
    target.txtBuyTip = view;
    view = finder.findRequiredView(source, R.id.layoutPrice, "field 'layoutPrice'");
    target.layoutPrice = view;
    view = finder.findRequiredView(source, R.id.layoutProductInput, "field 'layoutProductInput'");
    target.layoutProductInput = finder.castView(view, R.id.layoutProductInput, "field 'layoutProductInput'");
    view = finder.findRequiredView(source, R.id.publish_header_addProductIV, "field 'addProductIV'");
    target.addProductIV = finder.castView(view, R.id.publish_header_addProductIV, "field 'addProductIV'");
    view = finder.findRequiredView(source, R.id.publish_header_addProductTV, "field 'addProductTV'");
    target.addProductTV = finder.castView(view, R.id.publish_header_addProductTV, "field 'addProductTV'");
    // The add-product row shares onClickCurrency with the other clickable views. That handler's
    // switch on view id decides what each click does.
    view = finder.findRequiredView(source, R.id.layoutAddProduct, "field 'layoutAddProduct' and method 'onClickCurrency'");
    target.layoutAddProduct = finder.castView(view, R.id.layoutAddProduct, "field 'layoutAddProduct'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCurrency(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtLink, "field 'txtLink'");
    target.txtLink = finder.castView(view, R.id.txtLink, "field 'txtLink'");
    view = finder.findRequiredView(source, R.id.imgVideo, "field 'imgVideo' and method 'onClickCurrency'");
    target.imgVideo = finder.castView(view, R.id.imgVideo, "field 'imgVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCurrency(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutVideo, "field 'layoutVideo'");
    target.layoutVideo = finder.castView(view, R.id.layoutVideo, "field 'layoutVideo'");
    view = finder.findRequiredView(source, R.id.post_upload_guide_photoBtn, "field 'uploadPhotoBtn' and method 'onClickCurrency'");
    target.uploadPhotoBtn = finder.castView(view, R.id.post_upload_guide_photoBtn, "field 'uploadPhotoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCurrency(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.post_upload_guide_videoBtn, "field 'uploadVideoBtn' and method 'onClickCurrency'");
    target.uploadVideoBtn = finder.castView(view, R.id.post_upload_guide_videoBtn, "field 'uploadVideoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCurrency(p0);
      }
    });
    // The imgVideoCorner view is looked up only to attach its listener and is stored in no field.
    // Because of that, unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.imgVideoCorner, "method 'onClickCurrency'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCurrency(p0);
      }
    });
  }

  /**
   * Only the fields are set to null here; the click listeners stay attached to their views. A
   * click that arrives after unbind still reaches the target, whose handler first checks that
   * getUI() is not null.
   */
  @Override public void unbind(T target) {
    target.txtContent = null;
    target.picListView = null;
    target.txtBuyContent = null;
    target.tvCurrency = null;
    target.imgCorner = null;
    target.descTitleTV = null;
    target.txtPrice = null;
    target.textViewTip = null;
    target.txtBuyTip = null;
    target.layoutPrice = null;
    target.layoutProductInput = null;
    target.addProductIV = null;
    target.addProductTV = null;
    target.layoutAddProduct = null;
    target.txtLink = null;
    target.imgVideo = null;
    target.layoutVideo = null;
    target.uploadPhotoBtn = null;
    target.uploadVideoBtn = null;
  }
}
