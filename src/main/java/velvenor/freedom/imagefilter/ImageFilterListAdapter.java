/*
 * Feeds a LinearListView row of filter thumbnails inside a HorizontalScrollView and tracks the
 * selected row. Row positions are translated to indexes into the names, thumbnails and FILTER
 * values through ImageFilterModel.filterIndex, with seven fewer rows when film filters are
 * excluded. The constructor registers the adapter as both the click listener and the list's
 * adapter. A click updates the selection, tells the listener, redraws the rows and scrolls the
 * selection into view.
 */
package velvenor.freedom.imagefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import velvenor.freedom.imagefilter.ImageFilterModel.FILTER;

public class ImageFilterListAdapter extends BaseAdapter implements LinearListView.OnItemClickListener
{
    /**
     * STYLE_GRAY inflates image_filter_list_item_green and any other value inflates
     * image_filter_list_item_gray.
     */
    public static final int STYLE_GRAY = 0, STYLE_WHITE = 1;
    /**
     * A list position, not a FILTER ordinal; it must go through filterIndex before indexing
     * imageFilters.
     */
    private int index = 0;
    private Context mContext;
    private String[] imageFiltersName;
    private FILTER[] imageFilters;
    private ImageFilterChangeListener imageFilterChangeListener;
    private LinearListView linearListView;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Read only when a row is first inflated, so rows already created or reused keep their earlier
     * layout.
     */
    public int defaultStyle = STYLE_GRAY;

    private boolean mIncludeFilmFilter;

    public ImageFilterListAdapter(Context mContext, ImageFilterChangeListener imageFilterChangeListener, LinearListView listView, HorizontalScrollView horizontalScrollView, boolean includeFilmFilter)
    {
        this.mContext = mContext;
        this.imageFilterChangeListener = imageFilterChangeListener;
        this.linearListView = listView;
        this.horizontalScrollView = horizontalScrollView;
        this.imageFiltersName = ImageFilterModel.getAllImageFiltersName();
        this.imageFilters = FILTER.values();
        // Set before setAdapter, which builds the rows at once and reads it through getCount.
        mIncludeFilmFilter = includeFilmFilter;
        linearListView.setOnItemClickListener(this);
        linearListView.setAdapter(this);
    }

    public FILTER getSelectedFilter()
    {
        return imageFilters[ImageFilterModel.filterIndex(index, mIncludeFilmFilter)];
    }

    public int getSelectedFilterIndex()
    {
        return index;
    }

    public void setSelectedFilterIndex(int index)
    {
        // Does not redraw; call notifyDataSetChanged for the highlight to move.
        this.index = index;
    }

    public FILTER getFilterByIndex(int index)
    {
        return imageFilters[ImageFilterModel.filterIndex(index, mIncludeFilmFilter)];
    }

    @Override
    public int getCount()
    {
        // With mIncludeFilmFilter false the last seven rows are dropped; for example, 30 names
        // give 23 rows.
        return mIncludeFilmFilter ? imageFiltersName.length : imageFiltersName.length - 7;
    }

    @Override
    public Object getItem(int position)
    {
        // No item objects are served; use getSelectedFilter or getFilterByIndex to get the FILTER
        // for a position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            if (defaultStyle == STYLE_GRAY)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.image_filter_list_item_green, parent, false);
            } else
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.image_filter_list_item_gray, parent, false);
            }
            holder = new ViewHolder();
            holder.preview = (ImageView) convertView.findViewById(R.id.image_filter_preview);
            holder.image_cover = (ImageView) convertView.findViewById(R.id.image_cover);
            // The cover always gets the green border, whichever style was inflated.
            holder.image_cover.setBackgroundResource(R.drawable.selected_bound_green);
            holder.name = (TextView) convertView.findViewById(R.id.image_filter_name);
            convertView.setTag(holder);
        } else
        {// 有convertView，按之前的方式取出holdView
            holder = (ViewHolder) convertView.getTag();
        }
        /*
         * 先设置Tag，再进行异步加载图片
		 */
        convertView.setTag(R.id.imageTag, position);

        // Both branches are needed because a recycled row may still show the cover from its
        // previous position.
        if (index == position)
        {
            holder.image_cover.setVisibility(View.VISIBLE);
        } else
        {
            holder.image_cover.setVisibility(View.GONE);
        }
        holder.name.setText(imageFiltersName[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)]);
        // Names and thumbnails share the same filterIndex mapping, so filterThumbList must stay in
        // the same order as the names and the FILTER values.
        ImageLoaderHelper.getInstance().show(filterThumbList[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)], holder.preview);

        return convertView;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id)
    {
        // Clicking the row that is already selected skips the listener and the redraw but still
        // scrolls.
        if (index != position)
        {
            index = position;
            if (imageFilterChangeListener != null)
            {
                imageFilterChangeListener.onFilterChang(imageFilters[ImageFilterModel.filterIndex(index, mIncludeFilmFilter)]);
            }
            notifyDataSetChanged();
        }
        scrollToForPosition(position);
    }

    /**
     * 向右滚动，使选中的item及其后一项可见
     *
     * @param i 选中的位置
     */
    public void scrollToForPosition(int i)
    {
        if (horizontalScrollView != null)
        {
            int currentPostion = horizontalScrollView.getScrollX();

            // Rows are taken as 80dp wide plus a 10dp margin, so (i + 2) * 80 + 10 dp is the right
            // edge of the row after i. For example, i = 3 gives 410dp; at 2 px per dp that is
            // 820px, and on a 720px screen the target is 100px. The view scrolls only when scrollX
            // is below that value, so this never scrolls left.
            if (currentPostion < DeviceUtils.dpToPx((i + 2) * 80 + 10) - DeviceUtils.screenWPixels)
            {
                try
                {
                    horizontalScrollView.smoothScrollTo(DeviceUtils.dpToPx((i + 2) * 80 + 10) - DeviceUtils.screenWPixels, 0);
                } catch (Exception e)
                {

                }
            }
        }
    }

    static class ViewHolder
    {
        ImageView preview;
        ImageView image_cover;
        TextView name;
    }

    /**
     * Thirty entries, ordered to match the FILTER values that filterIndex indexes.
     */
    private static int[] filterThumbList = new int[]{R.drawable.filter_thumb_normal, R.drawable.filter_thumb_big_hero_1,
            R.drawable.filter_thumb_big_hero_2, R.drawable.filter_thumb_kungfu_1, R.drawable.filter_thumb_kungfu_2, R.drawable.filter_thumb_sunshine,
            R.drawable.filter_thumb_cape_no_7, R.drawable.filter_thumb_zhenhuan, R.drawable.filter_thumb_moon,
            R.drawable.filter_thumb_mulberry, R.drawable.filter_thumb_perpetua, R.drawable.filter_thumb_amaro,
            R.drawable.filter_thumb_rise, R.drawable.filter_thumb_x_pro, R.drawable.filter_thumb_drift,
            R.drawable.filter_thumb_willow, R.drawable.filter_thumb_nostalgia, R.drawable.filter_thumb_brannan,
            R.drawable.filter_thumb_dreamy, R.drawable.filter_thumb_inkwell, R.drawable.filter_thumb_nashville,
            R.drawable.filter_thumb_lomo, R.drawable.filter_thumb_glacler, R.drawable.filter_thumb_latent,
            R.drawable.filter_thumb_sutro, R.drawable.filter_thumb_toaster, R.drawable.filter_thumb_sunset,
            R.drawable.filter_thumb_1977, R.drawable.filter_thumb_kelvin, R.drawable.filter_thumb_reven
    };

    /**
     * Receives the FILTER for the newly selected row and is called only when the selection
     * actually changes.
     */
    public interface ImageFilterChangeListener
    {
        void onFilterChang(FILTER imageFilterName);
    }

}
