package com.seltanex.street.views.home.frame.helper;

import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.base.BaseUIHelper;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.TextTabWithIconView;
import com.seltanex.street.login.LoginHelper;
import com.seltanex.street.models.UpdateChecker;
import com.seltanex.street.models.eventbus.HomepageShowUploadGuideEvent;
import com.seltanex.street.models.eventbus.LogoutEvent;
import com.seltanex.street.server.model.VersionInfo;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.views.home.HomeBottomMenu;
import com.seltanex.street.views.home.helper.HomeSharePreferenceHelper;

import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the bottom menu and the ViewPager in step. It registers on EventBus when constructed, so
 * destroy() must be called to unregister it.
 */
public class HomeFrameHelper extends BaseUIHelper<HomeBaseActivity> implements HomeBottomMenu.HomeBottomMenuSelectedListener {

    private List<TextTabWithIconView> tabViewList;
    private UpdateChecker mUpdateChecker;   //检测更新

    public HomeFrameHelper(HomeBaseActivity homeBaseActivity) {
        super(homeBaseActivity);

        EventBus.getDefault().register(this);
        updateVresionChecker();
    }

    public void updateVresionChecker(){
        // Runs off the main thread. A checker is created only when checkAvailableUpdate returns
        // false, and the current time is stored right after.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (!HomeSharePreferenceHelper.checkAvailableUpdate()) {
                    mUpdateChecker = new UpdateChecker(getUI(), getUpdateCheckerHandler());
                    HomeSharePreferenceHelper.setUpdateVersion(System.currentTimeMillis());
                }
            }
        });
    }

    public DataCallback<VersionInfo> getUpdateCheckerHandler(){
        return new DataCallback<VersionInfo>() {

            @Override
            public void dataLoadSuccess(VersionInfo obj, Object... args) {
                try{
                    mUpdateChecker.updateNewVersion(obj);
                    mUpdateChecker.setNewVersion(0);
                }catch (Exception e){

                }
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        };
    }

    public void refreshNitoIcon() {

        // A checker is created here, with the false flag, only if none exists yet.
        if(mUpdateChecker == null){
            mUpdateChecker = new UpdateChecker(getUI(), getUpdateCheckerHandler(),false);
        }
        getUI().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tab views are touched, so this runs on the UI thread. Tab 1 shows NEW_TIP while
                // the unread count is above 0.
                int unreadCount = HomeSharePreferenceHelper.getUnreadNoti();
                if(unreadCount>0) {
                    setHomeTabStatus(1, TextTabWithIconView.TAB_STATUS.NEW_TIP);
                }else {
                    setHomeTabStatus(1, TextTabWithIconView.TAB_STATUS.NORMAL);
                }
            }
        });
    }

    /**
     * Does nothing when the tab list is null, the index is past the end, or the entry is null.
     */
    public void setHomeTabStatus(int index, TextTabWithIconView.TAB_STATUS currentStatus){
        if(tabViewList!=null
                && index<tabViewList.size()
                && tabViewList.get(index)!=null){
            tabViewList.get(index).setTabStatus(currentStatus);
        }
    }

    public void saveCache(){
        BigCircleMainFragment mainFragment = getUI().getBigCircleMainFragment();
        if(mainFragment!=null){
            mainFragment.saveCache();
        }
    }

    @Override
    public void destroy(){
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        ((HomeBaseActivity)getUI()).menu.switchTo(0);
        onHomeBottomMenuSelected(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomepageShowUploadGuideEvent event) {
        getUI().showUploadGuide();
    }

    @Override
    public void onHomeBottomMenuSelected(int menu) {
        // The menu has already switched when this runs. If the personal tab is chosen without
        // auth, the menu is set back to the pager's current page and the pager stays put.
        // Otherwise the pager follows the menu index, which relies on page positions matching tab
        // indices.
        if((((HomeBaseActivity)getUI()).menu.isPersonalTab()) &&
                !LoginHelper.checkAuth(getUI())){
            ((HomeBaseActivity)getUI()).menu.switchTo(getUI().getViewPager().getCurrentItem());
        }else
            getUI().getViewPager().setCurrentItem(((HomeBaseActivity)getUI()).menu.getCurrentIndex());
    }
}
