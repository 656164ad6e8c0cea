/*
 * Hosts the baby management screen: it inflates babies_manage_activity, sets its title, and slides
 * in from the right and out to the right. It reads no intent data and loads nothing itself, so the
 * content comes from the layout.
 */
package com.seltanex.street.me;

import android.os.Bundle;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;

public class BabiesManageActivity extends BaseActivity {
    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.babies_manage_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.baby_manage_title);
    }

    @Override
    protected void loadDataOnCreate() {

    }
}
