/*
 * Dialog fragment that lists CircleSubject entries as image-and-text tiles, two per row, with one
 * wider tile when the count is odd. onCreateView reads the title, models and listener once, so
 * callers set them before the view is created. Tapping a tile forwards that view, tagged with its
 * CircleSubject under R.id.imageTag, to mOnClickListener and then dismisses. Tapping the root
 * background dismisses and also finishes the hosting activity.
 */
package com.seltanex.street.BigCircle.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.util.List;

public class CirclePublicChooseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Default title, used when titleText is null or empty.
     */
    private int titleId = R.string.circle_publish_title;
    private String titleText;
    private TextView tvTitle;

    private LinearLayout layoutButtons;

    private FrameLayout mRootView;

    public View.OnClickListener mOnClickListener;

    public List<CircleSubject> models;

    public CirclePublicChooseDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.theme_dialog_transparent);
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public void setModels( List<CircleSubject> models){
        this.models = models;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener){
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout)inflater.inflate(R.layout.dialog_circle_publish, container, false);
        tvTitle = (TextView)mRootView.findViewById(R.id.title);
        layoutButtons = (LinearLayout)mRootView.findViewById(R.id.layoutButtons);

        if (TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleId);
        } else {
            tvTitle.setText(titleText);
        }

        initButtons(inflater);

        // Tapping the root outside the tiles closes both the dialog and its host activity.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity().finish();
            }
        });
        return mRootView;
    }

    private void initButtons(LayoutInflater inflater){
        // Removing old children keeps a repeated view creation from duplicating tiles; a null list
        // leaves the area empty.
        layoutButtons.removeAllViews();
        if (models == null) {
            return;
        }

        // Each row advances i by two, through the body's i++ and the loop's own; with 5 models the
        // rows hold (0,1) and (2,3), and index 4 gets a single tile.
        for (int i = 0; i < models.size(); i++){
            CircleSubject model = models.get(i);
            // Only the last item of an odd-length list gets the single 280 by 90 dp tile; with an
            // even count every row is a pair.
            if (i == models.size() - 1 && models.size() % 2 != 0){
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(280), DeviceUtils.dpToPx(90));
                ll.bottomMargin = DeviceUtils.dpToPx(10);
                layoutButtons.addView(createButton(inflater.getContext(), model), ll);

            } else {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(280), DeviceUtils.dpToPx(70));
                ll.bottomMargin = DeviceUtils.dpToPx(10);
                // The null fallback lets createTwoButtons leave out the second slot.
                layoutButtons.addView(createTwoButtons(inflater.getContext(), model, i + 1 < models.size() ? models.get(i + 1) : null), ll);

                i++;
            }
        }
    }

    /**
     * Builds one tile: a plain R.color.black_10 fill when there is no background URL, otherwise an
     * image loaded by ImageLoaderHelper; the model is stored as a tag so the click handler can
     * tell which subject was picked.
     */
    private GoodsTypeView createButton(Context context, CircleSubject model){
        GoodsTypeView goodsTypeView = new GoodsTypeView(context, null);

        if (TextUtils.isEmpty(model.getBackground())) {
            goodsTypeView.imageView.setImageResource(R.color.black_10);
        } else {
            ImageLoaderHelper.getInstance().show(model.getBackground(), goodsTypeView.imageView);
        }

        goodsTypeView.textView.setText(model.name);
        goodsTypeView.setTag(R.id.imageTag, model);
        goodsTypeView.setOnClickListener(this);
        return goodsTypeView;
    }

    private LinearLayout createTwoButtons(Context context, CircleSubject modelFirst, CircleSubject modelSecond){
        LinearLayout layout = new LinearLayout(context, null);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Two 135 dp tiles plus a 10 dp gap add up to 280 dp, the width of the single tile.
        LinearLayout.LayoutParams llfirst = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(135), DeviceUtils.dpToPx(70));
        llfirst.rightMargin = DeviceUtils.dpToPx(10);
        layout.addView(createButton(context, modelFirst), llfirst);

        if (modelSecond != null){
            layout.addView(createButton(context, modelSecond), new LinearLayout.LayoutParams(DeviceUtils.dpToPx(135), DeviceUtils.dpToPx(70)));
        }

        return layout;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can read the tapped view's tag while the dialog
        // is still showing.
        if (mOnClickListener != null){
            mOnClickListener.onClick(v);
        }
        dismiss();
    }
}
