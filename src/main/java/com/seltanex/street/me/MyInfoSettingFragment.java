/*
 * Shows the main settings list and routes each tapped row, once LoginHelper.checkAuth passes, to a
 * MyInfoSettingActivity method that opens a sub-screen, the help page, the store rating page or
 * the logout flow. The logout row appears only when an auth token exists. Dialogs are raised
 * through ThisHandler: work submitted to NormalEngine sends a message, and the handler shows the
 * dialog on the main thread if the fragment still has an activity. onDestroy clears the handler so
 * late background tasks send nothing, and the rating prompt is shown only outside the mainland
 * region and only until its flag is set.
 */
package com.seltanex.street.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.DialogGoogleplus;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.models.UpdateChecker;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import velvenor.freedom.os.executor.NormalEngine;

public class MyInfoSettingFragment extends FragmentBase implements View.OnClickListener {

	/**
	 * Message codes that ThisHandler maps to dialogs.
	 */
	private final int HANDLER_SHOW_LOGOUT_DIALOG = 1;
	private final int HANDLER_SHOW_LOGOUT_CONFIRM_DIALOG = 2;
	private final int HANDLER_SHOW_GOOGLE_PLUS_DIALOG = 3;

	private LinearLayout logoutBtn;
	private LinearLayout rateBtn;
	private TextView rateTV;
	private TextView versionTV;

	private SimpleDialogTwoBtn dlgLogout;
	private SimpleDialogTwoBtn dlgLogoutConfirm;
	private DialogGoogleplus dlgGoogleplus;

	/**
	 * Background runnables copy this into a local before the null check, so onDestroy clearing it
	 * between the check and the send cannot cause a null dereference.
	 */
	private ThisHandler thisHandler;

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

	}

	@Override
	public int onCreateBase() {

		return R.layout.myinfo_setting_fragment;
	}

	@Override
	protected void initActivityBaseView() {

		// Rows with no field are registered only for clicks; the rate and logout rows are kept
		// because later code uses them.
		findLinearLayoutById(R.id.myInfo_setting_notifyBtn, this);
		findLinearLayoutById(R.id.myInfo_setting_accountBtn, this);
		rateBtn = findLinearLayoutById(R.id.myInfo_setting_rateBtn, this);
		rateTV = findTextViewById(R.id.myInfo_setting_rateTV);
		findLinearLayoutById(R.id.myInfo_setting_feedbackBtn, this);
		findLinearLayoutById(R.id.myInfo_setting_aboutBtn, this);
		findLinearLayoutById(R.id.myInfo_setting_helpBtn, this);
		logoutBtn = findLinearLayoutById(R.id.myInfo_setting_logOutBtn, this);
		versionTV = findTextViewById(R.id.myInfo_setting_aboutTV);

		// A null or empty token hides the logout row.
		if (TextUtils.isEmpty(TSServerLoader.authToken)) {
			logoutBtn.setVisibility(View.GONE);
		} else {
			logoutBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadDataOnCreate() {
		
		thisHandler = new ThisHandler();
		
		rateTV.setText(ViewHelper.getAppStoreRateString());
		// The version row is shown only when updateVersion returns true.
		UpdateChecker update = new UpdateChecker(getActivity(), null, false);
		if(update.updateVersion())
			versionTV.setVisibility(View.VISIBLE);
		else
			versionTV.setVisibility(View.GONE);
		
		// Shown at most once: showGooglePlusDialog sets the flag checked here.
		if (!Global.isMainland() && !Global.getGooglePlusFlg()) {
			// 非中国区且尚未提示过时，弹出一个dialog提醒用户到GooglePlus评分
			NormalEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					long myBabyMomentsCount = 100L;
					ThisHandler handler = thisHandler;
					if (myBabyMomentsCount > 20 && handler != null) {
						handler.sendEmptyMessage(HANDLER_SHOW_GOOGLE_PLUS_DIALOG);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Every row is ignored when checkAuth returns false.
		if (LoginHelper.checkAuth(getActivity())) {
			switch (v.getId()) {
			case R.id.myInfo_setting_notifyBtn:
				((MyInfoSettingActivity)mActivity.get()).loadNotifySettingFragment();
				break;
			case R.id.myInfo_setting_accountBtn:
				((MyInfoSettingActivity)mActivity.get()).loadAccountSecurityFragment();
				break;
			case R.id.myInfo_setting_rateBtn:
				((MyInfoSettingActivity)mActivity.get()).resetSelectedFragmentIndex();
				Intent it = ViewHelper.getAppStoreIntent();
				// Falls back to the browser store page when no app can handle the store intent.
				if (ViewHelper.haveIntent(getActivity(), it)) {
					startActivity(it);
				} else {
					it = ViewHelper.getAppStoreBrowserIntent();
					startActivity(it);
				}
				break;
			case R.id.myInfo_setting_helpBtn:
				((MyInfoSettingActivity)mActivity.get()).loadHelpSettingFragment();
				break;
			case R.id.myInfo_setting_feedbackBtn:
				((MyInfoSettingActivity)mActivity.get()).loadFeedbackSettingFragment();
				break;
			case R.id.myInfo_setting_aboutBtn:
				((MyInfoSettingActivity)mActivity.get()).loadAboutSettingFragment();
				break;
			case R.id.myInfo_setting_logOutBtn:
				((MyInfoSettingActivity)mActivity.get()).resetSelectedFragmentIndex();
				logout();
				break;
			}
		}
	}

	private void logout() {
		// Goes through the handler so the dialog is created on the main thread.
		NormalEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				
				ThisHandler handler = thisHandler;
				if(handler != null){
					handler.sendEmptyMessage(HANDLER_SHOW_LOGOUT_DIALOG);
				}
			}
		});
	}

	private void showLogoutConfirmDialog() {

		// Built once and reused; its confirm button closes it and opens the logout dialog, giving
		// two confirmation steps.
		if (dlgLogoutConfirm == null && mActivity != null) {
			dlgLogoutConfirm = new SimpleDialogTwoBtn(getActivity(),new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgLogoutConfirm.dismiss();
					showLogoutDialog();
				}
			});
			dlgLogoutConfirm.setDefMsgContent(Global.getString(R.string.dlg_confirm_logout_hasUpload));
			dlgLogoutConfirm.setTitle(Global.getString(R.string.btn_logout));
			dlgLogoutConfirm.setConfirmContent(Global.getString(R.string.btn_logout));
			dlgLogoutConfirm.setCancelable(false);

		}
		dlgLogoutConfirm.show();
	}

	private void showLogoutDialog() {

		if (dlgLogout == null && mActivity != null) {

			dlgLogout = new SimpleDialogTwoBtn(getActivity(),new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// An uncancelable wait dialog covers the screen while logout runs off the main
					// thread, and finishing the activity then closes settings.
					mActivity.get().showWaitingUncancelDialog();

					NormalEngine.getInstance().submit(new Runnable() {
						@Override
						public void run() {
							Global.logout(getActivity());
							getActivity().finish();
						}
					});
				}
			});
			dlgLogout.setDefMsgContent(Global.getString(R.string.dlg_confirm_logout));
			dlgLogout.setTitle(Global.getString(R.string.btn_logout));
			dlgLogout.setConfirmContent(Global.getString(R.string.btn_logout));
			dlgLogout.setCancelable(false);
		}
		dlgLogout.show();
	}

	private void showGooglePlusDialog() {

		// Built once; later calls only show it again.
		if (dlgGoogleplus == null && getActivity() != null) {

			dlgGoogleplus = new DialogGoogleplus(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the store flag, then simulates a tap on the rate row so the same
					// store-launch path in onClick runs.
					ViewHelper.appStoreFlag = 0;
					rateBtn.performClick();
					try{
						// Dismiss failures are ignored so the store launch above still counts.
						dlgGoogleplus.dismiss();
					}catch(Exception e){
						
					}
				}
			}, getActivity(), R.style.theme_dialog_transparent2);
		}
		dlgGoogleplus.show();
		// Setting the flag here makes the check in loadDataOnCreate fail on later visits.
		Global.setGooglePlusFlg(true);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Stops pending background tasks from posting dialog messages after destruction.
		thisHandler = null;
	}
	
	private class ThisHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			// Messages arriving after the fragment is detached are dropped.
			if(getActivity()!=null){
				
				switch (msg.what) {
				
					case HANDLER_SHOW_LOGOUT_DIALOG:
						showLogoutDialog();
						break;
					case HANDLER_SHOW_LOGOUT_CONFIRM_DIALOG:
						showLogoutConfirmDialog();
						break;
					case HANDLER_SHOW_GOOGLE_PLUS_DIALOG:
						showGooglePlusDialog();
						break;
				}
			}
		}
	}
}
