/*
 * Landing login screen that shows two scrolling image layers and the sign-in choices. Depending on
 * Global.isMainland(), it shows either the share group or the Facebook button. Every login tap is
 * handed to the host LoginActivity, which decides what each view id means.
 */
package com.seltanex.street.login.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.login.helper.MarqueeImageView;
import com.seltanex.street.views.impl.fragment.FragmentBase;

public class LoginMainFragment extends FragmentBase{

    @Bind(R.id.login_main_streetIV)
    MarqueeImageView streetIV;
    @Bind(R.id.login_main_cloudIV)
    MarqueeImageView cloudIV;
    @Bind(R.id.login_with_LL)
    LinearLayout shareLL;
    @Bind(R.id.login_with_fb)
    LinearLayout fbBtn;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.login_main_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        // Exactly one of the two is visible: the share group when isMainland() is true, the
        // Facebook button otherwise.
        if ( Global.isMainland() ) {
            shareLL.setVisibility(View.VISIBLE);
            fbBtn.setVisibility(View.GONE);
        } else{
            shareLL.setVisibility(View.GONE);
            fbBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // setBmp returns the view, so setDuration chains onto it; the street layer gets 1 and the
        // cloud layer 50.
        streetIV.setBmp(BitmapFactory.decodeResource(ResourceUtils.getResource(), R.drawable.image_launch_street)).setDuration(1);
        cloudIV.setBmp(BitmapFactory.decodeResource(ResourceUtils.getResource(), R.drawable.image_launch_cloud)).setDuration(50);
    }

    @OnClick({R.id.tvLoginWithPhoneEmail, R.id.tvRegisterWithPhone, R.id.login_with_wechat, R.id.login_with_qq, R.id.login_with_weibo, R.id.login_with_fb})
    public void onClick(View v) {
        // Taps are ignored when the host is not a LoginActivity.
        if( getActivity() instanceof LoginActivity ){
            LoginActivity activity = (LoginActivity)getActivity();
            activity.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before the views were bound.
        if( streetIV != null )
            streetIV.recycle();
    }
}
