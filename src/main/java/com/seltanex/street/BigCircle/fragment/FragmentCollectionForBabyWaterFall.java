/*
 * Shows a collection filtered to one baby in the flat two-column grid, reloading from the first
 * page whenever another baby is picked in the selector bar. The baby id and collection id are sent
 * with every page request. The empty view gets extra top padding to clear the space above the
 * list.
 */
package com.seltanex.street.BigCircle.fragment;

import android.os.Bundle;

import com.seltanex.street.BigCircle.fragment.adapter.CollectionForBabyWaterfallFlowAdapter;
import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowAdapter;
import com.seltanex.street.BigCircle.widget.BabySelectBar;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class FragmentCollectionForBabyWaterFall extends WaterfallFlowFragment implements BabySelectBar.OnBabySelectListener{
    public long currentBabyId;
    /**
     * Keeps a reference of the specific adapter type; the same object is returned from
     * onCreateAdapter, so the base class's adapter field points to it as well.
     */
    public CollectionForBabyWaterfallFlowAdapter mAdapter;

    @Override
    public void initEmptyLayout() {
        // Padding is set before the base text setup so it is already in place whenever the empty
        // view is shown; 125 is in dp and converted to pixels.
        setEmptyPaddingTop(125);
        super.initEmptyLayout();
    }

    @Override
    public WaterfallFlowAdapter onCreateAdapter() {
        mAdapter = new CollectionForBabyWaterfallFlowAdapter(this);
        return mAdapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if(getArguments()!=null){
            collectionId = getArguments().getLong("collectionId");
        }else if(savedInstanceState!=null&&savedInstanceState.containsKey("collectionId")){
            collectionId = savedInstanceState.getLong("collectionId");
        }
        // Zero means no baby chosen yet, so a baby picked earlier through changeBaby is kept and
        // only an unset id falls back to the globally current baby.
        if(currentBabyId==0){
            currentBabyId = BabyHelper.getInstance().getCurrentBabyId();
        }
    }

    @Override
    public void onBabySelectListener(Baby baby) {
        changeBaby(baby.id);
    }

    public void changeBaby(long babyId) {
        // Scrolling to the top before reloading keeps the user from staying at a deep position
        // that the new, shorter list would not have.
        currentBabyId = babyId;
        recyclerView.smoothScrollToPosition(0);
        switchBaby();
    }

    @Override
    public void getDataFromServerApi(DataCallback<BigCircleMainServerModel> dataLoadCallback) {
        BigCircleServerFactory.getBigCircleByCollection(collectionId,currentBabyId,nextPage, dataLoadCallback);
    }

    public void switchBaby() {
        loadDataOnCreate();
    }
}
