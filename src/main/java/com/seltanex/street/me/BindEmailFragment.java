/*
 * Binds an email login to the current user. When the user already has a password, the password
 * field is hidden and not validated. bind checks the email and, for users without a password,
 * requires a password of 6 to 128 characters. It then shows a dialog asking the user to confirm
 * the address. Confirming calls UserServerFactory.bindLogin, stores the returned user globally and
 * asks BindAccountActivity to finish with success.
 */
package com.seltanex.street.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import me.garvanor.foundation.helper.StringHelper;
import me.garvanor.foundation.helper.Util;

public class BindEmailFragment extends FragmentBase implements View.OnClickListener {

    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_bind_email;
    }

    @Override
    protected void initActivityBaseView() {
        if (User.havePassword()) {
            findLinearLayoutById(R.id.password_layout).setVisibility(View.GONE);
        }
        etEmail = findEditTextById(R.id.email);
        etPassword = findEditTextById(R.id.password);
        findTextViewById(R.id.bind, this);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind) {
            bind();
        }
    }

    private void bind() {
        final String email = etEmail.getText().toString();
        final String password = etPassword.getText().toString();
        // The checks run in order and only the first failing one shows its message, so an empty
        // email never reaches the format check.
        if (Util.isNullOrEmpty(email)) {
            ViewHelper.showToast(R.string.prompt_email_empty_enter);
        }
        else if (!StringHelper.isEmail(email)) {
            ViewHelper.showToast(R.string.prompt_invalid_email_format);
        }
        else {
            if (!User.havePassword()) {
                if (Util.isNullOrEmpty(password)) {
                    ViewHelper.showToast(R.string.prompt_current_password_empty);
                    return;
                }
                // For example, a 5-character password shows the too-short toast with 6 filled in,
                // and a 129-character one shows the too-long toast with 128. Lengths from 6 to 128
                // pass.
                final int length = password.length();
                if (length < 6) {
                    ViewHelper.showToast(getString(R.string.prompt_password_too_short, 6));
                    return;
                }
                if (length > 128) {
                    ViewHelper.showToast(getString(R.string.prompt_password_too_long, 128));
                    return;
                }
            }
            // The server call happens only after the user confirms the address, so a mistyped
            // email can be fixed before anything is sent.
            final SimpleDialogTwoBtn dlgCheck = new SimpleDialogTwoBtn(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDataLoadProgressDialog();
                    // Only the email and password are passed; the phone, country code and
                    // verification code arguments are null.
                    UserServerFactory.bindLogin(null, null, email, password, null, new DataCallback<User>() {
                        @Override
                        public void dataLoadSuccess(User user, Object... args) {
                            hideProgressDialog();
                            Global.setUser(user);
                            // getActivity may be null if the fragment was detached before the
                            // response arrived. The cast relies on the host being
                            // BindAccountActivity.
                            final BindAccountActivity activity = (BindAccountActivity) getActivity();
                            if (activity != null) {
                                activity.bindSucceed();
                            }
                        }

                        @Override
                        public void dataLoadFail(Object... args) {
                            // On failure only the progress dialog is dismissed, and the user stays
                            // on the form.
                            hideProgressDialog();
                        }
                    });
                }
            });
            // Choosing the change button returns focus to the email field with its text selected,
            // ready to be retyped.
            dlgCheck.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etEmail.requestFocus();
                    etEmail.selectAll();
                }
            });
            dlgCheck.setTitle(R.string.dlg_note_title);
            dlgCheck.setCancelContent(getString(R.string.btn_change));
            dlgCheck.setConfirmContent(getString(R.string.btn_look_good));
            dlgCheck.setDefMsgContent(getString(R.string.dlg_sign_up, email));
            dlgCheck.show();
        }
    }
}
