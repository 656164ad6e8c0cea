/*
 * Binds a ProductsTitleViewHolder: the product title and product info views are found by id and
 * stored in the holder, with no click handling; unbind sets both back to null.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$ProductsTitleViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.ProductsTitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type throws here, naming the field.
    view = finder.findRequiredView(source, R.id.feed_product_titleTV, "field 'productTitle'");
    target.productTitle = finder.castView(view, R.id.feed_product_titleTV, "field 'productTitle'");
    view = finder.findRequiredView(source, R.id.feed_product_infoTV, "field 'productInfo'");
    target.productInfo = finder.castView(view, R.id.feed_product_infoTV, "field 'productInfo'");
  }

  @Override public void unbind(T target) {
    target.productTitle = null;
    target.productInfo = null;
  }
}
