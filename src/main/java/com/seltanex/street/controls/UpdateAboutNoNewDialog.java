/*
 * Reuses the two-button message layout with a fixed title and message, and hides the cancel button
 * so only confirm remains. With no confirm listener set, the frame's confirm button dismisses the
 * dialog.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.street.R;

/**
 * Tells that no newer version exists; one OK button closes it.
 */
public class UpdateAboutNoNewDialog extends DialogForTimeHut {

    public UpdateAboutNoNewDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView: the stored title is applied when the frame is built.
        setTitle(R.string.dlg_no_new_version_title);
        setContentView(R.layout.dialog_simple_two_btn_msg);
        ((TextView) findViewById(R.id.dlg_simple_msg)).setText(R.string.dlg_no_new_version_msg);
        findViewById(getBtnCancelId()).setVisibility(android.view.View.GONE);
    }
}
