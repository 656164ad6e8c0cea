/*
 * Turns a list of feed posts into a flat RecyclerView list in which each post spans several rows:
 * header, photos or video, text, article link, tags, action button, product list, tool bar,
 * comments and a closing row. initViewTypesForMedia appends one ViewTypeHolder per row to
 * mViewTypes, recording the row's type, its post index and, for products, the product index.
 * getItemCount and getItemViewType read that list directly, so it must be rebuilt before the
 * adapter is notified. onBindViewHolder fetches the post through the subclass's getMediaByPosition
 * and calls the matching holder's bind method; some rows look at the neighbouring row's type to
 * choose margins or a background. Holders pass taps to the shared BigCircleFeedsListener or open
 * URIs themselves, and ToolViewHolder calls back into the adapter to refresh its own row after a
 * like or favourite.
 */
package com.seltanex.street.BigCircle.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.street.BigCircle.UIForContent.BigCircleImagePreviewActivity;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.helper.CircleSwitchUriHelper;
import com.seltanex.street.BigCircle.models.BigCircleActionView;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.models.BigCircleThing;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.MarginDecoration;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.NetworkUtil;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.ArticleModel;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.InteractionsBean;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.BigCircleServerFactory;

import im.ene.lab.toro.ToroVideoViewHolder;
import im.ene.lab.toro.widget.ToroVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.io.DownloadFileCache;

import velvenor.freedom.os.executor.BackTaskEngine;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BigCircleFeedBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so each value must stay distinct. This class only adds title, image,
     * content, web, tag, action button, product title, product, tool, bottom and AD rows; other
     * codes would come from subclasses.
     */
    protected static final int VIEW_TYPE_BANNER = 1;
    protected static final int VIEW_TYPE_TITLE = 2;
    protected static final int VIEW_TYPE_SINGLE_IMAGE = 3;
    protected static final int VIEW_TYPE_MULTI_IMAGES = 4;
    protected static final int VIEW_TYPE_CONTENT = 5;
    protected static final int VIEW_TYPE_TAG = 6;
    protected static final int VIEW_TYPE_PRODUCTS_TITLE = 7;
    protected static final int VIEW_TYPE_PRODUCT = 8;
    protected static final int VIEW_TYPE_TOOL = 9;
    protected static final int VIEW_TYPE_COMMENT = 10;
    protected static final int VIEW_TYPE_MORE_COMMENTS = 11;
    protected static final int VIEW_TYPE_BOTTOM = 12;
    protected static final int VIEW_TYPE_LOAD_MORE = 13;
    protected static final int VIEW_TYPE_ACTION_BUTTON = 14;
    protected static final int VIEW_TYPE_REVIEW = 15;
    protected static final int VIEW_TYPE_NO_MORE = 16;
    protected static final int VIEW_TYPE_WEB = 17;
    protected static final int VIEW_TYPE_AD = 18;

    /**
     * Compared with 4 and 5 in isMyWant and passed to ToolViewHolder.bindTool, where 5 hides likes
     * and comments and 4 changes the favourite button layout on the user's own posts.
     */
    public int mFeedMode;
    /**
     * One entry per adapter position, in display order; every lookup by position in this class
     * indexes into this list.
     */
    protected List<ViewTypeHolder> mViewTypes = new ArrayList<>();
    /**
     * Passed as the left margin to most row binders; it is zero unless a subclass changes it, and
     * the tool bar shows its report button only while it is zero.
     */
    protected int ITEM_PADDING_LEFT = 0;
    /**
     * Read once when each title holder is created, so changing it later does not affect holders
     * that already exist.
     */
    public boolean showEdit = false;
    public boolean showPrice = true;

    /**
     * One lazily built animation shared by every title holder that shows the avatar mask.
     */
    private static Animation avatarMaskAnim;

    public BigCircleFeedBaseAdapter(){
        // Overrides the field default with the stored preference, which is also true when the key
        // is missing.
        showPrice = Global.appSP.getBoolean("FEED_SHOW_PRICE", true);
    }

    /**
     * Appends the rows for one post in display order. For example, a plain post with text, three
     * images, one tag outside the photo, no action view and two products adds TITLE, CONTENT,
     * MULTI_IMAGES, TAG, PRODUCTS_TITLE, PRODUCT(0), PRODUCT(1), TOOL, any comment rows from the
     * subclass, then BOTTOM.
     */
    protected void initViewTypesForMedia(IFeedBean media, int whichMedia){
        // A null post adds no rows, so it takes up no positions.
        if(media == null)
            return;

        // Such a post becomes a single AD row with no header, tool bar or bottom row.
        if(media.isTheBestOfCommodity()){
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_AD, whichMedia, 0));
            return;
        }

        mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_TITLE, whichMedia, 0));

        // Commodity posts put the photos above the text and other posts put the text first; a "my
        // want" post skips both.
        if(!isMyWant(media)) {
            if(media.isCommodity()){
                addPhotos(media, whichMedia);
                addContent(media, whichMedia);
            }else {
                addContent(media, whichMedia);
                addPhotos(media, whichMedia);
            }
        }

        // The article link row is added even for "my want" posts, unlike the tag and action rows
        // below.
        if(media.isArticle()){
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_WEB, whichMedia, 0));
        }

        // Tags and the action button are left out for "my want" posts, although product rows are
        // still added.
        if(!isMyWant(media)){
            List<BigCircleTagInfoBean> tags = media.getTags();
            if (tags != null) {
                //只要有一个不在图片中的标签，就添加一行标签
                for(BigCircleTagInfoBean tag : tags){
                    if(!tag.in_photo) {
                        mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_TAG, whichMedia, 0));
                        break;
                    }
                }
            }
            BigCircleActionView av = media.getActionView();
            if(av != null)
                mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_ACTION_BUTTON, whichMedia, 0));
        }

        List<BigCircleThing> things = media.getThings();
        // One heading row, then one PRODUCT row per thing, whose whichItem is that thing's index
        // in getThings().
        if (things != null && things.size() > 0) {
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_PRODUCTS_TITLE, whichMedia, 0));
            for(int i=0; i<things.size(); i++)
                mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_PRODUCT, whichMedia, i));
        }
        mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_TOOL, whichMedia, 0));

        // Comment rows come from the subclass and are placed between the tool bar and the closing
        // row.
        initCommentViewType(media, whichMedia);

        mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_BOTTOM, whichMedia, 0));
    }

    /**
     * Exactly one image gives the single-image row. Any other count gives the grid row, including
     * a null or empty image list when hasPhotoOrVideo() is true.
     */
    private void addPhotos(IFeedBean media, int whichMedia){
        if(media.hasPhotoOrVideo()){
            List<BigCircleImage> images = media.getImages();
            if(images != null && images.size() == 1)
                mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_SINGLE_IMAGE, whichMedia, 0));
            else
                mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_MULTI_IMAGES, whichMedia, 0));
        }
    }

    private void addContent(IFeedBean media, int whichMedia){
        // TextUtils.isEmpty treats both null and "" as empty, so neither adds a content row.
        if(!TextUtils.isEmpty(media.getContent())){
            mViewTypes.add(ViewTypeHolder.create(VIEW_TYPE_CONTENT, whichMedia, 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType){
            case VIEW_TYPE_TITLE:
                view = inflater.inflate(R.layout.big_circle_feed_title_view, parent, false);
                // The title holder keeps the showEdit and mListener values current at this moment.
                holder = new TitleViewHolder(view, showEdit, mListener);
                break;
            case VIEW_TYPE_SINGLE_IMAGE:
                view = inflater.inflate(R.layout.big_circle_feed_single_image_view, parent, false);
                // The subclass hook runs right after inflation and before the holder is built. It
                // is skipped for the title, AD and bottom rows.
                setItemLeftMargin(view);
                holder = new SingleImageViewHolder(view);
                break;
            case VIEW_TYPE_MULTI_IMAGES:
                view = inflater.inflate(R.layout.big_circle_feed_multi_images_view, parent, false);
                setItemLeftMargin(view);
                holder = new MultiImagesViewHolder(view);
                break;
            case VIEW_TYPE_CONTENT:
                view = inflater.inflate(R.layout.big_circle_feed_content_view, parent, false);
                setItemLeftMargin(view);
                holder = new ContentViewHolder(view);
                break;
            case VIEW_TYPE_TAG:
                view = inflater.inflate(R.layout.big_circle_feed_tag_view, parent, false);
                setItemLeftMargin(view);
                holder = new TagViewHolder(view);
                break;
            case VIEW_TYPE_PRODUCTS_TITLE:
                view = inflater.inflate(R.layout.big_circle_feed_products_title_view, parent, false);
                setItemLeftMargin(view);
                holder = new ProductsTitleViewHolder(view);
                break;
            case VIEW_TYPE_PRODUCT:
                view = inflater.inflate(R.layout.big_circle_feed_product_view, parent, false);
                setItemLeftMargin(view);
                holder = new ProductViewHolder(view);
                break;
            case VIEW_TYPE_TOOL:
                view = inflater.inflate(R.layout.big_circle_feed_tool_view, parent, false);
                setItemLeftMargin(view);
                // The tool holder gets a reference to this adapter so it can rebind its own row
                // after a tap.
                holder = new ToolViewHolder(view, mListener, this);
                break;
            case VIEW_TYPE_ACTION_BUTTON:
                view = inflater.inflate(R.layout.big_circle_feed_action_button_view, parent, false);
                setItemLeftMargin(view);
                holder = new ActionButtonViewHolder(view);
                break;
            case VIEW_TYPE_WEB:
                view = inflater.inflate(R.layout.feed_web_view, parent, false);
                setItemLeftMargin(view);
                holder = new WebViewHolder(view);
                break;
            case VIEW_TYPE_AD:
                view = inflater.inflate(R.layout.feed_ad_view, parent, false);
                holder = new ADViewHolder(view);
                break;
            // Every type without its own case, including BOTTOM and the banner, comment,
            // load-more, review and no-more codes, gets the bottom layout with a holder that has
            // nothing to bind.
            default:
                view = inflater.inflate(R.layout.big_circle_feed_bottom_view, parent, false);
                holder = new BottomViewHolder(view);
                break;
        }


        return holder;
    }

    /**
     * Called for most row views right after inflation; subclasses override it to shift rows, and
     * here it does nothing.
     */
    protected void setItemLeftMargin(View view){
        //子类重写
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewTypeHolder typeHolder = mViewTypes.get(position);
        IFeedBean media = getMediaByPosition(position);
        // Only the first post's header counts as first, and TitleViewHolder hides its divider in
        // that case.
        boolean firstTitle = typeHolder.whichMedia == 0;
        switch (typeHolder.viewType){
            case VIEW_TYPE_CONTENT:
                ((ContentViewHolder)holder).bindContent(ITEM_PADDING_LEFT, media);
                break;

            case VIEW_TYPE_TITLE:
                ((TitleViewHolder)holder).bindTitle(media, firstTitle, position);
                break;
            case VIEW_TYPE_SINGLE_IMAGE:
                ((SingleImageViewHolder)holder).bindImage(ITEM_PADDING_LEFT, media);
                break;
            case VIEW_TYPE_MULTI_IMAGES:
                ((MultiImagesViewHolder)holder).bindImages(ITEM_PADDING_LEFT, media);
                break;

            case VIEW_TYPE_TAG:
                ((TagViewHolder)holder).bindTag(media);
                break;
            case VIEW_TYPE_PRODUCTS_TITLE:
                // A product heading always comes after at least the post's TITLE row, so position
                // - 1 exists. The top margin is added only when the previous row is not a tag row
                // and the post is not a "my want" post; after an ACTION_BUTTON row, for example,
                // it is added.
                ViewTypeHolder ppth = mViewTypes.get(position - 1);//获取前一个类型
                ((ProductsTitleViewHolder)holder).bindProductTitle(ITEM_PADDING_LEFT,
                        media,
                        ppth.viewType != VIEW_TYPE_TAG && !isMyWant(media));//如果不是有标签，也不是“我想买的商品”，就显示Top加10dp
                break;
            case VIEW_TYPE_PRODUCT:
                // whichItem is checked against the current list so a stale descriptor does not
                // read past the end of getThings().
                if(media.getThings() != null && media.getThings().size() >= 1 && typeHolder.whichItem < media.getThings().size()) {
                    BigCircleThing thing = media.getThings().get(typeHolder.whichItem);
                    // Product rows are always followed at least by the post's TOOL row, so
                    // position + 1 exists. A following row of another type marks this as the last
                    // product, which gets the bottom-line background.
                    ViewTypeHolder pth = mViewTypes.get(position + 1);//获取后一个类型
                    ((ProductViewHolder) holder).bindProduct( thing,
                            pth.viewType != VIEW_TYPE_PRODUCT,
                            showPrice );//最后一个商品也要加虚线
                }
                break;

            case VIEW_TYPE_TOOL:
                ((ToolViewHolder)holder).bindTool(mFeedMode, ITEM_PADDING_LEFT, media, typeHolder.whichMedia, position);
                break;

            case VIEW_TYPE_ACTION_BUTTON:
                // An action button row always comes after at least the TITLE row. getItemViewType
                // reads the same list, so this is the previous row's type.
                int prePosition = getItemViewType(position-1);
                ((ActionButtonViewHolder)holder).bindActionButton(
                        ITEM_PADDING_LEFT,
                        media.getActionView(),
                        prePosition != BigCircleFeedBaseAdapter.VIEW_TYPE_TAG);//如果前一个是Tag，则不显示Top加10dp。否则显示。
                break;
            case VIEW_TYPE_WEB:
                ((WebViewHolder)holder).bindData(media);
                break;
            case VIEW_TYPE_AD:
                ((ADViewHolder)holder).bindData(media);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mViewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypes.get(position).viewType;
    }

    /**
     * True for every post when the mode is 5. When the mode is 4, it is true only for the
     * logged-in user's own post that is an InteractionsBean whose isActionWant() is true.
     */
    private boolean isMyWant(IFeedBean media){
        return mFeedMode == 5
                || (mFeedMode == 4
                && media.getUserId() == Global.getUser().id
                && media instanceof InteractionsBean
                && ((InteractionsBean)media).isActionWant());
    }

    //头像遮罩的闪烁动画：前1/4渐显，1/4保持，1/4渐隐，最后1/4隐藏
    private static Animation getAvatarMaskAnim(){
        // Built once and reused. The 2000 ms cycle restarts forever, fillAfter keeps the last
        // alpha, and the custom interpolator below splits each cycle into four 500 ms phases.
        if(avatarMaskAnim == null){
            avatarMaskAnim = new AlphaAnimation(0.0f, 1.0f);
            avatarMaskAnim.setDuration(2000);
            avatarMaskAnim.setRepeatCount(Animation.INFINITE);
            avatarMaskAnim.setRepeatMode(Animation.RESTART);
            avatarMaskAnim.setFillAfter(true);
            avatarMaskAnim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Maps cycle progress to alpha. At 0.1 it returns 0.4 while fading in, from
                    // 0.25 to 0.5 it holds at 1.0, at 0.6 it returns (0.75 - 0.6) * 4 = 0.6, and
                    // from 0.75 on it stays at 0.
                    if(input < 0.25f)
                        return input * 4.0f;
                    else if(input < 0.5f)
                        return 1.0f;
                    else if(input < 0.75f)
                        return (0.75f - input) * 4.0f;
                    else
                        return 0.0f;
                }
            });
        }
        return avatarMaskAnim;
    }

    /**
     * Maps an adapter position to the post that owns that row; it is called for every row bound.
     */
    protected abstract IFeedBean getMediaByPosition(int position);

    /**
     * Expected to append comment rows for the post, which come after its TOOL row and before its
     * BOTTOM row.
     */
    protected abstract void initCommentViewType(IFeedBean media, int whichMedia);

    /**
     * Rebuilds the whole row list; callers should notify the adapter after it returns.
     */
    public abstract void initViewTypes();

    /*************************** the listener ************************/

    public interface BigCircleFeedsListener {
        /**
         * Called from the header's avatar, name and info text with the post's user, which may be
         * null.
         */
        void onUserClick(User user);
        /**
         * Called from the header's follow button with the adapter position stored when the header
         * was last bound.
         */
        void onFollowClick(View view, IFeedBean media, int rowIndex);
        /**
         * The tool bar's comment button calls this with a null comment and editMode true.
         */
        void onDetailClick(IFeedBean media, int mediaIndex, CommentModel comment, boolean editMode);
        /**
         * Called from the tool bar's share or more button.
         */
        void onMoreOptionsClick(IFeedBean media);
    }
    /**
     * Read in onCreateViewHolder, so it must be set before rows are created; holders built earlier
     * keep the reference they were given.
     */
    protected BigCircleFeedsListener mListener;

    /*************************** the child view holders **************/

    public static class BaseViewHolder extends RecyclerView.ViewHolder{
        /**
         * Only the title and tool holders set this; it stays null in the other holders.
         */
        protected BigCircleFeedsListener listener;
        public BaseViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields of subclasses, so they can be used in a subclass constructor
            // right after super().
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Describes one row: its type, the index of its post, and for PRODUCT rows the index of the
     * thing inside that post; whichItem is 0 for all other rows.
     */
    public static class ViewTypeHolder{
        public int viewType;
        public int whichMedia;
        public int whichItem;

        public ViewTypeHolder(int viewType, int whichMedia, int whichItem) {
            this.viewType = viewType;
            this.whichMedia = whichMedia;
            this.whichItem = whichItem;
        }

        public static ViewTypeHolder create(int viewType, int whichMedia, int whichItem){
            return new ViewTypeHolder(viewType, whichMedia, whichItem);
        }
    }

    static class BottomViewHolder extends BaseViewHolder{
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ADViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_ad_IV)
        ImageView iv;

        @Bind(R.id.feed_ad_titleTV)
        TextView titleTV;

        @Bind(R.id.feed_ad_countTV)
        TextView countTV;

        IFeedBean mMedia;

        public ADViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the article's image and title. When the like count is zero, the count label is set
         * to null and left blank.
         */
        public void bindData(IFeedBean media){
            mMedia = media;
            ImageLoaderHelper.getInstance().show(media.getArticle().getImgUrl(), iv);
            titleTV.setText(media.getArticle().title);
            countTV.setText(media.getLikesCount() > 0 ? media.getLikesCount()+"" : null);
        }
        @OnClick(R.id.feed_ad_root)
        void onClick(View view){
            // Opens the link of the post from the last bind.
            CircleSwitchUriHelper.switchToUri(view.getContext(), mMedia.getArticleLink(), null);
        }
    }

    static class WebViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_web_root)
        LinearLayout root;

        @Bind(R.id.feed_web_iconIV)
        ImageView icon;

        @Bind(R.id.feed_web_title)
        TextView title;

        private ArticleModel mode;

        public WebViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Hides the whole row when the post has no article. Otherwise it shows the article title
         * and shows the icon only when an image URL exists.
         */
        public void bindData(IFeedBean bean){
            this.mode = bean.getArticle();
            if (mode == null)
            {
                root.setVisibility(View.GONE);
                return;
            }
            String img = mode.getImgUrl();
            if (TextUtils.isEmpty(img))
                icon.setVisibility(View.GONE);
            else
            {
                ImageLoaderHelper.getInstance().show(img, icon);
                icon.setVisibility(View.VISIBLE);
            }
            title.setText(mode.title);
            // Made visible again because a recycled holder may have been hidden by an earlier post
            // without an article.
            root.setVisibility(View.VISIBLE);
        }
        @OnClick(R.id.feed_web_root)
        void onClick(){
            // Uses the article stored at the last bind.
            CircleSwitchUriHelper.switchToUri(root.getContext(), mode.uri, null);
        }
    }

    static class ActionButtonViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_actionBtn)
        TextView actionButton;

        public ActionButtonViewHolder(View itemView) {
            super(itemView);
        }

        private BigCircleActionView actionView;
        /**
         * Sets the button text from the action view and adds a 10 dp top margin when asked, with
         * the caller's left margin on the row itself.
         */
        public void bindActionButton(int leftMargin, BigCircleActionView actionView, boolean marginTop/*展示MarginTop*/){
            this.actionView = actionView;
            if (actionView != null) {
                actionButton.setText(actionView.title);
            }
            int t = marginTop ? DeviceUtils.dpToPx(10) : 0;//如果前一个是Tag，则不显示Top加10dp。
            ViewHelper.setViewMargin(itemView, leftMargin, t, 0, 0);
        }

        @OnClick(R.id.feed_actionBtn)
        public void onClick(){
            // open_in is passed along with the URI so the helper can choose how to open it.
            if(actionView != null)
                CircleSwitchUriHelper.switchToUri(itemView.getContext(), actionView.uri, actionView.open_in);
        }
    }



    static class TitleViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_avatar)
        ImageView avatar;
        @Bind(R.id.feed_vipIV)
        ImageView vip;
        @Bind(R.id.feed_nameTV)
        TextView name;
        @Bind(R.id.feed_locationTV)
        TextView location;
        @Bind(R.id.feed_timeTV)
        TextView timeTV;
        @Bind(R.id.feed_todayTopic)
        TextView todayTopic;
        @Bind(R.id.feed_infoTV)
        TextView infoTV;
        @Bind(R.id.feed_titleBtn)
        TextView btnEdit;
        @Bind(R.id.feed_titleInfoRL)
        RelativeLayout infoRL;
        @Bind(R.id.feed_divider)
        View divider;
        @Bind(R.id.feed_disappointment)
        TextView disappointment;

        @Bind(R.id.feed_avatar_mask)
        ImageView avatarMask;

        private boolean showEdit;
        private IFeedBean media;
        private int rowIndex;

        /**
         * showEdit is fixed for this holder's lifetime, while the post and row index change on
         * every bind.
         */
        public TitleViewHolder(View itemView, boolean showEdit, BigCircleFeedsListener listener) {
            super(itemView);
            this.showEdit = showEdit;
            this.listener = listener;
        }

        /**
         * A null post only clears the avatar and name, and the other views keep whatever they
         * showed before.
         */
        public void bindTitle(IFeedBean media, boolean firstTitle, int rowIndex){
            this.media = media;
            this.rowIndex = rowIndex;
            if(media == null){
                avatar.setImageBitmap(null);
                name.setText(null);
            }else{
                // Complaint posts mirror the header: the avatar is aligned right, the info block
                // sits to its left, name and location are right-aligned, and the location moves
                // below the name. Passing 0 to addRule removes a rule, and the else branch sets
                // the same rules the other way. This matters because a recycled holder can switch
                // between the two layouts.
                if (media.isComplain())
                {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)avatar.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    lp.leftMargin = DeviceUtils.dpToPx(10);
                    lp.rightMargin = 0;
                    avatar.setLayoutParams(lp);

                    RelativeLayout.LayoutParams infLp = (RelativeLayout.LayoutParams)infoRL.getLayoutParams();
                    infLp.addRule(RelativeLayout.LEFT_OF, R.id.feed_avatar);
                    infLp.addRule(RelativeLayout.RIGHT_OF, 0);
                    infoRL.setLayoutParams(infLp);

                    RelativeLayout.LayoutParams nameLP = (RelativeLayout.LayoutParams)name.getLayoutParams();
                    nameLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    nameLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    name.setLayoutParams(nameLP);

                    RelativeLayout.LayoutParams locationLP = (RelativeLayout.LayoutParams)location.getLayoutParams();
                    locationLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    locationLP.addRule(RelativeLayout.BELOW, R.id.feed_nameTV);
                    locationLP.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    locationLP.addRule(RelativeLayout.RIGHT_OF, 0);
                    locationLP.leftMargin = 0;
                    location.setLayoutParams(locationLP);

                    RelativeLayout.LayoutParams btnEditLP = (RelativeLayout.LayoutParams)btnEdit.getLayoutParams();
                    btnEditLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    btnEdit.setLayoutParams(btnEditLP);

                    RelativeLayout.LayoutParams timeTVLP = (RelativeLayout.LayoutParams)timeTV.getLayoutParams();
                    timeTVLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    timeTV.setLayoutParams(timeTVLP);

                    // Info and time are hidden and the disappointment label is shown, but the
                    // time/follow logic below can make the time visible again.
                    infoTV.setVisibility(View.GONE);
                    timeTV.setVisibility(View.GONE);
                    disappointment.setVisibility(View.VISIBLE);

                    avatarMask.setVisibility(View.VISIBLE);
                    // Starts the shared blinking animation on the mask that sits over the avatar.
                    avatarMask.startAnimation(getAvatarMaskAnim());
                }
                else
                {
                    // Ordinary posts hide the mask and restore the left-aligned layout with a 10
                    // dp gap after the avatar and 5 dp before the location.
                    avatarMask.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)avatar.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.leftMargin = 0;
                    lp.rightMargin = DeviceUtils.dpToPx(10);
                    avatar.setLayoutParams(lp);

                    RelativeLayout.LayoutParams infLp = (RelativeLayout.LayoutParams)infoRL.getLayoutParams();
                    infLp.addRule(RelativeLayout.LEFT_OF, 0);
                    infLp.addRule(RelativeLayout.RIGHT_OF, R.id.feed_avatar);
                    infoRL.setLayoutParams(infLp);

                    RelativeLayout.LayoutParams nameLP = (RelativeLayout.LayoutParams)name.getLayoutParams();
                    nameLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    nameLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    name.setLayoutParams(nameLP);

                    RelativeLayout.LayoutParams locationLP = (RelativeLayout.LayoutParams)location.getLayoutParams();
                    locationLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    locationLP.addRule(RelativeLayout.BELOW, 0);
                    locationLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.feed_nameTV);
                    locationLP.addRule(RelativeLayout.RIGHT_OF, R.id.feed_nameTV);
                    locationLP.leftMargin = DeviceUtils.dpToPx(5);
                    location.setLayoutParams(locationLP);

                    RelativeLayout.LayoutParams btnEditLP = (RelativeLayout.LayoutParams)btnEdit.getLayoutParams();
                    btnEditLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnEdit.setLayoutParams(btnEditLP);

                    RelativeLayout.LayoutParams timeTVLP = (RelativeLayout.LayoutParams)timeTV.getLayoutParams();
                    timeTVLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    timeTV.setLayoutParams(timeTVLP);

                    infoTV.setVisibility(View.VISIBLE);
                    disappointment.setVisibility(View.GONE);
                }



                // When the post has no user object but its author id matches the logged-in user,
                // that user is attached and their location is copied onto the post.
                if(media.user == null && media.getUserId() == Global.getUser().id){
                    media.user = Global.getUser();
                    media.setLocation(media.user.location);
                }

                if (media.user != null) {
                    ImageLoaderHelper.getInstance().showCircle(media.user.getAvatar(), avatar);
                    User.VIP_TYPE vipType = User.VIP_TYPE.getEnum(media.user.vip_level);
                    BigCircleHelper.setVipIconWithImageView(vipType, vip);
                    name.setText(media.user.getName());
                } else {
                    avatar.setImageBitmap(null);
                    vip.setImageBitmap(null);
                    name.setText(null);
                }

                /**
                 * 地址
                 */
                if(TextUtils.isEmpty(media.getLocation()))
                    location.setText(null);
                else
                    location.setText("@"+media.getLocation());

                /**
                 * 右侧时间or关注按钮
                 */
                boolean showFollowerBtn = showEdit && media.getUserId() != Global.getUser().id;
                // The follow button replaces the time only when showEdit is on, the author is
                // someone else, the user object is known and is not followed yet. In every other
                // case the time is shown if the create time is above zero.
                boolean isFoller = BigCircleHelper.userIsFoller(media.user);
                if(showFollowerBtn && media.user != null && !isFoller) {
                    btnEdit.setEnabled(true);
                    btnEdit.setText(R.string.addFollower);
                    btnEdit.setBackgroundResource(R.drawable.btn_round_rect_topred);
                    btnEdit.setVisibility(View.VISIBLE);
                    timeTV.setVisibility(View.GONE);
                }else{
                    btnEdit.setVisibility(View.GONE);
                    long postTime = media.getCreateTime();
                    if (postTime > 0) {
                        timeTV.setText(DateHelper.getDistanceNowTime(postTime));
                        timeTV.setVisibility(View.VISIBLE);
                    } else
                        timeTV.setVisibility(View.GONE);
                }


                // The info line is filled whatever the follow or complaint state is, though
                // complaint posts keep it hidden.
                infoTV.setText(media.getTitleDesc());

                // Today's-topic posts hide the follow button even if it was just shown, and pull
                // the badge 10 dp past the right edge.
                if(media.isTodayTopic()){
                    btnEdit.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)todayTopic.getLayoutParams();
                    lp.rightMargin = -DeviceUtils.dpToPx(10);
                    todayTopic.setLayoutParams(lp);
                    todayTopic.setVisibility(View.VISIBLE);
                }
                else
                    todayTopic.setVisibility(View.GONE);

                // INVISIBLE rather than GONE, so the first header keeps the divider's space.
                divider.setVisibility(firstTitle ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @OnClick({R.id.feed_avatar, R.id.feed_nameTV, R.id.feed_infoTV, R.id.feed_titleBtn})
        void onClick(View view){
            switch (view.getId()) {
                case R.id.feed_avatar:
                case R.id.feed_nameTV:
                case R.id.feed_infoTV:
                    listener.onUserClick(media.user);
                    break;
                case R.id.feed_titleBtn:
                    listener.onFollowClick(view, media, rowIndex);
                    break;
            }
        }
    }

    /**
     * Extends the video holder base rather than BaseViewHolder, so it binds its own views below
     * and plays inline video through the video view found in findVideoView.
     */
    static class SingleImageViewHolder extends ToroVideoViewHolder {

        @Bind(R.id.feed_single_root)
        FrameLayout rootView;
        @Bind(R.id.feed_single_play_video)
        View playVideo;
        @Bind(R.id.feed_single_iv)
        ImageView imageView;

        @Bind(R.id.feed_single_vv)
        ToroVideoView videoView;

        /**
         * Longest edge in pixels for the preview: 240 dp for photos and 280 dp for videos.
         */
        private final int IMAGE_MAX_SIZE = DeviceUtils.dpToPx(240);
        private final int VIDEO_MAX_SIZE = DeviceUtils.dpToPx(280);

        private IFeedBean media;

        public SingleImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected ToroVideoView findVideoView(View itemView) {

            return (ToroVideoView) itemView.findViewById(R.id.feed_single_vv);
        }

        /**
         * The post id followed by "-", or "-" followed by the adapter position when no post is
         * bound yet.
         */
        @Nullable @Override public String getVideoId() {
            return media != null ? media.id+"-" : "-" + getAdapterPosition();
        }

        /**
         * Looks up a cached copy of the URL on a computation thread and sets the video path on the
         * main thread. On a cache hit the local file plays. Otherwise the URL is streamed and a
         * background download is started for later binds. Errors from the lookup are dropped
         * without action.
         */
        @Override public void bind(@Nullable Object object) {
            final String url = object + "";
            Single.just(url)
                    .map(new Func1<String, File>() {
                        @Override
                        public File call(String url) {
                            return DownloadFileCache.create().getCacheFile(url);
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<File>() {
                        @Override
                        public void onSuccess(File file) {
                            if(file!=null) {
                                LogHelper.e("SC:"+file.getAbsolutePath());
                                mVideoView.setVideoPath(file.getAbsolutePath());
                            }else{
                                LogHelper.e("SW:"+url);
                                mVideoView.setVideoPath(url);
                                Schedulers.computation().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        DownloadFileCache.create().download(url);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
        }


        /**
         * Sizes the preview from the first image's dimensions, scaling the longer side to the
         * maximum. For example, if dpToPx(240) is 480 px, a 1200 x 800 photo becomes 480 x (480 /
         * 1200 * 800) = 320 px. A 600 x 900 video with a 560 px maximum becomes (560 / 900 * 600)
         * = 373 x 560 px.
         */
        public void bindImage(int leftMargin, IFeedBean media) {
            this.media = media;
            if(media == null)
            {
                imageView.setImageBitmap(null);
                return;
            }

            BigCircleImage image = null;
            List<BigCircleImage> images = media.getImages();
            if(images != null && images.size() > 0)
                image = images.get(0);
            if(image == null) {
                imageView.setImageBitmap(null);
                return;
            }

            int imageWidth, imageHeight;
            int maxSize = image.isVideo() ? VIDEO_MAX_SIZE : IMAGE_MAX_SIZE;
            if(image.picture_width >= image.picture_height){
                imageWidth = maxSize;
                imageHeight = (int)(((float)imageWidth / image.picture_width) * image.picture_height  );
            }else{
                imageHeight = maxSize;
                imageWidth = (int)(((float)imageHeight / image.picture_height) * image.picture_width  );
            }

            ViewHelper.setViewWHByLinearLayout(imageView, imageWidth, imageHeight);
            ImageLoaderHelper.getInstance().show(image.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), imageView);
            // INVISIBLE keeps the play icon's space for photos.
            playVideo.setVisibility(image.isVideo() ? View.VISIBLE : View.INVISIBLE);

            // Inline video plays only for video posts on Wi-Fi. Finishing restarts playback so it
            // loops, and on error the video view is hidden. Returning true marks the error as
            // handled, so the player's default error handling does not run.
            if (media.isVideo() && NetworkUtil.getInstance().isWifiConn()) {
                ViewHelper.setViewWHByLinearLayout(videoView, imageWidth, imageHeight);
                videoView.setVisibility(View.VISIBLE);

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        videoView.start();
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        videoView.setVisibility(View.GONE);
                        return true;
                    }
                });
                this.bind(media.getVideoUrl());
            } else {
                videoView.setVisibility(View.GONE);
            }


            // Commodity photos sit right under the header, so they get no top margin; other posts
            // get 6 dp above, and both get 6 dp below.
            if(media.isCommodity())
                ViewHelper.setViewMargin(rootView, leftMargin, 0, 0, DeviceUtils.dpToPx(6));
            else
                ViewHelper.setViewMargin(rootView, leftMargin, DeviceUtils.dpToPx(6), 0, DeviceUtils.dpToPx(6));
        }

        /**
         * Both the picture and the play icon act on the first image: a video opens the player and
         * a photo opens the preview screen with the full image list under "images".
         */
        @OnClick({R.id.feed_single_iv, R.id.feed_single_play_video})
        public void onClick() {
            BigCircleImage image = media.getImages().get(0);
            if(image.isVideo())
                BigCircleHelper.playVideo(itemView.getContext(), image);
            else
                previewImage();
        }

        private void previewImage(){
            Intent intent = new Intent(itemView.getContext(), BigCircleImagePreviewActivity.class);
            intent.putParcelableArrayListExtra("images", media.getImages());
            itemView.getContext().startActivity(intent);
        }
    }

    static class MultiImagesViewHolder extends BaseViewHolder{

        /**
         * Cell size for three columns across the screen, minus 10 dp on each side and two 3 dp
         * gaps. On a 1080 px screen at 3x density that is (1080 - 60 - 18) / 3 = 334 px.
         */
        private final int DIVIDER_SIZE = DeviceUtils.dpToPx(3);
        private final int IMAGE_SIZE = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(10) * 2 - DIVIDER_SIZE *2) / 3;
        private RecyclerView recyclerView;
        private GridLayoutManager layoutManager;
        private BigCircleImagesAdapter adapter;

        public MultiImagesViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the inner RecyclerView; the span count of 2 is replaced on
            // every bind.
            recyclerView = (RecyclerView)itemView;
            layoutManager = new GridLayoutManager(itemView.getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new BigCircleImagesAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new MarginDecoration(DeviceUtils.dpToPx(1.5)));//1.5 * 2 = DIVIDER_SIZE，与图片尺寸计算时一致
        }

        /**
         * Two or four images use a two-column grid two cells plus one gap wide, with one or two
         * rows. Other counts use up to three columns, and their width is reduced by the left
         * margin. The height comes from that width. For example, with 5 images, a 334 px cell, a 9
         * px gap and a zero margin: span 3, width 1002 + 18 = 1020, 2 rows, height (1020 - 18) / 3
         * * 2 + 9 = 677.
         */
        public void bindImages(int leftMargin, IFeedBean media) {
            int count = media != null && media.getImages() != null ? media.getImages().size() : 0;
            int spanCount, rowCount, left, top;
            if(count == 2){
                spanCount = 2;
                left = IMAGE_SIZE * 2 + DIVIDER_SIZE;
                top = IMAGE_SIZE;
            }else if(count == 4){
                spanCount = 2;
                left = IMAGE_SIZE * 2 + DIVIDER_SIZE;
                top = IMAGE_SIZE * 2 + DIVIDER_SIZE;
            }else{
                spanCount = Math.min(count, 3);
                left = IMAGE_SIZE * Math.min(count, 3) + DIVIDER_SIZE * Math.min((count-1), 2) - leftMargin;

                rowCount = (int)Math.ceil((double)count / 3);
                top = (left - DIVIDER_SIZE * 2) / 3 * rowCount + DIVIDER_SIZE * (rowCount-1);
            }
            layoutManager.setSpanCount(spanCount);
            ViewHelper.setViewWHByLinearLayout(recyclerView, left, top);
            adapter.setData(media != null ? media.getImages() : null);
            // The inner list is fully refreshed because a recycled holder may have shown a
            // different post's images.
            adapter.notifyDataSetChanged();

            // Same margin rule as the single-image row: no top margin for commodities, 6 dp above
            // for others, and 6 dp below for both.
            if(media.isCommodity())
                ViewHelper.setViewMargin(recyclerView, leftMargin, 0, 0, DeviceUtils.dpToPx(6));
            else
                ViewHelper.setViewMargin(recyclerView, leftMargin, DeviceUtils.dpToPx(6), 0, DeviceUtils.dpToPx(6));
        }
    }

    static class ContentViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_contentTV)
        TextView content;
        @Bind(R.id.feed_translate_layout)
        View translateLayout;
        @Bind(R.id.feed_translate_btn)
        TextView translate;
        @Bind(R.id.feed_translation_provider)
        View translationProvider;

        private IFeedBean media;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * When a translated text exists, every bind sets the post back to showing the translation
         * and shows the toggle. Without one, the original text is shown and the toggle is hidden.
         */
        public void bindContent(int leftMargin, IFeedBean media) {
            this.media = media;
            if(media == null){
                content.setText(null);
            }else {
                String translationStr = media.getTranslatedContent();
                if (TextUtils.isEmpty(translationStr)) {
                    content.setText(media.getContent());
                    translateLayout.setVisibility(View.GONE);
                } else {
                    content.setText(translationStr);
                    translateLayout.setVisibility(View.VISIBLE);

                    media.setTranslation(true);
                    refreshTranslation();
                }

                // Complaint text uses the app's main colour and other posts use dark grey; both
                // cases set it because holders are recycled.
                if (media.isComplain())
                    content.setTextColor(ResourceUtils.getAppMainColor());
                else
                    content.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_drakGray));
                ViewHelper.setViewMargin(itemView, leftMargin, 0,0,0);
            }
        }

        /**
         * Flips the flag kept on the post itself, so the choice lasts until the next bind of this
         * row.
         */
        @OnClick({R.id.feed_translate_btn})
        public void onClickTranslate() {
            if (media != null) {
                media.setTranslation(!media.showTranslation());
                refreshTranslation();
            }
        }

        /**
         * The button label names the other version, and the provider note is shown only with the
         * translation, kept INVISIBLE otherwise so the layout does not shift.
         */
        private void refreshTranslation(){
            if (media != null) {
                if (media.showTranslation()) {
                    content.setText(media.getTranslatedContent());
                    translate.setText(R.string.view_original);
                    translationProvider.setVisibility(View.VISIBLE);
                } else {
                    content.setText(media.getContent());
                    translate.setText(R.string.translate_to);
                    translationProvider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    static class TagViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_tag_rv)
        RecyclerView recyclerView;
        private BigCircleTagsAdapter mAdapter;

        /**
         * Tags scroll horizontally in one line; the adapter is built once per holder and reused
         * across binds.
         */
        public TagViewHolder(View itemView) {
            super(itemView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new BigCircleTagsAdapter();
            recyclerView.setAdapter(mAdapter);
        }

        /**
         * Shows only tags that are not placed on the photo, the same test that caused this row to
         * be added.
         */
        public void bindTag(IFeedBean media) {
            if(media == null) {
                mAdapter.setData(null);
            } else {
                List<BigCircleTagInfoBean> tags = new ArrayList<>();
                List<BigCircleTagInfoBean> tmpTags = media.getTags();
                for(BigCircleTagInfoBean tag : tmpTags){
                    if(!tag.in_photo)
                        tags.add( tag );
                }

                mAdapter.setData( tags );
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    static class ProductsTitleViewHolder extends BaseViewHolder{

        @Bind(R.id.feed_product_titleTV)
        TextView productTitle;
        @Bind(R.id.feed_product_infoTV)
        TextView productInfo;

        public ProductsTitleViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The heading reads "related products" when the post has no photo or video, "products in
         * video" when its first image is a video, and "products in photo" otherwise.
         */
        public void bindProductTitle(int leftMargin, IFeedBean media, boolean addMarginTop /*是否展示marginTop*/) {
            int t = addMarginTop ? DeviceUtils.dpToPx(10) : 0;//如果前一个是Tag，则不显示Top加10dp。
            ViewHelper.setViewMargin(itemView,leftMargin, t, 0, 0);

            if(media != null) {
                if (!media.hasPhotoOrVideo()) {
                    productTitle.setText(R.string.big_circle_related_products);
                }else{
                    BigCircleImage image = null;
                    List<BigCircleImage> images = media.getImages();
                    if (images != null && images.size() > 0)
                        image = images.get(0);
                    if( image != null && image.isVideo())
                        productTitle.setText(R.string.big_circle_products_in_video);
                    else
                        productTitle.setText(R.string.big_circle_products_in_photo);
                }
                productInfo.setText(media != null ? media.getProductInfos() : null);
            }

        }
    }

    static class ProductViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_product_iv)
        ImageView image;
        @Bind(R.id.feed_product_descTV)
        TextView description;
        @Bind(R.id.feed_product_priceLL)
        LinearLayout priceLL;
        @Bind(R.id.feed_product_priceTV)
        TextView price;
        @Bind(R.id.feed_product_oPriceTV)
        TextView originalPrice;
        @Bind(R.id.feed_product_sellerTV)
        TextView seller;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // setFlags replaces all paint flags, so the original price is drawn with
            // strike-through and anti-aliasing only.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Loads a thumbnail URL sized for 50 dp. Price and list price are shown only when
         * showPrice is set.
         */
        public void bindProduct(final BigCircleThing thing, boolean isLastOne, boolean showPrice) {
            if(thing != null) {
                ImageLoaderHelper.getInstance().show(
                        ImageLoaderHelper.getFullUrlFromWith(DeviceUtils.dpToPx(50), thing.getThumbnail()),
                        image);
                description.setText(thing.name);

                if(showPrice) {
                    price.setText(thing.getPrice());
                    priceLL.setVisibility(View.VISIBLE);
                    // The list price is hidden only when it equals the price, and is shown in
                    // every other case, including a null price.
                    if (thing.getPrice() != null && thing.getPrice().equals(thing.getListPrice())) {
                        originalPrice.setVisibility(View.GONE);
                    } else {
                        originalPrice.setText(thing.getListPrice());
                        originalPrice.setVisibility(View.VISIBLE);
                    }
                }else {
                    priceLL.setVisibility(View.GONE);
                    originalPrice.setVisibility(View.GONE);
                }

                String[] sellers = thing.getSellers();
                // Only the first seller is named, inside the editor-choice string.
                if(sellers != null && sellers.length>0)
                    seller.setText(Global.getString(R.string.editor_choice, sellers[0]));
                else
                    seller.setText(null);

                // The last product in a post gets the bottom-line background and the others the
                // middle-line one.
                if(isLastOne)
                    itemView.setBackgroundResource(R.drawable.image_circle_rect_line_bottom);
                else
                    itemView.setBackgroundResource(R.drawable.image_circle_rect_line_middle);

                // Only things with a non-zero id are tappable; the listener is cleared otherwise
                // so a recycled row does not keep an older product's action.
                if(thing.id != 0){
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CircleSwitchUriHelper.switchToUri(v.getContext(), thing.getThingUri(), null);
                        }
                    });
                } else {
                    itemView.setOnClickListener(null);
                }
            }
        }
    }

    static class ToolViewHolder extends BaseViewHolder{
        @Bind(R.id.feed_tool_want)
        TextView want;
        @Bind(R.id.feed_tool_cmt)
        TextView comment;
        @Bind(R.id.feed_tool_share)
        TextView share;
        @Bind(R.id.feed_tool_like)
        TextView like;
        @Bind(R.id.feed_tool_report)
        TextView report;

        private IFeedBean media;
        private int mediaIndex;
        private BigCircleFeedBaseAdapter adapter;
        private int position;

        public ToolViewHolder(View itemView, BigCircleFeedsListener listener, BigCircleFeedBaseAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.listener = listener;
        }

        /**
         * Stores the post, its index and the row position for the click handlers, then lays out
         * the bar. It runs in this order: like button, favourite button in the middle, comment
         * button, then share and report on the right.
         */
        public void bindTool(int mode, int leftMargin, IFeedBean media, int mediaIndex, int position) {
            this.media = media;
            this.mediaIndex = mediaIndex;
            this.position = position;
            boolean isWantMode = mode == 5;//收藏模式下不展示点赞和评论
            boolean isMine = media.getUserId() == Global.getUser().id;
            boolean isCommodity = media != null ? media.isCommodity() : false;
            boolean isArticle = media != null ? media.isArticle() : false;

            //点赞
            if (!isWantMode) {
                int redFlower = R.drawable.btn_circle_like_red_btn;
                int grayFlower = R.drawable.btn_circle_like_gray_btn;
                int nStr = R.string.like;

                // Liked posts get the red icon and main colour; a count above zero is appended
                // after a middle dot, so 12 likes reads as the like label, " · " and 12.
                if (media != null && media.isLike()) {
                    like.setCompoundDrawablesWithIntrinsicBounds(redFlower, 0, 0, 0);
                    like.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                } else {
                    like.setCompoundDrawablesWithIntrinsicBounds(grayFlower, 0, 0, 0);
                    like.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                }
                if (media != null && media.getLikesCount() > 0) {
                    like.setText(Global.getString(nStr) + " \u00b7 " + media.getLikesCount());
                } else
                    like.setText(nStr);
            } else
                like.setVisibility(View.GONE);

            // 中路径
            List<BigCircleThing> things = media != null ? media.getThings() : null;
            boolean isShowWantBtn=false;
            // Non-article posts with no things have no favourite button. Otherwise its width
            // depends on the post: commodities stretch with weight 1 and others wrap their
            // content, with a 15 dp gap unless the mode is 5.
            if ((!isArticle) && (things == null || things.size()<1)) {
                want.setVisibility(View.GONE);
            }
            else {


                LinearLayout.LayoutParams lp;
                if (isCommodity) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

                }
                if (!isWantMode)
                    lp.leftMargin = DeviceUtils.dpToPx(15);
                want.setLayoutParams(lp);

                //收藏
                int redFavor = R.drawable.btn_circle_favored;
                int grayFavor = R.drawable.btn_circle_favor;
                int fStr = R.string.favorite;
                // Even with things attached, only commodities and articles show the favourite
                // button; isShowWantBtn records this for the comment and right-side layout below.
                if (media != null && (media.isCommodity() || media.isArticle())) {
                    want.setVisibility(View.VISIBLE);
                    isShowWantBtn=true;

                    if (media != null && media.isWant()) {
                        want.setCompoundDrawablesWithIntrinsicBounds(redFavor, 0, 0, 0);

                        want.setTextColor(ResourceUtils.getColorResource(R.color.orange));
                    } else {

                        want.setCompoundDrawablesWithIntrinsicBounds(grayFavor, 0, 0, 0);
                        want.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }

                    if (media != null && media.getWantsCount() > 0) {
                        want.setText(Global.getString(fStr) + " \u00b7 " + media.getWantsCount());
                    } else
                        want.setText(fStr);
                } else {
                    want.setVisibility(View.GONE);
                }

            }



            //评论
            if (!isWantMode) {
                // The comment count is shown after a middle dot only when it is above zero.
                long cmtCount = media != null ? media.getCmtCount() : 0;
                if (cmtCount > 0) {
                    comment.setText(Global.getString(R.string.comment) + " \u00b7 " + cmtCount);
                } else
                    comment.setText(R.string.comment);

                LinearLayout.LayoutParams lp;
                // When the favourite button is shown, the comment button wraps its content.
                // Otherwise commodities stretch the comment button with weight 1 so it fills the
                // gap.
                if(isShowWantBtn) {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    lp.leftMargin = DeviceUtils.dpToPx(15);
                    comment.setLayoutParams(lp);
                }
                else {
                    if (isCommodity) {
                        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

                    } else {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

                    }
                    lp.leftMargin = DeviceUtils.dpToPx(15);
                    comment.setLayoutParams(lp);
                }

            } else
                comment.setVisibility(View.GONE);

            //右路径
            if (isMine) {
                // On the user's own posts, either the favourite button stretches in mode 4 when it
                // is shown or the post is an article, or the comment button stretches instead. In
                // both cases the share icon becomes the more-options icon.
                if (isShowWantBtn||isArticle)
                {
                    if (mode==4)
                    {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        lp.leftMargin = DeviceUtils.dpToPx(15);
                        want.setLayoutParams(lp);
                    }
                }
                else
                {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lp.leftMargin = DeviceUtils.dpToPx(15);
                    comment.setLayoutParams(lp);
                }
                ViewHelper.setTextViewDrawable(share, R.drawable.btn_circle_more_btn, 0, 0, 0);
            } else
                ViewHelper.setTextViewDrawable(share, R.drawable.btn_circle_share, 0, 0, 0);
            // In mode 5 and on the user's own posts the share button shows only its icon.
            if( isWantMode || isMine ){
                share.setText(null);
            }

            // Report appears only on other users' posts that are neither commodities nor articles,
            // and only when the row has no left margin.
            if(!isCommodity && !isMine && !isArticle && leftMargin == 0)
                report.setVisibility(View.VISIBLE);
            else
                report.setVisibility(View.GONE);

        }

        @OnClick({R.id.feed_tool_like, R.id.feed_tool_cmt, R.id.feed_tool_want, R.id.feed_tool_share, R.id.feed_tool_report})
        void onClick(View view){
            switch (view.getId()) {
                case R.id.feed_tool_like:
                    onLikeClick();
                    break;
                case R.id.feed_tool_cmt:
                    listener.onDetailClick(media, mediaIndex, null, true);
                    break;
                case R.id.feed_tool_want:
                    onWantClick();
                    break;
                case R.id.feed_tool_share:
                    listener.onMoreOptionsClick(media);
                    break;
                case R.id.feed_tool_report:
                    onReportClick();
                    break;
            }
        }

        /**
         * Sends the favourite change, then rebinds this row at the position saved by bindTool,
         * which redraws the icon and count.
         */
        private void onWantClick(){
            BigCircleHelper.sendFavor(media);
            adapter.notifyItemChanged(position);
        }
        /**
         * Same pattern as favourite: send the like, then rebind the saved position.
         */
        private void onLikeClick() {
            BigCircleHelper.sendLike(media);
            adapter.notifyItemChanged(position);
        }
        private void onReportClick(){
            // The id is -1 when no post is bound. The success toast appears before the request is
            // queued on the background engine, and the request's result is not checked.
            final long id = media == null ? -1 : media.getMediaId();
            ViewHelper.showToast(R.string.reportSuccess);
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    BigCircleServerFactory.reportBigCircleItem(id);
                }
            });
        }
    }
}
