/*
 * Feedback screen that only shows the activity_feedback layout; its intent, view-setup and
 * data-loading hooks are all empty.
 */
package com.seltanex.street.views;

import android.os.Bundle;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;

public class FeedbackActivity extends BaseActivity {
	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

	}
	
	@Override
	public int onCreateBase() {
		return R.layout.activity_feedback;
	}
	
	@Override
	protected void initActivityBaseView() {

	}
	
	@Override
	protected void loadDataOnCreate() {

	}
}
