/*
 * Placeholder view showing an image and a caption taken from its XML attributes. The attributes
 * are read in the constructor and applied by init after the layout is inflated into this view.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;

public class LayoutEmpty extends LinearLayout {

    public int imageResource;
    public String tvText;
    public ImageView image;
    public TextView text;

    public LayoutEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LayoutEmpty);
        imageResource = mTypedArray.getResourceId(0, 0xffFF0000);
        tvText = mTypedArray.getString(1);
        mTypedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_empty,this);
        init();
    }

    /**
     * Public and repeatable: it looks the views up again and applies the current imageResource and
     * tvText. Callers can change those fields and call it again to refresh.
     */
    public void init(){
        image = (ImageView)findViewById(R.id.image);
        text = (TextView)findViewById(R.id.text);

        image.setImageResource(imageResource);
        text.setText(tvText);
    }
}
