/*
 * Base floating tag that shows a BigCircleTagInfoBean's name, reports clicks through
 * TagViewListener and offers animated show and hide. getTagParams turns the bean's normalized
 * coordinates into margins for a parent RelativeLayout. The view is its own click and touch
 * listener. onTouch consumes an event only when dragging is enabled, and then only an ACTION_UP
 * that moved at least 5 px, which suppresses the click after a drag. Subclasses inflate a layout
 * and assign mainBGLL, textview and typeIcon. isRightTagView, fixed at construction, chooses the
 * scale pivot for both animation sets.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.Constants;
import com.seltanex.street.helper.DeviceUtils;

public class BigCircleTagView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    public interface TagViewListener {
        public void onTagViewClicked(View tagView, BigCircleTagInfoBean tag);
    }

    private static final int ANIM_TIME = 135;
    /**
     * Half the tag height; it is subtracted from the top margin so that the tag's vertical centre,
     * not its top edge, lands on the point.
     */
    private static final int TAG_POINT_OFFSET = Constants.BIGCIRCLE_TAG_HEIGHT / 2;

    private RelativeLayout.LayoutParams lParams;

    public BigCircleTagInfoBean taginfo;
    public boolean isShow = false;

    protected LinearLayout mainBGLL;
    protected TextView textview;
    protected ImageView typeIcon;

    /**
     * When false, onTouch returns false at once and every touch falls through to normal click
     * handling.
     */
    private boolean isDragable = false;// control by outer.

    /**
     * Raw screen coordinates of the last ACTION_DOWN, plus offsets from the finger to the current
     * margins; ACTION_UP reads only the down position.
     */
    private float touchX1, touchY1, _xRDelta, _xlDelta, _yDelta;

    protected boolean isRightTagView = false;

    private TagViewListener listener;

    private AnimationSet showAnimSet;
    private AnimationSet hideAnimSet;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;

        if (!isDragable) {
            return false;
        }

        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX1 = motionEvent.getRawX();
                touchY1 = motionEvent.getRawY();

                // The cast assumes the tag sits in a RelativeLayout, as the params from
                // getTagParams arrange.
                lParams = (RelativeLayout.LayoutParams) getLayoutParams();
                _xlDelta = touchX1 - lParams.leftMargin;
                // Distance of the finger from the right margin, measured from the right screen
                // edge, for a tag anchored on the right.
                _xRDelta = DeviceUtils.screenWPixels - touchX1 - lParams.rightMargin;
                _yDelta = touchY1 - lParams.topMargin;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                float touchX2 = motionEvent.getRawX();
                float touchY2 = motionEvent.getRawY();
                
                // Straight-line distance between the down and up points; for example, down at
                // (100,100) and up at (103,104) gives 5, which counts as a drag.
                double moveLength = Math.sqrt(Math.abs(touchX1 - touchX2)
                        * Math.abs(touchX1 - touchX2) + Math.abs(touchY1 - touchY2)
                        * Math.abs(touchY1 - touchY2));
                // Returning true consumes the up event, so View.onTouchEvent never sees it and
                // onClick does not fire; shorter moves fall through and still click.
                if (moveLength >= 5) {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                moveTag(motionEvent.getRawX(), motionEvent.getRawY());
                break;
        }
        return result;
    }

    public void setCanDragable(boolean flag) {
        isDragable = flag;
    }

    private void moveTag(float mX, float mY) {
    }

    public BigCircleTagView(Context context) {
        this(context, null);
    }

    public BigCircleTagView(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, false);
    }

    public BigCircleTagView(Context context, AttributeSet paramAttributeSet, boolean isRightView) {
        super(context, paramAttributeSet);
        // Registers itself for both events; a caller that calls setOnClickListener on this view
        // replaces this and stops the TagViewListener callbacks.
        setOnClickListener(this);
        setOnTouchListener(this);

        isRightTagView = isRightView;
        // Must run after isRightTagView is assigned, because both builders read it to choose the
        // pivot.
        showAnimSet = createShowAnim();
        hideAnimSet = createHideAnim();
    }

    public void setData(BigCircleTagInfoBean mTagInfo) {
        this.taginfo = mTagInfo;
        show();
    }

    public BigCircleTagInfoBean getData() {
        return taginfo;
    }

    /**
     * Returns margins in left, top, right, bottom order; only the top is filled, and all four stay
     * 0 without data. Both coordinates scale by screen width: pos_y 0.5 on a 1080 px wide screen
     * gives 540, minus TAG_POINT_OFFSET.
     */
    private int[] getTagMarginPosition() {
        // left, top, right, bottom
        int[] v = new int[] {
                0, 0, 0, 0
        };
        int x = 0, y = 0;
        if (taginfo != null) {
            x = (int) (taginfo.pos_x * DeviceUtils.screenWPixels);
            y = (int) (taginfo.pos_y * DeviceUtils.screenWPixels);

            y -= TAG_POINT_OFFSET;
            v[1] = y;
        }

        return v;
    }

    public RelativeLayout.LayoutParams getTagParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] p = getTagMarginPosition();
        params.setMargins(p[0], p[1], p[2], p[3]);

        return params;
    }

    /**
     * Marks the tag shown and copies the bean's name into the label; if the label is not bound yet
     * or no data is attached, only the flag changes.
     */
    protected final void show() {
        isShow = true;
        if (textview != null && taginfo != null)
            textview.setText(taginfo.getName());
    }

    public void setTagViewListener(TagViewListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            listener.onTagViewClicked(v, taginfo);
        }
    }

    public void showAnim() {
        // Visibility is set first so the animation plays on a visible view, even after hideAnim
        // left it GONE.
        setVisibility(View.VISIBLE);
        startAnimation(showAnimSet);
    }

    public void hideAnim() {
        startAnimation(hideAnimSet);
    }

    private AnimationSet createShowAnim() {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation showTagAnim = new AlphaAnimation(0, 1);
        showTagAnim.setDuration(ANIM_TIME);
        // Horizontal pivot as a fraction of the view's width: 0.1 grows from near the left edge, 1
        // from the right edge; the vertical pivot is the centre.
        float pivotXType = 0.1f;
        if(isRightTagView) {
            pivotXType = 1;
        }
        ScaleAnimation scaleAnim = new ScaleAnimation(0.5f,  1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, pivotXType, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(ANIM_TIME);
        animSet.addAnimation(showTagAnim);
        animSet.addAnimation(scaleAnim);
        animSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
                // Clearing after the end leaves the view in its laid-out state with no lingering
                // animation transform.
                clearAnimation();
            }
        });
        return animSet;
    }

    private AnimationSet createHideAnim() {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation hideTagAnim = new AlphaAnimation(1, 0);
        hideTagAnim.setDuration(ANIM_TIME);
        float pivotXType = 0.1f;
        if(isRightTagView) {
            pivotXType = 1;
        }
        ScaleAnimation scaleAnim2 = new ScaleAnimation(1f,  0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, pivotXType, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(ANIM_TIME);
        animSet.addAnimation(hideTagAnim);
        animSet.addAnimation(scaleAnim2);
        animSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hidden state outlasts the animation: the tag becomes GONE and takes no
                // layout space until showAnim makes it visible again.
                setVisibility(View.GONE);
                clearAnimation();
            }
        });
        return animSet;
    }

    public String getTagId() {
        return taginfo == null ? null : taginfo.id;
    }
}
