/*
 * Draws the 27 labels in equal-height cells stacked over the padded height, and maps a touch's y
 * coordinate to the cell under it. mChoose holds the cell last reported. It is drawn bold and
 * compared on each move, so the listener hears only changes, and a light tint is drawn behind the
 * letters while a finger is down. Lifting or cancelling clears both, so the same letter can be
 * reported again on the next touch.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of the letters A-Z and "#". Touching or sliding over it reports each letter
 * the finger enters, once per letter.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChoose = -1;
    private boolean mTouching = false;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouching)
            canvas.drawColor(0x22000000);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 540 px of padded height gives 20 px per cell.
        float cell = (float) height / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Offset from a cell's top to the baseline that centres the glyphs vertically. Ascent is
        // negative, so subtracting half of ascent plus descent puts the baseline below the cell's
        // middle.
        float baseline = cell / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the same cell arithmetic as onDraw. With 540 px, a touch 100 px below the top
        // padding gives 100 / 540 * 27 = 5, the letter F. A touch just above the top still
        // truncates to 0. Indexes outside 0 to 26 are ignored below.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null)
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mChoose = -1;
                invalidate();
                break;
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
