package com.seltanex.street.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.NotificationSettingModel;
import com.seltanex.street.views.impl.fragment.FragmentBase;

/**
 * Push settings page of MyInfoSettingActivity: one switch for comment and like pushes. It shows the
 * saved setting, then the server's; a tap sends the flipped value and keeps what the server answers.
 */
public class NotifySettingFragment extends FragmentBase implements View.OnClickListener {
    private ImageView commentLikeBtn;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_notify_setting_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        commentLikeBtn = findImageViewById(R.id.myInfo_notify_commentLikeBtn, this);
    }

    @Override
    protected void loadDataOnCreate() {
        showSavedSetting();
        UserServerFactory.getNotificationSettings(handler);
    }

    /**
     * The setting saved by AuthUserModel.init or the last server answer; off when none is saved.
     */
    private void showSavedSetting() {
        NotificationSettingModel model = NotificationSettingModel.getNotificationSettingModel();
        ViewHelper.setNotiSettingState(commentLikeBtn, model != null && model.push_comment_like, true);
    }

    @Override
    public void onClick(View v) {
        // setNotiSettingState keeps the shown state in the tag.
        boolean isOn = !(Boolean) commentLikeBtn.getTag();
        ViewHelper.setNotiSettingState(commentLikeBtn, isOn, true);
        UserServerFactory.putNotificationSettingsForpush_comment_like(isOn, handler);
    }

    private DataCallback<NotificationSettingModel> handler = new DataCallback<NotificationSettingModel>() {
        @Override
        public void dataLoadSuccess(NotificationSettingModel model, Object... params) {
            model.saveNotificationSettingModel();
            ViewHelper.setNotiSettingState(commentLikeBtn, model.push_comment_like, true);
        }

        @Override
        public void dataLoadFail(Object... params) {
            ViewHelper.showToast(R.string.prompt_network_error);
            showSavedSetting();
        }
    };
}
