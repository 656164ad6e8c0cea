/*
 * Progress-dialog controls; BaseActivity implements each by posting to the UI thread.
 */
package com.seltanex.street.views.impl.activity;

public interface IProcessDialog {
    void hideProgressDialog();

    void showWaitingUncancelDialog();

    void showDataLoadProgressDialog();
}
