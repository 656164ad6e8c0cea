/*
 * Declares lookups that return a view by resource id already typed as the named widget class, so
 * callers need no cast; each widget type has a plain overload and one that also takes a listener.
 */
package com.seltanex.street.views.impl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.controls.ImagePlus;

public interface FindViewHelperInterface {

    LinearLayout findLinearLayoutById(int resId);

    LinearLayout findLinearLayoutById(int resId, View.OnClickListener listener);

    RelativeLayout findRelativeLayoutById(int resId);

    RelativeLayout findRelativeLayoutById(int resId, View.OnClickListener listener);

    ListView findListViewById(int resId);

    /**
     * The ListView overload takes an AdapterView.OnItemClickListener, since list rows report taps
     * as item clicks rather than through View.OnClickListener.
     */
    ListView findListViewById(int resId, AdapterView.OnItemClickListener listener);

    ImageButton findImageButtonById(int resId, View.OnClickListener listener);

    ImageButton findImageButtonById(int resId);

    ImageView findImageViewById(int resId);

    ImageView findImageViewById(int resId, View.OnClickListener listener);

    ImagePlus findImagePlusById(int resId, View.OnClickListener listener);

    ImagePlus findImagePlusById(int resId);

    TextView findTextViewById(int resId);

    TextView findTextViewById(int resId, View.OnClickListener listener);

    EditText findEditTextById(int resId);

    EditText findEditTextById(int resId, View.OnClickListener listener);

    /**
     * Button lookups use the name findButtonTextById rather than following the findXxxById pattern
     * of the other methods.
     */
    Button findButtonTextById(int resId, View.OnClickListener listener);

    Button findButtonTextById(int resId);
}
