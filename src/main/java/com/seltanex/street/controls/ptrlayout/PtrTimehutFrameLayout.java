/*
 * A pull-to-refresh frame layout that creates its own header during construction and registers
 * that same header as a UI handler, so the header follows the pull and refresh states. The two
 * setters pass last-update settings straight to the header.
 */
package com.seltanex.street.controls.ptrlayout;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrTimehutFrameLayout extends PtrFrameLayout{
	

	private PtrTimehutDefaultHeader mHeader;

	public PtrTimehutFrameLayout(Context context) {
		super(context);
		initViews(context, null);
	}

	public PtrTimehutFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public PtrTimehutFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// Every constructor calls this method, so mHeader is already set before either setter can
		// run.
		mHeader = new PtrTimehutDefaultHeader(context, attrs);
		setHeaderView(mHeader);
		addPtrUIHandler(mHeader);
	}
	
	
	public void setLastUpdateTimeKey(String key) {
		mHeader.setLastUpdateTimeKey(key);
	}
	
	public void setLastUpdateTimeRelateObject(Object object) {
		mHeader.setLastUpdateTimeRelateObject(object);
	}

}
