/*
 * Binds a ProductViewHolder by finding six views by id (image, description, price block, price,
 * original price and seller) and storing them in the holder. It sets no listeners, and unbind
 * nulls the same six fields.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BigCircleFeedBaseAdapter$ProductViewHolder$$ViewBinder<T extends BigCircleFeedBaseAdapter.ProductViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws, naming the field, when the id is missing from the layout, and castView
    // throws when the view is not of the field's type, so a layout change shows up on the first
    // bind.
    view = finder.findRequiredView(source, R.id.feed_product_iv, "field 'image'");
    target.image = finder.castView(view, R.id.feed_product_iv, "field 'image'");
    view = finder.findRequiredView(source, R.id.feed_product_descTV, "field 'description'");
    target.description = finder.castView(view, R.id.feed_product_descTV, "field 'description'");
    view = finder.findRequiredView(source, R.id.feed_product_priceLL, "field 'priceLL'");
    target.priceLL = finder.castView(view, R.id.feed_product_priceLL, "field 'priceLL'");
    view = finder.findRequiredView(source, R.id.feed_product_priceTV, "field 'price'");
    target.price = finder.castView(view, R.id.feed_product_priceTV, "field 'price'");
    view = finder.findRequiredView(source, R.id.feed_product_oPriceTV, "field 'originalPrice'");
    target.originalPrice = finder.castView(view, R.id.feed_product_oPriceTV, "field 'originalPrice'");
    view = finder.findRequiredView(source, R.id.feed_product_sellerTV, "field 'seller'");
    target.seller = finder.castView(view, R.id.feed_product_sellerTV, "field 'seller'");
  }

  /**
   * After this, the holder must be bound again before its fields are read.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.description = null;
    target.priceLL = null;
    target.price = null;
    target.originalPrice = null;
    target.seller = null;
  }
}
