/*
 * Change-password form. The done button, also bound to the confirmation field through
 * ViewHelper.bindEnterToButton, checks the three fields in order. It stops at the first failure
 * and shows a toast. Once every check passes, the button goes into its waiting state and
 * UserServerFactory.changePassword reports back through handler. On success handler stores the
 * returned auth token and closes the screen; on failure it restores the button.
 */
package com.seltanex.street.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.AuthTokenModel;
import com.seltanex.street.views.impl.activity.BaseActivity;

import me.garvanor.foundation.helper.Util;

public class ChangePasswordActivity extends BaseActivity {
	private EditText txtCurrentPassword;
	private EditText txtPassword;
	private EditText txtConfirmPassword;
	private View btnDone;
	
	@Override
	public void overrideCustomTransitionAnim() {
		super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
	}

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

	}
	
	@Override
	public int onCreateBase() {
		return R.layout.change_password;
	}
	
	@Override
	protected void initActivityBaseView() {
		setTitle(R.string.setting_change_password);
		txtCurrentPassword = (EditText) findViewById(R.id.txtCurrentPassword);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
		
		btnDone = findViewById(R.id.btnDone);
		btnDone.setOnClickListener(onBtnDoneClicked);
		
		ViewHelper.btnCancelSetClickListener(this, R.id.btnCancel);
		ViewHelper.bindEnterToButton(txtConfirmPassword, btnDone);
	}
	
	@Override
	protected void loadDataOnCreate() {

	}
	
	private View.OnClickListener onBtnDoneClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Context context = ChangePasswordActivity.this;
			ViewHelper.hideSoftInput(context, txtConfirmPassword);
			
			String currentPassword = txtCurrentPassword.getText().toString();
			if(Util.isNullOrEmpty(currentPassword)) {
				ViewHelper.showToast(context, R.string.prompt_old_password_error);
				return;
			}
			
			String password = txtPassword.getText().toString();
			if (Util.isNullOrEmpty(password)) {
				ViewHelper.showToast(context, R.string.prompt_current_password_empty);
				return;
			}
			
			/* Validate the password length */
			int length = password.length();
			// Accepts 6 to 128 characters inclusive: 5 characters is too short, 128 passes and 129
			// is too long. Each limit is also passed into its message as a format argument.
			if (length < 6) {
				ViewHelper.showToast(context, getString(R.string.prompt_password_too_short, 6));
				return;
			}
			if(length > 128) {
				ViewHelper.showToast(context, getString(R.string.prompt_password_too_long, 128));
				return;
			}
			
			String passwordConfirmation = txtConfirmPassword.getText().toString();
			// The strings are compared exactly, so a trailing space in only one of the two fields
			// counts as a mismatch.
			if (!password.equals(passwordConfirmation)) {
				ViewHelper.showToast(context, R.string.prompt_password_mismatch);
				return;
			}

			ViewHelper.setButtonWaitingState(v);
			
			UserServerFactory.changePassword(currentPassword, password, handler);
		}
		
	};
	
	private DataCallback<AuthTokenModel> handler = new DataCallback<AuthTokenModel>() {

		@Override
		public void dataLoadSuccess(AuthTokenModel authTokenModel, Object ...info) {
			// The token from the change request replaces the stored one before the success toast
			// and finish.
			Global.setAuthToken(authTokenModel.auth_token);
			ViewHelper.showToast(ChangePasswordActivity.this, R.string.prompt_update_password_successfully);
			finish();
		}

		@Override
		public void dataLoadFail(Object ...info) {
			// Only the button is restored; the typed passwords stay in place so the user can
			// retry.
			ViewHelper.setButtonNormalState(btnDone);
		}
		
	};
}
