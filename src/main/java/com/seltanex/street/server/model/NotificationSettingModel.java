/*
 * Stores the user's notification settings (the comment-like push flag and linked SNS logins) as
 * JSON in the user SharedPreferences under "notification_setting", using Gson. toString produces
 * the JSON that saveNotificationSettingModel writes, and getNotificationSettingModel reads that
 * same key back.
 */
package com.seltanex.street.server.model;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.seltanex.street.Global;

import java.io.Serializable;
import java.util.List;

public class NotificationSettingModel implements Serializable {
    public boolean push_comment_like;
    public List<AuthSNSPlatformModel> authentications;

    /**
     * Returns null when nothing usable is stored: Gson gives null for the empty default, and any
     * parse failure is caught and mapped to null, so callers must check.
     */
    public static NotificationSettingModel getNotificationSettingModel() {
        NotificationSettingModel mNotificationSettingModel;
        Gson gson = new Gson();
        try {
            mNotificationSettingModel = gson.fromJson(Global.userSP.getString("notification_setting", ""), NotificationSettingModel.class);
        } catch (Exception e) {
            mNotificationSettingModel = null;
        }
        return mNotificationSettingModel;
    }

    public void saveNotificationSettingModel() {
        SharedPreferences.Editor editor = Global.userSP.edit();
        // The value comes from toString, so what is saved is exactly the Gson form that
        // getNotificationSettingModel parses; commit writes synchronously.
        editor.putString("notification_setting", this.toString());
        editor.commit();
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
