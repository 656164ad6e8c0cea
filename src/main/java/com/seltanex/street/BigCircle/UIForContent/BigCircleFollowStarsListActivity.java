/*
 * Reuses the follow list screen with a stars title, but every load, whatever the page, asks
 * BigCircleServerFactory for the stars list, which takes no user id, type or page.
 */
package com.seltanex.street.BigCircle.UIForContent;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.server.factory.BigCircleServerFactory;

public class BigCircleFollowStarsListActivity extends BigCircleFollowListActivity {
    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();
        // Runs after the parent sets its title, so this title replaces it.
        setTitle(Global.getString(R.string.bigcircle_explore_stars));
    }

    @Override
    public void loadData(int next_page) {
        isLoadingData = true;
        BigCircleServerFactory.getUserFollerStarsList(callback);
    }
}
