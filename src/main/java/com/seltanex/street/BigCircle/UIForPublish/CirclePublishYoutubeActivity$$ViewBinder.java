/*
 * Wires the YouTube publish screen after the base binding and fills six view fields. Editor
 * actions on the link field go to onLinkInputDone. Clicks on the thumbnail area and on the next
 * button go to the shared onClick through debounced listeners. unbind nulls all six fields after
 * the parent's unbind.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity$$ViewBinder;

public class CirclePublishYoutubeActivity$$ViewBinder<T extends com.seltanex.street.BigCircle.UIForPublish.CirclePublishYoutubeActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.youtube_link, "field 'mYoutubeLink' and method 'onLinkInputDone'");
        target.mYoutubeLink = finder.castView(view, R.id.youtube_link, "field 'mYoutubeLink'");
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onLinkInputDone(p0, p1);
            }
        });
        view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
        target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
        view = finder.findRequiredView(source, R.id.thumbnail_layout, "field 'mThumbnailLayout' and method 'onClick'");
        target.mThumbnailLayout = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on the thumbnail reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.youtube_thumbnail_view, "field 'mThumbnailView'");
        target.mThumbnailView = finder.castView(view, R.id.youtube_thumbnail_view, "field 'mThumbnailView'");
        view = finder.findRequiredView(source, R.id.video_title, "field 'mVideoTitle'");
        target.mVideoTitle = finder.castView(view, R.id.video_title, "field 'mVideoTitle'");
        // The next button shares the same onClick as the thumbnail layout, and that method tells
        // the two apart by view id.
        view = finder.findRequiredView(source, R.id.next, "field 'mBtnNext' and method 'onClick'");
        target.mBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mYoutubeLink = null;
        target.mMessage = null;
        target.mThumbnailLayout = null;
        target.mThumbnailView = null;
        target.mVideoTitle = null;
        target.mBtnNext = null;
    }
}
