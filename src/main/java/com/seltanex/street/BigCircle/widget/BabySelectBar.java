/*
 * Provides a toolbar bar that shows the current baby's avatar and title and lets the user switch
 * babies through a spinner. The constructor inflates the layout, binds the views, reads colors,
 * background and title resource from XML attributes, and fills the spinner from a list adapter. A
 * spinner pick calls onSpinnerBabySelected, which notifies the listener and then calls
 * refreshView. refreshView updates the avatar, the title, currentBabyId and the spinner position.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.seltanex.street.BigCircle.adapter.BigCircleBabyListAdapter;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;

public class BabySelectBar extends RelativeLayout {

    @Bind(R.id.baby_avatar)
    ImageView mBabyAvatar;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.baby_spinner)
    Spinner mBabySpinner;
    @Bind(R.id.imgCorner)
    ImageView imgCorner;

    public long currentBabyId;
    public Drawable spinnerBackground;
    public int nameColor;
    public int contentColor;
    public int cornerColor;
    public int contentTxt;
    BigCircleBabyListAdapter mAdapter;

    public OnBabySelectListener mOnBabySelectListener;

    public void setOnBabySelectListener(OnBabySelectListener mOnBabySelectListener) {
        this.mOnBabySelectListener = mOnBabySelectListener;
    }

    public BabySelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_select_baby, this, true);
        ButterKnife.bind(this);

        // Attribute indices within R.styleable.BabySelectBar
        TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.BabySelectBar);
        // Each color falls back to white when its attribute is absent, and the title resource
        // defaults to circle_toolbar_title.
        spinnerBackground = types.getDrawable(4);
        nameColor = types.getColor(1, Color.WHITE);
        contentColor = types.getColor(2, Color.WHITE);
        cornerColor = types.getColor(3, Color.WHITE);
        contentTxt = types.getResourceId(0, R.string.circle_toolbar_title);
        types.recycle();

        mToolbarTitle.setTextColor(contentColor);
        // The adapter and baby data are skipped in the layout editor preview, where only the
        // inflated views and title color apply.
        if(!isInEditMode()) {
            mAdapter = new BigCircleBabyListAdapter();
            mAdapter.setSpinnerTxtColor(nameColor);
            mBabySpinner.setAdapter(mAdapter);
            mBabySpinner.setBackgroundDrawable(spinnerBackground);
            // With one baby or none there is nothing to switch to, so the arrow is hidden and the
            // spinner locked. This is decided once, from the count at construction.
            if(mAdapter.getCount() <= 1) {
                imgCorner.setVisibility(GONE);
                mBabySpinner.setEnabled(false);
            } else {
                imgCorner.setImageBitmap(ViewHelper.changeBitmapRealColor(R.drawable.image_btn_arrow, cornerColor));
                mBabySpinner.setEnabled(true);
            }
        }
    }

    @OnItemSelected(R.id.baby_spinner)
    void onSpinnerBabySelected(int position) {
        // The position is used as an index into getAllBabies, so the adapter's rows must follow
        // that list's order.
        Baby babyBean = BabyHelper.getInstance().getAllBabies().get(position);
        if (babyBean != null) {
            if (mOnBabySelectListener != null) { //这里一定要保证先回调，再刷新头部
                mOnBabySelectListener.onBabySelectListener(babyBean);
            }
            refreshView(babyBean);
        }
    }

    public void refreshView(long id){
        Baby baby = BabyHelper.getInstance().getBabyById(id);
        refreshView(baby);
    }

    public void refreshView(Baby baby) {
        if(baby != null) {
            currentBabyId = baby.getId();
            ImageLoaderHelper.getInstance().showCircle(baby.avatar_rounded, mBabyAvatar);
            mToolbarTitle.setText(Global.getString(contentTxt, baby.getDisplayName()));
            // indexOf relies on Baby equality with the list entry. currentBabyId is only updated
            // for a non-null baby, so a null lookup leaves the bar as it was.
            mBabySpinner.setSelection(BabyHelper.getInstance().getAllBabies().indexOf(baby));
        }
    }

    public interface OnBabySelectListener {
        void onBabySelectListener(Baby baby);
    }
}
