/*
 * Hosts the feed publish screen and hands nearly all of its work to a CirclePublishFeedHelper kept
 * in mUIHelper. The helper is created in initActivityBaseView, and initView runs in
 * loadDataOnCreate. Each tap on done calls clickPublish, and destroy runs in onDestroy. The class
 * also builds the intent that opens this screen for editing an existing feed item, and it passes a
 * granted camera permission on to the helper.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.BigCircle.helper.CirclePublishFeedHelper;
import com.seltanex.street.R;
import com.seltanex.street.models.IFeedBean;

public class CirclePublishFeedActivity extends CirclePostBaseActivity {

    public static final String EDIT_MEDIA = "EDIT_MEDIA";

    @Bind(R.id.tvDone)
    public View tvDone;
    @Bind(R.id.babyListView)
    public ListView babyListView;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.circle_publish_feed_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mUIHelper = new CirclePublishFeedHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is torn down after the base class's own onDestroy work, and here mUIHelper is
        // dereferenced without a null check.
        mUIHelper.destroy();
    }

    @Override
    protected void loadDataOnCreate() {
        mUIHelper.initView();

    }

    @OnClick({R.id.tvDone})
    public void onClick(View view) {
        mUIHelper.clickPublish();
    }

    /**
     * The intent carries the existing item under the key "BigCircleMediaBean" and sets the
     * EDIT_MEDIA flag to true.
     */
    public static Intent getStartToEditActivityIntent(Context context, IFeedBean media) {
        Intent intent = new Intent(context, CirclePublishFeedActivity.class);
        intent.putExtra("BigCircleMediaBean", media);
        intent.putExtra(EDIT_MEDIA, true);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4, marked as camera, is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case 4://camera
                // The camera opens only if every entry is PERMISSION_GRANTED. A null or empty
                // array skips the check entirely, and any denied entry, as in [GRANTED, DENIED],
                // leaves succ false, so nothing happens in either case.
                if (grantResults != null && grantResults.length > 0) {
                    boolean succ = true;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            succ = false;
                            break;
                        }
                    }
                    if(succ) {
                        if(mUIHelper != null) {
                            mUIHelper.onOpenCamera();
                        }
                    }
                }
                break;
        }
    }
}
