/*
 * Works as a screen with no action bar and no transition animation that loads the tag
 * configuration on a worker thread and then shows the subjects in a CirclePublicChooseDialog
 * fragment. Tapping a subject returns it under the "CircleSubject" extra with RESULT_OK. Any tap,
 * a failed load, an empty subject list or a failed fragment commit closes the screen.
 * isGetTagConfig stops a second load from starting while one is running.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.BigCircle.models.BigCircleTagConfig;
import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.BigCircle.widget.CirclePublicChooseDialog;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * 发布新帖Activity
 */

public class CirclePublicChooseActivity extends BaseActivity{

    /**
     * Cancels the enter animation; finish does the same for the exit.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        overridePendingTransition(0,0);
    }

    @Override
    public int onCreateBase() {
        return R.layout.frag_frame;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
    }

    /**
     * Set while a config load is running and cleared when it ends, so repeated calls to
     * showUploadDialog start only one load.
     */
    private boolean isGetTagConfig = false;
    @Override
    protected void loadDataOnCreate() {
        showUploadDialog();
    }

    @Override
    public void finish() {
        overridePendingTransition(0,0);
        super.finish();
    }

    /**
     * When the config is null, the toast and finish are called from the worker thread; otherwise
     * the dialog is shown on the UI thread.
     */
    private void showUploadDialog() {
        if(!isGetTagConfig){
            isGetTagConfig = true;
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    final BigCircleTagConfig configData = CircleDataConfigHelper.getBigCircleTagConfigFromAll(CirclePublicChooseActivity.this);
                    if(configData == null) {
                        ViewHelper.showToast(R.string.load_failed);
                        isGetTagConfig = false;
                        finish();
                    }else {
                        TimeHutApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                showUplaodDialog(configData);
                                isGetTagConfig = false;
                            }
                        });
                    }
                }
            });
        }
    }

    private void showUplaodDialog(BigCircleTagConfig configData) {
        hideProgressDialog();
        CirclePublicChooseDialog uploadDialog = new CirclePublicChooseDialog();
        List<CircleSubject> list = configData.subjects;
        if (list == null || list.isEmpty()) {
            finish();
        }else {

            // A copy is reordered so that configData.subjects is left unchanged: [A, B, C] is
            // shown as [B, C, A].
            List<CircleSubject> tmpList = new ArrayList<>(list);
            // 把第一个主题移到最后
            CircleSubject thingSubject = tmpList.get(0);
            tmpList.remove(0);
            tmpList.add(thingSubject);
            uploadDialog.setTitleText(configData.post_dialog_title);
            uploadDialog.setModels(tmpList);
            uploadDialog.setOnClickListener(publishClickListener);
            findViewById(R.id.background).setVisibility(View.INVISIBLE);

            // If the fragment transaction throws, the screen closes instead.
            try {
                getFragmentManager().beginTransaction().replace(R.id.frag_frame,  uploadDialog).commit();
            }catch (Exception e){

                finish();
            }
        }

    }

    /**
     * Only a view tagged with a CircleSubject under imageTag produces a result; every click
     * finishes the screen.
     */
    View.OnClickListener publishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getTag(R.id.imageTag) != null 
                    && (v.getTag(R.id.imageTag) instanceof CircleSubject)){
                CircleSubject clickSubject = (CircleSubject)v.getTag(R.id.imageTag);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("CircleSubject", clickSubject);
                setResult(RESULT_OK, resultIntent);
            }
            finish();
        }
    };
}
