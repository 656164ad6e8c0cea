/*
 * Abstract base for SNS friend-invite screens, where subclasses supply the invite title and text,
 * the next step and the done-button count refresh. It holds three PeopleSelectModel lists, a
 * Handler and a Baby for subclasses, and creates the Handler when the layout is set. It also logs
 * Facebook dialog outcomes and refreshes the done count on every resume.
 */
package com.seltanex.street.sns;

import android.os.Bundle;
import android.os.Handler;
import android.widget.CompoundButton;

import com.facebook.widget.FacebookDialog;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

@SuppressWarnings("deprecation")
public abstract class SNSFriendsListActivityFlurry extends BaseSNSActivity implements
        CompoundButton.OnCheckedChangeListener{
    protected List<PeopleSelectModel> list, phoneList, emailList;
    protected Handler mHandler;
    protected Baby baby;

    protected abstract void startNext();
    public abstract String getInviteContent(String to);
    public abstract String getInviteTitle(String to);
    public abstract void refreshBtnDoneCount();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // mHandler stays null until setContentView runs, so subclasses must set their layout
        // before posting to it.
        mHandler=new Handler();
    }

    protected void onFacebookDialogComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        LogHelper.e("snslog", "data " + data);
    }
    protected void onFacebookDialogError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        LogHelper.e("snslog", "data " + data + " error = " + error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling this here recomputes the done-button count each time the screen returns to the
        // foreground.
        refreshBtnDoneCount();
    }
}
