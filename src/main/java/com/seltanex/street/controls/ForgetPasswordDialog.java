/*
 * Dialog that collects an email address and asks the server to start a password reset for it.
 * onStart prefills the field from setEmailSet and selects the text. The confirm button checks the
 * address locally, then calls UserServerFactory.findPassword, shows the activity's uncancellable
 * waiting dialog and dismisses itself. The result callback later hides the activity's progress
 * dialog and restores the confirm button, and it also shows a toast on success. A separate check
 * callback, handed to the focus helper, flags whether the typed address is already registered.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.EmailCheckModel;
import com.seltanex.street.views.impl.activity.BaseActivity;

import me.garvanor.foundation.helper.StringHelper;
import me.garvanor.foundation.helper.Util;

public class ForgetPasswordDialog extends DialogForTimeHut {
    private EditText txtEmailForget;
    private String emailSet;
    /**
     * Kept as BaseActivity so that toasts, the waiting dialog and the progress dialog can still be
     * driven from the callbacks after this dialog is dismissed.
     */
    private BaseActivity mContext;
    //默认值为true、防止用户不在输入框中点击重置按钮
    private boolean crorrectResetEmail = true;

    public ForgetPasswordDialog(BaseActivity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public void setEmailSet(String emailSet){
        this.emailSet = emailSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setConfirmContent(Global.getString(R.string.btn_reset));
        setTitle(Global.getString(R.string.dlg_forget_password_title));
        setConfirmListener(listener);
        setContentView(R.layout.forget_layout);
        getWindow().setSoftInputMode(22);
        // Looked up after setContentView. onStart and the click listener use it without null
        // checks, so the layout must contain txtEmail.
        txtEmailForget = (EditText) findViewById(R.id.txtEmail);
        ViewHelper.setLoginOnFocusChangeListener(txtEmailForget, checkResetHandler, (ImageButton) findViewById(R.id.btntxtEmailDelete));
    }

    @Override
    protected void onStart() {
        // A null emailSet leaves the field empty. Selecting all lets the first keystroke replace
        // the prefilled address.
        txtEmailForget.setText(emailSet);
        txtEmailForget.requestFocus();
        txtEmailForget.selectAll();
        super.onStart();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getBtnCancelId() == v.getId()){
                ;
            }else if (getBtnConfirmId() == v.getId()){
                String email = txtEmailForget.getText().toString();
                // Empty input is rejected before the format check, so the user gets the more
                // specific prompt.
                if (Util.isNullOrEmpty(email)){
                    ViewHelper.showToast(mContext, R.string.prompt_email_empty_enter);
                }else if(!StringHelper.isEmail(email)){
                    ViewHelper.showToast(mContext, R.string.prompt_invalid_email_format);
                }else {
                    // The request is asynchronous: the dialog is dismissed at once, and only
                    // checkResetResultHandler clears the waiting state on the activity and on the
                    // button.
                    UserServerFactory.findPassword(email, checkResetResultHandler);
                    mContext.showWaitingUncancelDialog();
                    ViewHelper.setButtonWaitingState(v);
                    dismiss();
                }
            }
        }
    };




    //检查用户输入的邮箱
    private DataCallback<EmailCheckModel> checkResetHandler = new DataCallback<EmailCheckModel>() {

        @Override
        public void dataLoadSuccess(EmailCheckModel emailCheckModel, Object... info) {
            if (emailCheckModel.result){
                //邮箱已被注册
                crorrectResetEmail = false;
            }else {
                //邮箱未被注册
                crorrectResetEmail = true;
            }
            // While the field still has focus the indicator is left alone, so only a finished
            // entry shows the registered or unregistered mark.
            if (!txtEmailForget.hasFocus()) {
                ViewHelper.setEmailDrawable(txtEmailForget,crorrectResetEmail);
            }

        }

        @Override
        public void dataLoadFail(Object... info) {
            //邮箱服务中断
        }
    };

    public void showInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private DataCallback checkResetResultHandler = new DataCallback() {
        @Override
        public void dataLoadSuccess(Object o, Object... info) {
            ViewHelper.showToast(mContext, R.string.dlg_forget_toast);
            mContext.hideProgressDialog();
            ViewHelper.setButtonNormalState(getTvConfirm());
        }

        @Override
        public void dataLoadFail(Object... info) {
            mContext.hideProgressDialog();
            ViewHelper.setButtonNormalState(getTvConfirm());
        }
    };
}
