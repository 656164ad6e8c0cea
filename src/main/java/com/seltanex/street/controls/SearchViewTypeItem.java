/*
 * Selectable item made of a text label over optional background images, with a check mark whose
 * visibility callers set. Both constructors inflate the same layout through initView. Tapping the
 * item flips its selected state and reports the new state to the listener. The XML constructor
 * styles the label from attributes, while the programmatic one shows the background images and can
 * add a text shadow.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

import me.garvanor.foundation.helper.StringHelper;

public class SearchViewTypeItem extends RelativeLayout {
	
	private ImageView imgChecked;
	private TextView tvType;
	private ImageView imgBackground;
	private ImageView imgBackgroundCorner;
	private OnSelectedChangeListener mOnSelectedChangeListener;
	/**
	 * Read inside initView, so it must be assigned before initView runs; the XML constructor
	 * leaves it at false.
	 */
	private boolean needShadow = false;
	
	public SearchViewTypeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index: 0 is the label text, 1 a background resource for the label
		// (transparent by default), 2 the text color (white by default).
		TypedArray tcCountdownTyped = context.obtainStyledAttributes(attrs, R.styleable.SearchViewTypeItem);
        
        String text = tcCountdownTyped.getString(0);
        int resId = tcCountdownTyped.getResourceId(1, R.drawable.transparent);
        int colorId = tcCountdownTyped.getColor(2, Color.WHITE);
        
        // The values are already held in locals, so the TypedArray can be released before the
        // views exist.
        tcCountdownTyped.recycle();

        initView(context, text, colorId);
        // Applied only after initView, because tvType is looked up there.
        tvType.setBackgroundResource(resId);
	}
	
	public SearchViewTypeItem(Context context,String title,int color, boolean needShadow){
		super(context, null);
        // Assigned before initView so the shadow branch sees true.
        this.needShadow = needShadow;
		initView(context, title, color);
		imgBackground.setVisibility(View.VISIBLE);
        imgBackgroundCorner.setVisibility(View.VISIBLE);
	}
	
	public ImageView getImgBackground(){
		return  imgBackground;
	}
	
	public void setTextSize(float textSize){
		tvType.setTextSize(textSize);
	}
	
	
	private void initView(Context context,String text,int color){
		LayoutInflater.from(context).inflate(R.layout.search_content_type_item, this, true);
		
		imgChecked = (ImageView) findViewById(R.id.imgChecked);
		tvType = (TextView) findViewById(R.id.tvType);
		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		imgBackgroundCorner = (ImageView) findViewById(R.id.imgBackgroundCorner);

        if (needShadow){
            tvType.setShadowLayer(1.0f, 0.0f, 1.0f, ResourceUtils.getColorResource(R.color.timehut_txt_drakGray));
            findViewById(R.id.imgBackgroundCover).setVisibility(VISIBLE);
        }

		if (!TextUtils.isEmpty(text)) {
			tvType.setText(text);
			// Labels longer than 8 visible characters drop to 16; a 9-character label gets 16,
			// while an 8-character one keeps the size from the layout.
			if (StringHelper.visibleLengthOf(text) > 8) {
				setTextSize(16);
			}
		}
		
		tvType.setTextColor(color);
		
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchViewTypeItem.this.requestFocus();
        
				// Selection is toggled first and then read back, so the listener gets the new
				// state: an unselected item reports true after a tap.
				SearchViewTypeItem.this.setSelected(!SearchViewTypeItem.this.isSelected());
        
				if (mOnSelectedChangeListener != null) {
                    mOnSelectedChangeListener.onSelectedChange(SearchViewTypeItem.this, SearchViewTypeItem.this.isSelected());
				}
			}
		});
	}
	
	
	public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener){
		mOnSelectedChangeListener = onSelectedChangeListener;
	}
	
	public interface OnSelectedChangeListener{
		public void onSelectedChange(View item, boolean isSelected);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setCheckVisible(int visibility){
		imgChecked.setVisibility(visibility);
	}
}
