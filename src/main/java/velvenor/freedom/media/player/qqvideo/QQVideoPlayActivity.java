/*
 * Plays one video, taken from the launching Intent's data URI, in the Tencent VideoRootFrame from
 * this activity's layout, and finishes when there is nothing to play or play throws an Exception.
 * Only initActivityBaseView does work among the BaseActivity hooks: it builds a one-item MP4 list,
 * starts playback, then installs a full-screen toggle handler that switches the requested
 * orientation.
 */
package velvenor.freedom.media.player.qqvideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class QQVideoPlayActivity extends BaseActivity {
    private Uri contentUri;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_qqvideo_main;
    }

    @Override
    protected void initActivityBaseView() {
        Intent intent = getIntent();
        contentUri = intent.getData();
        final VideoRootFrame player = (VideoRootFrame) findViewById(R.id.player);
        List<VideoInfo> videos = new ArrayList<>();
        VideoInfo v1 = new VideoInfo();
        v1.type = VideoInfo.VideoType.MP4;
        // The VideoInfo is built before this check, but the activity exits before any URL is set
        // if the URI is missing or its string form is empty.
        if (contentUri == null || TextUtils.isEmpty(contentUri.toString())) {
            finish();
            return;
        }
        v1.url = contentUri.toString();
        videos.add(v1);
        try {
            player.play(videos);
        } catch (Exception e) {
            finish();
            return;
        } catch (VerifyError e) {
            // 部分设备播放时会抛出VerifyError，此处忽略
        }

        // The handler is installed only after play returns or throws VerifyError. When the frame
        // reports full screen the activity asks for portrait, otherwise for landscape.
        player.setToggleFullScreenHandler(new UiChangeInterface() {
            @Override
            public void OnChange() {
                if (player.isFullScreen()) {
                    QQVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    QQVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {

    }
}
