/*
 * Builds on the framed dialog. onCreate puts the message layout into the frame and shows the text
 * stored by setDefMsgContent, which may be called before or after the dialog is created.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltanex.street.R;

/**
 * A message with a cancel and a confirm button (OK / Cancel unless set). Either button runs its
 * listener and then dismisses the dialog.
 */
public class SimpleDialogTwoBtn extends DialogForTimeHut {
    private CharSequence msgContent;
    private TextView tvMsg;

    public SimpleDialogTwoBtn(Context context, final View.OnClickListener confirmListener) {
        super(context, R.style.theme_dialog_transparent2);
        // Wraps the caller's listener so that confirm dismisses after it runs. Without this, the
        // frame's confirm button would leave the dialog open whenever a listener is set.
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_two_btn_msg);
        tvMsg = (TextView) findViewById(R.id.dlg_simple_msg);
        tvMsg.setText(msgContent);
    }

    public void setDefMsgContent(String msg) {
        msgContent = msg;
        if (tvMsg != null)
            tvMsg.setText(msg);
    }

    public void setDefMsgContent(int resId) {
        setDefMsgContent(getContext().getString(resId));
    }
}
