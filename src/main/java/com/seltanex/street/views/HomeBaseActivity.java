/*
 * Main home screen: a ViewPager of fragments from MainPagerAdapter kept in step with a bottom
 * menu, a press-back-twice exit and an upload guide. getIntentDataInActivityBase creates
 * mUIHelper, which initActivityBaseView then registers with the menu. loadDataOnCreate attaches
 * the adapter and may jump to page 1. The guide overlay is inflated from a ViewStub the first time
 * it is shown. Closing the guide records the time and opens a follow-up dialog that can post a
 * PostMediaRightNowEvent.
 */
package com.seltanex.street.views;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.animation.SimpleAnimatorListener;
import com.seltanex.street.controls.DrawerLayout.ViewPagerScroll;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.PostMediaRightNowEvent;
import com.seltanex.street.views.home.HomeBottomMenu;
import com.seltanex.street.views.home.MainPagerAdapter;
import com.seltanex.street.views.home.frame.helper.HomeFrameHelper;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

import org.greenrobot.eventbus.EventBus;

public class HomeBaseActivity extends BaseSNSActivity {
	
	/**
	 * Time of the last back press that showed the quit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long backToQuit = 0;
	
	@Bind(R.id.viewPager) ViewPagerScroll viewPager;
	
	@Bind(R.id.home_bottom_menu) public HomeBottomMenu menu;
	@Bind(R.id.home_upload_guideVS) ViewStub guideVS;
	RelativeLayout guideRoot, guideDialog;
	ImageView guideCloseBtn;
	SimpleDialogTwoBtn confirmDialog;
	
	private MainPagerAdapter mainPagerAdapter;
	private HomeFrameHelper mUIHelper;
	private boolean needSwitchToCircle;
	
	@Override
	public int onCreateBase() {
		return R.layout.main_frame_activity;
	}
	
	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		super.getIntentDataInActivityBase(savedInstanceState);
		mUIHelper = new HomeFrameHelper(this);
		// Set by media/feed links and medium notifications; the circle page is opened once the
		// pager has its adapter.
		needSwitchToCircle = getIntent().getBooleanExtra("needSwitchToCircle", false);
	}
	
	@Override
	protected void initActivityBaseView() {
		menu.setSelectedListener(mUIHelper);
		// Keeps two pages on each side of the current one alive instead of recreating them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				// The menu is switched only when its index differs from the selected page.
				if (menu.getCurrentIndex() != position)
					menu.switchTo(position);
			}
		});
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}
	
	@Override
	protected void loadDataOnCreate() {
		mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), menu);
		viewPager.setAdapter(mainPagerAdapter);
		// Page 1 is the circle feed; onPageSelected moves the menu with it.
		if (needSwitchToCircle)
			viewPager.setCurrentItem(1);
	}
	
	@Override
	public void onBackPressed() {
		if(uploadGuideShowing){
			closeGuide();
		} else {
			// A second press within 1500 ms of the prompt exits. For example, with the prompt at
			// t=0, a press at t=1200 exits, while a press at t=1600 prompts again and restarts the
			// window.
			if( System.currentTimeMillis()-backToQuit > 1500 ) {
				backToQuit = System.currentTimeMillis();
				ViewHelper.showToast(Global.getString(R.string.prompt_back_to_quit));
			} else{
				// The cache is saved before the activity finishes and before the app-wide exit
				// runs.
				mUIHelper.saveCache();
				super.onBackPressed();
				Global.exit();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUIHelper.destroy();
	}
	
	private Fragment getFragmentByPosition(int position) {
		// Gets the page fragment through the adapter's instantiateItem rather than keeping its own
		// references.
		return (Fragment) mainPagerAdapter.instantiateItem(viewPager, position);
	}
	
	public BigCircleMainFragment getBigCircleMainFragment() {
		return (BigCircleMainFragment) getFragmentByPosition(0);
	}
	
	/**
	 * True from showUploadGuide until closeGuide; while it is set, back closes the guide instead
	 * of counting toward exit.
	 */
	boolean uploadGuideShowing = false;
	public void showUploadGuide() {
		uploadGuideShowing = true;
		// guideDialog marks that the stub is already inflated; a ViewStub inflates only once, so
		// later calls reuse the views and texts found here.
		if (guideDialog == null) {
			guideVS.inflate();
			guideRoot = (RelativeLayout) findViewById(R.id.circle_guide_root);
			guideDialog = (RelativeLayout) findViewById(R.id.circle_guide_dialogRL);
			guideCloseBtn = (ImageView) findViewById(R.id.circle_guide_closeBtn);
			guideCloseBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					closeGuide();
				}
			});
			
			Baby baby = BabyHelper.getInstance().getCurrentBaby();
			String name;
			if (baby != null)
				name = baby.getDisplayName();
			else
				name = Global.getString(R.string.yourbaby);
			
			((TextView) findViewById(R.id.circle_guide_subtitle)).setText(Global.getString(R.string.circle_upload_guide_subtitle, name));
			((TextView) findViewById(R.id.circle_guide_content)).setText(Global.getString(R.string.circle_upload_guide_content, name));
		}
		
		AccelerateInterpolator acc = new AccelerateInterpolator();
		// The root fades in over 150 ms, while the dialog slides up from 350 dp below and fades in
		// over 500 ms. The close button appears only when the slide ends.
		guideRoot.setAlpha(0);
		guideRoot.setVisibility(View.VISIBLE);
		guideRoot.animate().alpha(1).setInterpolator(acc).setDuration(150).start();
		
		guideDialog.setTranslationY(DeviceUtils.dpToPx(350.0));
		guideDialog.setAlpha(0);
		guideDialog.animate()
			.translationY(0)
			.alpha(1)
			.setDuration(500)
			.setInterpolator(acc)
			.setListener(new SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					guideCloseBtn.setVisibility(View.VISIBLE);
				}
			})
			.start();
	}
	
	public void closeGuide() {
		// commit writes synchronously, and the time is stored even when the guide was never
		// inflated.
		Global.appSP.edit().putLong("LAST_SHOW_UPLOAD_GUIDE_TIME", System.currentTimeMillis()).commit();
		
		// guideRoot is null if the guide was never shown, and in that case the follow-up dialog is
		// skipped as well.
		if (guideRoot != null){
			guideRoot.setVisibility(View.GONE);
			showGuide2();
		}
		
		uploadGuideShowing = false;
	}
	
	public void showGuide2() {
		confirmDialog = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog and posts PostMediaRightNowEvent on the default
				// EventBus.
				confirmDialog.dismiss();
				EventBus.getDefault().post(new PostMediaRightNowEvent());
			}
		});
		confirmDialog.setDefMsgContent(Global.getString(R.string.circle_upload_guide_content2));
		confirmDialog.setTitle(Global.getString(R.string.dlg_note_title));
		confirmDialog.setCancelContent(Global.getString(R.string.laterOn));
		confirmDialog.setConfirmContent(Global.getString(R.string.postNow));
		confirmDialog.show();
	}
	
}
