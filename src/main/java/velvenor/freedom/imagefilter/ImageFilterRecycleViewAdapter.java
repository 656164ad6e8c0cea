/*
 * Serves the same filter thumbnails to a RecyclerView and keeps the selected position in index.
 * Positions map to names, thumbnails and FILTER values through ImageFilterModel.filterIndex. The
 * item count comes from the thumbnail list, with seven fewer rows when film filters are excluded.
 * Each bound item's click handler reports the position and filter to the listener, then moves the
 * selection and redraws all items. setShowFilterName must be called before view holders are
 * created to affect them.
 */
package velvenor.freedom.imagefilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import velvenor.freedom.imagefilter.ImageFilterModel.FILTER;

public class ImageFilterRecycleViewAdapter extends RecyclerView.Adapter<ImageFilterRecycleViewAdapter.ViewHolder>
{
    private int index = 0;
    private ImageFilterChangeListener mListener;
    private String[] imageFiltersName = ImageFilterModel.getAllImageFiltersName();
    /**
     * Read only in onCreateViewHolder, so changing it later leaves existing holders as they are.
     */
    private boolean mShowFilterName;
    private boolean mIncludeFilmFilter;

    public ImageFilterRecycleViewAdapter(boolean includeFilmFilter)
    {
        mIncludeFilmFilter = includeFilmFilter;
    }

    @Override
    public ImageFilterRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_filter_list_item, viewGroup, false);
        return new ViewHolder(view, mShowFilterName);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        // Both branches are needed because a recycled holder may still show the cover from its
        // previous position.
        if (index == position)
        {
            viewHolder.image_cover.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.image_cover.setVisibility(View.GONE);
        }
        viewHolder.name.setText(imageFiltersName[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)]);
        ImageLoaderHelper.getInstance().show(filterThumbList[ImageFilterModel.filterIndex(position, mIncludeFilmFilter)], viewHolder.preview);

        // A new click listener is made on every bind, capturing that bind's position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // The listener runs before the selection changes, so getCurrentFilter called
                    // inside the callback still returns the previous filter. Unlike the list
                    // adapter, clicking the current item calls the listener again.
                    mListener.onFilterChang(position, getImageFilter(position));
                }
                setCurrentItem(position);
                // A full refresh is used so the cover disappears from the old item and appears on
                // the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The thumbnail list holds 30 entries, giving 30 items with film filters and 23 without.
        return mIncludeFilmFilter ? filterThumbList.length : filterThumbList.length - 7;
    }

    public void setCurrentItem(int i)
    {
        // Does not redraw by itself; the click path follows it with notifyDataSetChanged.
        index = i;
    }

    public FILTER getImageFilter(int i)
    {
        // FILTER.values() builds a new array on each call.
        return FILTER.values()[ImageFilterModel.filterIndex(i, mIncludeFilmFilter)];
    }

    public FILTER getCurrentFilter()
    {
        return getImageFilter(index);
    }

    public void setShowFilterName(boolean show)
    {
        mShowFilterName = show;
    }

    public void setImageFilterChangeListener(ImageFilterChangeListener imageFilterChangeListener)
    {
        mListener = imageFilterChangeListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView preview;
        ImageView image_cover;
        TextView name;

        public ViewHolder(View itemView, boolean showName)
        {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.image_filter_preview);
            image_cover = (ImageView) itemView.findViewById(R.id.image_cover);
            name = (TextView) itemView.findViewById(R.id.image_filter_name);
            // The visibility is fixed once per holder from the flag at creation time.
            if (!showName)
            {
                name.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must stay in the same order as the names and FILTER values, since all three are indexed
     * through filterIndex.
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

    public interface ImageFilterChangeListener
    {
        /**
         * Receives the clicked position along with its FILTER.
         */
        void onFilterChang(int position, FILTER imageFilterName);
    }

}
