/*
 * Shows the items of one collection for a single age in months in the flat grid. Both values come
 * from fragment arguments, or from saved state when there are no arguments, and are sent with
 * every page request.
 */
package com.seltanex.street.BigCircle.fragment;

import android.os.Bundle;

import com.seltanex.street.base.DataCallback;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class FragmentCollectionForSomeAgeWaterFall extends WaterfallFlowFragment{
    public static final String COLLECTION_ID = "collectionId";
    public static final String MONTHS = "months";
    public long collectionId;
    public long months;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if(getArguments()!=null){
            collectionId = getArguments().getLong(COLLECTION_ID);
            months = getArguments().getLong(MONTHS);
        }else if(savedInstanceState!=null&&savedInstanceState.containsKey(COLLECTION_ID)){
            collectionId = savedInstanceState.getLong(COLLECTION_ID);
            months = savedInstanceState.getLong(MONTHS);
        }
    }

    @Override
    public void getDataFromServerApi(DataCallback<BigCircleMainServerModel> dataLoadCallback) {
        // The collection id, the month count and the page cursor together pick which slice the
        // server returns.
        BigCircleServerFactory.getBigCircleForMonthByCollection(collectionId,months,nextPage,dataLoadCallback);
    }
}
