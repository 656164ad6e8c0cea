/*
 * Lets the user edit their avatar, nickname, location and gender. loadDataOnCreate reads the
 * global user and fills the form. An avatar picked through Global.toSelectAvatar comes back in
 * onActivityResult with request code 2 and is kept locally in tmpUserAvatarPath until Done is
 * pressed. Done needs a nickname and then sends every field through
 * UserServerFactory.updateUserInfo. On success updateDataCallback stores the returned user and
 * closes the screen; on failure it shows a network error.
 */
package com.seltanex.street.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.ImagePlus;
import com.seltanex.street.controls.LayoutGetGender;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.File;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImagePlus headIV;
    private EditText nameET;
    private EditText addressET;
    private LayoutGetGender layoutGetGender;
    private TextView boyTxt;
    private TextView girlTxt;
    private TextView unknowTxt;
    private TextView cancelBtn;
    private TextView doneBtn;
    private LinearLayout mBottomLL;

    /**
     * Taken from Global.getUser when the screen loads. It supplies the form values, the stored
     * avatar and the gender used for the placeholder image.
     */
    private User mUser;

    /**
     * Local path of an avatar picked in this session. It stays null until a pick succeeds and is
     * passed unchanged to updateUserInfo.
     */
    private String tmpUserAvatarPath;
    /**
     * The avatar the user already has, shown until a new one is picked.
     */
    private String defaultAvatarPath;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.edituserinfo_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.setting_edit_info);
        headIV = (ImagePlus)findViewById(R.id.bigCircle_editmyinfo_icon);
        nameET = (EditText)findViewById(R.id.bigCircle_editmyinfo_name);
        addressET = (EditText)findViewById(R.id.bigCircle_editmyinfo_address);
        layoutGetGender = (LayoutGetGender)findViewById(R.id.bigCircle_editmyinfo_sex);
        // The gender control offers no unknown option here, although loadDataOnCreate still sets
        // that item's label.
        layoutGetGender.hideUnknowItem();
        boyTxt = (TextView)findViewById(R.id.rdBoy);
        girlTxt = (TextView)findViewById(R.id.rdGirl);
        unknowTxt = (TextView)findViewById(R.id.rdUnknow);
        cancelBtn = (TextView)findViewById(R.id.btnCancel);
        doneBtn = (TextView)findViewById(R.id.btnDone);
        mBottomLL = (LinearLayout)findViewById(R.id.bigCircle_bottomBtnLL);

        // Tapping the gender control dismisses the soft keyboard left open by the text fields.
        layoutGetGender.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        headIV.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
    }

    @Override
    protected void loadDataOnCreate() {
        boyTxt.setText(R.string.male);
        girlTxt.setText(R.string.female);
        unknowTxt.setText(R.string.dlg_genders_unknown);

        mUser = Global.getUser();

        refreshUserInfo();
    }

    private void refreshUserInfo() {
        defaultAvatarPath = mUser.getAvatar();
        initAvatar();

        nameET.setText(mUser.getName());
        addressET.setText(mUser.location);

        // Male, female and any other user each select a different gender item.
        if(mUser.isMale())
        {
            layoutGetGender.setChecked(3);
        }
        else if(mUser.isFemale())
        {
            layoutGetGender.setChecked(4);
        }
        else
        {
            layoutGetGender.setChecked(7);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnDone:
                // Only the nickname is required; the address may be empty.
                if(TextUtils.isEmpty(nameET.getText()))
                {
                    ViewHelper.showToast(Global.getString(R.string.pleaseInputYourNickname));
                }
                else
                {
                    showDataLoadProgressDialog();
                    UserServerFactory.updateUserInfo(tmpUserAvatarPath, nameET.getText().toString(), layoutGetGender.getSelected(1), addressET.getText().toString(), null, updateDataCallback);
                }
                break;
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.bigCircle_editmyinfo_icon:
                hideKeyboard(view);
                // The keyboard is hidden before the avatar picker opens. The result comes back in
                // onActivityResult with request code 2.
                Global.toSelectAvatar(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 2: avatar selection
        if (requestCode == 2) {
            // The pick is kept only when the "output" path names an existing, non-empty file.
            // Otherwise the current avatar stays.
            if (data != null) {
                String uriPath = data.getStringExtra("output");
                if (uriPath != null) {
                    File file = new File(uriPath);
                    if (file.exists() && file.length() > 0) {
                        tmpUserAvatarPath = uriPath;
                        initAvatar();
                    }
                }
            }
        }
        else {
            // Request codes other than 2 go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initAvatar() {
        // There are three cases. With no picked and no stored avatar, a placeholder is chosen by
        // gender. With only a stored avatar, that avatar is loaded. Once a file has been picked,
        // it wins over the stored avatar. For example, a male user with neither path sees the boy
        // placeholder until a pick succeeds.
        boolean tmpAvatarIsEmpty = TextUtils.isEmpty(tmpUserAvatarPath);
        if(tmpAvatarIsEmpty && TextUtils.isEmpty(defaultAvatarPath))
        {
            if(mUser.isMale()) {
                headIV.setImageResource(R.drawable.image_head_boy_rounded);
            }
            else if(mUser.isFemale()) {
                headIV.setImageResource(R.drawable.image_head_girl_rounded);
            }
            else {
                headIV.setImageResource(R.drawable.image_head_user_rounded);
            }
        }
        else
        {
            if(tmpAvatarIsEmpty) {
                headIV.setImageDrawableAvatar(getLocalClassName(), defaultAvatarPath, R.drawable.image_head_user_rounded);
            }
            else {
                // The picked path is a local file, so it is turned into a full file URI before
                // loading. The stored avatar path is passed to the loader as it is.
                headIV.setImageDrawableAvatar(getLocalClassName(), ImageLoaderHelper.getFullFileUri(tmpUserAvatarPath), R.drawable.image_head_user_rounded);
            }
        }
    }

    private DataCallback<User> updateDataCallback = new DataCallback<User>(){
        @Override
        public void dataLoadSuccess(User user, Object... object) {
            // The returned user replaces the global one so other screens see the new values, and
            // then the activity closes.
            Global.setUser(user);
            ViewHelper.showToast(R.string.prompt_update_successfully);
            finish();
        }

        @Override
        public void dataLoadFail(Object... object) {
            // On failure the progress dialog is dismissed and the activity stays open, keeping the
            // edits for a retry.
            hideProgressDialog();

            ViewHelper.showToast(R.string.prompt_network_error);
        }
    };

    private void hideKeyboard(View v) {
        // Hides the soft input attached to the given view.
        ViewHelper.hideSoftInput(this, v);
    }
}
