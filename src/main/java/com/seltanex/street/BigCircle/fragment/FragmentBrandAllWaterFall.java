/*
 * Lists a brand's feed items in grouped waterfall form, one page at a time. It reads the brand id
 * and sends it with the base class's nextPage cursor to the grouped-by-brand server call. Tapping
 * an age group opens a screen for that brand and age in months, carrying the current action bar
 * title.
 */
package com.seltanex.street.BigCircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltanex.street.BigCircle.UIForContent.BigCircleBrandForAgeActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleGroupedMainServerModel;

public class FragmentBrandAllWaterFall extends WaterfallFlowGroupedFragment {
    public static final String BRAND_ID = "brandId";

    public long brandId;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundleNew) {
        // When arguments exist they always win, and a missing key reads as 0 from getLong; the
        // passed bundle is read only when there are no arguments at all.
        if(getArguments() != null){
            brandId = getArguments().getLong(BRAND_ID);
        }else if(bundleNew != null && bundleNew.containsKey(BRAND_ID)){
            brandId = bundleNew.getLong(BRAND_ID);
        }
    }

    @Override
    public void initEmptyLayout() {
        setEmptyText(Global.getString(R.string.waterfall_empty_for_brand));
    }

    @Override
    public void getDataFromServerApi(DataCallback<BigCircleGroupedMainServerModel> dataLoadCallback) {
        BigCircleServerFactory.getGroupedBigCircleByBrand(brandId, nextPage, dataLoadCallback);
    }

    @Override
    public void startToContentForAge(long months) {
        Intent intent = new Intent(getActivity(), BigCircleBrandForAgeActivity.class);
        intent.putExtra("brandId", brandId);
        intent.putExtra("months", months);
        // The title extra is added only when the host is an AppCompatActivity; otherwise the extra
        // is absent.
        if(getActivity() != null && getActivity() instanceof AppCompatActivity){
            intent.putExtra("key_name", getActionBarTitle());
        }
        startActivity(intent);
    }
}
