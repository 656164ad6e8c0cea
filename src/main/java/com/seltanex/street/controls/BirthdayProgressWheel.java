/*
 * Draws a faint circular track and, over it, a thicker arc that fills clockwise from the top in
 * proportion to progress out of 100. onSizeChanged computes the centre, radius and an inset from
 * the measured size. onDraw paints the track and then the arc with one shared Paint, so
 * setProgress only stores the value and calls invalidate. The gradient shader for the arc is built
 * only by the two-argument constructor; through the other constructors the arc is drawn in plain
 * progressColor.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class BirthdayProgressWheel extends View {

    private int progressBGColor = Color.parseColor("#7fffffff");
    private int progressColor = 0xffffffff;
    private int shaderColor1 = Color.parseColor("#fc715c");
    private int shaderColor2 = Color.parseColor("#fdb431");
    private Shader progressShader;
    //进度圆环的宽度
    private float progressBGWidth = 8;
    /**
     * Stroke widths are raw pixels, not dp; the arc is twice as thick as the track.
     */
    private float progressWidth = 16;
    private int currentProgress = 0;
    private int maxValue = 100;
    private Paint mPaint = new Paint();
    private Circle mCircle = new Circle();
    //距离屏幕的padding;
    private int screenPadding;

    private Context mContext;

    public BirthdayProgressWheel(Context context) {
        this(context, null, 0);
    }

    public BirthdayProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        // The gradient runs diagonally across a fixed square from (0,0) to (300,300) in view
        // coordinates and repeats beyond it, whatever the view's size.
        progressShader = new LinearGradient(0, 0, 300, 300, shaderColor1, shaderColor2, Shader.TileMode.REPEAT);
    }

    public BirthdayProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawCircle(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressBGWidth);
        mPaint.setColor(progressBGColor);
        // The radius is reduced by screenPadding, the same inset the arc's bounds use, so the
        // track and the arc lie on one circle.
        canvas.drawCircle(mCircle.x, mCircle.y, mCircle.radius - screenPadding, mPaint);
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(progressWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(progressShader);
        mPaint.setColor(progressColor);
        RectF oval = new RectF(mCircle.x - mCircle.radius + screenPadding, mCircle.y - mCircle.radius + screenPadding, mCircle.x + mCircle.radius - screenPadding, mCircle.y + mCircle.radius - screenPadding);
        // Starts at 270 degrees (12 o'clock); the sweep uses integer math, so progress 25 of 100
        // gives 9000 / 100 = 90 degrees.
        canvas.drawArc(oval, 270, currentProgress * 360 / maxValue, false, mPaint);
        // The shader is removed because mPaint is shared, and drawCircle on the next frame must
        // paint in plain progressBGColor.
        mPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCircle();
    }

    /**
     * Example: a 300x300 view with no padding gets centre (150, 150), radius 150 and screenPadding
     * 20, so both shapes are drawn at radius 130.
     */
    private void initCircle() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mCircle.x = width / 2 + getPaddingLeft();
        mCircle.y = height / 2 + getPaddingTop();
        mCircle.radius = Math.min(width, height) / 2;
        //距离屏幕的间距
        screenPadding = getMeasuredHeight() / 15;
    }

    /**
     * Stores the value and schedules a redraw; the sweep is computed from it in the next onDraw.
     */
    public void setProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public int getProgress() {
        return currentProgress;
    }

    class Circle {
        float x;
        float y;
        /**
         * An int, so an odd shorter side is rounded down: a 301-pixel side gives radius 150.
         */
        int radius;
    }

}
