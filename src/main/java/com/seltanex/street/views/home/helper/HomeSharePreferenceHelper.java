/*
 * Keeps the unread notification count in the per-user preferences and an update timestamp in the
 * app-wide preferences; the setters use commit, so the write is finished before they return.
 */
package com.seltanex.street.views.home.helper;

import android.content.SharedPreferences;

import com.seltanex.street.Global;
import com.seltanex.street.helper.DateHelper;

import java.util.Date;

public class HomeSharePreferenceHelper {
    public static int getUnreadNoti()
    {
        return Global.userSP.getInt("UNREAD_NOTIFICATION_COUNT", 0);
    }

    public static void setUnreadNoti(int count)
    {
        SharedPreferences.Editor editor = Global.userSP.edit();
        editor.putInt("UNREAD_NOTIFICATION_COUNT", count);
        editor.commit();
    }

    public static long getUpdateVersion(){
        return Global.appSP.getLong("UPDATE_VERSION", 0);
    }

    public static void setUpdateVersion(final long newTime){
        SharedPreferences.Editor editor = Global.appSP.edit();
        editor.putLong("UPDATE_VERSION", newTime);
        editor.commit();
    }

    /**
     * Turns the stored milliseconds (0, the epoch, when never set) into a Date and returns
     * DateHelper.compareByYMD of now against it.
     */
    public static boolean checkAvailableUpdate(){
        Date alarmDate = new Date(getUpdateVersion());
        Date curDate = new Date();
        return DateHelper.compareByYMD(curDate, alarmDate);
    }
}
