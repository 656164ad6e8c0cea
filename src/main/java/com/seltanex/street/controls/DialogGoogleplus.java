/*
 * Shows a fixed layout in a themed dialog; the listener handed to the base class as the confirm
 * action is set in the constructor, before onCreate runs.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.seltanex.street.R;

public class DialogGoogleplus extends DialogForTimeHut {

	public DialogGoogleplus(View.OnClickListener rightLis, Context context, int theme) {
		super(context, theme);
		setConfirmListener(rightLis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_google_plus_layout);
	}
}
