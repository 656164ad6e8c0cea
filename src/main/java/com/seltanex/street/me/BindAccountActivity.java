/*
 * Hosts either the phone or the email binding screen, chosen from the "bind" intent extra.
 * BIND_PHONE, or a missing extra, loads BindPhoneFragment. Any other value loads BindEmailFragment
 * and switches the title to the email one. The fragments call bindSucceed when the bind works,
 * which returns RESULT_OK to the caller and closes this activity.
 */
package com.seltanex.street.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;

public class BindAccountActivity extends BaseActivity {

    public static final int BIND_PHONE = 0;
    public static final int BIND_EMAIL = 1;

    private int bindType;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        bindType = getIntent().getIntExtra("bind", 0);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initActivityBaseView() {
        // The phone title is the default and is overwritten only in the email branch.
        setTitle(R.string.bind_mobile);
        Fragment fragment = null;
        if (bindType == BIND_PHONE) {
            fragment = new BindPhoneFragment();
        } else {
            fragment = new BindEmailFragment();
            setTitle(R.string.bind_email);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    public void bindSucceed() {
        setResult(RESULT_OK);
        finish();
    }
}
