/*
 * Holds an unread-notification count and an optional system alert, and saveToLocal persists both:
 * the count to the home preferences, the alert to the system-notification database.
 */
package com.seltanex.street.server.model;

import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.db.adapter.SystemNotificationDBA;
import com.seltanex.street.db.models.SystemNotificationDTO;
import com.seltanex.street.views.home.helper.HomeSharePreferenceHelper;

public class NotificationUnreadModel {
    public int notif;
    public SystemNotificationDTO alert;

    public static void saveToLocal(NotificationUnreadModel notificationUnreadModel){
        HomeSharePreferenceHelper.setUnreadNoti(notificationUnreadModel.notif);

        // The count is written on every call, but the alert is stored only when one came with the
        // reply, so a null alert leaves the database untouched.
        if(notificationUnreadModel.alert != null)
            SystemNotificationDBA.getInstance(TimeHutApplication.getInstance()).saveSysNotify(notificationUnreadModel.alert);
    }
}
