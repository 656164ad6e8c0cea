/*
 * Carries the details of an available app version and copies them into the app SharedPreferences,
 * under the four key constants, for later reads.
 */
package com.seltanex.street.server.model;

import android.content.SharedPreferences;

import com.seltanex.street.Global;

public class VersionInfo {
    public int version_code;
    public String version_name;
    public String update_log;
    public int release_size;

    public static final String NEW_VERSION_NAME = "new_version_name";
    public static final String NEW_VERSION_CODE = "new_version_code";
    public static final String NEW_VERSION_SIZE = "new_version_size";
    public static final String NEW_VERSION_LOG = "new_version_log";

    /**
     * All four values go into one editor and are written together by a synchronous commit; readers
     * must use the same constants as keys.
     */
    public void setNewVersion(){
        SharedPreferences.Editor sp = Global.appSP.edit();
        sp.putString(NEW_VERSION_NAME, version_name);
        sp.putInt(NEW_VERSION_CODE, version_code);
        sp.putInt(NEW_VERSION_SIZE, release_size);
        sp.putString(NEW_VERSION_LOG, update_log);
        sp.commit();
    }
}
