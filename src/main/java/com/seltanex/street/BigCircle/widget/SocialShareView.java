/*
 * Three toggle buttons choose share targets, and their on/off state sits in shareToResult by
 * index, in the order the existing comment gives. A tap flips the current state through
 * clickShareToBtn. Each setShareX method is the one place that swaps the icon between its two
 * drawables, sets the label colour and records the state, so taps and setShareToResult stay
 * consistent. getShareToResult hands out the live array itself.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;

public class SocialShareView extends LinearLayout implements View.OnClickListener {

    // 0: weibo, 1: weixin, 2: fb
    private RelativeLayout[] shareToBtn = new RelativeLayout[3];
    /**
     * Parallel arrays indexed the same way as shareToBtn.
     */
    private ImageView[] shareToIV = new ImageView[3];
    private TextView[] shareToTV = new TextView[3];
    /**
     * Starts all false by Java default, so every target begins off and the first tap turns it on.
     */
    private boolean[] shareToResult = new boolean[3];
    /**
     * Label colour for the off state; selectedTxtColor below is used for the on state.
     */
    private int selectTxtColor;
    private int selectedTxtColor;

    private Context mContext;

    public SocialShareView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.social_share_view_layout, this, true);

        mContext = context;
        initView();
    }

    private void initView() {
        shareToBtn[0] = (RelativeLayout)findViewById(R.id.social_share_1RL);
        shareToBtn[1] = (RelativeLayout)findViewById(R.id.social_share_2RL);
        shareToBtn[2] = (RelativeLayout)findViewById(R.id.social_share_3RL);
        shareToIV[0] = (ImageView)findViewById(R.id.social_share_1IV);
        shareToIV[1] = (ImageView)findViewById(R.id.social_share_2IV);
        shareToIV[2] = (ImageView)findViewById(R.id.social_share_3IV);
        shareToTV[0] = (TextView)findViewById(R.id.social_share_1TV);
        shareToTV[1] = (TextView)findViewById(R.id.social_share_2TV);
        shareToTV[2] = (TextView)findViewById(R.id.social_share_3TV);
        shareToBtn[0].setOnClickListener(this);
        shareToBtn[1].setOnClickListener(this);
        shareToBtn[2].setOnClickListener(this);

        selectTxtColor = getResources().getColor(R.color.hint);
        selectedTxtColor = getResources().getColor(R.color.timehut_txt_drakGray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_share_1RL:
                // Passes the negation of the stored state, so each tap toggles that target.
                clickShareToBtn(0, !shareToResult[0]);
                break;
            case R.id.social_share_2RL:
                clickShareToBtn(1, !shareToResult[1]);
                break;
            case R.id.social_share_3RL:
                clickShareToBtn(2, !shareToResult[2]);
                break;
            default:
                break;
        }
    }

    private void clickShareToBtn(int position, boolean result) {
        switch (position) {
            case 0:
                setShareWeibo(result);
                break;
            case 1:
                setShareWeixin(result);
                break;
            case 2:
                setShareFacebook(result);
                break;
            default:
                break;
        }
    }

    /**
     * The caller gets the same array the view writes to, so later taps show up in it, and writing
     * into it changes the stored state without changing any icon.
     */
    public boolean[] getShareToResult() {
        return shareToResult;
    }

    /**
     * Only a three-element array is applied; null or any other length is ignored and the current
     * state stays.
     */
    public void setShareToResult(boolean[] result) {
        if (result != null && result.length == 3) {
            setShareWeibo(result[0]);
            setShareWeixin(result[1]);
            setShareFacebook(result[2]);
        }
    }

    /**
     * Applies the on or off icon and colour for index 0 and stores the state; passing the current
     * value just reapplies the same look.
     */
    public void setShareWeibo(boolean result) {
        if (result) {
            shareToIV[0].setImageResource(R.drawable.btn_circle_share_weibo);
            shareToTV[0].setTextColor(selectedTxtColor);
        } else {
            shareToIV[0].setImageResource(R.drawable.btn_circle_share_weibo2);
            shareToTV[0].setTextColor(selectTxtColor);
        }
        shareToResult[0] = result;
    }

    public void setShareWeixin(boolean result) {
        if (result) {
            shareToIV[1].setImageResource(R.drawable.btn_circle_share_circle);
            shareToTV[1].setTextColor(selectedTxtColor);
        } else {
            shareToIV[1].setImageResource(R.drawable.btn_circle_share_circle2);
            shareToTV[1].setTextColor(selectTxtColor);
        }
        shareToResult[1] = result;
    }

    public void setShareFacebook(boolean result) {
        if (result) {
            shareToIV[2].setImageResource(R.drawable.btn_circle_share_fb);
            shareToTV[2].setTextColor(selectedTxtColor);
        } else {
            shareToIV[2].setImageResource(R.drawable.btn_circle_share_fb2);
            shareToTV[2].setTextColor(selectTxtColor);
        }
        shareToResult[2] = result;
    }
}
