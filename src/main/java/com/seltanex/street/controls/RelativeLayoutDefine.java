/*
 * RelativeLayout that hands its latest height and its previous height to a single listener.
 * onSizeChanged records the two heights, and dispatchDraw passes them on after the children are
 * drawn.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutDefine extends RelativeLayout
{
	private OnSizedChangeListener mOnSizedChangeListener;
	public interface OnSizedChangeListener
	{
		void onSizeChanged(RelativeLayoutDefine view, int h, int oldh);
	}

	public RelativeLayoutDefine(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public RelativeLayoutDefine(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RelativeLayoutDefine(Context context)
	{
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		try
		{
			super.dispatchDraw(canvas);
			// Runs after every draw pass, not only after a size change, and reuses the last
			// recorded heights, which are both 0 until the first onSizeChanged. Exceptions from
			// drawing or from the listener are swallowed.
			if(mOnSizedChangeListener != null)
				mOnSizedChangeListener.onSizeChanged(this, this.height, this.oldheight);
		}
		catch(Exception ex){}
	}

		private int height;
		private int oldheight;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		this.height = h;
		this.oldheight = oldh;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setOnSizedChangeListener(OnSizedChangeListener listener)
	{
		this.mOnSizedChangeListener=listener;
	}

}
