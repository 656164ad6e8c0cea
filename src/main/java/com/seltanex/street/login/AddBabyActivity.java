/*
 * Screen for entering a new baby's name, birthday, gender and optional avatar, and sending them to
 * the server. Clicks update state kept on the activity (birthday, gender, avatar path), and the
 * views are redrawn from that state. clickDone reads the state into a Baby, disables the button
 * and calls BabyServerFactory.create. The createHandler callback then either reports success and
 * closes the screen, or re-enables the button so the user can retry.
 */
package com.seltanex.street.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.DateSelectDialog;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.BabyInfoEvent;
import com.seltanex.street.server.factory.BabyServerFactory;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class AddBabyActivity extends BaseActivity {

    @Bind(R.id.add_baby_activity_avatarIV)
    ImageView avatarIV;
    @Bind(R.id.add_baby_activity_brithdayTV)
    TextView birthdayTV;
    @Bind(R.id.add_baby_activity_boyCB)
    ImageView boyCB;
    @Bind(R.id.add_baby_activity_girlCB)
    ImageView girlCB;
    @Bind(R.id.add_baby_activity_unknowCB)
    ImageView unknowCB;
    @Bind(R.id.add_baby_activity_nameET)
    EditText nameET;
    @Bind(R.id.add_baby_activity_doneBtn)
    TextView doneBtn;

    /**
     * Path of the chosen avatar image. It stays null until a valid file comes back through
     * onActivityResult, and may still be null when the baby is saved.
     */
    private String tmpUserAvatarPath;
    /**
     * Defaults to the moment the screen is created. clickBirthday hands this same Date object to
     * the date dialog.
     */
    private Date birthday=new Date();
    /**
     * Sent to the server as is; the gender handlers set it to "boy", "girl" or "unknown".
     */
    private String gender="boy";
    private DateSelectDialog dlgBirthday;

    @Override
    protected void getIntentDataInActivityBase(Bundle intent) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.add_baby_activity;
    }

    @Override
    protected void initActivityBaseView() {
        initBirthday();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    private void initAvatar(){
        // An empty or null path clears the image; any other path is loaded through
        // ImageLoaderHelper.showCircle.
        if(TextUtils.isEmpty(tmpUserAvatarPath)) {
            avatarIV.setImageBitmap(null);
        }else{
            ImageLoaderHelper.getInstance().showCircle(tmpUserAvatarPath, avatarIV);
        }
    }

    private void initBirthday(){
        birthdayTV.setText(DateFormat.format("yyyy-MM-dd", birthday));
    }

    @OnClick(R.id.add_baby_activity_backBtn)
    void backClick(){
        onBackPressed();
    }

    @OnClick(R.id.add_baby_activity_avatarIV)
    void clickAvatar(){
        hideSoftInput();
        Global.toSelectAvatar(this);
    }

    @OnClick(R.id.add_baby_activity_birthdayRL)
    void clickBirthday(){
        hideSoftInput();

        // A dialog still held from an earlier tap is dismissed and dropped before a new one is
        // built, so at most one is open.
        if(dlgBirthday!=null) {
            dlgBirthday.dismiss();
            dlgBirthday = null;
        }
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(birthday);
        // The activity never reassigns birthday, so the text refreshed by this listener changes
        // only if the dialog alters the passed Date in place.
        dlgBirthday = new DateSelectDialog(this, calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBirthday();
                dlgBirthday.dismiss();
            }
        }, birthday);
        dlgBirthday.show();
    }

    /**
     * Resets all three icons to unselected, so that after a handler marks its own icon exactly one
     * option shows as chosen.
     */
    private void clickAllGenderState(){
        boyCB.setImageResource(R.drawable.btn_gender_unselect);
        girlCB.setImageResource(R.drawable.btn_gender_unselect);
        unknowCB.setImageResource(R.drawable.btn_gender_unselect);
    }

    @OnClick({R.id.add_baby_activity_boyCB, R.id.add_baby_activity_boyTV})
    void clickBoy(){
        clickAllGenderState();
        gender="boy";
        boyCB.setImageResource(R.drawable.btn_gender_selected);
    }

    @OnClick({R.id.add_baby_activity_girlCB, R.id.add_baby_activity_girlTV})
    void clickGirl(){
        clickAllGenderState();
        gender="girl";
        girlCB.setImageResource(R.drawable.btn_gender_selected);
    }

    @OnClick({R.id.add_baby_activity_unknowCB, R.id.add_baby_activity_unknowTV})
    void clickUnknow(){
        clickAllGenderState();
        gender="unknown";
        unknowCB.setImageResource(R.drawable.btn_gender_selected);
    }

    @OnClick(R.id.add_baby_activity_doneBtn)
    void clickDone(){
        String nickname=nameET.getText().toString();
        if(TextUtils.isEmpty(nickname))
            ViewHelper.showToast(R.string.prompt_first_name_empty);
        else{
            // Disabling the button before the server call stops a second tap from sending the same
            // baby again while the request is pending.
            setNextBtnEnable(false);
            Baby baby = new Baby();
            baby.setNickname(nickname);
            baby.setBirthday(birthday);
            baby.setLocalAvatar(tmpUserAvatarPath);
            baby.setGender(gender);
            baby.setRelation("guardian");
            BabyServerFactory.create(baby, createHandler);
        }
    }

    /**
     * true shows the next label and enables the button; false shows the loading label and disables
     * it.
     */
    private void setNextBtnEnable(boolean enable){
        if(enable)
            doneBtn.setText(R.string.next);
        else
            doneBtn.setText(R.string.dlg_loading);
        doneBtn.setEnabled(enable);
    }

    private DataCallback<Baby> createHandler=new DataCallback<Baby>(){

        @Override
        public void dataLoadSuccess(Baby newbaby, Object... ext) {
            // RESULT_OK tells the starting activity that a baby was added. The BabyInfoEvent
            // posted on the default EventBus lets any other subscriber receive the new baby.
            AddBabyActivity.this.setResult(RESULT_OK);
            EventBus.getDefault().post(new BabyInfoEvent(newbaby, BabyInfoEvent.Action.Add));
            finish();
        }

        @Override
        public void dataLoadFail(Object... ext) {
            // The screen stays open with the button restored, so the same input can be submitted
            // again.
            setNextBtnEnable(true);
            ViewHelper.showToast(R.string.prompt_loading_failed);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 2 is read as an image result. The path in the "output" extra is kept only
        // if that file exists and is non-empty; any other result leaves the current avatar
        // unchanged.
        if(requestCode== 2){
            if (data != null) {
                String path=data.getStringExtra("output");
                if (path != null) {
                    final File file = new File(path);
                    if (file.exists() && file.length()>0) {
                        tmpUserAvatarPath=path;
                        initAvatar();
                    }
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
