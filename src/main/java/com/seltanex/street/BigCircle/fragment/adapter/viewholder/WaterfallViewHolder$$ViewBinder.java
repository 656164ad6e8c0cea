/*
 * ButterKnife binder for the single-item waterfall holder. bind looks up each of the twelve
 * annotated views by resource id in source and stores it in the matching field, and unbind nulls
 * the same fields. Each lookup goes through findRequiredView, which raises an error naming the
 * field when the id is missing, so the card layout must contain every id.
 */
package com.seltanex.street.BigCircle.fragment.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class WaterfallViewHolder$$ViewBinder<T extends WaterfallViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field itemLL is bound to the id waterfall_item_ll; the description string names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.waterfall_item_ll, "field 'itemLL'");
    target.itemLL = finder.castView(view, R.id.waterfall_item_ll, "field 'itemLL'");
    // layoutBean, layoutPictures and layoutName are declared as View, so they are stored without
    // castView.
    view = finder.findRequiredView(source, R.id.layoutBean, "field 'layoutBean'");
    target.layoutBean = view;
    view = finder.findRequiredView(source, R.id.layoutPictures, "field 'layoutPictures'");
    target.layoutPictures = view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.layoutName, "field 'layoutName'");
    target.layoutName = view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tvLike, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tvLike, "field 'tvLike'");
    view = finder.findRequiredView(source, R.id.tvComment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tvComment, "field 'tvComment'");
    view = finder.findRequiredView(source, R.id.tvPicturesCount, "field 'tvPicturesCount'");
    target.tvPicturesCount = finder.castView(view, R.id.tvPicturesCount, "field 'tvPicturesCount'");
    // imgVideoOverlay is an ImageView here, unlike the grouped child holder where it is a plain
    // View, so it goes through castView.
    view = finder.findRequiredView(source, R.id.imgVideoOverlay, "field 'imgVideoOverlay'");
    target.imgVideoOverlay = finder.castView(view, R.id.imgVideoOverlay, "field 'imgVideoOverlay'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field releases the holder's references to the card's views.
    target.itemLL = null;
    target.layoutBean = null;
    target.layoutPictures = null;
    target.imageView = null;
    target.layoutName = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvContent = null;
    target.tvLike = null;
    target.tvComment = null;
    target.tvPicturesCount = null;
    target.imgVideoOverlay = null;
  }
}
