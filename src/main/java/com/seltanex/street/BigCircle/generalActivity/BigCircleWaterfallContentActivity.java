/*
 * Hosts one fragment, supplied by the subclass through onCreateFragment, inside the frag_frame
 * layout. The fragment gets the launching intent's extras as its arguments, and the screen shows
 * the title field as its title.
 */
package com.seltanex.street.BigCircle.generalActivity;

import android.support.v4.app.Fragment;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.views.impl.activity.BaseActivity;

/**
 * 所有图片大集合（feed流）的基类，以Activity启动
 */
public abstract class BigCircleWaterfallContentActivity extends BaseActivity{

    public String title = Global.getString(R.string.app_name);

    @Override
    public int onCreateBase() {
        return R.layout.frag_frame;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(title);
    }

    @Override
    protected void loadDataOnCreate() {
        // Adding only when the container is empty keeps out a second copy when the fragment
        // manager has already restored one, for example after a rotation.
        if (getSupportFragmentManager().findFragmentById(R.id.frag_frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frag_frame, onCreateAndSetArgueFragment()).commit();
        }
    }

    private android.support.v4.app.Fragment onCreateAndSetArgueFragment(){
        Fragment frag = onCreateFragment();
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    public abstract Fragment onCreateFragment();

}
