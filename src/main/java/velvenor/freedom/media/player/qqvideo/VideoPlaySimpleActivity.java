/*
 * Shows one video with sound and closes on any tap. The URI is read from the Intent in the data
 * hook and the VideoSilenceRootFrame is set up in the view hook. onResume and onPause start and
 * release the frame's player in step with the activity, and finish adds a custom transition.
 */
package velvenor.freedom.media.player.qqvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;
import com.tencent.qcload.playersdk.util.VideoInfo;

/**
 * 简单的带声音视频播放页面，点击任意位置关闭
 */
public class VideoPlaySimpleActivity extends BaseActivity implements View.OnClickListener {
    private Uri contentUri;
    VideoSilenceRootFrame player;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        Intent intent = getIntent();
        contentUri = intent.getData();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_video_simple_main;
    }

    @Override
    protected void initActivityBaseView() {
        player = (VideoSilenceRootFrame) findViewById(R.id.player);
        findViewById(R.id.layoutContent).setOnClickListener(this);
        player.setOnClickListener(this);
        // The setDataSource call below also passes true, which sets the frame's flag again.
        player.setPlayAudio(true);
        if (contentUri == null || TextUtils.isEmpty(contentUri.toString())) {
            finish();
            return;
        }
        // At this point setDataSource usually only adds the TextureView. Playback begins once the
        // surface texture becomes available and the frame prepares its player.
        try {
            player.setDataSource(contentUri.toString(), VideoInfo.VideoType.MP4, true);
        } catch (Exception e) {
        } catch (VerifyError e) {
            //部分设备播放时会抛出VerifyError，此处忽略
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-runs prepareVideo, which restarts from position 0 when a source and surface
        // are present.
        if(player != null)
            player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing removes the TextureView and releases the surface and player in the background,
        // so the next resume has to build them again.
        if(player != null)
            player.onPause();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so this animation replaces the default transition whether
        // finish comes from a tap or from a missing URI.
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
}
