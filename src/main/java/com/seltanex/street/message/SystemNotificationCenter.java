/*
 * Reads and marks system notifications through the notification database adapter and keeps
 * Global.hasSystemNotification in step. After each change, the flag is set from whether a
 * notification can still be read, except after deleting all, where it is set to false directly.
 */
package com.seltanex.street.message;

import com.seltanex.street.Global;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.db.adapter.SystemNotificationDBA;
import com.seltanex.street.db.models.SystemNotificationDTO;

import velvenor.freedom.os.executor.BackTaskEngine;

public class SystemNotificationCenter {

    private static SystemNotificationCenter instance = null;

    public static SystemNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SystemNotificationCenter();
        }
        return instance;
    }

    private SystemNotificationCenter() {

    }

    //读取系统消息
    public SystemNotificationDTO getSystemNotification() {
        SystemNotificationDBA dba = SystemNotificationDBA.getInstance(TimeHutApplication.getInstance());
        return dba.getSystemNotification();
    }

    public void setSysNotifyRead(final SystemNotificationDTO dto) {
        // Marking and refreshing run on a background task, so the flag is not yet updated when
        // this returns. A null dto skips the write but still refreshes the flag.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (dto != null)
                    SystemNotificationDBA.getInstance(TimeHutApplication.getInstance()).readSysNotify(dto);
                refreshHasSystemNotification();
            }
        });
    }

    public void setSysNotifyReadById(final long id) {
        // Unlike setSysNotifyRead, this runs on the caller's thread.
        SystemNotificationDBA.getInstance(TimeHutApplication.getInstance()).readSysNotifyById(id);
        refreshHasSystemNotification();
    }

    public void deleteAllSysNotify() {
        SystemNotificationDBA.getInstance(TimeHutApplication.getInstance()).removeAllSysNotify();
        // All rows were removed, so the flag is cleared without querying again.
        Global.hasSystemNotification = false;
    }

    private void refreshHasSystemNotification() {
        // The flag is true whenever a non-null notification is still returned.
        Global.hasSystemNotification = (getSystemNotification()!=null);
    }
}
