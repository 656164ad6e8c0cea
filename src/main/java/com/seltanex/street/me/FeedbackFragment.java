/*
 * Lets the user send feedback text from a form. onCreateBase names the layout,
 * initActivityBaseView binds the views, and loadDataOnCreate uses Global.getUser().email to decide
 * whether an email box is needed. onClick checks the network and the input, leaves the screen,
 * then sends the text through UserServerFactory on NormalEngine.
 */
package com.seltanex.street.me;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import me.garvanor.foundation.helper.StringHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class FeedbackFragment extends FragmentBase implements View.OnClickListener {
    private TextView tvTipsFeedBack;
    private EditText txtFeedbackEmail;
    private EditText txtFeedbackContent;
    private TextView btnSend;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback;
    }

    @Override
    protected void initActivityBaseView() {
        tvTipsFeedBack = findTextViewById(R.id.tvTipsFeedBack);
        txtFeedbackEmail = findEditTextById(R.id.txtFeedbackEmail);
        txtFeedbackContent = findEditTextById(R.id.txtFeedbackContent);
        btnSend = findTextViewById(R.id.btnSend, this);

        // Focus goes to the content box, which stays visible in both cases handled by
        // loadDataOnCreate.
        txtFeedbackContent.requestFocus();
    }

    @Override
    protected void loadDataOnCreate() {
        // A stored account email makes the email box unnecessary, so the tip is shown instead: the
        // tip_feedback string with that email, parsed as HTML. Without an account email the box is
        // shown so onClick can ask for an address.
        if(!TextUtils.isEmpty(Global.getUser().email)){
            tvTipsFeedBack.setVisibility(View.VISIBLE);
            txtFeedbackEmail.setVisibility(View.GONE);
            tvTipsFeedBack.setText(Html.fromHtml(Global.getString(R.string.tip_feedback, Global.getUser().email)));
        }
        else{
            txtFeedbackEmail.setVisibility(View.VISIBLE);
            tvTipsFeedBack.setVisibility(View.GONE);
            tvTipsFeedBack.setText(Html.fromHtml(Global.getString(R.string.tip_feedback, Global.getUser().email)));
        }
    }

    @Override
    public void onClick(View view) {
        hideKeyboard();
        switch (view.getId()){
            case R.id.btnSend:
                // The whole send path is gated on this check; when it returns false the click does
                // nothing more here.
                if (NetworkUtils.isNetworkAvailableForUploadWithToast()) {
                    String email = Global.getUser().email;
                    // The account email wins. Only when it is empty is the typed address used, and
                    // it must be non-empty and pass StringHelper.isEmail, or the click stops at a
                    // toast.
                    if (TextUtils.isEmpty(email)) {
                        if (TextUtils.isEmpty(txtFeedbackEmail.getText())||!StringHelper.isEmail(txtFeedbackEmail.getText().toString())) {
                            ViewHelper.showToast(R.string.label_feedback_email);
                            break;
                        }
                        else{
                            email = txtFeedbackEmail.getText().toString();
                        }
                    }
                    if(TextUtils.isEmpty(txtFeedbackContent.getText())){
                        ViewHelper.showToast(R.string.prompt_feedback_empty);
                        break;
                    }
                    // The text is read into final locals before the field is cleared, because the
                    // Runnable runs later and uses these copies, not the views.
                    final String userEmail = email;
                    final String content = txtFeedbackContent.getText().toString();
                    txtFeedbackContent.setText("");
                    // The form is cleared, the success toast shown and the screen left before the
                    // upload starts on NormalEngine, so the UI does not wait on the request.
                    ViewHelper.showToast(R.string.prompt_feedback_success);
                    getActivity().onBackPressed();
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            UserServerFactory.feedBackDirect(content, userEmail);
                        }
                    });
                }
                break;
            default:break;
        }
    }
}
