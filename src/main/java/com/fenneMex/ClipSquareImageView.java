package com.fenneMex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a fixed square frame (the largest centred square, 16dp in from the view's
 * edges). The picture always covers the frame: it starts scaled to fill it and centred, can be
 * dragged with one finger and zoomed with two (up to 4 times the starting scale). clip() returns
 * the part of the picture inside the frame as a new square bitmap at the picture's own resolution.
 */
public class ClipSquareImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final int mMargin;
    private float mMinScale = 1f;
    private float mLastX, mLastY;
    private int mPointerId = -1;

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMargin = Math.round(16 * density);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(Math.max(1f, density));
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = Math.max(mMinScale / scale, Math.min(detector.getScaleFactor(), mMinScale * MAX_ZOOM / scale));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from ImageView's constructor too, before this class's fields exist.
        if (mFrame != null) fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.max(0, Math.min(w, h) - 2 * mMargin);
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitToFrame();
    }

    /** Scales the picture to just cover the frame and centres it on the frame. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null || mFrame.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        mMinScale = Math.max(mFrame.width() / w, mFrame.height() / h);
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(mFrame.centerX() - w * mMinScale / 2, mFrame.centerY() - h * mMinScale / 2);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back over any uncovered part of the frame, then shows the matrix. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(shown);
            float dx = 0, dy = 0;
            if (shown.left > mFrame.left) dx = mFrame.left - shown.left;
            else if (shown.right < mFrame.right) dx = mFrame.right - shown.right;
            if (shown.top > mFrame.top) dy = mFrame.top - shown.top;
            else if (shown.bottom < mFrame.bottom) dy = mFrame.bottom - shown.bottom;
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger takes over the drag when the dragging one lifts.
                if (event.getPointerId(event.getActionIndex()) == mPointerId) {
                    int other = event.getActionIndex() == 0 ? 1 : 0;
                    mPointerId = event.getPointerId(other);
                    mLastX = event.getX(other);
                    mLastY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(mPointerId);
                if (index >= 0 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX(index) - mLastX, event.getY(index) - mLastY);
                    applyMatrix();
                }
                if (index >= 0) {
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerId = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    /** The square of the picture inside the frame, as a new bitmap; null without a picture. */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || mFrame.isEmpty()) return null;
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        if (source == null || source.isRecycled() || d.getIntrinsicWidth() <= 0) return null;

        Matrix inverse = new Matrix();
        if (!new Matrix(mMatrix).invert(inverse)) return null;
        RectF area = new RectF(mFrame);
        inverse.mapRect(area);
        // Drawable units to bitmap pixels (they differ when densities differ).
        float toPixels = source.getWidth() / (float) d.getIntrinsicWidth();
        Rect src = new Rect(Math.round(area.left * toPixels), Math.round(area.top * toPixels),
                Math.round(area.right * toPixels), Math.round(area.bottom * toPixels));
        if (!src.intersect(0, 0, source.getWidth(), source.getHeight())) return null;
        int side = Math.min(src.width(), src.height());
        if (side <= 0) return null;
        src.right = src.left + side;
        src.bottom = src.top + side;

        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, src, new Rect(0, 0, side, side), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
