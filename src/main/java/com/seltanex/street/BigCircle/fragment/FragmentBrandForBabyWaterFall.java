/*
 * Shows a brand's feed filtered for one baby in a waterfall list, using its own
 * BrandForBabyWaterfallFlowAdapter, which receives this fragment. The baby comes from BabyHelper
 * at setup and changes when the select bar reports a pick. Each change scrolls to the top and
 * reruns loadDataOnCreate, so the server query is repeated with the new baby id, the brand id and
 * nextPage.
 */
package com.seltanex.street.BigCircle.fragment;

import android.os.Bundle;

import com.seltanex.street.BigCircle.fragment.adapter.BrandForBabyWaterfallFlowAdapter;
import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowAdapter;
import com.seltanex.street.BigCircle.widget.BabySelectBar;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class FragmentBrandForBabyWaterFall extends WaterfallFlowFragment implements BabySelectBar.OnBabySelectListener {
    public static final String BRAND_ID = "brandId";

    public long brandId;
    public long currentBabyId;
    public BrandForBabyWaterfallFlowAdapter mAdapter;

    @Override
    public WaterfallFlowAdapter onCreateAdapter() {
        mAdapter = new BrandForBabyWaterfallFlowAdapter(this);
        return mAdapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundleNew) {
        // Arguments take priority, and a missing brand key in them reads as 0.
        if(getArguments() != null){
            brandId = getArguments().getLong(BRAND_ID);
        }else if(bundleNew != null && bundleNew.containsKey(BRAND_ID)){
            brandId = bundleNew.getLong(BRAND_ID);
        }

        // Fills the baby only when none is set yet, so a baby picked earlier survives a repeated
        // call: the current baby is preferred, and when its id is 0 the last chosen baby is used.
        if(currentBabyId == 0){
            if(BabyHelper.getInstance().getCurrentBabyId() != 0)
                currentBabyId = BabyHelper.getInstance().getCurrentBabyId();
            else {
                // 默认放最后选择的宝宝
                currentBabyId = BabyHelper.getInstance().getLastBabyId();
            }
        }
    }

    @Override
    public void initEmptyLayout() {
        // The empty text depends on whether BabyHelper can find currentBabyId; an id of 0 or an
        // unknown id gives the default-baby wording.
        setEmptyPaddingTop(125);
        Baby baby = BabyHelper.getInstance().getBabyById(currentBabyId);
        if(baby == null){
            setEmptyText(Global.getString(R.string.waterfall_empty_for_brand_for_default_baby));
        }else{
            setEmptyText(Global.getString(R.string.waterfall_empty_for_brand_for_baby));
        }
    }

    @Override
    public void onBabySelectListener(Baby baby) {
        changeBaby(baby.id);
    }

    /**
     * Sets the id before reloading, because getDataFromServerApi reads currentBabyId when the
     * fresh request is built.
     */
    public void changeBaby(long newId){
        currentBabyId = newId;
        recyclerView.smoothScrollToPosition(0);
        switchBaby();
    }

    @Override
    public void getDataFromServerApi(DataCallback<BigCircleMainServerModel> dataLoadCallback) {
        BigCircleServerFactory.getBigCircleByBrand(brandId, currentBabyId, nextPage, dataLoadCallback);
    }

    public void switchBaby(){
        loadDataOnCreate();
    }
}
