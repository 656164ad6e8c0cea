/*
 * Static helpers for feed items. Like, want and follow are toggled on the in-memory bean or user
 * at once, and the matching server call is then queued on a background executor. The class also
 * builds the share dialog and share text, sets VIP badges and picks a video player. The mutable
 * state shared across calls is tmpFollerUserMap, which followrIt writes and userIsFoller reads,
 * and the BIGCIRCLE_PERSONAL_NEED_REFRESH flag, which followrIt sets. Sharing starts in
 * shareToApp(BaseSNSActivity, ...), which shows a progress dialog that the worker thread later
 * hides. playVideo falls back to parseYouTubeVideoUrl, which relies on splitQuery.
 */
package com.seltanex.street.BigCircle.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.common.primitives.Ints;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.controls.SquareShareDialog;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.InteractionsBean;
import com.seltanex.street.models.User;
import com.seltanex.street.models.eventbus.CancelWantEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.seltanex.street.views.impl.activity.IProcessDialog;
import com.seltanex.street.youtube.FullscreenPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.media.player.qqvideo.QQVideoPlayActivity;
import velvenor.freedom.media.player.qqvideo.ShortVideoFileCacheUtil;
import velvenor.freedom.media.player.qqvideo.VideoPlaySimpleActivity;
import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.executor.NormalEngine;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, and the mutable fields are process-wide, so every screen that uses this
 * class sees the same follow overrides and refresh flag.
 */
public class BigCircleHelper {
    /**
     * Cache file used as the share picture when the post author has no avatar; shareToApp creates
     * it from the bundled asset the first time it is missing or empty.
     */
    public final static String SHARE_ICON_PATH=IOHelper.getCacheFolder(DeviceUtils.getPackageName())+"/bigcircle_shareIcon.png";
    /**
     * Maps a user id to the follow state last chosen through followrIt; userIsFoller checks it
     * last, so a local toggle beats the user's own flag. Nothing in this class removes entries, so
     * an override lasts for the life of the process.
     */
    private static HashMap<Long, Boolean> tmpFollerUserMap=new HashMap<Long, Boolean>();

    /**
     * Only followrIt writes this, and only sets it to true; clearing it is left to the code that
     * reads it.
     */
    public static boolean BIGCIRCLE_PERSONAL_NEED_REFRESH = false; //是否进行了关注/取消关注操作

    /**
     * The like is applied at once: the flag, the count and the liker list change on the bean, then
     * the post or delete request is queued on BackTaskEngine. The request's result is not read, so
     * the local change stays even if the request fails.
     */
    public static void sendLike(IFeedBean bean){
        if (bean == null) {
            return;
        }
        // The flag is flipped first, so the branch below sees the new state: isLike() true here
        // means the user has just liked the item.
        bean.setLike(!bean.isLike());
        if (bean.isLike()) {
            bean.setLikesCount(bean.getLikesCount() + 1);

            // The entry for the current user is built from Global.getUser(), using its id and
            // avatar, so the liker list can show the user before the server answers.
            BigCircleMediaBean.BigCircleMeidaLikeData likeData = new BigCircleMediaBean.BigCircleMeidaLikeData();
            likeData.id = Global.getUser().id;
            likeData.profile_picture = Global.getUser().getAvatar();

            BigCircleMediaBean.BigCircleMediaLike likes = bean.getLikes();
            // With no like list yet, a new one with count 1 and this single entry is set on the
            // bean. Otherwise the entry goes in at index 0, e.g. a list with count 3 becomes count
            // 4 with this user first.
            if (bean.getLikes() == null) {
                likes = new BigCircleMediaBean.BigCircleMediaLike();
                likes.count = 1;
                likes.data = new ArrayList<>();
                likes.data.add(likeData);
            } else {
                likes.count += 1;
                likes.data.add(0, likeData);
            }
            bean.setLikes(likes);

            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // getIFeedBeanType chooses the type code sent with the id: 6 for an
                    // InteractionsBean, otherwise 5.
                    NormalServerFactory.postLikeDirect(getIFeedBeanType(bean), bean.id, null);
                }
            });
        } else {
            // On unlike, both counters drop by one. Only the first list entry whose non-null id
            // equals the current user's id is removed.
            bean.setLikesCount(bean.getLikesCount() - 1);
            if (bean.getLikes() != null) {
                bean.getLikes().count -= 1;

                Iterator<BigCircleMediaBean.BigCircleMeidaLikeData> iterator = bean.getLikes().data.iterator();
                while (iterator.hasNext()) {
                    BigCircleMediaBean.BigCircleMeidaLikeData likeData = iterator.next();
                    if (likeData.id!= null && likeData.id.longValue() == Global.getUser().id) {
                        iterator.remove();
                        break;
                    }
                }
            }

            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    NormalServerFactory.deleteLikeDirect(getIFeedBeanType(bean), bean.id);
                }
            });
        }
    }

    /**
     * The want toggle follows the same pattern, keyed by the media id. A CancelWantEvent is posted
     * on the default EventBus, from the background thread, only when the delete call returns true;
     * adding a want posts no event.
     */
    public static void sendFavor(IFeedBean bean){
        if(bean == null){
            return;
        }
        bean.setWant(!bean.isWant());
        if(bean.isWant()){
            bean.setWantsCount(bean.getWantsCount()+1);
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    NormalServerFactory.postWantDirect(bean.getMediaId());
                }
            });
        }else{
            bean.setWantsCount(bean.getWantsCount()-1);
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    boolean flag = NormalServerFactory.deleteWantDirect(bean.getMediaId());
                    if(flag)
                        EventBus.getDefault().post(new CancelWantEvent(bean));
                }
            });
        }
    }

    /**
     * The three listed VIP types each get their small badge and the view is shown; a null type
     * hides the view.
     */
    public static void setVipIconWithImageView(User.VIP_TYPE vipType, ImageView vipIV){
        if(vipType == null){
            vipIV.setVisibility(View.GONE);
        }else{
            switch (vipType){
                case INVITED:
                    vipIV.setImageResource(R.drawable.icon_vip_small3);
                    break;
                case VIP:
                    vipIV.setImageResource(R.drawable.icon_vip_small1);
                    break;
                case VVIP:
                    vipIV.setImageResource(R.drawable.icon_vip_small2);
                    break;
            }
            vipIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds parallel icon and label arrays, so each index describes one button, in this order:
     * share targets, then edit (only for the user's own commodity), then report or remove. E.g. a
     * mainland user viewing their own commodity gets wechat, circle, weibo, more, edit, remove;
     * any user viewing someone else's post outside the mainland gets fb, more, report. The bean is
     * set as the dialog's tag.
     */
    public static SquareShareDialog createShareDialog(Context context, IFeedBean mBean, SquareShareDialog.SquareShareDialogItemClickListener listener) {
        int otherStr=R.string.report;
        int otherIcon=R.drawable.report;
        int editString = R.string.btn_edit;
        int editIcon = R.drawable.edit;
        boolean isMineMedia;
        // For an InteractionsBean, ownership is judged by the wrapped medium's user id, not by the
        // bean's own user id.
        if(mBean instanceof InteractionsBean){
            isMineMedia=((InteractionsBean)mBean).medium.getUserId()==Global.getUser().id;
        }else {
            isMineMedia=mBean.getUserId()==Global.getUser().id;
        }
        if(isMineMedia){
            otherStr=R.string.btn_remove;
            otherIcon=R.drawable.delete;
        }

        // Both lists must stay the same length and in the same order, because the dialog pairs
        // icon and label by index.
        ArrayList<Integer> iconArr=new ArrayList<Integer>();
        ArrayList<Integer> strArr=new ArrayList<Integer>();
        if(Global.isMainland()){
            iconArr.add(R.drawable.wechat);
            iconArr.add(R.drawable.circle);
            iconArr.add(R.drawable.weibo);
            iconArr.add(R.drawable.more);

            strArr.add(R.string.trans_share_weixin_visible);
            strArr.add(R.string.trans_share_weixin_circle_visible);
            strArr.add(R.string.trans_share_weibo_visible);
            strArr.add(R.string.dlg_share_other);
        }else{
            iconArr.add(R.drawable.fb);
                iconArr.add(R.drawable.more);

                strArr.add(R.string.trans_share_facebook_visible);
                strArr.add(R.string.dlg_share_other);
            }

        if(isMineMedia && mBean.isCommodity()) {
            iconArr.add(editIcon);
            strArr.add(editString);
        }

        iconArr.add(otherIcon);
        strArr.add(otherStr);

        // Ints.toArray unboxes each list into the int[] the dialog constructor takes.
        SquareShareDialog shareDialog = new SquareShareDialog(context, Ints.toArray(iconArr), Ints.toArray(strArr), listener);
        shareDialog.setTagObject(mBean);

        return shareDialog;
    }

    /**
     * Shows the progress dialog before any background work; both paths hide it later from their
     * worker thread. "SHARE_MORE" goes to shareToOther with no Facebook helper; any other platform
     * string passes the activity's Facebook helper along.
     */
    public static void shareToApp(final BaseSNSActivity activity, final IFeedBean bean, final String platform){
        activity.showDataLoadProgressDialog();
        if("SHARE_MORE".equals(platform)){
            shareToOther(null, activity, activity, bean);
        } else{
            shareToApp(activity.getFacebookTools(), activity, activity, bean, platform);
        }
    }

    /**
     * Runs on NormalEngine: it gathers the text, a local picture path and the link, hides the
     * dialog, then calls SNSShareHelper.dealShare from the worker thread with mode 2. The picture
     * is the author's cached avatar, or the bundled share icon when the author has no avatar; for
     * "weibo" it is replaced by the first media item's cached picture when one exists.
     */
    public static void shareToApp(final UiLifecycleHelper uiHelper, final Activity activity, final IProcessDialog activityBarBase,
                                  final IFeedBean mBean, final String platForm){

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ShareTxtBean shareTxtBean = getShareCopywrite(mBean, platForm);

                String contentPicPath = "";
                // If the avatar URL is set but the image cache has no file for it, contentPicPath
                // stays an empty string.
                if(!TextUtils.isEmpty(mBean.user.getAvatar())) {
                    File file= ImageLoaderHelper.getInstance().getFile(mBean.user.getAvatar());
                    if(file!=null)
                        contentPicPath = file.getAbsolutePath();
                }else{
                    File shareIconFile = new File(SHARE_ICON_PATH);
                    // A missing or zero-length icon file is copied from assets; later shares reuse
                    // the file already on disk.
                    if(!shareIconFile.exists()||shareIconFile.length()<1){
                        String assiePath="image_share_circle.png";
                        IOHelper.copyAssetFileToSDCard(activity, assiePath, SHARE_ICON_PATH);
                    }
                    contentPicPath = shareIconFile.getAbsolutePath();
                }

                String shareUrl = mBean.getShareLink();

                String imgUrl = null;
                // The first image is cast to BigCircleImage. Its picture URL becomes imgUrl for
                // every platform; only the swap to the local picture file is limited to weibo.
                if(mBean.hasPhotoOrVideo()){
                    BigCircleImage image=(BigCircleImage) mBean.getImages().get(0);
                    imgUrl=image.getPicture();
                    if("weibo".equals(platForm)) {
                        File file=ImageLoaderHelper.getInstance().getFile(image.getPicture());
                        if(file!=null){
                            contentPicPath = file.getAbsolutePath();
                        }
                    }
                }

                // Hiding is posted to the UI thread because this runnable runs on an executor
                // thread, and Android views may only be touched on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activityBarBase != null)
                            activityBarBase.hideProgressDialog();
                    }
                });
                SNSShareHelper.dealShare(uiHelper, activity, activityBarBase, 2, platForm, imgUrl, shareTxtBean.title, shareTxtBean.content, contentPicPath, shareUrl);
            }
        });
    }

    /**
     * Sends a null platform to getShareCopywrite and mode 5 to dealShare. The remote picture URL
     * is passed both as the image URL and as the picture argument; no local file is looked up.
     */
    public static void shareToOther(final UiLifecycleHelper uiHelper, final Activity activity, final IProcessDialog activityBarBase,
                                    final IFeedBean mBean){
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ShareTxtBean shareTxtBean = getShareCopywrite(mBean, null);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(activityBarBase != null)
                            activityBarBase.hideProgressDialog();
                    }
                });
                String imgUrl=null;
                if(mBean.hasPhotoOrVideo()) {
                    BigCircleImage image=(BigCircleImage) mBean.getImages().get(0);
                    imgUrl=image.getPicture();
                }
                SNSShareHelper.dealShare(uiHelper, activity, activityBarBase, 5, null, imgUrl, shareTxtBean.title, shareTxtBean.content, imgUrl, mBean.getShareLink());
            }
        });
    }

    /**
     * Title and content always receive the same string: the post's content, or, when that is empty
     * and a first baby exists, a formatted line with the baby's age at the post's creation time
     * and its sex. A create time of 0 counts as unknown, so the age is measured to now. With empty
     * content and no baby, both fields keep the empty content.
     */
    public static ShareTxtBean getShareCopywrite(IFeedBean mBean , String platForm){
        ShareTxtBean shareBean = new ShareTxtBean();
        String content = mBean.content;
        if(TextUtils.isEmpty(content)) {
            Baby baby = mBean.getFirstBaby();
            if (baby != null) {
                Date takenDate;
                if(mBean.getCreateTime() == 0 ){
                    takenDate = new Date();
                }else{
                    takenDate = new Date(mBean.getCreateTime());
                }
                String ym = DateHelper.ymFromBirthday(baby.getBirthday(), takenDate);
                content = Global.getString(R.string.circle_share_content, ym, baby.boyOrGirl());

            }
        }
        shareBean.title = content;
        shareBean.content = content;

        return shareBean;
    }

    /**
     * Shows the button by default; see the three-argument overload.
     */
    public static void setFollerBtnState(TextView btn, User user){
        setFollerBtnState(btn, user, true);
    }

    /**
     * enabled is reset to true on every call because followrIt disables the button after a follow.
     * An already-followed user, or the current user themselves, gets the followed style but the
     * button is hidden; anyone else gets the visible follow button.
     */
    public static void setFollerBtnState(TextView btn, User user, boolean isNeedShow){
        if(!isNeedShow){
            btn.setVisibility(View.GONE);
            return;
        }
        boolean isFoller = userIsFoller(user);
        btn.setEnabled(true);
        if(isFoller){
            btn.setBackgroundResource(R.drawable.timehut_graybtn);
            btn.setText(R.string.attention3);
            btn.setVisibility(View.GONE);
        }else{
            btn.setBackgroundResource(R.drawable.btn_round_rect_app);
            btn.setText(R.string.attention2);
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decided in three steps, each able to override the one before: the user's own follow flag,
     * then true when this is the current user, then any entry in tmpFollerUserMap. E.g. the
     * current user's own profile with an override of false yields false. A null user yields false.
     */
    public static boolean userIsFoller(User user){
        if(user == null)
            return false;
        boolean isFoller = user.isFollowIt();
        if(!isFoller){
            if(user.id == Global.getUser().id){
                isFoller = true;
            }
        }
        if(tmpFollerUserMap.containsKey(user.id)){
            isFoller = tmpFollerUserMap.get(user.id);
        }
        return isFoller;
    }

    /**
     * Toggles follow for the bean's author without updating any button.
     */
    public static boolean followrIt(IFeedBean bean){
        return followrIt(bean.user, null);
    }

    /**
     * Returns false with nothing changed when the user is null or the network is down (the offline
     * case shows a toast). Otherwise it flips the follow state locally (button, outgoing_status,
     * follower count, override map), queues the relationship call on NormalEngine and sets the
     * refresh flag. A true result means only that the request was queued, not that the server
     * accepted it.
     */
    public static boolean followrIt(final User user, final TextView followerBtn){
		if(user == null)
			return false;
        if(!NetworkUtils.isNetworkAvailable()){
            ViewHelper.showToast(R.string.offline_edit_tip);
            return false;
        }

        String option;
        boolean isFoller = userIsFoller(user);
        // Follow: the button takes the followed style and is disabled. The follower count rises by
        // one only when counts is present.
        if(!isFoller){
            option = "follow";
            if(followerBtn != null){
                followerBtn.setText(R.string.attention3);
                followerBtn.setBackgroundResource(R.drawable.timehut_graybtn);
                followerBtn.setEnabled(false);
            }
            user.outgoing_status = "follows";
            if(user.counts != null)
                user.counts.followed_by += 1;
            tmpFollerUserMap.put(user.id, true);
        }else{
            // Unfollow: the button is re-enabled with the follow style, and the follower count
            // drops by one when counts is present.
            option = "unfollow";
            if(followerBtn != null){
                followerBtn.setBackgroundResource(R.drawable.btn_round_rect_app);
                followerBtn.setText(R.string.attention2);
                followerBtn.setEnabled(true);
            }
            user.outgoing_status = "none";
            if(user.counts != null)
                user.counts.followed_by -= 1;
            tmpFollerUserMap.put(user.id, false);
        }

        final String relation = option;
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The user id is sent as a decimal string, together with "follow" or "unfollow".
                BigCircleServerFactory.setUserRelationship("" + user.id, relation);
            }
        });

        BIGCIRCLE_PERSONAL_NEED_REFRESH = true;
        return true;
    }

    /**
     * A null bean and any bean that is not an InteractionsBean both give 5; an InteractionsBean
     * gives 6.
     */
    public static int getIFeedBeanType(IFeedBean bean){
        if(bean == null) return 5;

        if(bean instanceof InteractionsBean)
            return 6;
        else
            return 5;
    }

    /**
     * vipLevel is converted with User.VIP_TYPE.getEnum; a null result hides the view. imgSize true
     * picks the big badge variants and false the small ones.
     */
    public static void refreshVIPLevel(ImageView imgVipLevel, String vipLevel, boolean imgSize){
        User.VIP_TYPE vipType = User.VIP_TYPE.getEnum(vipLevel);
        if(vipType == null){
            imgVipLevel.setVisibility(View.GONE);
            return;
        }

        switch (vipType) {
            case INVITED:
                if(imgSize)
                    imgVipLevel.setImageResource(R.drawable.icon_vip_big3);
                else
                    imgVipLevel.setImageResource(R.drawable.icon_vip_small3);
                break;
            case VIP:
                if(imgSize)
                    imgVipLevel.setImageResource(R.drawable.icon_vip_big1);
                else
                    imgVipLevel.setImageResource(R.drawable.icon_vip_small1);
                break;
            case VVIP:
                if(imgSize)
                    imgVipLevel.setImageResource(R.drawable.icon_vip_big2);
                else
                    imgVipLevel.setImageResource(R.drawable.icon_vip_small2);
                break;
        }

        imgVipLevel.setVisibility(View.VISIBLE);
    }

    /**
     * Age is measured from the birthday to now; baby must be non-null, since its birthday is read
     * directly.
     */
    public static String getBabyAgeAndSex(Baby baby) {
        return Global.getString(R.string.circle_babies_spinner_format, DateHelper.ymFromBirthday(baby.getBirthday(), new Date()), baby.maleOrFemale());
    }

    /**
     * The source is chosen in a fixed order, and the first non-empty one wins: the QQ URL
     * (mainland only), the remote video_path, video_local_path, then youtube_id. For YouTube the
     * native player is used when the API service reports SUCCESS; otherwise a toast is shown and
     * the stream URL is fetched asynchronously. When no source is set, nothing happens.
     */
    public static void playVideo(Context context, BigCircleImage image) {
        if (Global.isMainland() && !TextUtils.isEmpty(image.qq_url)) {
            Intent intent = new Intent(context, QQVideoPlayActivity.class);
            intent.setData(Uri.parse(image.qq_url));
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(image.video_path)) {
            // The cache path is derived from the URL; if a file exists there, it is played through
            // a file URI instead of streaming the remote URL.
            String cachedPath = ShortVideoFileCacheUtil.generatePathFromUrl(image.video_path);
            if (ViewHelper.isFileExist(cachedPath)) {
                Intent intent = new Intent(context, VideoPlaySimpleActivity.class);
                intent.setData(Uri.parse(ImageLoaderHelper.getFullFileUri(cachedPath)));
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, VideoPlaySimpleActivity.class);
                intent.setData(Uri.parse(image.video_path));
                context.startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(image.video_local_path)) {
            Intent intent = new Intent(context, VideoPlaySimpleActivity.class);
            intent.setData(Uri.parse(ImageLoaderHelper.getFullFileUri(image.video_local_path)));
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(image.youtube_id)) {
            if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context) == YouTubeInitializationResult.SUCCESS) {
                Intent intent = new Intent(context, FullscreenPlayerActivity.class);
                // FullscreenPlayerActivity receives the video id under the "res_id" extra.
                intent.putExtra("res_id", image.youtube_id);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.btn_waiting, Toast.LENGTH_LONG).show();
                parseYouTubeVideoUrl(context, image.youtube_id);
            }
        }
    }

    /**
     * The itag values accepted for playback; a stream with any other itag is skipped.
     * parseYouTubeVideoUrl copies them into a HashSet for each response.
     */
    private static final String[] ITAG_MP4 = {"18","22","37","38","82","83","84","85","133","134","135","136","137","138","160","264","298","299"};
    /**
     * Makes an asynchronous GET on OkHttp's thread. On success it parses the form-encoded body,
     * walks the stream entries in order and opens QQVideoPlayActivity with the first stream URL
     * whose itag is in ITAG_MP4. A network failure is only printed, and when no stream matches
     * nothing opens; in both cases the user sees only the earlier toast.
     */
    private static void parseYouTubeVideoUrl(final Context context, String videoId) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://www.youtube.com/get_video_info?video_id=" + videoId).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Set<String> mp4Set = new HashSet<>(Arrays.asList(ITAG_MP4));
                    // The body has the form key=value&key=value, so splitQuery turns it into a map
                    // from key to decoded values.
                    String body = response.body().string();
                    Map<String, List<String>> info = splitQuery(body);
                    // Without url_encoded_fmt_stream_map nothing is played. Its value is a
                    // comma-separated list, and each item is itself a query string.
                    List<String> streamMapValues = info.get("url_encoded_fmt_stream_map");
                    if (streamMapValues == null || streamMapValues.isEmpty()) {
                        return;
                    }
                    // If the key appeared more than once, only its first value is used.
                    String streamMap = streamMapValues.get(0);
                    String[] streamQueries = streamMap.split(",");
                    for (String streamQuery : streamQueries) {
                        Map<String, List<String>> stream = splitQuery(streamQuery);
                        if (stream.get("url") == null) {
                            continue;
                        }
                        for (String url : stream.get("url")) {
                            // Each url value is decoded once more before the regex runs, and the
                            // itag is taken from the first "itag=" digits found in the decoded
                            // text.
                            String urlStr = URLDecoder.decode(url, "UTF-8");
                            // get itag
                            String itag = null;
                            Pattern p = Pattern.compile("itag=(\\d+)");
                            Matcher m = p.matcher(urlStr);
                            if (m.find()) {
                                itag = m.group(1);
                            }

                            // find a mp4 video.
                            if (itag != null && mp4Set.contains(itag)) {
                                // start player
                                Intent intent = new Intent(context, QQVideoPlayActivity.class);
                                intent.setData(Uri.parse(urlStr));
                                context.startActivity(intent);
                                return;
                            }
                        }
                    }
                } else {
                    // Only this branch closes the response explicitly; the success branch reads
                    // the body with string(), which consumes it.
                    response.close();
                }
            }
        });
    }

    /**
     * Splits on '&' and treats the text before the first '=' as the key. The map keeps keys in
     * first-seen order, and each key collects its values in order, e.g. "a=1&a=2&b" gives a=[1,2]
     * and b=[]. A pair with no '=' or a leading '=' keeps the whole pair, undecoded, as its key
     * and adds no value; "a=" also adds no value. Any '+' left after decoding, such as one written
     * as %2B, becomes a space.
     */
    private static Map<String, List<String>> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, List<String>> query_pairs = new LinkedHashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            if (!query_pairs.containsKey(key)) {
                query_pairs.put(key, new LinkedList<String>());
            }
            String s = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            if (s != null) {
                query_pairs.get(key).add(s.replace('+', ' '));
            }
        }
        return query_pairs;
    }

    /**
     * Result of getShareCopywrite; the title and content fields always hold the same string.
     */
    private static class ShareTxtBean {
        public String title;
        public String content;
    }
}
