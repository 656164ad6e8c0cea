/*
 * Shows a brand's waterfall for one age: BigCircleWaterfallContentActivity hosts the fragment
 * returned here and uses the title taken from the intent.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seltanex.street.BigCircle.fragment.FragmentBrandForSomeAgeWaterFall;
import com.seltanex.street.BigCircle.generalActivity.BigCircleWaterfallContentActivity;
import com.seltanex.street.R;

public class BigCircleBrandForAgeActivity extends BigCircleWaterfallContentActivity {
    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // title belongs to the parent activity. It stays null when the intent has no "key_name"
        // extra.
        title = getIntent().getStringExtra("key_name");
    }

    @Override
    public Fragment onCreateFragment() {
        // A new fragment is returned on each call. The parent decides when to call it.
        return new FragmentBrandForSomeAgeWaterFall();
    }
}
