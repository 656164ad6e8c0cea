package com.seltanex.street.controls.ptrlayout;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * The app's pull-to-refresh header: the library's classic header (arrow, status text, last
 * update time), which is both the header view and its UI handler.
 */
public class PtrTimehutDefaultHeader extends PtrClassicDefaultHeader {

    public PtrTimehutDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
