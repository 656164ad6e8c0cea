/*
 * Paints a scrollable photo grid without child views. Each frame, onDraw walks only the rows that
 * meet the visible area, from the row at the scroll offset down to the view's bottom, and asks the
 * wrapper for each row's top, kind and images. Thumbnails are kept by wrapper position in an LRU
 * cache and are requested from the loader while drawing. A touch goes to the FastScroller when it
 * claims the down event, otherwise to a GestureDetector whose callbacks scroll, fling, highlight
 * or tap. Each scroll goes through setScroll and is reported to the listener and fast scroller.
 * Nothing is drawn or reported as laid out until start(), and drawing also needs a list, a draw
 * adapter and a laid-out width.
 */
package com.seltanex.street.ImageLocalGallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.seltanex.street.ImageLocalGallery.Model.IImage;
import com.seltanex.street.ImageLocalGallery.Model.ImageListWrapper;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.models.Baby;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Draws an ImageListWrapper as a grid of three square cells a row, with each day's milestone row
 * (date, baby's age, "select all") in between. Cells are painted by the DrawAdapter, thumbnails come
 * from the ImageLoader. Taps are reported with the index into the wrapped (raw) list: blank cells
 * are ignored, the camera cell opens the camera, a long press opens the full screen, and a tap on
 * the right half of a milestone row selects or deselects that day.
 *
 * Geometry: cells are (width - 2 * 2dp) / 3 wide with 2dp between them, a photo row is a cell plus
 * 2dp high, a milestone row 40dp.
 */
public class GridViewSpecial extends View {

    public interface Listener {
        void onImageTapped(int viewId, int index);
        void onSelectAll(int startIndex, int endIndex);
        void onDeselectAll(int startIndex, int endIndex);
        void onFullScreen(int index);
        void onOpenCamera();
        void onLayoutComplete(int viewId, boolean changed);
        void refreshHeader(int viewId, int position);
        void onScroll(int viewId, float scrollPosition, boolean byFastScroll);
        void onScrollStopped();
        void onGestureScroll(float scrollByY);
    }

    public interface DrawAdapter {
        void drawImage(Canvas canvas, IImage image, Bitmap b, int xPos, int yPos, int w, int h);
        void drawDecorationFlag(Canvas canvas, boolean isVisible, IImage image, int xPos, int yPos, int w, int h);
        void drawDecoration(Canvas canvas, int pressType, IImage image, int xPos, int yPos, int w, int h);
    }

    private static final int COLUMNS = 3;

    private final int mSpacing;
    private final int mMilestoneHeight;
    /**
     * Side of a square cell in pixels, set on each layout; while it is 0, onDraw paints nothing
     * and rowAt returns -1, so taps find no cell.
     */
    private int mCellWidth;

    private ImageListWrapper mImageList;
    private Listener mListener;
    private DrawAdapter mDrawAdapter;
    private ImageLoader mLoader;
    private FastScroller mFastScroller;

    /**
     * Set by start() and cleared by stop(); while false, onDraw paints nothing and onLayout does
     * not report.
     */
    private boolean mRunning;
    /**
     * Makes the next layout call onLayoutComplete even if the size did not change; set by
     * setImageList and start(), cleared once reported.
     */
    private boolean mLayoutPending;
    /**
     * Content offset in pixels at the view's top, kept within 0..maxScroll() by setScroll.
     */
    private int mScrollY;
    /**
     * Wrapper position drawn as pressed (pressType 1 in drawDecoration), or -1; set on finger down
     * and cleared on scroll, long press or lift.
     */
    private int mPressedPos = -1;
    private int mSelectedIndex = -1;
    private boolean mHideSelectAll;
    private boolean mHideAge;
    private long mBabyId;
    private List<Integer> mSelectedMilestones = new ArrayList<Integer>();

    /** Thumbnails by wrapper position; a new list or stop() starts a new generation. */
    private final LruCache<Integer, Bitmap> mCache;
    /**
     * Positions with a load outstanding, so that each is requested once; positions whose load
     * returned null, which are drawn with no bitmap and not requested again; and the isUpload flag
     * of each answered load, passed to drawDecorationFlag.
     */
    private final SparseBooleanArray mPending = new SparseBooleanArray();
    private final SparseBooleanArray mFailed = new SparseBooleanArray();
    private final SparseBooleanArray mUploaded = new SparseBooleanArray();
    /**
     * Raised by clearThumbnails; a load callback holding an older value is ignored, so bitmaps for
     * a replaced or stopped list never reach the cache.
     */
    private int mGeneration;

    private final GestureDetector mGestureDetector;
    private final OverScroller mScroller;
    private boolean mFastScrolling;

    private final Paint mPlaceholderPaint = new Paint();
    private final Paint mDatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectAllPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Date mDate = new Date();

    public GridViewSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Rounded to whole pixels: density 2.75 gives 5.5, so 6px spacing, and 110px milestone
        // rows.
        mSpacing = Math.round(2 * density);
        mMilestoneHeight = Math.round(40 * density);

        mPlaceholderPaint.setColor(0xFFE6E6E6);
        mDatePaint.setColor(0xFF333333);
        mDatePaint.setTextSize(15 * density);
        mAgePaint.setColor(0xFF888888);
        mAgePaint.setTextSize(12 * density);
        mSelectAllPaint.setColor(0xFF2A9FD8);
        mSelectAllPaint.setTextSize(14 * density);
        mSelectAllPaint.setTextAlign(Paint.Align.RIGHT);

        // The budget is an eighth of the heap limit in bytes, because sizeOf counts bytes; a 256
        // MB limit gives 32 MB, about 64 thumbnails of 360x360 at 4 bytes a pixel. The min keeps
        // the int cast from overflowing on limits above 16 GB.
        mCache = new LruCache<Integer, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger landing on a running fling stops it where it is.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                mPressedPos = positionAt(e.getX(), e.getY());
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mPressedPos = -1;
                // distanceY is the previous finger y minus the current one, so moving the finger
                // up gives a positive value and scrolls further down the content; setScroll clamps
                // the result.
                setScroll(mScrollY + Math.round(distanceY));
                reportScroll(false);
                if (mListener != null) mListener.onGestureScroll(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated for the same reason: an upward fling has a negative
                // velocityY and must raise the scroll. computeScroll then applies the fling frame
                // by frame within 0..maxScroll().
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, 0, maxScroll());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongTap(e.getX(), e.getY());
            }
        });
    }

    public void setFastScroller(FastScroller fastScroller) {
        mFastScroller = fastScroller;
    }

    public void setBabyId(long babyId) {
        mBabyId = babyId;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void hideSelectAll(boolean hide) {
        mHideSelectAll = hide;
        invalidate();
    }

    public void hideAge(boolean hide) {
        mHideAge = hide;
        invalidate();
    }

    /** Hides the tab bar (android:id/tabs) of the screen, if it has one. */
    public void hideTabWidget() {
        View tabs = getRootView().findViewById(android.R.id.tabs);
        if (tabs != null) tabs.setVisibility(View.GONE);
    }

    public void setDrawAdapter(DrawAdapter adapter) {
        mDrawAdapter = adapter;
    }

    public void setLoader(ImageLoader loader) {
        mLoader = loader;
    }

    /**
     * Old thumbnails go first, because the cache is keyed by position and old bitmaps would
     * otherwise show at the same positions of the new list.
     */
    public void setImageList(ImageListWrapper list) {
        clearThumbnails();
        mImageList = list;
        mPressedPos = -1;
        mLayoutPending = true;
        requestLayout();
        invalidate();
    }

    public ImageListWrapper getImageList() {
        return mImageList;
    }

    /** Indices (ImageListWrapper.whichMilestone) of the days whose images are all selected. */
    public void setAllSelectedMilestones(List<Integer> milestones) {
        mSelectedMilestones = milestones;
        invalidate();
    }

    /** The last image tapped, as an index into the raw list. */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public void start() {
        mRunning = true;
        mLayoutPending = true;
        requestLayout();
        invalidate();
    }

    /** Stops drawing and loading (the list may be closed after this) until start(). */
    public void stop() {
        mRunning = false;
        clearThumbnails();
        mScroller.forceFinished(true);
        if (mFastScroller != null) mFastScroller.hideImmediately();
    }

    /** Scrolls to a fraction (0 top .. 1 bottom) of the scroll range; values outside are clamped. */
    public void scrollTo(float position) {
        // For example, 0.5 with a maxScroll of 3200 scrolls to 1600.
        position = Math.max(0f, Math.min(1f, position));
        setScroll(Math.round(position * maxScroll()));
        reportScroll(true);
    }

    /** Scrolls so that the row holding wrapper position index is at the top. */
    public void scrollToImage(int index) {
        if (mImageList == null) return;
        // Negative indices go to the top; index 7 lies in row 7 / 3 = 2, so the scroll becomes
        // that row's top, clamped to maxScroll().
        setScroll(rowTop(Math.max(0, index) / COLUMNS));
        reportScroll(true);
    }

    private void clearThumbnails() {
        // Failed and pending positions are forgotten too, so every cell loads afresh on the next
        // draw.
        mGeneration++;
        mCache.evictAll();
        mPending.clear();
        mFailed.clear();
        mUploaded.clear();
    }

    private int rowHeight() {
        // A photo row is one cell plus the spacing below it; rowTop, rowAt and maxScroll all build
        // on this and mMilestoneHeight.
        return mCellWidth + mSpacing;
    }

    private int rowTop(int row) {
        return mImageList.getPositionByRow(row, rowHeight(), mMilestoneHeight);
    }

    private int rowCount() {
        // Ceiling division: 10 positions make 4 rows, the last one partly filled.
        return (mImageList.getCount() + COLUMNS - 1) / COLUMNS;
    }

    private int maxScroll() {
        if (mImageList == null) return 0;
        // rowTop(rowCount()) is the bottom of the content; 5000px of content in an 1800px view
        // gives 3200, and content shorter than the view gives 0.
        return Math.max(0, rowTop(rowCount()) - getHeight());
    }

    private void setScroll(int y) {
        mScrollY = Math.max(0, Math.min(y, maxScroll()));
        invalidate();
    }

    /** The row at content y (y already includes the scroll), or -1 below the last row. */
    private int rowAt(int y) {
        if (mImageList == null || mCellWidth <= 0 || y < 0) return -1;
        // The wrapper's row is only a starting point: the loop moves it forward while the next row
        // already starts at or above y, and never back.
        int row = mImageList.getRowByPosition(y, rowHeight(), mMilestoneHeight);
        while (row < rowCount() && rowTop(row + 1) <= y) row++;
        return row < rowCount() ? row : -1;
    }

    /** The wrapper position under a point of the view, or -1 (also for milestone rows). */
    private int positionAt(float x, float y) {
        int row = rowAt(Math.round(y) + mScrollY);
        if (row < 0 || mImageList.isMilestoneRow(row)) return -1;
        // Integer division gives the column; min keeps it at 2 for any x at or beyond the last
        // cell's right edge.
        int column = Math.min(COLUMNS - 1, (int) x / (mCellWidth + mSpacing));
        // Positions run row by row, three to a row, so row 2, column 1 is position 7.
        int pos = row * COLUMNS + column;
        return pos < mImageList.getCount() ? pos : -1;
    }

    private void reportScroll(boolean byFastScroll) {
        if (mImageList == null || mListener == null) return;
        int max = maxScroll();
        // For example, mScrollY 1600 with a max of 3200 reports 0.5.
        float position = max > 0 ? mScrollY / (float) max : 0f;
        // rowAt returns -1 past the content, so the header falls back to row 0; row * COLUMNS is
        // the first wrapper position of the top row.
        int row = Math.max(0, rowAt(mScrollY));
        mListener.onScroll(getId(), position, byFastScroll);
        mListener.refreshHeader(getId(), row * COLUMNS);
        if (mFastScroller != null && max > 0) {
            mFastScroller.scrollTo(position);
            mFastScroller.refreshDate(row * COLUMNS);
        }
    }

    private void onTap(float x, float y) {
        if (mImageList == null || mListener == null) return;
        int row = rowAt(Math.round(y) + mScrollY);
        if (row >= 0 && mImageList.isMilestoneRow(row)) {
            // Only the right half of a milestone row, where the select-all label is drawn
            // right-aligned, toggles the day; any tap on a milestone row stops here and never
            // reaches the cell logic.
            if (!mHideSelectAll && x >= getWidth() / 2) onMilestoneTapped(row);
            return;
        }
        int pos = positionAt(x, y);
        if (pos < 0 || mImageList.isBlankImage(pos)) return;
        if (mImageList.isCameraButton(pos)) {
            mListener.onOpenCamera();
        } else {
            mListener.onImageTapped(getId(), mImageList.getRealImageIndex(pos));
        }
    }

    private void onLongTap(float x, float y) {
        // The press highlight is cleared before the checks, so it goes away even when nothing is
        // opened.
        mPressedPos = -1;
        invalidate();
        if (mImageList == null || mListener == null) return;
        int pos = positionAt(x, y);
        if (pos < 0 || mImageList.isBlankImage(pos) || mImageList.isCameraButton(pos)) return;
        mListener.onFullScreen(mImageList.getRealImageIndex(pos));
    }

    /** Selects (or, when the day is already all selected, deselects) the images of the day below. */
    private void onMilestoneTapped(int row) {
        int start = -1, end = -1;
        // Walks the positions after the milestone row until the next milestone row or the end,
        // keeping the first and last raw index and skipping blanks and the camera cell. A
        // milestone in row 4 starts the walk at position 15, and a milestone in row 7 stops it at
        // 21.
        for (int pos = (row + 1) * COLUMNS; pos < mImageList.getCount(); pos++) {
            if (mImageList.isMilestoneRow(pos / COLUMNS)) break;
            if (mImageList.isBlankImage(pos) || mImageList.isCameraButton(pos)) continue;
            int index = mImageList.getRealImageIndex(pos);
            if (start < 0) start = index;
            end = index;
        }
        // A day with no real image sends nothing.
        if (start < 0) return;
        // This is the same test drawMilestone uses for its label, so the action matches the text
        // shown.
        if (mSelectedMilestones.contains(mImageList.whichMilestone(row))) {
            mListener.onDeselectAll(start, end);
        } else {
            mListener.onSelectAll(start, end);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The fast scroller is offered every down event; if it handles one, it owns the gesture
        // through up or cancel, and the gesture detector never sees those events.
        if (mFastScroller != null && (mFastScrolling || action == MotionEvent.ACTION_DOWN)) {
            boolean handled = mFastScroller.onTouchEvent(event);
            if (action == MotionEvent.ACTION_DOWN) mFastScrolling = handled;
            if (mFastScrolling) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mFastScrolling = false;
                    if (mListener != null) mListener.onScrollStopped();
                }
                return true;
            }
        }
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPressedPos = -1;
            invalidate();
            // If a fling has just started, computeScroll reports the stop when the fling ends
            // instead.
            if (mScroller.isFinished() && mListener != null) mListener.onScrollStopped();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing: each step moves the scroll to the fling's position, reports it, and
        // asks for another frame until the fling ends.
        if (mScroller.computeScrollOffset()) {
            setScroll(mScroller.getCurrY());
            reportScroll(false);
            if (mScroller.isFinished()) {
                if (mListener != null) mListener.onScrollStopped();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A width of 1080 at density 3 gives (1080 - 12) / 3 = 356px cells, so photo rows are
        // 362px high.
        mCellWidth = Math.max(0, (right - left - (COLUMNS - 1) * mSpacing) / COLUMNS);
        // A new size changes the fast scroller's track, so the track is measured again.
        if (changed && mFastScroller != null) mFastScroller.initContainerRect();
        if (mImageList != null && mRunning && (changed || mLayoutPending)) {
            mLayoutPending = false;
            if (mListener != null) mListener.onLayoutComplete(getId(), changed);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning || mImageList == null || mDrawAdapter == null || mCellWidth <= 0) return;
        int count = mImageList.getCount();
        // Starts at the row under the top edge, or row 0 if rowAt finds none, and stops at the
        // first row whose top is below the view.
        int row = Math.max(0, rowAt(mScrollY));
        int rows = rowCount();
        for (; row < rows; row++) {
            int top = rowTop(row) - mScrollY;
            if (top >= getHeight()) break;
            if (mImageList.isMilestoneRow(row)) {
                drawMilestone(canvas, row, top);
                continue;
            }
            for (int column = 0; column < COLUMNS; column++) {
                int pos = row * COLUMNS + column;
                // The last row may be only partly filled.
                if (pos >= count) break;
                if (mImageList.isBlankImage(pos)) continue;
                drawCell(canvas, pos, column * (mCellWidth + mSpacing), top);
            }
        }
    }

    private void drawCell(Canvas canvas, int pos, int x, int y) {
        IImage image = mImageList.getImageAt(pos);
        if (image == null) return;
        int w = mCellWidth;
        if (mImageList.isCameraButton(pos)) {
            mDrawAdapter.drawImage(canvas, image, null, x, y, w, w);
            return;
        }
        Bitmap bitmap = mCache.get(pos);
        // A cached bitmap is drawn as is; a missing one that has not failed gets a placeholder and
        // a load request; a failed one goes to drawImage with a null bitmap.
        if (bitmap == null && !mFailed.get(pos)) {
            // Still loading: a plain cell for now (drawImage with no bitmap means "broken").
            canvas.drawRect(x, y, x + w, y + w, mPlaceholderPaint);
            requestThumbnail(image, pos);
        } else {
            mDrawAdapter.drawImage(canvas, image, bitmap, x, y, w, w);
        }
        mDrawAdapter.drawDecorationFlag(canvas, mUploaded.get(pos), image, x, y, w, w);
        mDrawAdapter.drawDecoration(canvas, pos == mPressedPos ? 1 : 0, image, x, y, w, w);
    }

    private void requestThumbnail(IImage image, final int pos) {
        // Without a loader, cells stay placeholders; a position already pending is not requested
        // twice.
        if (mLoader == null || mPending.get(pos)) return;
        mPending.put(pos, true);
        final int generation = mGeneration;
        mLoader.getBitmap(image, new ImageLoader.LoadedCallback() {
            @Override
            public void run(Bitmap result, boolean isUpload) {
                // Dropped if clearThumbnails ran since the request; by then the new generation may
                // have requested this position itself.
                if (generation != mGeneration) return;
                mPending.delete(pos);
                if (result == null) {
                    mFailed.put(pos, true);
                } else {
                    mCache.put(pos, result);
                }
                mUploaded.put(pos, isUpload);
                // postInvalidate works from any thread, whichever thread the loader's handler runs
                // on.
                postInvalidate();
            }
        }, pos);
    }

    private void drawMilestone(Canvas canvas, int row, int top) {
        // The image at the row's first position supplies the day's date.
        IImage day = mImageList.getImageAt(row * COLUMNS);
        if (day == null) return;
        mDate.setTime(day.getDateTaken());
        float padding = mSpacing * 6;
        // Centres the text vertically: ascent is negative, so a 110px row with ascent -42 and
        // descent 11 puts the baseline at top + (110 + 42 - 11) / 2 = top + 70.5.
        float baseline = top + (mMilestoneHeight - mDatePaint.ascent() - mDatePaint.descent()) / 2;
        String date = DateHelper.prettifyDate(mDate);
        canvas.drawText(date, padding, baseline, mDatePaint);

        Baby baby = mHideAge ? null : babyForAge();
        if (baby != null && baby.getBirthday() != null) {
            String age = DateHelper.ymddayFromBirthday(baby.getBirthday(), mDate);
            // The age follows the date, one padding (6 spacings) further right.
            canvas.drawText(age, padding * 2 + mDatePaint.measureText(date), baseline, mAgePaint);
        }
        if (!mHideSelectAll) {
            boolean all = mSelectedMilestones.contains(mImageList.whichMilestone(row));
            String text = getResources().getString(all ? R.string.btn_deselect_all : R.string.btn_select_all);
            canvas.drawText(text, getWidth() - padding, baseline, mSelectAllPaint);
        }
    }

    private Baby babyForAge() {
        BabyHelper helper = BabyHelper.getInstance();
        helper.getAllBabies();
        return helper.getBabyById(mBabyId);
    }
}
