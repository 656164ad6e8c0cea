/*
 * Shows the images passed in the launching Intent as swipeable pages, opening at a given position.
 * A dot indicator is linked to the pager and hidden when there is only one image.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.seltanex.street.BigCircle.adapter.BigCircleImagePreviewAdapter;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.List;

import velvenor.freedom.indicator.CirclePageIndicator;

public class BigCircleImagePreviewActivity extends BaseActivity {

    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.page_indicator)
    CirclePageIndicator mPageIndicator;
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_big_circle_image_preview;
    }

    @Override
    protected void initActivityBaseView() {
        // Requires the "images" extra, since its size() is read below; a missing "position" starts
        // at the first page.
        List<BigCircleImage> images = getIntent().getParcelableArrayListExtra("images");
        int position = getIntent().getIntExtra("position", 0);

        mViewPager.setAdapter(new BigCircleImagePreviewAdapter(getSupportFragmentManager(), images));
        mPageIndicator.setViewPager(mViewPager);
        // INVISIBLE hides the dots for a single image but keeps their space in the layout.
        mPageIndicator.setVisibility(images.size() == 1 ? View.INVISIBLE : View.VISIBLE);

        // ViewPager clamps an out-of-range position to the first or last page.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void loadDataOnCreate() {

    }

}
