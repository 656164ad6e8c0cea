/*
 * Dialog offering up to six actions, each an icon and a title, plus a cancel button. The
 * constructors store icon and title resource ids in two parallel arrays. onCreate maps these
 * arrays onto six fixed slots of the layout and reveals as many slots as there are items. A tap on
 * a slot passes the slot's title resource id, as the action key, to the listener along with the
 * objects from setTagObject, then closes the dialog.
 */
package com.seltanex.street.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;

import java.util.List;

import velvenor.freedom.controller.PopupMenuIconItem;

public class SquareShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int[] iconRes;
    private int[] titleStrs;
    private SquareShareDialogItemClickListener mListener;

    /**
     * Item count; each constructor replaces the default of 1, and initData uses it to decide which
     * slots to reveal.
     */
    private int mDialogRowCount = 1;
    private String dialogTitle;

    /**
     * Six entries to match the six buttons in the layout. Item n goes into slot n, so only indices
     * 0 to 5 have a slot.
     */
    private LinearLayout[] itemLLs = new LinearLayout[6];
    private ImageView[] itemIVs = new ImageView[6];
    private TextView[] itemTVs = new TextView[6];

    /**
     * Handed unchanged to every click callback; stays null if setTagObject is never called.
     */
    private Object[] tagObject;

    public SquareShareDialog(Context context, List<PopupMenuIconItem> listItems,
                             SquareShareDialogItemClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        mContext = context;

        // The arrays are indexed alike: item i supplies iconRes[i] and titleStrs[i].
        mDialogRowCount = listItems.size();

        iconRes = new int[mDialogRowCount];
        titleStrs = new int[mDialogRowCount];

        for (int i = 0; i < listItems.size(); i++) {
            iconRes[i] = listItems.get(i).icon;
            titleStrs[i] = listItems.get(i).titleId;
        }

        setItemCliclkListener(listener);
    }

    public SquareShareDialog(Context context, int[] iconArr, int[] rowStr,
                             SquareShareDialogItemClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        mContext = context;

        // The count comes from the title array; iconArr is used as given, and initData skips icons
        // when it is null.
        mDialogRowCount = rowStr.length;

        iconRes = iconArr;
        titleStrs = rowStr;

        setItemCliclkListener(listener);
    }

    public SquareShareDialog(Context context, List<PopupMenuIconItem> listItems, String title,
                             SquareShareDialogItemClickListener listener) {
        this(context, listItems, listener);
        // Set after the delegated constructor but before onCreate, so initView still sees it. Only
        // this constructor sets a title.
        dialogTitle = title;
    }

    /**
     * The varargs become an array: setTagObject(a, b) stores {a, b}, and a call with no arguments
     * stores an empty array.
     */
    public void setTagObject(Object... tagObject) {
        this.tagObject = tagObject;
    }

    public void setItemCliclkListener(SquareShareDialogItemClickListener listener) {
        mListener = listener;
    }

    /**
     * item action click listener
     */
    public interface SquareShareDialogItemClickListener {
        /**
         * when clicked dialog item, call this method
         */
        void clickSquareShareDialogItem(int actionTitleStr, Object... tagObj);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_share_dialog);
        setCanceledOnTouchOutside(true);

        // initView must run first, because initData writes into the views that initView collects.
        initView();
        initData();
    }

    private void initView() {
        itemLLs[0] = (LinearLayout) findViewById(R.id.squareShareDialog_btn1);
        itemLLs[1] = (LinearLayout) findViewById(R.id.squareShareDialog_btn2);
        itemLLs[2] = (LinearLayout) findViewById(R.id.squareShareDialog_btn3);
        itemLLs[3] = (LinearLayout) findViewById(R.id.squareShareDialog_btn4);
        itemLLs[4] = (LinearLayout) findViewById(R.id.squareShareDialog_btn5);
        itemLLs[5] = (LinearLayout) findViewById(R.id.squareShareDialog_btn6);

        itemIVs[0] = (ImageView) findViewById(R.id.squareShareDialog_icon1);
        itemIVs[1] = (ImageView) findViewById(R.id.squareShareDialog_icon2);
        itemIVs[2] = (ImageView) findViewById(R.id.squareShareDialog_icon3);
        itemIVs[3] = (ImageView) findViewById(R.id.squareShareDialog_icon4);
        itemIVs[4] = (ImageView) findViewById(R.id.squareShareDialog_icon5);
        itemIVs[5] = (ImageView) findViewById(R.id.squareShareDialog_icon6);

        itemTVs[0] = (TextView) findViewById(R.id.squareShareDialog_title1);
        itemTVs[1] = (TextView) findViewById(R.id.squareShareDialog_title2);
        itemTVs[2] = (TextView) findViewById(R.id.squareShareDialog_title3);
        itemTVs[3] = (TextView) findViewById(R.id.squareShareDialog_title4);
        itemTVs[4] = (TextView) findViewById(R.id.squareShareDialog_title5);
        itemTVs[5] = (TextView) findViewById(R.id.squareShareDialog_title6);

        findViewById(R.id.squareShareDialog_cancelBtn).setOnClickListener(this);

        // All six slots share this dialog as their click listener; onClick tells them apart by
        // view id.
        for (LinearLayout ll : itemLLs) {
            ll.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(dialogTitle)) {
            ((TextView) findViewById(R.id.squareShareDialog_title)).setText(dialogTitle);
        }
    }

    private void initData() {
        // One title per item, written into the slot with the same index.
        for (int n = 0; n < titleStrs.length; n++) {
            itemTVs[n].setText(titleStrs[n]);
        }

        if (iconRes != null) {
            for (int n = 0; n < iconRes.length; n++) {
                itemIVs[n].setImageResource(iconRes[n]);
                itemIVs[n].setVisibility(View.VISIBLE);
            }
        }

        // Slot 0 keeps the visibility set in the layout. Each further slot n is shown when the
        // count exceeds n; with 3 items, slots 1 and 2 are shown and slots 3 to 5 keep their
        // layout visibility.
        if (mDialogRowCount > 5) {
            itemLLs[5].setVisibility(View.VISIBLE);
        }
        if (mDialogRowCount > 4) {
            itemLLs[4].setVisibility(View.VISIBLE);
        }
        if (mDialogRowCount > 3) {
            itemLLs[3].setVisibility(View.VISIBLE);
        }
        if (mDialogRowCount > 2) {
            itemLLs[2].setVisibility(View.VISIBLE);
        }
        if (mDialogRowCount > 1) {
            itemLLs[1].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (mListener != null) {
            // The cancel button matches no case and only leads to the dismiss below.
            switch (v.getId()) {
                case R.id.squareShareDialog_btn1:
                    mListener.clickSquareShareDialogItem(titleStrs[0], tagObject);
                    break;
                case R.id.squareShareDialog_btn2:
                    mListener.clickSquareShareDialogItem(titleStrs[1], tagObject);
                    break;
                case R.id.squareShareDialog_btn3:
                    mListener.clickSquareShareDialogItem(titleStrs[2], tagObject);
                    break;
                case R.id.squareShareDialog_btn4:
                    mListener.clickSquareShareDialogItem(titleStrs[3], tagObject);
                    break;
                case R.id.squareShareDialog_btn5:
                    mListener.clickSquareShareDialogItem(titleStrs[4], tagObject);
                    break;
                case R.id.squareShareDialog_btn6:
                    mListener.clickSquareShareDialogItem(titleStrs[5], tagObject);
                    break;
                default:
                    break;
            }
            // Runs after every click while a listener is set, including the cancel button.
            dismiss();
        }
    }
}
