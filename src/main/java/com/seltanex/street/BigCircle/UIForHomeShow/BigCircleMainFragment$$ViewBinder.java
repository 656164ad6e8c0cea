/*
 * Copies the four views the fragment marks with @Bind from the inflated layout into its
 * package-visible fields in bind, and nulls the same four fields in unbind so the fragment stops
 * holding views once they are torn down.
 */
package com.seltanex.street.BigCircle.UIForHomeShow;

import android.view.View;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BigCircleMainFragment$$ViewBinder<T extends BigCircleMainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is missing from the
        // layout, and castView converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.feed_main_FL, "field 'mFeedFL'");
        target.mFeedFL = finder.castView(view, R.id.feed_main_FL, "field 'mFeedFL'");
        view = finder.findRequiredView(source, R.id.feed_main_RV, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.feed_main_RV, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrLayout'");
        target.mPtrLayout = finder.castView(view, R.id.ptr_layout, "field 'mPtrLayout'");
        view = finder.findRequiredView(source, R.id.bc_main_retryVS, "field 'retryVS'");
        target.retryVS = finder.castView(view, R.id.bc_main_retryVS, "field 'retryVS'");
    }

    @Override
    public void unbind(T target) {
        target.mFeedFL = null;
        target.mRecyclerView = null;
        target.mPtrLayout = null;
        target.retryVS = null;
    }
}
