/*
 * Fills the avatar, title and divider fields of a drop-down row holder from its root view through
 * the ButterKnife finder, and clears all three again on unbind.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class SexSpinnerAdapter$DropDownViewHolder$$ViewBinder<T extends SexSpinnerAdapter.DropDownViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with the given field text when the id is absent from the row
        // layout.
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        // The divider is kept as a plain View, so no cast is needed.
        target.divider = view;
    }

    @Override
    public void unbind(T target) {

        target.avatar = null;
        target.title = null;
        target.divider = null;
    }
}
