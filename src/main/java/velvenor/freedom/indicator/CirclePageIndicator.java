/*
 * Registers itself as the pager's page-change listener, keeps the current page and the swipe
 * offset, redraws on each callback and forwards each callback to the optional listener. The page
 * count is read from the pager's adapter at measure and draw time, so notifyDataSetChanged only
 * has to request a new layout and redraw. setCurrentItem calls the bound pager, so setViewPager
 * must come first.
 */
package velvenor.freedom.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager; the current page's dot is filled and
 * follows the swipe.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    /**
     * ARGB values: the other pages' dots are white at alpha 0x66 (102 of 255, about 40%), and the
     * current dot is opaque white.
     */
    private static final int COLOR_PAGE = 0x66FFFFFF;
    private static final int COLOR_CURRENT = 0xFFFFFFFF;

    private final float mRadius;
    private final float mGap;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are scaled by screen density; at density 2 the radius is 6 px and the gap is 12
        // px.
        mRadius = 3 * density;
        mGap = 6 * density;
        mPaintPage.setColor(COLOR_PAGE);
        mPaintCurrent.setColor(COLOR_CURRENT);
    }

    private int pageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null)
            return 0;
        return mViewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager twice returns here, so this view is never added as its listener
        // twice. A different pager first loses this listener on the old one.
        if (mViewPager == view)
            return;
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The current item is copied so the filled dot starts on the right page before any scroll
        // callback. requestLayout is needed because the width depends on the new adapter's page
        // count.
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair on screen and positionOffset runs from 0 to 1, so
        // the filled dot slides between dots; position 1 with offset 0.5 draws it halfway between
        // the second and third dots.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // With 3 pages, radius 6, gap 12 and no padding the width is 3*12 + 2*12 + 1 = 61; the
        // extra 1 covers the float truncation. Math.max keeps zero pages from giving a negative
        // gap. resolveSize lets the parent's spec limit both sizes.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0)
            return;
        float step = 2 * mRadius + mGap;
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        // left is the centre x of the first dot: left padding, plus half the spare width, plus one
        // radius. In a width of 100 with a row of 60 it is 20 + 6 = 26.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
        // The current dot is drawn last so it covers the page dot under it.
        canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintCurrent);
    }
}
