/*
 * Shows a dialog with no buttons, holding a Facebook LikeView whose target is read from a string
 * resource when the dialog is created.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;

import com.facebook.widget.LikeView;
import com.seltanex.street.R;

public class DialogFacebookLike extends DialogForTimeHut {
	
	public DialogFacebookLike(Context context) {
		super(context, R.style.theme_dialog_transparent2);
		setNoButton();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_facebook_like);

		LikeView likeView = (LikeView)findViewById(R.id.like_view);
		likeView.setObjectId(getContext().getResources().getString(R.string.facebook_like_page_url));
	}
}
