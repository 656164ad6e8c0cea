package com.seltanex.street.BigCircle.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.BigCircle.helper.CircleSwitchUriHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.server.model.BigCircleBaseServerModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter behind every feed (street, circle, my follows, a user's page, my favourites).
 * Rows: the banner row when the first page carries banners, the rows of each media with its top
 * comments, then a load-more row while the model has a next cursor, or a no-more row.
 */
public class BigCircleFeedsAdapter extends BigCircleFeedBaseAdapter {

    private BigCircleBaseServerModel mMainModel;
    /**
     * The model's own list, so the model saved as cache holds what the feed shows.
     */
    private List<IFeedBean> mMedias = new ArrayList<>();

    public BigCircleFeedsAdapter(BigCircleFeedsListener listener, int feedMode) {
        mListener = listener;
        mFeedMode = feedMode;
        // The title's follow button is offered in the street and circle feeds.
        showEdit = feedMode == 1 || feedMode == 2;
    }

    public void setMainModel(BigCircleBaseServerModel model) {
        mMainModel = model;
        if (mMainModel.list == null)
            mMainModel.list = new ArrayList();
        mMedias = mMainModel.list;
        initViewTypes();
    }

    public BigCircleBaseServerModel getMainModel() {
        return mMainModel;
    }

    /**
     * Appends a further page and takes over its cursors. The caller notifies the inserted range.
     */
    public void addMedias(BigCircleBaseServerModel model) {
        if (model.list != null)
            mMedias.addAll(model.list);
        mMainModel.next = model.next;
        mMainModel.next_page = model.next_page;
        initViewTypes();
    }

    /**
     * A new post goes on top. The caller notifies.
     */
    public void addMedia(BigCircleMediaBean media) {
        mMedias.add(0, media);
        initViewTypes();
    }

    /**
     * Replaces the item with the same id and class, and redraws the feed.
     */
    public void updateMedia(IFeedBean media) {
        for (int i = 0; i < mMedias.size(); i++) {
            IFeedBean m = mMedias.get(i);
            if (m.id == media.id && m.getClass() == media.getClass()) {
                mMedias.set(i, media);
                break;
            }
        }
        initViewTypes();
        notifyDataSetChanged();
    }

    public void removeMedia(long id) {
        for (Iterator<IFeedBean> it = mMedias.iterator(); it.hasNext(); ) {
            if (it.next().id == id)
                it.remove();
        }
        initViewTypes();
        notifyDataSetChanged();
    }

    /**
     * The list rows point into (ViewTypeHolder.whichMedia); the detail pager pages through it.
     */
    public List<IFeedBean> getMedias() {
        return mMedias;
    }

    @Override
    public void initViewTypes() {
        mViewTypes.clear();
        // No rows before the first page arrives.
        if (mMainModel == null)
            return;
        if (mMainModel.banners != null && mMainModel.banners.size() > 0)
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_BANNER, -1, 0));
        for (int i = 0; i < mMedias.size(); i++)
            initViewTypesForMedia(mMedias.get(i), i);
        // No footer under an empty list, so the empty and retry views still see no rows.
        if (mMedias.size() > 0) {
            if (TextUtils.isEmpty(mMainModel.next))
                mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_NO_MORE, -1, 0));
            else
                mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_LOAD_MORE, -1, 0));
        }
    }

    /**
     * The media's top comments, one row each, and a row leading to the rest when there are more.
     * The favourites list shows no comments.
     */
    @Override
    protected void initCommentViewType(IFeedBean media, int whichMedia) {
        if (mFeedMode == 5)
            return;
        int i = 0;
        while (media.getCmt(i) != null) {
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_COMMENT, whichMedia, i));
            i++;
        }
        if (media.getCmtCount() > i)
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_MORE_COMMENTS, whichMedia, 0));
    }

    @Override
    protected IFeedBean getMediaByPosition(int position) {
        return mMedias.get(mViewTypes.get(position).whichMedia);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                return new BannerViewHolder(inflater.inflate(R.layout.big_circle_feed_banner_view, parent, false));
            case VIEW_TYPE_COMMENT:
            case VIEW_TYPE_MORE_COMMENTS:
                return new CommentViewHolder(inflater.inflate(R.layout.big_circle_feed_comment_view, parent, false), mListener);
            case VIEW_TYPE_LOAD_MORE:
            case VIEW_TYPE_NO_MORE:
                return new FooterViewHolder(inflater.inflate(R.layout.bigcircle_list_footerview, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewTypeHolder typeHolder = mViewTypes.get(position);
        switch (typeHolder.viewType) {
            case VIEW_TYPE_BANNER:
                ((BannerViewHolder) holder).bindBanners(mMainModel.banners);
                break;
            case VIEW_TYPE_COMMENT:
                IFeedBean media = getMediaByPosition(position);
                ((CommentViewHolder) holder).bindComment(media, typeHolder.whichMedia, media.getCmt(typeHolder.whichItem));
                break;
            case VIEW_TYPE_MORE_COMMENTS:
                IFeedBean m = getMediaByPosition(position);
                ((CommentViewHolder) holder).bindMoreComments(m, typeHolder.whichMedia);
                break;
            case VIEW_TYPE_LOAD_MORE:
                ((TextView) holder.itemView).setText(R.string.dlg_loading);
                break;
            case VIEW_TYPE_NO_MORE:
                ((TextView) holder.itemView).setText(R.string.noMoreData);
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The fragment stops a banner that leaves the screen; it turns again when it comes back.
        if (holder instanceof BannerViewHolder)
            ((BannerViewHolder) holder).startTurningIfPossible();
    }

    /*************************** the feed-only row holders **************/

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A comment under a post ("name @reply: text"), or the row leading to all of its comments.
     * A tap opens the post's detail.
     */
    static class CommentViewHolder extends BaseViewHolder {
        private IFeedBean media;
        private int mediaIndex;
        private CommentModel comment;

        public CommentViewHolder(View itemView, BigCircleFeedsListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentViewHolder.this.listener.onDetailClick(media, mediaIndex, comment, false);
                }
            });
        }

        public void bindComment(IFeedBean media, int mediaIndex, CommentModel comment) {
            this.media = media;
            this.mediaIndex = mediaIndex;
            this.comment = comment;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(comment.display_name == null ? "" : comment.display_name);
            if (!TextUtils.isEmpty(comment.reply_name))
                sb.append(" @").append(comment.reply_name);
            sb.setSpan(new ForegroundColorSpan(ResourceUtils.getAppMainColor()), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(": ").append(comment.content == null ? "" : comment.content);
            ((TextView) itemView).setText(sb);
        }

        public void bindMoreComments(IFeedBean media, int mediaIndex) {
            this.media = media;
            this.mediaIndex = mediaIndex;
            this.comment = null;
            ((TextView) itemView).setText(Global.getString(R.string.summaryCmt, media.getCmtCount()));
        }
    }

    /**
     * The banners in a pager that turns to the next page every few seconds while it is on screen.
     * A tap opens the banner's uri.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private static final long TURN_DELAY = 4000;

        private ViewPager mPager;
        private List<BigCircleBaseServerModel.BigCircleBanner> mBanners = new ArrayList<>();
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private boolean mTurning;

        private Runnable mTurnTask = new Runnable() {
            @Override
            public void run() {
                if (mBanners.size() > 1)
                    mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mBanners.size(), true);
                mHandler.postDelayed(this, TURN_DELAY);
            }
        };

        private PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mBanners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BigCircleBaseServerModel.BigCircleBanner banner = mBanners.get(position);
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.big_circle_feed_banner_page, container, false);
                ImageLoaderHelper.getInstance().show(banner.fullThumbnail(DeviceUtils.screenWPixels),
                        (ImageView) page.findViewById(R.id.feed_banner_pageIV));
                ((TextView) page.findViewById(R.id.feed_banner_pageTV)).setText(banner.title);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleSwitchUriHelper.switchToUri(v.getContext(), banner.uri, banner.open_in);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };

        public BannerViewHolder(View itemView) {
            super(itemView);
            mPager = (ViewPager) itemView.findViewById(R.id.feed_banner_vp);
            mPager.setAdapter(mPagerAdapter);
        }

        /**
         * The row's height follows the first banner's ratio (width / height) at full screen width.
         */
        public void bindBanners(List<BigCircleBaseServerModel.BigCircleBanner> banners) {
            mBanners.clear();
            mBanners.addAll(banners);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = (int) (DeviceUtils.screenWPixels / banners.get(0).ratio);
            itemView.setLayoutParams(lp);
            mPagerAdapter.notifyDataSetChanged();
            startTurningIfPossible();
        }

        /**
         * Turns only with more than one banner; a second call while turning changes nothing.
         */
        public void startTurningIfPossible() {
            if (mTurning || mBanners.size() < 2)
                return;
            mTurning = true;
            mHandler.postDelayed(mTurnTask, TURN_DELAY);
        }

        public void stopTurning() {
            mTurning = false;
            mHandler.removeCallbacks(mTurnTask);
        }
    }
}
