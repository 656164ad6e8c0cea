/*
 * Lists the content published by one user in the flat grid and caches it per user. The empty
 * view's text changes depending on whether the list belongs to the signed-in user.
 */
package com.seltanex.street.BigCircle.fragment;

import android.os.Bundle;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class FragmentUserPublishWaterFall extends WaterfallFlowFragment {
	public long userId;
	public static final String USERID = "userId";
	public static final String CACHE_FOR_USER_PUBLISH = "UserPublishContent";

	@Override
	public String getCacheDataKey() {
		// A zero user id gives no cache key; otherwise the key joins the prefix and the id, e.g.
		// user 42 gives "UserPublishContent42", so each user's list is cached apart.
		return userId==0 ? null : CACHE_FOR_USER_PUBLISH+userId;
	}

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		if(getArguments()!=null){
			userId = getArguments().getLong(USERID);
		}else if(savedInstanceState!=null&&savedInstanceState.containsKey(USERID)){
			userId = savedInstanceState.getLong(USERID);
		}
	}

	@Override
	public void getDataFromServerApi(DataCallback<BigCircleMainServerModel> dataLoadCallback) {
		BigCircleServerFactory.getBigCircleByUserId(userId,nextPage,dataLoadCallback);
	}

	@Override
	public void initEmptyLayout() {
		// Replaces the base empty text rather than adding to it; for other users the action bar
		// title is formatted into the message, and it may be null when there is no title.
		if(userId==Global.getUser().id){
			setEmptyText(Global.getString(R.string.waterfall_empty_for_my_publish));
		}else {
			setEmptyText(Global.getString(R.string.waterfall_empty_for_other_publish,getActionBarTitle()));
		}
	}
}
