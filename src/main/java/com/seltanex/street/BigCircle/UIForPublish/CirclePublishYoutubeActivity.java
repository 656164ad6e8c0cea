/*
 * Lets the user pick a YouTube video by its link and returns it to the caller. On start, the
 * clipboard is checked for plain text holding a recognizable link, and a link typed and confirmed
 * with the Done key is handled the same way. Each link goes through parseVideoId, then
 * tryLoadThumbnail fetches the video snippet. On success it stores mThumb, mVideoId and
 * mVideoLink, shows the thumbnail and title, and enables next. Tapping next packs these into a
 * BigCircleImage returned with RESULT_OK, while tapping the thumbnail plays the video.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.YouTubeVideo;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.server.factory.YouTubeServerFactory;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CirclePublishYoutubeActivity extends BaseActivity {

    /**
     * The group captures everything after a known prefix such as "watch?v=" or "youtu.be/" up to
     * the first '#', '&' or '?'. For example, "watch?v=abcdefghijk&t=5" captures "abcdefghijk".
     */
    private static final String REGEX = ".*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&\\?]*).*";
    @Bind(R.id.youtube_link)
    EditText mYoutubeLink;
    @Bind(R.id.message)
    TextView mMessage;
    @Bind(R.id.video_title)
    TextView mVideoTitle;
    @Bind(R.id.youtube_thumbnail_view)
    ImageView mThumbnailView;
    @Bind(R.id.thumbnail_layout)
    View mThumbnailLayout;
    @Bind(R.id.next)
    View mBtnNext;
    /**
     * These three fields hold the last video whose snippet loaded successfully. They are assigned
     * only in the success branch of tryLoadThumbnail and are read when next is tapped.
     */
    private YouTubeVideo.Thumb mThumb;
    private String mVideoLink;
    private String mVideoId;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_circle_publish_youtube;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.publish_video);
    }

    @Override
    protected void loadDataOnCreate() {
        checkClipBoard();
    }

    @OnClick({R.id.thumbnail_layout, R.id.next})
    void onClick(View view) {
        BigCircleImage img = new BigCircleImage();
        img.youtube_id = mVideoId;
        switch (view.getId()) {
            case R.id.thumbnail_layout:
                BigCircleHelper.playVideo(this, img);
                break;
            case R.id.next:
                // mThumb is assigned in the same success branch that calls onThumbnailLoaded,
                // which is the only place that enables next.
                img.picture_width = mThumb.width;
                img.picture_height = mThumb.height;
                img.picture = mThumb.url;
                img.originlink = mVideoLink;
                Intent intent = new Intent();
                intent.putExtra("big_circle_image", (Parcelable) img);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @OnEditorAction(R.id.youtube_link)
    boolean onLinkInputDone(TextView view, int actionId) {
        // Only IME_ACTION_DONE is consumed. Any other action returns false, so the default
        // handling still happens.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            CharSequence link = view.getText();
            String videoId = parseVideoId(link);
            tryLoadThumbnail(videoId, link);

            return true;
        }
        return false;
    }

    private void checkClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Only the first item of a plain-text primary clip is examined. The link field is filled
        // only when that text yields a valid id, so unrelated clipboard text stays out of it.
        if(clipboard.hasPrimaryClip()) {
            ClipDescription desc = clipboard.getPrimaryClipDescription();
            boolean hasText = desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
            if(hasText){
                ClipData primary = clipboard.getPrimaryClip();

                ClipData.Item item = primary.getItemAt(0);
                CharSequence text = item.getText();

                String videoId = parseVideoId(text);
                if(videoId != null) {
                    mYoutubeLink.setText(text);
                    tryLoadThumbnail(videoId, text);
                }
            }
        }
    }

    // Extracts the 11-character video id from a YouTube link, or null if none is found
    private String parseVideoId(CharSequence text) {
        Pattern compiledPattern = Pattern.compile(REGEX);
        Matcher matcher = compiledPattern.matcher(text);

        if (matcher.find()){
            String videoId = matcher.group(1);
            // A capture of any other length gives null, for example the empty capture left by text
            // that ends in "watch?v=".
            if(videoId.length() == 11) {
                return videoId;
            }
        }

        return null;
    }

    private void tryLoadThumbnail(String videoId, CharSequence link) {
        // The waiting dialog cannot be cancelled and stays up until one of the two callbacks hides
        // it.
        showWaitingUncancelDialog();
        YouTubeServerFactory.getVideoSnippet(videoId, new DataCallback<YouTubeVideo>() {
                    @Override
                    public void dataLoadSuccess(YouTubeVideo data, Object... args) {
                        hideProgressDialog();
                        // Only the first item is used, and its "high" thumbnail is taken. An empty
                        // items array is treated the same as a failed request.
                        if (data.items.length > 0) {
                            mThumb = data.items[0].snippet.thumbnails.get("high");
                            mVideoId = videoId;
                            mVideoLink = link != null ? link.toString() : null;
                            int thumbnailWidth = DeviceUtils.dpToPx(160);
                            // The height keeps the thumbnail's aspect ratio at a fixed width of
                            // 160dp. For a 480x360 thumbnail on a screen where 160dp is 320px, the
                            // height is 320 / 480 * 360 = 240px. The 1.f forces float division so
                            // the ratio is not truncated to zero.
                            int thumbnailHeight = (int) (thumbnailWidth * 1.f / mThumb.width * mThumb.height);
                            ViewHelper.setViewWHByFrameLayout(mThumbnailLayout, thumbnailWidth, thumbnailHeight);
                            ImageLoaderHelper.getInstance().show(mThumb.url, mThumbnailView);
                            mVideoTitle.setText(data.items[0].snippet.title);

                            onThumbnailLoaded();
                        } else {
                            onThumbnailError();
                        }
                    }

                    @Override
                    public void dataLoadFail(Object... args) {
                        hideProgressDialog();
                        onThumbnailError();
                    }
                }
        );
    }

    /**
     * This method and onThumbnailError mirror each other: each sets the link icon and toggles the
     * message, thumbnail, title and next button between the loaded and failed states.
     */
    private void onThumbnailLoaded() {
        mYoutubeLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_link_right, 0, 0, 0);
        mMessage.setVisibility(View.INVISIBLE);
        mThumbnailLayout.setVisibility(View.VISIBLE);
        mVideoTitle.setVisibility(View.VISIBLE);
        mBtnNext.setEnabled(true);
    }

    private void onThumbnailError() {
        mYoutubeLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_link_wrong, 0, 0, 0);
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setTextColor(ContextCompat.getColor(this, R.color.app_main_color));
        mThumbnailLayout.setVisibility(View.INVISIBLE);
        mVideoTitle.setVisibility(View.INVISIBLE);
        mBtnNext.setEnabled(false);
    }
}
