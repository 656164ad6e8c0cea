/*
 * Custom action bar with a left icon, a title shown as text or as an image, and a right slot that
 * holds an icon, text or a progress bar. Each setter only changes the visibility of the views it
 * touches. Before anything new appears on the right, hideRightBtnsState clears the whole right
 * slot. Clicks are reduced to LEFT_BTN, RIGHT_BTN or TITLE_BTN and passed to the single listener
 * set through setListener.
 */
package com.seltanex.street.views.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.views.util.AppMainProgressBar;
import com.seltanex.street.widget.PressImageView;

public class TSActionBar extends FrameLayout implements View.OnClickListener {
    /**
     * These values tell TSActionBarListener which area was clicked.
     */
    public static final int LEFT_BTN = 0;
    public static final int RIGHT_BTN = 1;
    public static final int TITLE_BTN = 2;

    private ImageView titleIV;
    private TextView titleTV;
    private TextView rightTV;
    private PressImageView leftIV;
    private PressImageView rightIV;
    private AppMainProgressBar rightPB;

    public TSActionBar(Context context) {
        super(context);

        init(context);
    }
    public TSActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ts_actionbar, this, true);

        titleIV = (ImageView) findViewById(R.id.ts_ab_titleIV);
        titleTV = (TextView) findViewById(R.id.ts_ab_titleTV);
        rightTV = (TextView) findViewById(R.id.ts_ab_rightTV);
        leftIV = (PressImageView) findViewById(R.id.ts_ab_leftIV);
        rightIV = (PressImageView) findViewById(R.id.ts_ab_rightIV);
        rightPB = (AppMainProgressBar) findViewById(R.id.ts_ab_rightPB);

        titleIV.setOnClickListener(this);
        titleTV.setOnClickListener(this);
        leftIV.setOnClickListener(this);
        rightIV.setOnClickListener(this);
        rightTV.setOnClickListener(this);
    }

    public void setTitle(@StringRes int titleStrRes){
        titleTV.setText(titleStrRes);
        // This shows the text title but leaves the visibility of titleIV unchanged; showTitleIV is
        // the call that swaps the two.
        titleTV.setVisibility(VISIBLE);
    }
    public void setTitle(CharSequence titleStr){
        titleTV.setText(titleStr);
        titleTV.setVisibility(VISIBLE);
    }
    public void setLeftMenuIcon(int resId){
        leftIV.setImageResource(resId);
        // A resource id of 0 or less hides the icon instead of showing it.
        if(resId>0)
            leftIV.setVisibility(VISIBLE);
        else
            leftIV.setVisibility(GONE);
    }
    public void setRightMenuIcon(int resId){
        // Clearing first means the right icon is never visible together with the right text or the
        // progress bar.
        hideRightBtnsState();
        rightIV.setImageResource(resId);
        if(resId>0)
            rightIV.setVisibility(VISIBLE);
        else
            rightIV.setVisibility(GONE);
    }
    public void setRightMenuText(int stringRes){
        setRightMenuText(Global.getString(stringRes));
    }
    public void setRightMenuText(String text){
        hideRightBtnsState();
        // Null or empty text hides the right text, and the earlier clear has already hidden the
        // icon and progress bar, so the right slot ends up empty.
        if(TextUtils.isEmpty(text)){
            rightTV.setVisibility(GONE);
        }else{
            rightTV.setText(text);
            rightTV.setVisibility(VISIBLE);
        }
    }
    public void setLoadingColor(int color){
        rightPB.setProgressBarColor(color);
    }
    public void showRightLoading(boolean show){
        // The method returns early when the bar is already in the requested state, leaving the
        // other right views alone; otherwise everything on the right is hidden first. For example,
        // with the right icon shown, showRightLoading(true) hides the icon and shows the bar. A
        // later showRightLoading(false) then hides the bar without bringing the icon back.
        if(rightPB.getVisibility()==VISIBLE && show){
            return;
        }
        if(rightPB.getVisibility()==GONE && !show){
            return;
        }
        hideRightBtnsState();
        if(show)
            rightPB.setVisibility(VISIBLE);
        else
            rightPB.setVisibility(GONE);
    }

    public void showTitleIV() {
        titleIV.setVisibility(VISIBLE);
        titleTV.setVisibility(GONE);
    }

    private void hideRightBtnsState(){
        rightIV.setVisibility(GONE);
        rightTV.setVisibility(GONE);
        rightPB.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

        // The right icon and right text both report RIGHT_BTN, and both title views report
        // TITLE_BTN. Clicks are dropped while no listener is set.
        switch (v.getId()){
            case R.id.ts_ab_leftIV:
                if(mListener!=null){
                    mListener.onActionBarClickListener(LEFT_BTN);
                }
                break;
            case R.id.ts_ab_rightIV:
            case R.id.ts_ab_rightTV:
                if(mListener!=null){
                    mListener.onActionBarClickListener(RIGHT_BTN);
                }
                break;
            case R.id.ts_ab_titleIV:
            case R.id.ts_ab_titleTV:
                if(mListener!=null){
                    mListener.onActionBarClickListener(TITLE_BTN);
                }
                break;
        }
    }

    private TSActionBarListener mListener;
    public void setListener(TSActionBarListener listener){
        mListener = listener;
    }

    public interface TSActionBarListener{
        void onActionBarClickListener(int buttonIndex);
    }
}
