/*
 * A horizontal row that inflates its own layout into itself, centres its children vertically and
 * sets its size to full width and 70 dp tall. setContent then fills in a title and an optional
 * photo. Both constructors go through init, so a row built in code and a row inflated from XML are
 * set up the same way.
 */
package com.seltanex.street.news.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class NewsMoreItemView extends LinearLayout{

    private TextView tv;
    private ImageView iv;

    public NewsMoreItemView(Context context) {
        super(context);
        init(context);
    }

    public NewsMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Passing attachToRoot as true makes the inflated views children of this LinearLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.news_more_item,this,true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.setting_item_bg_noline);
        // A parent that calls addView without its own params keeps these, so each row added to the
        // news container is 70 dp tall.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(70.0));
        setLayoutParams(param);

        tv = (TextView)findViewById(R.id.news_more_item_tv);
        iv = (ImageView)findViewById(R.id.news_more_item_iv);
    }

    public void setContent(String title,String photoUrl){
        tv.setText(title);
        // A null or empty URL hides the image with GONE, which also frees its space; any other URL
        // is handed to the image loader and the image is shown.
        if(TextUtils.isEmpty(photoUrl)){
            iv.setVisibility(GONE);
        }else{
            ImageLoaderHelper.getInstance().show(photoUrl,iv);
            iv.setVisibility(VISIBLE);
        }
    }
}
