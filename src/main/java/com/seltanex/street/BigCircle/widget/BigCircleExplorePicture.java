/*
 * Shows a remote image in a square view and, when asked, paints a dark band at the bottom with two
 * lines of white text over it. setContent starts the image load, stores the texts and resets
 * truncation. The first draw with text then shortens both lines to the view width before painting
 * them.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class BigCircleExplorePicture extends ImageView {

    /**
     * Shared inset used for the left margin, the gaps between lines and the band height.
     */
    private static final int PADDING = DeviceUtils.dpToPx(4.0);

    private boolean mDrawText;
    private boolean mEllipsizeAdded;
    private TextPaint mTextPaint;
    private String mFirstText;
    private String mSecondText;
    private Rect mBounds = new Rect();

    public BigCircleExplorePicture(Context context) {
        super(context);
    }

    public BigCircleExplorePicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigCircleExplorePicture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so height follows the width and the image
        // is laid out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mDrawText) {
            // Truncation happens once per setContent, using the width at the first draw with text.
            // setContent clears the flag.
            if(!mEllipsizeAdded) {
                ellipsize();
            }
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_14sp));
            // Line heights come from the bounds of the first character of app_name at each size,
            // not from the actual texts.
            mTextPaint.getTextBounds(getResources().getString(R.string.app_name), 0, 1, mBounds);
            int fContentHeight = mBounds.height();

            mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_12sp));
            mTextPaint.getTextBounds(getResources().getString(R.string.app_name), 0, 1, mBounds);
            int sContentHeight = mBounds.height();

            mTextPaint.setColor(getResources().getColor(R.color.dark_alpha_fifty));
            // Band top is the height minus both line heights minus three paddings. For example,
            // height 300, line heights 20 and 16, and padding 12 give a top of 228, a first
            // baseline of 260 and a second baseline of 288.
            canvas.drawRect(
                    0,
                    getHeight() - fContentHeight - sContentHeight - PADDING*3,
                    getWidth(),
                    getHeight(),
                    mTextPaint
            );

            mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_14sp));
            mTextPaint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(
                    mFirstText,
                    PADDING,
                    getHeight() - sContentHeight - PADDING*2,
                    mTextPaint
            );

            mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_12sp));
            mTextPaint.setColor(getResources().getColor(R.color.white_50));
            canvas.drawText(
                    mSecondText,
                    PADDING,
                    getHeight() - PADDING,
                    mTextPaint
            );
        }
    }

    private void ellipsize() {
        // Both lines get the view width minus left and right padding, measured at the same sizes
        // used for drawing, so the truncated text fits the line it is drawn on.
        int leftSpace = getWidth() - PADDING * 2;
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_14sp));
        mFirstText = TextUtils.ellipsize(
                mFirstText,
                mTextPaint,
                leftSpace,
                TextUtils.TruncateAt.END
        ).toString();

        mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_12sp));
        mSecondText = TextUtils.ellipsize(
                mSecondText,
                mTextPaint,
                leftSpace,
                TextUtils.TruncateAt.END
        ).toString();

        mEllipsizeAdded = true;
    }

    public void setContent(String imgUrl, boolean drawText, String tvFirstContent, String tvSecondContent) {
        ImageLoaderHelper.getInstance().show(imgUrl, this);
        mDrawText = drawText;
        mFirstText = tvFirstContent;
        mSecondText = tvSecondContent;
        // Clearing the flag makes the next draw re-truncate the new texts. The paint is created
        // only when text is requested, matching onDraw's use of it only under mDrawText.
        mEllipsizeAdded = false;
        if(mDrawText && mTextPaint == null) {
            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
    }
}
