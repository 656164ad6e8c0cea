/*
 * Shows one brand as a collapsing header, a toolbar titled with the brand name, and two tabs paged
 * by BrandViewPagerAdapter. The brand id read from the intent must be set before
 * initActivityBaseView runs, because the pager adapter is built with it there. Loading checks the
 * id and the network, then asks BigCircleServerFactory for the brand. The callback either stores
 * the TagModel and refreshes the header and title, or closes the screen.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.seltanex.street.BigCircle.adapter.BrandViewPagerAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleBrandHeadHelper;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.TagModel;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.views.impl.activity.BaseActivity;

public class BigCircleBrandActivity extends BaseActivity {
    @Bind(R.id.viewpager)
    public ViewPager viewpager;
    @Bind(R.id.headView)
    public View headView;
    @Bind(R.id.tabs)
    public TabLayout tabs;
    @Bind(R.id.toolbar)
    public Toolbar toolbar;

    public BigCircleBrandHeadHelper mHeadHelper;
    /**
     * Read from the intent extra "id". A missing extra gives 0, which loadDataOnCreate rejects
     * along with any negative id.
     */
    public long brandId;
    /**
     * Null until the brand request succeeds, so every title update checks it first.
     */
    public TagModel mBrandModel;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        brandId = getIntent().getLongExtra("id", 0);
    }

    @Override
    public int onCreateBase() {
        return R.layout.circle_brand_layout;
    }

    @Override
    protected void initActivityBaseView() {
        // The helper must exist before loading starts, because refreshInfo calls it without a null
        // check.
        mHeadHelper = new BigCircleBrandHeadHelper(this, headView);
        setupToolbar();
        setupViewPager();
        setupCollapsingToolbar();
    }

    @Override
    protected void loadDataOnCreate() {
        // An id below 1, such as the default 0, ends the screen with a no-data toast. A missing
        // network also ends it, before any request is sent.
        if (brandId < 1) {
            ViewHelper.showToast(Global.getString(R.string.noMoreData));
            this.finish();
        } else if(!NetworkUtils.isNetworkAvailable(this)){
            ViewHelper.showToast(Global.getString(R.string.prompt_network_off));
            this.finish();
        } else {
            // The header is refreshed once before the reply arrives. mBrandModel is still null at
            // that point, so the title is left unchanged.
            refreshInfo();
            BigCircleServerFactory.getBrand(brandId, callback);
        }
    }

    /**
     * Success stores the model and repeats refreshInfo so the header and title show the brand.
     * Failure closes the activity without a message.
     */
    private DataCallback<TagModel> callback = new DataCallback<TagModel>() {
        @Override
        public void dataLoadSuccess(TagModel brandInfoModel, Object... object) {
            mBrandModel = brandInfoModel;
            refreshInfo();
        }

        @Override
        public void dataLoadFail(Object... object) {
            finish();
        }
    };

    public void refreshInfo() {
        // Runs both before and after the brand arrives, so it must cope with a null mBrandModel.
        mHeadHelper.refreshView();
        if(mBrandModel != null)
            getSupportActionBar().setTitle(mBrandModel.name);
    }

    private void setupToolbar() {
        // getSupportActionBar is non-null once the toolbar is installed. Setting the title to null
        // keeps the toolbar blank until the callback supplies the name.
        setSupportActionBar(toolbar);
        if(mBrandModel != null)
            getSupportActionBar().setTitle(mBrandModel.name);
        else
            getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // With the collapsing layout's own title off, the action bar title is the only one shown.
        mCollapsingToolbarLayout.setTitleEnabled(false);
    }

    private void setupViewPager() {
        setupViewPager(viewpager);
        // setupWithViewPager takes the tabs from the pager's adapter, so the adapter is set first.
        tabs.setupWithViewPager(viewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The labels are passed in tab order: index 0 is the age list and index 1 is the full
        // list.
        String[] menuName = new String[2];
        menuName[0] = Global.getString(R.string.circle_brand_age_list);
        menuName[1] = Global.getString(R.string.circle_brand_all_list);
        BrandViewPagerAdapter adapter = new BrandViewPagerAdapter(brandId, menuName, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }
}
