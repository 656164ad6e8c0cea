/*
 * Compares the running app's version with the newest version known to the app and shows either an
 * update dialog or a no-update dialog. Construction loads the last stored new-version details from
 * Global.appSP and the current version, and may start a server request whose VersionInfo result
 * goes to the supplied callback. updateNewVersion replaces the new-version values in memory, and
 * setNewVersion then picks a dialog from them.
 */
package com.seltanex.street.models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.DialogNewVersion;
import com.seltanex.street.controls.UpdateAboutNoNewDialog;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.VersionInfo;

import me.garvanor.foundation.helper.StringHelper;

public class UpdateChecker {
	/**
	 * The new-version fields start at -1 but getVersion overwrites them with stored values,
	 * defaulting to 0 and null.
	 */
	private int   versionCode           = 0;
	private String versionName;
	private int   newVersionCode        = -1;
    private String newVersionName       ;
    private int   newVersionSize        = -1;
    private String newVersionLog        ;

	private Context mContext;
	private UpdateAboutNoNewDialog updateAboutNoNewDialog;

    /**
     * checkNow false skips the server request, leaving only the stored values.
     */
    public UpdateChecker(Context _context, DataCallback<VersionInfo> h, boolean checkNow) {
        mContext=_context;
        getVersion();
        if(checkNow) {
            NormalServerFactory.availableUpdateVersion(h);
        }
    }
    public UpdateChecker(Context _context, DataCallback<VersionInfo> h) {
        mContext=_context;
        getVersion();
        NormalServerFactory.availableUpdateVersion(h);
    }
	/**
	 * With a newer version, flag 0 shows the notice with true and any other flag with false;
	 * without one, only flag 1 shows the no-update dialog and other flags show nothing.
	 */
	public void setNewVersion(int flag) {
		if (updateVersion()) {
			if(flag==0){
				showNoticeDialog(true);
			}else{
				showNoticeDialog(false);
			}

		}
		else if(flag==1){
			showNoticeDialogNoNew();
		}
	}

	public boolean updateVersion() {
		// Example: stored code 0 against current code 1 gives false, so no update is offered.
		return newVersionCode > versionCode;
	}

	/**
	 * Always returns true; its effect is loading the stored new-version fields and the current
	 * version.
	 */
	private boolean getVersion() {
		initNewVersionCode();
		initNewVersionName();
		initNewVersionSize();
		initNewVersionLog();
		versionCode = getAppVersionCode();
		versionName = getAppVersionName();
		return true;
	}

	public static String getAppVersionName() {
        return "1.0";
	}

	public static int getAppVersionCode() {
        return 1;
	}

	public void showNoticeDialog(boolean isConvervtion) {
		DialogNewVersion dialog = new DialogNewVersion(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent downloadIntent;
				// Outside the mainland the store intent is tried first, with the store's browser
				// page as fallback when no app handles it; on the mainland the download page under
				// the web base URL opens instead.
				if (!Global.isMainland()) {
					try {
						downloadIntent = ViewHelper.getAppStoreIntent();
						mContext.startActivity(downloadIntent);
					} catch (ActivityNotFoundException anfe) {
						downloadIntent = ViewHelper.getAppStoreBrowserIntent();
						mContext.startActivity(downloadIntent);
					}
				}
				else {
					downloadIntent = new Intent(Intent.ACTION_VIEW);
					downloadIntent.setData(Uri.parse(StringHelper.joinUrl(TSServerLoader.getWeb(), "download")));
					mContext.startActivity(downloadIntent);
				}
			}
		}, mContext);
		dialog.setVersion(newVersionName);
		dialog.setSize(com.seltanex.street.helper.StringHelper.sizeFromKtoM(newVersionSize));
		dialog.setLog(newVersionLog);
		dialog.show();
	}

	public void showNoticeDialogNoNew() {
		// The no-update dialog is created once and reused on later calls.
		if(updateAboutNoNewDialog == null)
			updateAboutNoNewDialog = new UpdateAboutNoNewDialog(mContext, R.style.theme_dialog_transparent2);
		updateAboutNoNewDialog.show();
	}

	
	private void initNewVersionCode() {
		newVersionCode = Global.appSP.getInt("new_version_code", 0);
	}

	private void initNewVersionSize() {
		newVersionSize = Global.appSP.getInt("new_version_size", 0);
	}

	private void initNewVersionName() {
		newVersionName = Global.appSP.getString("new_version_name", null);
	}

	private void initNewVersionLog() {
		newVersionLog = Global.appSP.getString("new_version_log", null);
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

    public void updateNewVersion(VersionInfo vi) {
        // Updates only the in-memory fields; nothing is written back to Global.appSP here.
        this.newVersionName = vi.version_name;
        this.newVersionCode = vi.version_code;
        this.newVersionSize = vi.release_size;
        this.newVersionLog = vi.update_log;
    }
}
