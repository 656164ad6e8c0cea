/*
 * Tile used as a choice button: it inflates goods_type_view into itself and exposes its rounded
 * image and its label as public fields for callers to fill.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.controls.RoundImageView;
import com.seltanex.street.helper.DeviceUtils;

public class GoodsTypeView extends RelativeLayout {

    public RoundImageView imageView;
    public TextView textView;

    public GoodsTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.goods_type_view, this, true);

        textView = (TextView) findViewById(R.id.textView);
        imageView = (RoundImageView) findViewById(R.id.imageView);
        // Corner radius of 2 dp, converted to pixels for the device density.
        imageView.setRectAdius(DeviceUtils.dpToPx(2));
    }

}
