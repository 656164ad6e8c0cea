/*
 * Shared base for post screens: it holds the UI helper and forwards back presses, activity results
 * and destroy to it. A back press does nothing while the helper reports an upload in progress, or
 * when no helper exists. Otherwise a confirm dialog opens, and only its confirm button runs the
 * normal back behaviour. Activity results go only to the helper and are not passed to the
 * superclass.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.Intent;
import android.view.View;

import com.seltanex.street.BigCircle.helper.CirclePostBaseUIHelper;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.views.impl.activity.BaseActivity;

public abstract class CirclePostBaseActivity extends BaseActivity {

    /**
     * Subclasses assign this, usually during view setup; until then each handler here skips the
     * helper.
     */
    public CirclePostBaseUIHelper mUIHelper;

    @Override
    public void onBackPressed() {
        if(mUIHelper != null && !mUIHelper.isUploading)
            showExitDialog();
    }

    private void showExitDialog(){
        SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(this, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // This calls BaseActivity's onBackPressed directly, bypassing this override, so
                // confirming closes the screen instead of opening the dialog again.
                CirclePostBaseActivity.super.onBackPressed();
            }
        });

        dlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_exit_post));
        dlg.setTitle(Global.getString(R.string.confirm));
        dlg.setConfirmContent(Global.getString(R.string.btn_ok));
        dlg.setCancelable(true);
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mUIHelper != null)
            mUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The helper is destroyed before the activity's own teardown runs.
        if(mUIHelper != null)
            mUIHelper.destroy();

        super.onDestroy();
    }
}
