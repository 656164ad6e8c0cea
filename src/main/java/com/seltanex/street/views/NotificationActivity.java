/*
 * Screen that lists the user's notifications from the server and can delete them all.
 * initActivityBaseView sets the action-bar handlers and attaches an adapter over an empty list.
 * loadDataOnCreate then shows a progress dialog and asks NormalServerFactory for notifications.
 * The shared handler callback fills the list, swaps in a new adapter, toggles between the list and
 * the empty layout, and resets the unread counter. Deleting goes through a confirmation dialog
 * and, on server success, leaves an empty list. Both outcomes call invalidateOptionsMenu so the
 * delete item's enabled state follows the list size.
 */
package com.seltanex.street.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.NotificationAdapter;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.NotificaitionModel;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.home.helper.HomeSharePreferenceHelper;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {

    private ListView lvNotifications;
    private List<NotificaitionModel> notifications;
    private NotificationAdapter adapter;
    protected Menu  mOptionsMenu;
    private SimpleDialogTwoBtn dlgDelete;

    @Override
    public void overrideCustomTransitionAnim() {
        // Left-to-right slide animations are used for this screen's transitions.
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.more_notification;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.more_notification);

        getTSActionBar().setRightMenuIcon(R.drawable.button_delete_notification);
        getTSActionBar().setListener(new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int which) {
                // 0 is the back action, 1 is the right menu icon set above, which deletes all
                // notifications. Other values are ignored.
                if (which==0)
                    onBackPressed();
                else if(which==1)
                    deleteAllNoti();
            }
        });

        lvNotifications = (ListView) findViewById(R.id.lvNotifications);
        // The list starts empty so that the adapter and refreshMenuItem have a non-null list
        // before the server answers.
        notifications = new ArrayList<NotificaitionModel>();
        adapter = new NotificationAdapter(this, notifications);
        lvNotifications.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        showDataLoadProgressDialog();

        // The answer arrives in the handler field below, which hides the progress dialog on both
        // success and failure.
        NormalServerFactory.getNotificaitionsFromServer(handler);
    }

    private DataCallback<List<NotificaitionModel>> handler = new DataCallback<List<NotificaitionModel>>() {
        @Override
        public void dataLoadSuccess(List<NotificaitionModel> notificaitionModel, Object... handler) {
            // Results are appended to the existing list. Because it starts empty and is loaded
            // once, it ends up holding exactly the server's list.
            notifications.addAll(notificaitionModel);
            if (notifications.size()>0){
                adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                lvNotifications.setAdapter(adapter);
                findViewById(R.id.lvNotifications).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
            }else{
                findViewById(R.id.lvNotifications).setVisibility(View.GONE);
                findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
            }

            invalidateOptionsMenu();

            // The unread counter is reset after any successful load, including an empty one.
            HomeSharePreferenceHelper.setUnreadNoti(0);
             hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... handler) {
            // On failure the list and visibility stay as they were, with the list view shown and
            // empty.
            hideProgressDialog();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is told to redraw on every resume, including the first, when no data has
        // loaded yet.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // The progress dialog is dismissed before pausing so it is not left attached to a hidden
        // activity.
        hideProgressDialog();
        super.onPause();
    }

    private void deleteAllNoti(){
        // The confirmation dialog is built once and reused for later delete taps.
        if(dlgDelete == null){
            dlgDelete = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An uncancellable wait dialog blocks the screen until the clear request
                    // finishes.
                    showWaitingUncancelDialog();
                    NormalServerFactory.clearNotification(new DataCallback() {
                        @Override
                        public void dataLoadSuccess(Object o, Object... handler) {
                            ViewHelper.showToast(NotificationActivity.this, R.string.prompt_deleted);

                            // After a successful clear, a fresh empty list and adapter replace the
                            // old ones, and the empty layout is shown.
                            notifications = new ArrayList<NotificaitionModel>();
                            adapter = new NotificationAdapter(NotificationActivity.this, notifications);
                            lvNotifications.setAdapter(adapter);
                            findViewById(R.id.lvNotifications).setVisibility(View.GONE);
                            findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);

                            invalidateOptionsMenu();
                            hideProgressDialog();
                        }
                        @Override
                        public void dataLoadFail(Object... handler) {
                            // If the clear fails, the existing notifications stay on screen.
                            hideProgressDialog();
                        }
                    });
                }
            });
            dlgDelete.setTitle(Global.getString(R.string.dlg_delete));
            dlgDelete.setDefMsgContent(R.string.dlg_more_delete_notification);
        }

        dlgDelete.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        refreshMenuItem();
        return true;
    }

    private void refreshMenuItem(){
        // Nothing is changed until an options menu has been stored in mOptionsMenu.
        if(mOptionsMenu != null){
            MenuItem item = mOptionsMenu.findItem(R.id.action_delete);
            // The delete item is enabled only while at least one notification is listed.
            if(notifications.size()>0)
                item.setEnabled(true);
            else
                item.setEnabled(false);
        }
    }
}
