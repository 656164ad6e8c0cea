/*
 * Builds its content in code when the dialog is created: a white vertical list with one centred
 * row per string resource id, each 260 by 52 dp, separated by one-pixel grey dividers. Each row
 * keeps its resource id as its tag, and onClick reads the tag back to pass to the listener
 * together with the stored tag objects.
 */
package com.seltanex.street.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;

/**
 * A column of text rows. A tap reports the row's string resource id and the object set by
 * setTagObject; the listener decides whether to dismiss.
 */
public class JumpDialog extends Dialog implements View.OnClickListener {
    /**
     * String resource ids in display order. Each id is both the row's text and its tag.
     */
    private final int[] rowStrs;
    private final JumpDialogItemClickListener mListener;
    private Object[] tagObject;

    public JumpDialog(Context context, int[] rowStrs, JumpDialogItemClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        this.rowStrs = rowStrs;
        this.mListener = listener;
    }

    /**
     * Handed unchanged to the listener; null there if never set.
     */
    public void setTagObject(Object... tagObject) {
        // The varargs array is stored as passed, and a later call replaces it.
        this.tagObject = tagObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the list cancels the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < rowStrs.length; i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFDDDDDD);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(getContext());
            row.setText(rowStrs[i]);
            row.setTag(rowStrs[i]);
            row.setTextColor(0xFF333333);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(this);
            list.addView(row, new LinearLayout.LayoutParams(DeviceUtils.dpToPx(260), DeviceUtils.dpToPx(52)));
        }
        setContentView(list);
    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed resource id set in onCreate, so the cast back to Integer holds for
        // every row.
        if (mListener != null)
            mListener.clickJumpDialogItem((Integer) v.getTag(), tagObject);
    }

    public interface JumpDialogItemClickListener {
        void clickJumpDialogItem(int rowStringResId, Object... tag);
    }
}
