/*
 * Connects a BabySelectBar to its inflated views. bind looks up four required views by id, casts
 * each into the matching target field, and hooks the spinner's selection to the target's handler;
 * unbind clears those same four fields.
 */
package com.seltanex.street.BigCircle.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltanex.street.R;

public class BabySelectBar$$ViewBinder<T extends BabySelectBar> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description text when the id is absent, so the
        // layout must contain all four views.
        view = finder.findRequiredView(source, R.id.baby_avatar, "field 'mBabyAvatar'");
        target.mBabyAvatar = finder.castView(view, R.id.baby_avatar, "field 'mBabyAvatar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.baby_spinner, "field 'mBabySpinner' and method 'onSpinnerBabySelected'");
        target.mBabySpinner = finder.castView(view, R.id.baby_spinner, "field 'mBabySpinner'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> p0,
                    View p1,
                    int p2,
                    long p3
            ) {
                target.onSpinnerBabySelected(p2);
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> p0
            ) {
            }
        });
        view = finder.findRequiredView(source, R.id.imgCorner, "field 'imgCorner'");
        target.imgCorner = finder.castView(view, R.id.imgCorner, "field 'imgCorner'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the target stop referencing the old view hierarchy.
        target.mBabyAvatar = null;
        target.mToolbarTitle = null;
        target.mBabySpinner = null;
        target.imgCorner = null;
    }
}
