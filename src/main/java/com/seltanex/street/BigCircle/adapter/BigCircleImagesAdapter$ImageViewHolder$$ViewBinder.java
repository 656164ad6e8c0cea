/*
 * Binds and releases the two views of an image row holder: bind looks up the required image view
 * and the play overlay by id and stores them in the holder's fields, and unbind sets both fields
 * back to null so the holder no longer refers to those views.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BigCircleImagesAdapter$ImageViewHolder$$ViewBinder<T extends BigCircleImagesAdapter.ImageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.image, "field 'imageView'");
        view = (View) finder.findRequiredView(source, R.id.play_video, "field 'play'");
        target.play = view;
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.play = null;
    }
}
