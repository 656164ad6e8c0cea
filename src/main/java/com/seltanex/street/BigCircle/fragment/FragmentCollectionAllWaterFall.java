/*
 * Shows one collection's content grouped by age in a linear list, reading the collection id from
 * fragment arguments or saved state. It requests each page of groups for that id from the server.
 * A group's "see more" tap opens a separate screen for that collection and month count.
 */
package com.seltanex.street.BigCircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltanex.street.BigCircle.UIForContent.BigCircleCollectionForAgeActivity;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleGroupedMainServerModel;

public class FragmentCollectionAllWaterFall extends WaterfallFlowGroupedFragment{
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Arguments take priority, so saved state is read only when no arguments bundle exists; if
        // the arguments lack the key, the id becomes 0.
        if(getArguments()!=null){
            collectionId = getArguments().getLong("collectionId");
        }else if(savedInstanceState!=null&&savedInstanceState.containsKey("collectionId")){
            collectionId = savedInstanceState.getLong("collectionId");
        }
    }

    @Override
    public void getDataFromServerApi(DataCallback<BigCircleGroupedMainServerModel> dataLoadCallback) {
        // nextPage is the paging cursor kept by the inherited list logic; the same collection id
        // is sent on every page.
        BigCircleServerFactory.getGroupedBigCircleByCollection(collectionId,nextPage,dataLoadCallback);
    }

    @Override
    public void startToContentForAge(long months) {
        Intent intent = new Intent(getActivity(),BigCircleCollectionForAgeActivity.class);
        intent.putExtra("collectionId",collectionId);
        intent.putExtra("months",months);
        if(getActivity()!=null&&getActivity() instanceof AppCompatActivity) {
            intent.putExtra("key_name",((AppCompatActivity)getActivity()).getSupportActionBar().getTitle());
        }
        startActivity(intent);
    }
}
