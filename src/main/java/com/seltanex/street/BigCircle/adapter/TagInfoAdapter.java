/*
 * Feeds an expandable list of media grouped by age in months, with an optional tag header as an
 * extra first group. When title is set, group position 0 is that header, which has no children and
 * cannot expand, and position n maps to mData.list index n-1. Each list entry becomes a
 * collapsible bar labeled with a year and month taken from its months value, and its media become
 * the child rows. setData replaces the data, addData appends a further page and setTitle sets the
 * header; none of them notifies the list, so refreshing the view is left to the caller.
 */
package com.seltanex.street.BigCircle.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.TagModel;
import com.seltanex.street.server.model.BigCircleGroupedMainServerModel;
import com.seltanex.street.server.model.BigCircleSomeAgeMainServerModel;

import java.util.List;

public class TagInfoAdapter extends AbstractExpandableItemAdapter<TagInfoAdapter.TagGroupViewHolder, TagInfoAdapter.TagChildViewHolder> {
    /**
     * Grouped data; each list entry is one age group carrying its months and media, and next is
     * overwritten by each addData.
     */
    private BigCircleGroupedMainServerModel mData;
    /**
     * Optional header tag; when non-null it takes group position 0 and shifts every other group
     * down by one.
     */
    private TagModel title;

    /**
     * Holds both layouts of a group row, the header block for the tag and the expand bar for an
     * age group; binding shows one of them and hides the other.
     */
    static class TagGroupViewHolder extends AbstractExpandableItemViewHolder {
        RelativeLayout headerRL;
        ImageView avatarIV;
        TextView nameTV;
        TextView infoTV;

        TextView descTV;
        //展开栏
        LinearLayout expandBarLL;
        TextView expandTitleTV;
        TextView expandStateTV;
        ImageView expandArrorIV;

        public TagGroupViewHolder(View itemView) {
            super(itemView);
            headerRL = (RelativeLayout)itemView.findViewById(R.id.tag_info_headerRL);
            avatarIV = (ImageView)itemView.findViewById(R.id.tag_info_avatarIV);
            nameTV = (TextView)itemView.findViewById(R.id.tag_info_nameTV);
            infoTV = (TextView)itemView.findViewById(R.id.tag_info_infoTV);

            descTV = (TextView)itemView.findViewById(R.id.tag_info_descTV);

            expandBarLL = (LinearLayout)itemView.findViewById(R.id.tag_info_expandBarLL);
            expandTitleTV = (TextView)itemView.findViewById(R.id.tag_info_header_expandTitleTV);
            expandStateTV = (TextView)itemView.findViewById(R.id.tag_info_header_expandInfoTV);
            expandArrorIV = (ImageView)itemView.findViewById(R.id.tag_info_header_expandArrorIV);
        }
    }

    /**
     * Row for one media item, with a thumbnail and text views.
     */
    static class TagChildViewHolder extends AbstractExpandableItemViewHolder {
        ImageView iv;
        TextView titleTV;
        TextView infoTV;
        TextView likeTV;
        TextView favoriteTV;

        public TagChildViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView)itemView.findViewById(R.id.tag_info_child_iv);
            titleTV = (TextView)itemView.findViewById(R.id.tag_info_child_titleTV);
            infoTV = (TextView)itemView.findViewById(R.id.tag_info_child_infoTV);
            likeTV = (TextView)itemView.findViewById(R.id.tag_info_child_likeTV);
            favoriteTV = (TextView)itemView.findViewById(R.id.tag_info_child_followTV);
        }
    }

    public TagInfoAdapter() {
        // Stable ids make the RecyclerView match items by getGroupId and getChildId rather than by
        // position.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        // For example, a title plus a list of 3 entries gives 4 groups; no title and no data gives
        // 0.
        return (title != null ? 1 : 0) + ((mData != null && mData.list != null) ? mData.list.size() : 0);
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The header group never has children.
        if(title != null && groupPosition == 0) {
            return 0;
        }
        if(mData == null)
            return 0;

        // Maps a group position to a list index; with a title, position 2 maps to index 1.
        int index = groupPosition;
        if (title != null)
            index--;
        // A missing list or an index past its end yields no children instead of throwing.
        if(mData.list == null || index >= mData.list.size())
            return 0;

        List<BigCircleMediaBean> subDataList = mData.list.get(index).media;
        return subDataList != null ? subDataList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        if (groupPosition == 0 && title != null) {
            // Negated so the header id differs from the age-group ids; a tag id of 7 gives -7.
            return -1L * title.id;
        }
        if(mData == null || mData.list == null) {
            return 0;
        }

        // Unlike the other lookups there is no range check here, so the position must map to an
        // existing list entry.
        int index = groupPosition;
        if (title != null)
            index--;

        // The months value serves as the group id, so two entries with equal months share an id.
        return mData.list.get(index).months;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if(mData == null)
            return 0;

        int index = groupPosition;
        if (title != null)
            index--;
        if(mData.list == null || index >= mData.list.size())
            return 0;

        List<BigCircleMediaBean> subDataList = mData.list.get(index).media;
        // The child id is the media id; a null media list or an out-of-range child gives 0.
        return subDataList != null && childPosition < subDataList.size() ? subDataList.get(childPosition).id : 0;
    }

    @Override
    public TagGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_info_header, parent, false);
        return new TagGroupViewHolder(view);
    }

    @Override
    public TagChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_info_child, parent, false);
        return new TagChildViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(TagGroupViewHolder holder, int groupPosition, int viewType) {
        if (groupPosition == 0 && title != null) {
            ImageLoaderHelper.getInstance().showCircle(title.getLogo(), holder.avatarIV);
            holder.nameTV.setText(title.name);
            // media_count both chooses the plural form and fills its number.
            holder.infoTV.setText(Global.getQuantityString(R.plurals.label_photo_num_normal, title.media_count, title.media_count));

            String desc = title.getDesc();
            // A null or empty description removes the text view from the layout, so no blank line
            // remains.
            if(TextUtils.isEmpty(desc)) {
                holder.descTV.setVisibility(View.GONE);
            } else {
                holder.descTV.setText(desc);
                holder.descTV.setVisibility(View.VISIBLE);
            }

            // Recycled rows may have shown either layout before, so every branch sets the
            // visibility of both blocks.
            holder.expandBarLL.setVisibility(View.GONE);
            holder.headerRL.setVisibility(View.VISIBLE);
        } else if(mData != null) {
            int index = groupPosition;
            if (title != null)
                index--;
            if(mData.list == null || index >= mData.list.size())
                return;

            BigCircleSomeAgeMainServerModel model = mData.list.get(index);
            // Splits total months into years and remaining months; 27 months gives 2 and 3.
            holder.expandTitleTV.setText(DateHelper.ymFromYM((int) (model.months / 12), (int) (model.months % 12)));

            final int expandState = holder.getExpandStateFlags();

            // 4 is the "group is expanded" state flag
            if ((expandState & 4) != 0) {
                // Expanded: white bar, the retract label and the arrow turned 180 degrees.
                holder.expandBarLL.setBackgroundColor(ResourceUtils.getColorResource(R.color.white));
                holder.expandStateTV.setText(R.string.retract);
                holder.expandArrorIV.setImageResource(R.drawable.image_tag_list_arrow);
                holder.expandArrorIV.setRotation(180.0f);
            } else {
                // Collapsed: the bar takes the page background color, with the expand label and
                // the arrow unrotated.
                holder.expandBarLL.setBackgroundColor(ResourceUtils.getColorResource(R.color.activity_bg_color));
                holder.expandStateTV.setText(R.string.expand);
                holder.expandArrorIV.setImageResource(R.drawable.image_tag_list_arrow);
                holder.expandArrorIV.setRotation(0.0f);
            }

            holder.headerRL.setVisibility(View.GONE);
            holder.expandBarLL.setVisibility(View.VISIBLE);
        } else {
            // Reached only with no data and a position that is not the header, leaving an empty
            // row.
            holder.headerRL.setVisibility(View.GONE);
            holder.expandBarLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(TagInfoAdapter.TagChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        if(mData == null)
            return;

        // Same position-to-index shift as for groups, because children are addressed by their
        // group position.
        int index = groupPosition;
        if (title != null)
            index--;

        if(mData.list == null || index >= mData.list.size())
            return;

        List<BigCircleMediaBean> subDataList = mData.list.get(index).media;
        if(subDataList == null || childPosition >= subDataList.size())
            return;


        // A null entry sets nothing, so the recycled row keeps the content it showed before.
        BigCircleMediaBean data = subDataList.get(childPosition);
        if (data != null) {
            data.getThings();
            List<BigCircleImage> imgList = data.getImages();
            if (imgList != null && imgList.size() > 0) {
                // Only the first image is shown, loaded at the small width.
                ImageLoaderHelper.getInstance().show(imgList.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), holder.iv);
            } else {
                // Clearing the bitmap stops a recycled row from keeping another item's thumbnail.
                holder.iv.setImageBitmap(null);
            }
            holder.titleTV.setText(data.content);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(TagGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returns false only for the header group, so tapping it never toggles; every age group
        // may expand or collapse.
        return groupPosition != 0 || title == null;
    }

    public void setData(BigCircleGroupedMainServerModel data) {
        // Replaces the list and next together, dropping any earlier pages.
        mData = data;
    }

    public void addData(BigCircleGroupedMainServerModel data) {
        // For the first page the incoming model is adopted as the data.
        if(mData == null) {
            setData(data);
            return;
        }

        // Appends the new age groups to the existing list; a null incoming list adds nothing.
        if (data.list != null) {
            if (this.mData.list == null)
                this.mData.list = data.list;
            else
                this.mData.list.addAll(data.list);
        }
        // next always takes the latest page's value, even when that value is null.
        this.mData.next = data.next;
    }

    public void setTitle(TagModel title) {
        // Setting or clearing the title shifts every group position by one.
        this.title = title;
    }

    private interface Expandable extends ExpandableItemConstants {
    }
}
