/*
 * Hosts the settings screens in one container: it always starts with the main settings list, then
 * swaps in the notification, account, about or feedback screen on top of the back stack, setting
 * the title and recording which screen is open. That index is saved in onSaveInstanceState and
 * read back in getIntentDataInActivityBase, so loadDataOnCreate can reopen the same screen after
 * the activity is recreated. The help page opens as a separate activity for a result, and a
 * RESULT_OK return sets a flag that onPostResume turns into the feedback screen, so that
 * transaction is not committed from inside onActivityResult. Social-login callbacks go to the
 * account screen only if it has been created.
 */
package com.seltanex.street.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.WebSafeBaseActivity;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import me.garvanor.foundation.helper.StringHelper;

import org.json.JSONObject;

public class MyInfoSettingActivity extends BaseSNSActivity {
	/**
	 * Ties the help page started in loadHelpSettingFragment to its result in onActivityResult.
	 */
	private static final int REQUEST_CODE_FEEDBACK = 24;

	private FragmentManager fm;

	private MyInfoSettingFragment settingFragment;
	private NotifySettingFragment notifySettingFragment;
	private AccountSecurityFragment accountSecurityFragment;
	private AboutFragment aboutFragment;
	private FeedbackFragment feedbackFragment;

	/**
	 * Screen indexes saved across recreation; 0 means only the main list is showing, and
	 * loadDataOnCreate opens nothing for it.
	 */
	private final int INDEX_NOTIFY = 1;
	private final int INDEX_ACCOUNT = 2;
	private final int INDEX_ABOUT = 3;
	private final int INDEX_FEEDBACK = 4;
	private String SAVE_INSTANCE_INDEX = "SAVE_INSTANCE_INDEX";
	/**
	 * Example: opening About sets 3, rotation saves 3, and the recreated activity opens About
	 * again.
	 */
	private int currentSelectedFragmentIndex = 0;
	/**
	 * Set in onActivityResult and consumed once in onPostResume, so each RESULT_OK opens feedback
	 * a single time.
	 */
	private boolean loadFeedbackFragment = false;

	@Override
	public void overrideCustomTransitionAnim() {
		super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
	}
	
    @Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    	super.getIntentDataInActivityBase(savedInstanceState);
    	
    	// Null on first launch, so the index stays 0 and only the main list is shown.
    	if (savedInstanceState != null) {
    		currentSelectedFragmentIndex = savedInstanceState.getInt(SAVE_INSTANCE_INDEX);
    	}
    }

	@Override
	public int onCreateBase() {

		return R.layout.myinfo_setting_activity;
	}

	@Override
	protected void initActivityBaseView() {

		setTitle(R.string.setting);

		settingFragment = new MyInfoSettingFragment();
	}

	@Override
	protected void loadDataOnCreate() {

		fm = getSupportFragmentManager();
		// The main list is added first so each sub-screen replaces it and popping the back stack
		// returns to it.
		fm.beginTransaction().add(R.id.myInfo_setting_fragment, 
				settingFragment)
				.commit();
		if (currentSelectedFragmentIndex > 0) {
			// Copied because onBackPressed below calls resetSelectedFragmentIndex, which zeroes
			// the field before the switch reads it.
			final int savedIndex = currentSelectedFragmentIndex;
			// Pops a back-stack entry the fragment manager already holds, so the stack keeps only
			// one sub-screen above the list.
			if (fm.getBackStackEntryCount() > 0)
				onBackPressed();
			switch (savedIndex) {
			case INDEX_NOTIFY:
				loadNotifySettingFragment();
				break;
			case INDEX_ACCOUNT:
				loadAccountSecurityFragment();
				break;
			case INDEX_ABOUT:
				loadAboutSettingFragment();
				break;
			case INDEX_FEEDBACK:
				loadFeedbackSettingFragment();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_FEEDBACK:
				// Results other than RESULT_OK leave the user on the current screen.
				if (resultCode == RESULT_OK) {
					loadFeedbackFragment = true;
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		if (loadFeedbackFragment) {
			loadFeedbackSettingFragment();
			loadFeedbackFragment = false;
		}
	}

	protected void loadNotifySettingFragment() {

		if (fm != null) {
			currentSelectedFragmentIndex = INDEX_NOTIFY;
			// Each sub-screen fragment is created lazily and reused on later visits.
			if (notifySettingFragment == null)
				notifySettingFragment = new NotifySettingFragment();

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.myInfo_setting_fragment,
					notifySettingFragment);
			// Lets onBackPressed pop back to the main list and restore its title.
			ft.addToBackStack(null);
			ft.commit();
			// Runs the transaction now instead of later on the main thread, so the new fragment is
			// in place before the title changes.
			fm.executePendingTransactions();
			setTitle(R.string.setting_msg);
		}

	}

	protected void loadAccountSecurityFragment() {

		if (fm != null) {
			currentSelectedFragmentIndex = INDEX_ACCOUNT;
			if (accountSecurityFragment == null)
				accountSecurityFragment = new AccountSecurityFragment();

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.myInfo_setting_fragment, accountSecurityFragment);
			ft.addToBackStack(null);
			ft.commit();
			fm.executePendingTransactions();
			setTitle(R.string.setting_account);
		}
	}

	public void loadBindPhoneActivity() {
		Intent intent = new Intent(this, BindAccountActivity.class);
		// The "bind" extra is 0 here and 1 in loadBindEmailActivity.
		intent.putExtra("bind", 0);
		startActivity(intent);
	}

	public void loadBindEmailActivity() {
		Intent intent = new Intent(this, BindAccountActivity.class);
		intent.putExtra("bind", 1);
		startActivity(intent);
	}

	protected void loadAboutSettingFragment() {

		if (fm != null) {
			currentSelectedFragmentIndex = INDEX_ABOUT;
			if (aboutFragment == null)
				aboutFragment = new AboutFragment();

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.myInfo_setting_fragment, aboutFragment);
			ft.addToBackStack(null);
			ft.commit();
			fm.executePendingTransactions();
			setTitle(R.string.more_about);
		}
	}
	protected void loadHelpSettingFragment() {
		// Joins the server API base, a path from resources and "help".
		String mUrl = StringHelper.joinUrl(StringHelper.joinUrl(TSServerLoader.api, Global.getString(R.string.url_add)), "help");
		Intent intent = new Intent(this, WebSafeBaseActivity.class);
		intent.putExtra("url", mUrl);
		intent.putExtra("action", true);
		intent.putExtra("extra", Global.getString(R.string.setting_help));
		intent.putExtra("cache", true);
		intent.putExtra("show_feedback", true);
		// Started for a result so a RESULT_OK return opens the feedback screen through
		// onActivityResult and onPostResume.
		startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
	}

	protected void loadFeedbackSettingFragment() {

		if (fm != null) {
			currentSelectedFragmentIndex = INDEX_FEEDBACK;
			if (feedbackFragment == null)
				feedbackFragment = new FeedbackFragment();

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.myInfo_setting_fragment,
					feedbackFragment);
			ft.addToBackStack(null);
			ft.commit();
			fm.executePendingTransactions();
			setTitle(R.string.more_feedback);
		}
	}
	
	protected void resetSelectedFragmentIndex() {	// 如果是重置为0则说明跳出当前程序, 如果再次进来就不需要恢复当前状态
		currentSelectedFragmentIndex = 0;
	}

	@Override
	public void onBackPressed() {
		// With a sub-screen open, Back pops it, clears the saved index and restores the main
		// title; with only the list left, the default handling runs.
		if (fm != null && fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			resetSelectedFragmentIndex();
			setTitle(R.string.setting);
		} else {
			super.onBackPressed();
		}
	}

	// SNS绑定成功后回调
	@Override
	protected void onSessionStateChangeOnFacebook(String token, long expiry_time,
			Exception ex) {
		// Callbacks arriving before the account screen was ever opened are dropped.
		if (accountSecurityFragment != null)
			accountSecurityFragment.onSessionStateChangeOnFacebook(token,
					expiry_time, ex);
	}

	@Override
	protected void onSessionStateChangeOnWeibo(Oauth2AccessToken accessTokenOnWeibo) {
		if (accountSecurityFragment != null)
			accountSecurityFragment.onSessionStateChangeOnWeibo(accessTokenOnWeibo);
	}

	@Override
	public void onSessionStateChangeOnQQ(JSONObject obj) {
		if (accountSecurityFragment != null)
			accountSecurityFragment.onSessionStateChangeOnQQ(obj);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in getIntentDataInActivityBase when the activity is recreated.
		outState.putInt(SAVE_INSTANCE_INDEX, currentSelectedFragmentIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
    public boolean initFBShare() {
        return true;
    }
}
