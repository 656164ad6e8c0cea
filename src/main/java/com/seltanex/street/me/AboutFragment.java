/*
 * Shows the about screen: the app version, the distribution channel read from manifest meta-data,
 * a privacy policy with clickable links, and an update check. setVersionDialog lazily creates the
 * UpdateChecker and sets the update labels from it. loadDataOnCreate reads that checker for the
 * version name, so setVersionDialog must have run first. Tapping the update button shows a
 * blocking wait dialog and asks the server for version info. The handler callback stores the
 * answer in the checker, refreshes the labels and dismisses the dialog.
 */
package com.seltanex.street.me;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.UpdateChecker;
import com.seltanex.street.server.factory.NormalServerFactory;
import com.seltanex.street.server.model.VersionInfo;
import com.seltanex.street.views.impl.fragment.FragmentBase;
import com.qiniu.conf.Conf;

public class AboutFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Position codes handed to UpdateChecker.setNewVersion; this screen passes only
     * UPDATE_POSITION_ABOUT.
     */
    public static final int UPDATE_POSITION_HOME = 0;
    public static final int UPDATE_POSITION_ABOUT = 1;

    private TextView cannelTV;
    private TextView versionTV;
    private TextView newVersionTV;
    private TextView checkVersionBtn;
    private TextView privacyPolicyTV;
    private ImageView logoIV;

    /**
     * Counts logo taps and is never reset, so only the fifth tap switches the upload host and
     * later taps do nothing.
     */
    private int changeQiniuUpload = 0;
    private UpdateChecker updateChecker;
    /**
     * Shared by the update-button request and the UpdateChecker created in setVersionDialog.
     */
    private DataCallback<VersionInfo> handler = new DataCallback<VersionInfo>() {
        @Override
        public void dataLoadSuccess(VersionInfo obj, Object... customData) {
            updateChecker.updateNewVersion(obj);
            updateChecker.setNewVersion(UPDATE_POSITION_ABOUT);
            // The reply can arrive after the fragment has left its activity; in that case only the
            // dialog is dismissed.
            if (getActivity() != null)
                setVersionDialog();
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... errorMsg) {
            // A failed check only dismisses the wait dialog, and the labels keep their earlier
            // text.
            hideProgressDialog();
        }
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.about;
    }

    @Override
    protected void initActivityBaseView() {
        cannelTV = findTextViewById(R.id.about_cannel);
        versionTV = findTextViewById(R.id.tvVersion);
        newVersionTV = findTextViewById(R.id.tvNewVersion);
        newVersionTV.setVisibility(View.VISIBLE);
        privacyPolicyTV = findTextViewById(R.id.tvPrivacyPolicy);
        // Needed so the links in the HTML privacy text set in loadDataOnCreate respond to taps.
        privacyPolicyTV.setMovementMethod(LinkMovementMethod.getInstance());
        checkVersionBtn = findTextViewById(R.id.btnUpdate, this);
        findImageViewById(R.id.imgIcon, this);
        logoIV = findImageViewById(R.id.imgLogo, this);


        setVersionDialog();
    }

    @Override
    protected void loadDataOnCreate() {
        try {
            ApplicationInfo info = TimeHutApplication.getInstance().getPackageManager().getApplicationInfo(TimeHutApplication.getInstance()
                    .getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String cannelName = info.metaData.getString("UMENG_CHANNEL");
                // The channel line stays hidden when the meta-data is missing, empty or still the
                // literal placeholder UMENG_CHANNEL_VALUE; a missing package is only logged.
                if (!TextUtils.isEmpty(cannelName) && !"UMENG_CHANNEL_VALUE".equals(cannelName)) {
                    cannelTV.setText(cannelName);
                    cannelTV.setVisibility(View.VISIBLE);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTV.setText(Global.getString(R.string.label_aboutus_version, updateChecker.getVersionName()));
        privacyPolicyTV.setText(Html.fromHtml(Global.getString(R.string.label_aboutus_privacy_policy)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLogo:
                // Tapping the logo five times switches the Qiniu upload host
                changeQiniuUpload++;
                if(changeQiniuUpload == 5) {
                    Conf.changeUploadAddress();
                    String tmp = "切换七牛上传域名为" + Conf.getUploadHost() + "请稍后重试上传";
                    // The toast reports whatever host Conf holds after the switch.
                    ViewHelper.showToast(tmp);
                }
                break;
            case R.id.btnUpdate:
                mActivity.get().showWaitingUncancelDialog();
                NormalServerFactory.availableUpdateVersion(handler);

                break;
            default:
                break;
        }
    }

    private void setVersionDialog() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(getActivity(), handler, false);
        }
        // When no newer version is known, newVersionTV keeps whatever text it already had and only
        // the button label changes.
        if (updateChecker.updateVersion()) {
            newVersionTV.setText(Global.getString(R.string.label_aboutus_new, updateChecker.getNewVersionName()));
            checkVersionBtn.setText(Global.getString(R.string.btn_update));
        } else {
            checkVersionBtn.setText(Global.getString(R.string.btn_check_update));
        }
    }
}
