/*
 * ListView subclass that adds no behavior; both constructors pass straight to ListView, the
 * one-argument form with null attributes.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewWithoutDivider extends ListView {
    public ListViewWithoutDivider(Context context) {
        this(context, null);
    }

    public ListViewWithoutDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
