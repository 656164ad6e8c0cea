/*
 * Shows either the user's follow list or favorites list inside a BigCircleMainFragment, chosen by
 * the integer "type" extra. The activity sets the action bar title and back/scroll-to-top actions,
 * adds the fragment once, and in follow mode asks the server for a like/comment summary. When that
 * summary has at least one like or comment, a tappable bar with a localized count text appears and
 * opens NotificationActivity; otherwise the bar stays hidden.
 */
package com.seltanex.street.BigCircle.UIForFollow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.models.NotificationSummaryModel;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.NotificationActivity;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

public class MyFollowActivity extends BaseSNSActivity {
    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Bind(R.id.myFollow_AB)     TSActionBar             actionBar;
    @Bind(R.id.myFollow_rootFL) FrameLayout             frameLayout;
    @Bind(R.id.my_follow_notifyBar) LinearLayout        notifyBar;
    @Bind(R.id.my_follow_notifyTitle) TextView          notifyBarTitle;

    /**
     * Mode 3 is the follow list; any other value shows the favorites title and skips the
     * notification summary request.
     */
    public int  mode = 3;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState){
        super.getIntentDataInActivityBase(savedInstanceState);

        // A missing "type" extra keeps the follow mode of 3.
        mode = getIntent().getIntExtra("type", 3);
    }

    @Override
    public int onCreateBase() {
        return R.layout.my_follow_activity;
    }

    @Override
    protected void initActivityBaseView() {
        actionBar.setLeftMenuIcon(R.drawable.btn_header_back);
        actionBar.setTitle(3 == mode?R.string.myFollow:R.string.my_favorite);
        actionBar.setListener(new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int index) {
                // Index 0 is the left back icon; index 2 scrolls the hosted list to the top, but
                // only when the container holds a BigCircleMainFragment.
                if (index == 0) {
                    onBackPressed();
                }else if (index == 2){
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.myFollow_rootFL);
                    if( fragment != null && fragment instanceof BigCircleMainFragment )
                        ((BigCircleMainFragment)fragment).scrollListToTop();
                }
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // After a recreate the fragment manager has already restored the fragment into the
        // container, so a second one is only added when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.myFollow_rootFL) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.myFollow_rootFL, BigCircleMainFragment.newInstance(mode)).commit();
        }

        // Only the follow mode fetches the summary; in favorites mode the bar is left in its
        // layout state.
        if( mode == 3 ) {
            NormalServerFactory.getNotificationSummary(new DataCallback<NotificationSummaryModel>() {
                @Override
                public void dataLoadSuccess(NotificationSummaryModel obj, Object... paramsObjects) {
                    showOrHideNotifyBar(obj);
                }

                @Override
                public void dataLoadFail(Object... paramsObjects) {
                    // A failed request is treated like an empty summary and hides the bar.
                    showOrHideNotifyBar(null);
                }
            });
        }
    }

    private void showOrHideNotifyBar(NotificationSummaryModel model) {
        // The bar shows when the two counts sum to at least 1; for example like 2 and comment 0
        // takes the like-only branch, like 0 and comment 3 falls to the last branch, and like 2
        // with comment 3 joins both tip strings.
        if (model != null && model.like + model.comment >= 1) {
            StringBuffer notify = new StringBuffer();
            if (model.like > 0 && model.comment > 0) {
                notify.append(Global.getString(R.string.notificationSummaryTips1, Global.getString(R.string.summaryLike, model.like)));
                notify.append(Global.getString(R.string.notificationSummaryTips2, Global.getString(R.string.summaryCmt, model.comment)));
            } else if (model.like > 0) {
                notify.append(Global.getString(R.string.notificationSummaryTips1, Global.getString(R.string.summaryLike, model.like)));
            } else {
                notify.append(Global.getString(R.string.notificationSummaryTips1, Global.getString(R.string.summaryCmt, model.comment)));
            }
            // The text is set before the bar is made visible so it never appears with stale
            // content.
            notifyBarTitle.setText(notify.toString());

            notifyBar.setVisibility(View.VISIBLE);
        } else {
            notifyBar.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.my_follow_notifyBar)
    void clickNotifyBar() {
        Intent intent = new Intent(MyFollowActivity.this, NotificationActivity.class);
        startActivity(intent);
    }
}
