/*
 * Pages through a brand's feed for a single age in months. It reads the brand id and months from
 * arguments or a saved bundle and sends both with the nextPage cursor to the server.
 */
package com.seltanex.street.BigCircle.fragment;

import android.os.Bundle;

import com.seltanex.street.base.DataCallback;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class FragmentBrandForSomeAgeWaterFall extends WaterfallFlowFragment {
    public static final String BRAND_ID = "brandId";
    public static final String MONTHS = "months";

    public long brandId;
    public long months;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundleNew) {
        // Both values come from the same source; a key missing from the arguments reads as 0.
        if(getArguments() != null){
            brandId = getArguments().getLong(BRAND_ID);
            months = getArguments().getLong(MONTHS);
        }else if(bundleNew != null && bundleNew.containsKey(BRAND_ID)){
            brandId = bundleNew.getLong(BRAND_ID);
            months = bundleNew.getLong(MONTHS);
        }
    }

    @Override
    public void getDataFromServerApi(DataCallback<BigCircleMainServerModel> dataLoadCallback) {
        BigCircleServerFactory.getBigCircleForMonthByBrand(brandId, months, nextPage, dataLoadCallback);
    }

}
