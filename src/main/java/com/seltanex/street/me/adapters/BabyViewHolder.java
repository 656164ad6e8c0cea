/*
 * Drives one row of a baby list that has two modes: a read-only summary, and an inline form used
 * to edit an existing baby or create a new one. bindBaby stores the adapter and a
 * BabyManangeModel, then changeEditState picks the visible layouts from the model's isEditing and
 * isCreating flags. While a form is open, listeners copy the typed name, the chosen gender and the
 * picked birthday into the model. Confirm sends a create or update request through
 * BabyServerFactory, and delete sends hideInStreet. Each success handler posts a BabyInfoEvent,
 * updates the model and redraws or removes the row through the adapter. The adapter's fragment
 * owns the progress dialog shown while a request runs.
 */
package com.seltanex.street.me.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.DateSelectDialog;
import com.seltanex.street.controls.LayoutGetGender;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.me.models.BabyManangeModel;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.BabyInfoEvent;
import com.seltanex.street.server.factory.BabyServerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import velvenor.freedom.os.executor.NormalEngine;

import org.greenrobot.eventbus.EventBus;

public class BabyViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.roundedImageView)
    ImageView roundedImageView;
    @Bind(R.id.tvAvatarTip)
    TextView tvAvatarTip;
    @Bind(R.id.imgEdit)
    ImageView imgEdit;
    @Bind(R.id.imgDelete)
    ImageView imgDelete;
    @Bind(R.id.layoutBasicInfo)
    LinearLayout layoutBasicInfo;
    @Bind(R.id.layoutEditBtn)
    LinearLayout layoutEditBtn;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvGender)
    TextView tvGender;
    @Bind(R.id.imgGender)
    ImageView imgGender;
    @Bind(R.id.tvBirthday)
    TextView tvBirthday;
    @Bind(R.id.txtName)
    EditText txtName;
    @Bind(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;
    @Bind(R.id.btnBirthday)
    TextView btnBirthday;
    @Bind(R.id.layoutEditContent)
    LinearLayout layoutEditContent;
    @Bind(R.id.dvdButtons)
    View dvdButtons;
    @Bind(R.id.tvCancel)
    TextView tvCancel;
    @Bind(R.id.tvConfirm)
    TextView tvConfirm;
    @Bind(R.id.layoutButtons)
    LinearLayout layoutButtons;
    /**
     * Stays null until bindBaby runs. It gates entry into edit mode, removes or redraws this row,
     * and reaches the fragment that holds the progress dialog and the avatar listener.
     */
    BabiesManageAdapter babiesManageAdapter;
    /**
     * The shared row state. Form listeners write into it, and changeEditState and the server
     * handlers read from it.
     */
    BabyManangeModel babyManangeModel;

    public BabyViewHolder(View itemView) {
        super(itemView);
        // Binding has to happen first, because txtName and layoutGetGender are null until then.
        ButterKnife.bind(this, itemView);
        txtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is copied into the model only while a form is open. When changeEditState
                // fills txtName, this watcher fires as well and writes the same name straight
                // back.
                if(babyManangeModel != null && (babyManangeModel.isEditing || babyManangeModel.isCreating)) {
                    babyManangeModel.name = s.toString();
                }
            }
        });
        layoutGetGender.setGenderChangeListener(new LayoutGetGender.OnGenderChangeListener() {
            @Override
            public void onGenderChanged(int genderType) {
                // After the model's gender is updated, avatarChange runs so the avatar is redrawn
                // during editing.
                if(babyManangeModel != null && (babyManangeModel.isEditing || babyManangeModel.isCreating)) {
                    babyManangeModel.gender = layoutGetGender.getSelected();
                    avatarChange();
                }
            }
        });
    }

    /**
     * The adapter is stored before changeEditState. The click handlers and server callbacks act on
     * the row's current adapter position, which moves up when a row above it is removed.
     */
    public void bindBaby(BabiesManageAdapter babiesManageAdapter, int position, BabyManangeModel babyModel) {
        this.babiesManageAdapter = babiesManageAdapter;
        babyManangeModel = babyModel;
        changeEditState();
    }

    /**
     * Picks the avatar source in priority order. First comes a locally chosen file in
     * model.avatar, turned into a URI. Next comes the stored avatar of mBaby. If both are empty, a
     * built-in image is chosen from mBaby's gender: for example, a girl with no avatar gets the
     * rounded girl image. An unknown gender, or a missing mBaby, gets the neutral image.
     */
    public void avatarChange() {
        String avatarPath = null;
        if(TextUtils.isEmpty(babyManangeModel.avatar)) {
            if(!TextUtils.isEmpty(babyManangeModel.mBaby.getAvatar())) {
                avatarPath = babyManangeModel.mBaby.getAvatar();
            }
        }
        else {
            avatarPath = ImageLoaderHelper.getFullFileUri(babyManangeModel.avatar);
        }

        if(TextUtils.isEmpty(avatarPath)) {
            if(babyManangeModel != null
                    && babyManangeModel.mBaby != null) {
                if(babyManangeModel.mBaby.isBoy()) {
                    roundedImageView.setImageResource(R.drawable.image_head_babyboy_rounded);
                }
                else if(babyManangeModel.mBaby.isGirl()) {
                    roundedImageView.setImageResource(R.drawable.image_head_babygirl_rounded);
                }
                else{
                    roundedImageView.setImageResource(R.drawable.image_head_baby2_rounded);
                }
            }
            else {
                roundedImageView.setImageResource(R.drawable.image_head_baby2_rounded);
            }
        }
        else{
            ImageLoaderHelper.getInstance().showCircle(avatarPath, roundedImageView);
        }
    }

    /**
     * One handler serves five views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.imgEdit, R.id.imgDelete, R.id.btnBirthday, R.id.tvCancel, R.id.tvConfirm})
    public void onClickView(View v){
        switch (v.getId()) {
            case R.id.imgEdit:
                // Edit mode starts only if the adapter accepts this model and position; the flag
                // is set only after that. If the adapter is missing or refuses, a toast is shown
                // instead.
                if(babiesManageAdapter != null
                        && babiesManageAdapter.startEditModel(babyManangeModel, getAdapterPosition())) {
                    babyManangeModel.isEditing = true;
                }
                else {
                    ViewHelper.showToast(R.string.baby_manage_mul_edit_error);
                }
                break;
            case R.id.imgDelete:
                if(babiesManageAdapter != null) {
                    // The dialog receives listenerDelete, which starts the server delete. Its
                    // message includes the model's current name.
                    SimpleDialogTwoBtn dlgDeleteBaby = new SimpleDialogTwoBtn(itemView.getContext(), listenerDelete);
                    dlgDeleteBaby.setDefMsgContent(Global.getString(R.string.baby_manage_delete_baby, babyManangeModel.name));
                    dlgDeleteBaby.show();
                }
                break;
            case R.id.btnBirthday:
                // The keyboard is closed before the date picker opens. Any earlier picker is
                // dismissed and dropped, so dlgBirthday always refers to the dialog onDateSet will
                // read.
                ViewHelper.hideSoftInput(itemView.getContext(), txtName);
                if(dlgBirthday != null) {
                    dlgBirthday.dismiss();
                    dlgBirthday = null;
                }
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the model's current birthday, not the saved one, so a date
                // picked earlier in this edit is kept.
                calendar.setTime(babyManangeModel.birthday);
                dlgBirthday = new DateSelectDialog(itemView.getContext(), R.style.theme_dialog_transparent2, calendar, onDateSet, false, babyManangeModel.mBaby.getId());
                dlgBirthday.show();
                break;
            case R.id.tvCancel:
                if(babyManangeModel != null) {
                    // A row that is still being created has no server record, so cancel removes
                    // the row. An edited row instead has finishEdit called on its model and is
                    // redrawn. Either way the adapter's edit mode ends.
                    if(babyManangeModel.isCreating) {
                        if(babiesManageAdapter != null) {
                            babiesManageAdapter.deleteBaby(getAdapterPosition());
                            babiesManageAdapter.finishEditModel();
                        }
                    }
                    else{
                        if(babiesManageAdapter != null){
                            babyManangeModel.finishEdit();
                            babiesManageAdapter.notifyItemChanged(getAdapterPosition());
                            babiesManageAdapter.finishEditModel();
                        }
                    }
                }
                break;
            case R.id.tvConfirm:   //GOHTTP 保存编辑数据
                if(babyManangeModel != null) {
                    // An empty name blocks both create and update, and no request is sent.
                    if(TextUtils.isEmpty(txtName.getText())) {
                        ViewHelper.showToast(R.string.prompt_first_name_empty);
                    }
                    else{
                        if(babyManangeModel.isCreating) {
                            ViewHelper.hideSoftInput(itemView.getContext(), txtName);
                            // The new baby is built from the form values held in the model, with
                            // the relation fixed to "guardian". The result arrives in
                            // createHandler.
                            Baby baby = new Baby();
                            baby.setNickname(txtName.getText().toString());
                            baby.setBirthday(babyManangeModel.birthday);
                            baby.setLocalAvatar(babyManangeModel.avatar);
                            baby.setGender(babyManangeModel.gender);
                            baby.setRelation("guardian");
                            BabyServerFactory.create(baby, createHandler);
                            showDataLoadProgressDialog();
                        }
                        else{
                            if(babyManangeModel!= null && babyManangeModel.mBaby != null){
                                long id = babyManangeModel.mBaby.getId();
                                // The birthday is sent only when its calendar day differs from the
                                // stored one, formatted as yyyy-MM-dd. Two times on the same day
                                // compare equal, so null is passed instead and the server keeps
                                // the existing birthday.
                                if(!DateHelper.compareByYMD(babyManangeModel.birthday, babyManangeModel.mBaby.getBirthday())){
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // SimpleDateFormat.format accepts a Number as epoch
                                    // milliseconds, which is why the time is boxed as a Long.
                                    String birthday = sdf.format(Long.valueOf(babyManangeModel.birthday.getTime()));
                                    BabyServerFactory.update(id, txtName.getText().toString(), babyManangeModel.gender, birthday, babyManangeModel.avatar, editHandler);
                                }
                                else{
                                    BabyServerFactory.update(id, txtName.getText().toString(), babyManangeModel.gender, null, babyManangeModel.avatar, editHandler);
                                }
                                // The progress dialog is shown after the request starts. Both
                                // editHandler outcomes hide it again.
                                showDataLoadProgressDialog();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no adapter is bound or the adapter has no fragment. The same holds for
     * hideProgressDialog.
     */
    public void showDataLoadProgressDialog(){
        if(babiesManageAdapter != null
                && babiesManageAdapter.babiesManageFragment != null) {
            babiesManageAdapter.babiesManageFragment.showDataLoadProgressDialog();
        }
    }

    public void hideProgressDialog(){
        if(babiesManageAdapter != null
                && babiesManageAdapter.babiesManageFragment != null) {
            babiesManageAdapter.babiesManageFragment.hideProgressDialog();
        }
    }

    /**
     * Runs from the confirmation dialog. It shows progress and then asks the server to hide this
     * baby, using mBaby's id.
     */
    private View.OnClickListener listenerDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDataLoadProgressDialog();
            BabyServerFactory.hideInStreet(babyManangeModel.mBaby.getId(), deleteHandler);
        }
    };

    private DataCallback deleteHandler = new DataCallback() {
        @Override
        public void dataLoadSuccess(Object object, Object... args) {
            // The event is posted from a task submitted to NormalEngine. The row removal is then
            // sent back to the UI thread, because RecyclerView adapter changes must happen there.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new BabyInfoEvent(babyManangeModel.mBaby, BabyInfoEvent.Action.Delete));
                    TimeHutApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(babiesManageAdapter != null) {
                                // The position is read when the callback runs, so it reflects any
                                // rows removed while the request was in flight.
                                babiesManageAdapter.deleteBaby(getAdapterPosition());
                            }
                            hideProgressDialog();
                        }
                    });
                }
            });
        }

        @Override
        public void dataLoadFail(Object... args) {
            // On failure the row stays in place, and a toast plus hiding the progress dialog are
            // the only effects.
            ViewHelper.showToast(Global.getString(R.string.prompt_deleted_fail));
            hideProgressDialog();
        }
    };

    /**
     * On success, an Add event is posted and the model takes over the server's Baby. The model is
     * updated before notifyItemChanged so the redrawn row shows the saved values, and then the
     * adapter's edit mode ends. On failure the form stays open.
     */
    private DataCallback<Baby> createHandler = new DataCallback<Baby>() {
        @Override
        public void dataLoadSuccess(Baby baby, Object... args) {
            EventBus.getDefault().post(new BabyInfoEvent(baby, BabyInfoEvent.Action.Add));
            if(babyManangeModel != null){
                babyManangeModel.createdOrEditedBaby(baby);
            }
            if(babiesManageAdapter != null) {
                babiesManageAdapter.notifyItemChanged(getAdapterPosition());
                babiesManageAdapter.finishEditModel();
            }
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... args) {
            ViewHelper.showToast(R.string.prompt_modify_fail);
            hideProgressDialog();
        }
    };

    /**
     * Behaves the same as createHandler but posts an Edit event. A failed update leaves the form
     * open with its values.
     */
    private DataCallback<Baby> editHandler = new DataCallback<Baby>() {
        @Override
        public void dataLoadSuccess(Baby baby, Object... args) {
            EventBus.getDefault().post(new BabyInfoEvent(baby, BabyInfoEvent.Action.Edit));
            if(babyManangeModel != null){
                babyManangeModel.createdOrEditedBaby(baby);
            }
            if(babiesManageAdapter != null) {
                babiesManageAdapter.notifyItemChanged(getAdapterPosition());
                babiesManageAdapter.finishEditModel();
            }
            hideProgressDialog();
        }

        @Override
        public void dataLoadFail(Object... args) {
            ViewHelper.showToast(R.string.prompt_modify_fail);
            hideProgressDialog();
        }
    };

    /**
     * Sets the gender label and icon rather than the avatar. Boy and girl get their own text and
     * image. Any other gender, or a missing model or baby, shows the pregnant label and icon.
     */
    public void setBabyAvatar(){
        if(babyManangeModel != null && babyManangeModel.mBaby != null) {
            if(babyManangeModel.mBaby.isBoy()) {
                tvGender.setText(R.string.dlg_genders_boy);
                imgGender.setImageResource(R.drawable.image_gender_boy);
            }
            else if(babyManangeModel.mBaby.isGirl()) {
                tvGender.setText(R.string.dlg_genders_girl);
                imgGender.setImageResource(R.drawable.image_gender_girl);
            }
            else{
                tvGender.setText(R.string.baby_manage_genders_pregnant);
                imgGender.setImageResource(R.drawable.image_gender_preg);
            }
        }
        else {
            tvGender.setText(R.string.baby_manage_genders_pregnant);
            imgGender.setImageResource(R.drawable.image_gender_preg);
        }
    }

    /**
     * Avatar and birthday are refreshed in both modes. The six layout views are then shown or
     * hidden in opposite ways for form mode and summary mode. In form mode the avatar becomes
     * clickable through the fragment's avatarListener, and the gender and name controls are filled
     * from the model.
     */
    private void changeEditState() {
        avatarChange();
        refreshBirthday();

        if(babyManangeModel.isCreating || babyManangeModel.isEditing) {
            roundedImageView.setOnClickListener(babiesManageAdapter.babiesManageFragment.avatarListener);
            tvAvatarTip.setVisibility(View.VISIBLE);
            layoutEditContent.setVisibility(View.VISIBLE);
            dvdButtons.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.VISIBLE);
            layoutBasicInfo.setVisibility(View.GONE);
            layoutEditBtn.setVisibility(View.GONE);

            layoutGetGender.setChecked(babyManangeModel.gender);
            txtName.setText(babyManangeModel.name);
        }
        else{
            // Removing the listener stops avatar taps from opening the picker while the row is
            // read-only.
            roundedImageView.setOnClickListener(null);
            tvAvatarTip.setVisibility(View.GONE);
            layoutEditContent.setVisibility(View.GONE);
            dvdButtons.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.GONE);
            layoutBasicInfo.setVisibility(View.VISIBLE);
            layoutEditBtn.setVisibility(View.VISIBLE);
            setBabyAvatar();

            // The placeholder text, hint colour and tip icon depend on mBaby's display name being
            // empty. Otherwise the model's name is shown, and any tip icon is cleared.
            if(TextUtils.isEmpty(babyManangeModel.mBaby.getDisplayName())){
                tvName.setText(R.string.baby_manage_noname);
                tvName.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.image_tips_noname, 0);
            }
            else {
                tvName.setText(babyManangeModel.name);
                tvName.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_drakGray));
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Holds the currently open birthday picker so onDateSet can read its selection. It is replaced
     * each time the birthday button is clicked.
     */
    private DateSelectDialog dlgBirthday;
    View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dlgBirthday != null) {
                // A missing birthday becomes the current time first. A null selection then leaves
                // that value, or the existing birthday, unchanged.
                if (babyManangeModel.birthday == null) {
                    babyManangeModel.birthday = new Date();
                }
                Date tmp = dlgBirthday.getDateSelected();
                if (tmp != null) {
                    babyManangeModel.birthday = tmp;
                }
                dlgBirthday.dismiss();
                refreshBirthday();
            }
        }
    };

    /**
     * The same date is written to btnBirthday while a form is open and to tvBirthday otherwise,
     * matching whichever layout changeEditState made visible.
     */
    public void refreshBirthday() {
        if(babyManangeModel != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(babyManangeModel.birthday);
            if(babyManangeModel.isCreating || babyManangeModel.isEditing) {
                ViewHelper.refreshBtnBirthday(calendar, btnBirthday);
            }
            else {
                ViewHelper.refreshBtnBirthday(calendar, tvBirthday);
            }
        }
    }

}
