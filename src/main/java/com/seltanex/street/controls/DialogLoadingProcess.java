/*
 * Shows a cancelable, transparent progress dialog with one message view. setContent stores text
 * that onCreate applies once, parsed as HTML, and updateContent rewrites the view later as plain
 * text.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltanex.street.R;

public class DialogLoadingProcess extends DialogForTimeHut {

    private String mContent;

    public DialogLoadingProcess(String msg, Context context, int theme) {
        super(context, R.style.theme_dialog_transparent_3);
    }

    public void setContent(String mContent)
    {
        this.mContent = mContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentDialog();
        setContentView(R.layout.dialog_process);
        setCancelable(true);

        if(TextUtils.isEmpty(mContent) == false){
            ((TextView) findViewById(R.id.tvMsg)).setText(Html.fromHtml(mContent));
        }
    }

    /**
     * Null or empty input falls back to the loading string; since it looks up the view, call it
     * only after onCreate.
     */
    public void updateContent(String msg){
        if( !TextUtils.isEmpty(msg) ){
            ((TextView) findViewById(R.id.tvMsg)).setText(msg);
        }else{
            ((TextView) findViewById(R.id.tvMsg)).setText(getContext().getString(R.string.dlg_loading));
        }
    }
}
