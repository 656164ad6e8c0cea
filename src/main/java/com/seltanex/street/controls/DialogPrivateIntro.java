/*
 * Shows a dialog whose confirm button only dismisses it, and whose message can be replaced by a
 * string set through setDefMsgContent before the dialog is shown.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltanex.street.R;

public class DialogPrivateIntro extends DialogForTimeHut {
    private TextView tvDlgMsg;
    private String msgContentText;

    public DialogPrivateIntro(Context mContext){
        super(mContext,R.style.theme_dialog_transparent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(R.layout.dialog_intro_private);
        init();
    }

    private void init(){
        tvDlgMsg = (TextView)findViewById(R.id.tvDlgMsg);
        // A null or empty message leaves whatever text the layout itself defines.
        if(!TextUtils.isEmpty(msgContentText))
            tvDlgMsg.setText(msgContentText);
    }

    @Override
    protected void onStart() {
        // The message is reapplied on every start, so a message set after the first creation still
        // appears when the dialog is shown again. tvDlgMsg is only assigned in init, so it is
        // checked for null first.
        if(!TextUtils.isEmpty(msgContentText) && tvDlgMsg != null)
            tvDlgMsg.setText(msgContentText);

        super.onStart();
    }

    public void setDefMsgContent(String msgContentText){
        this.msgContentText = msgContentText;
    }
}
