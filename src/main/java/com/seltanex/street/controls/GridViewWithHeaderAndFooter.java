/*
 * Wraps whatever adapter is set in an inner adapter that maps each grid position to a header,
 * data, padding or footer cell, and wraps each added header or footer view in a layout that spans
 * the grid's content width. The position arithmetic depends on the column count, which the grid
 * may learn only when measuring, so onMeasure copies the count into the wrapper and notifies
 * observers when it changes. Adding a header or footer after setAdapter notifies them too.
 * Observers registered with the wrapper also listen to the wrapped adapter, so its own change
 * notifications reach the grid as well.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. Each header or footer takes one whole row,
 * that is numColumns adapter positions: the first shows the view stretched over the row, the
 * others are empty. The last data row is padded with empty cells when footers follow, so the
 * footer starts on a row of its own. Headers and footers are not clickable items.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Each entry is the FullWidthLayout that holds the caller's view, not the view itself. The
     * list index is the header's row number among the headers.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private HeaderFooterAdapter mWrapper;


    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void addHeaderView(View v) {
        mHeaderViews.add(wrapFullWidth(v));
        if (mWrapper != null)
            mWrapper.notifyChanged();
    }

    public void addFooterView(View v) {
        mFooterViews.add(wrapFullWidth(v));
        if (mWrapper != null)
            mWrapper.notifyChanged();
    }

    private View wrapFullWidth(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        return container;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the wrapper. Later addHeaderView calls then only fill the lists,
        // and the views appear at the next setAdapter.
        mWrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is known only now; the positions depend on it.
        if (mWrapper != null && mWrapper.numColumns != columns()) {
            // The count is stored before notifying because observers re-read getCount, which
            // multiplies by it.
            mWrapper.numColumns = columns();
            mWrapper.notifyChanged();
        }
    }

    private int columns() {
        // A column count of zero or less is treated as 1, so the wrapper's division and modulo
        // never run on zero.
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /**
     * Measured and laid out across the whole grid width, whatever cell it is put in.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // This is the grid's content width, which is wider than one cell. Before the grid has
            // been measured it is 0 or less, and the cell's own width spec is kept.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0)
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // GridView places the container inside its column cell. Shifting it to the grid's left
            // padding lines it up with the content edge even when the cell starts elsewhere.
            int realLeft = GridViewWithHeaderAndFooter.this.getPaddingLeft();
            if (getLeft() != realLeft)
                offsetLeftAndRight(realLeft - getLeft());
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    private class HeaderFooterAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObservable mObservable = new DataSetObservable();
        /**
         * Taken from the grid when the wrapper is built, then kept in step by the grid's
         * onMeasure.
         */
        int numColumns = columns();

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void notifyChanged() {
            mObservable.notifyChanged();
        }

        private int headerCount() {
            // Two headers in a 3-column grid take positions 0 to 5.
            return mHeaderViews.size() * numColumns;
        }

        /**
         * Data positions plus, when footers follow, the empty cells that fill the last data row.
         */
        private int dataCellCount() {
            int count = mAdapter.getCount();
            // Example: 7 items in 3 columns with a footer gives 7 % 3 = 1, so 7 + 3 - 1 = 9 cells.
            // Without footers, the short last row is left as it is.
            if (mFooterViews.isEmpty() || count % numColumns == 0)
                return count;
            return count + numColumns - count % numColumns;
        }

        @Override
        public int getCount() {
            return headerCount() + dataCellCount() + mFooterViews.size() * numColumns;
        }

        /**
         * Index into the wrapped adapter, or -1 for header, footer and padding cells.
         */
        private int dataIndex(int position) {
            int index = position - headerCount();
            // Padding cells after the last item fall at or past mAdapter.getCount(), so they map
            // to -1 just as footers do.
            return index >= 0 && index < mAdapter.getCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            int index = dataIndex(position);
            return index < 0 ? null : mAdapter.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = dataIndex(position);
            return index < 0 ? -1 : mAdapter.getItemId(index);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = dataIndex(position);
            if (index >= 0)
                return mAdapter.getView(index, convertView, parent);
            View fixed = null;
            int headers = headerCount();
            // Only the first cell of a header row returns the stored view. The other cells of that
            // row fall through to a blank.
            if (position < headers) {
                if (position % numColumns == 0)
                    fixed = mHeaderViews.get(position / numColumns);
            } else {
                // Counted from the first footer position. With one header, 7 items and 3 columns,
                // positions 12 to 14 give footerPos 0 to 2, and only 0 returns the footer.
                int footerPos = position - headers - dataCellCount();
                if (footerPos >= 0 && footerPos % numColumns == 0)
                    fixed = mFooterViews.get(footerPos / numColumns);
            }
            if (fixed != null)
                return fixed;
            // A new invisible view is made on each call. It holds the cell's place in the row but
            // shows nothing.
            View empty = new View(parent.getContext());
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }

        @Override
        public int getItemViewType(int position) {
            int index = dataIndex(position);
            // IGNORE_ITEM_VIEW_TYPE keeps header, footer and padding views out of the grid's
            // recycler, so a stored header is never passed to the wrapped adapter as a
            // convertView.
            return index < 0 ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(index);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty() && mHeaderViews.isEmpty() && mFooterViews.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells are always disabled; isEnabled decides for each
            // position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = dataIndex(position);
            return index >= 0 && mAdapter.isEnabled(index);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The observer goes to both sources: mObservable carries header, footer and column
            // changes, and the wrapped adapter carries data changes.
            mObservable.registerObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }
    }
}
