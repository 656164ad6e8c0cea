/*
 * Defines fixed string keys that name the sources of the app's notifications. getNotifycationId
 * returns the key it is given unchanged, so each source's notification id is its own key string.
 */
package com.seltanex.street;

public class TimeHutNotificationIdHelper {
    public static final String NOTIFICATION_ID_FROM_UPLOAD   = "NOTIFICATION_ID_FROM_UPLOAD";
    public static final String NOTIFICATION_ID_FROM_UPLOAD_SUCCESS_WHISPER   = "NOTIFICATION_ID_FROM_UPLOAD_SUCCESS_WHISPER";
    public static final String NOTIFICATION_ID_FROM_SHOP     = "NOTIFICATION_ID_FROM_SHOP";
    public static final String NOTIFICATION_ID_FROM_SERVER   = "NOTIFICATION_ID_FROM_SERVER";
    public static final String NOTIFICATION_ID_BABY_INVITATION   = "NOTIFICATION_ID_BABY_INVITATION";
    public static final String NOTIFICATION_ID_BUDDY_INVITATION   = "NOTIFICATION_ID_BUDDY_INVITATION";
    public static final String NOTIFICATION_ID_BUDDY_UPDATE   = "NOTIFICATION_ID_BUDDY_UPDATE";

    public static final String NOTIFICATION_ID_FROM_LONG_NO_LOGIN  = "NOTIFICATION_ID_FROM_LONG_NO_LOGIN";

    private static int atomicId = 0;
    /**
     * Returns the key as given, so equal keys always produce the same id.
     */
    public synchronized static String getNotifycationId(String key){
        return key;
    }
}
