package com.seltanex.street.login.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.street.helper.DeviceUtils;

/**
 * Scrolls a bitmap left one pixel per drawn frame and wraps at its width. Redraws are scheduled
 * from onDraw only while duration is positive, one pending frame at a time.
 */
public class MarqueeImageView extends View{

    private Bitmap sourceBmp;
    private int bmpWidth;
    private int bmpHeight;

    private int currentIndex;

    private long duration;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public MarqueeImageView(Context context) {
        super(context);
    }

    public MarqueeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(sourceBmp == null || sourceBmp.isRecycled())
            return;

        // Wrap around: draw the tail of the bitmap, then its head to fill the rest of the screen
        if(currentIndex + DeviceUtils.screenWPixels >= bmpWidth) {
            // For example, with bmpWidth 1000, screen width 720 and currentIndex 500, this gives
            // partial 500 and leftover 220.
            int partialDrawWidth = bmpWidth - currentIndex;
            int leftOverDrawWidth = DeviceUtils.screenWPixels - partialDrawWidth;

            Rect targetRect1 = new Rect(0, 0, partialDrawWidth, bmpHeight);
            Rect sourceRect1 = new Rect(currentIndex, 0, currentIndex + partialDrawWidth, bmpHeight);
            canvas.drawBitmap(sourceBmp, sourceRect1, targetRect1, null);

            Rect targetRect2 = new Rect(partialDrawWidth, 0, DeviceUtils.screenWPixels, bmpHeight);
            Rect sourceRect2 = new Rect(0, 0, leftOverDrawWidth, bmpHeight);
            canvas.drawBitmap(sourceBmp, sourceRect2, targetRect2, null);
        }
        else {
            Rect sourceRect = new Rect(currentIndex, 0, currentIndex + DeviceUtils.screenWPixels, bmpHeight);
            // The target is the view's size. Because onMeasure sets the width to the screen width,
            // the source is normally drawn at 1:1.
            Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(sourceBmp, sourceRect, targetRect, null);
        }

        // This keeps currentIndex within [0, bmpWidth).
        currentIndex++;
        if(currentIndex >= bmpWidth)
            currentIndex = 0;

        // With a duration of zero or less, one frame is drawn and the image stays still. A draw
        // that did not come from this loop replaces the pending frame instead of adding a second
        // loop.
        if (duration > 0) {
            removeCallbacks(nextFrame);
            postDelayed(nextFrame, duration);
        }
    }

    public MarqueeImageView setBmp(Bitmap bmp) {
        sourceBmp = bmp;
        if(sourceBmp != null && !sourceBmp.isRecycled()) {
            bmpWidth = sourceBmp.getWidth();
            bmpHeight = sourceBmp.getHeight();
        }
        else {
            bmpWidth = 0;
            bmpHeight = 0;
        }
        currentIndex = 0;
        // The measured height follows the bitmap height, so a new bitmap needs a new layout pass.
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is always the screen width, whatever the parent asks for. The height is 0 when
        // there is no usable bitmap.
        setMeasuredDimension(DeviceUtils.screenWPixels, bmpHeight);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void recycle() {
        // sourceBmp stays set after recycling; onDraw then skips drawing because of the isRecycled
        // check.
        if(sourceBmp != null)
            sourceBmp.recycle();
    }
}
