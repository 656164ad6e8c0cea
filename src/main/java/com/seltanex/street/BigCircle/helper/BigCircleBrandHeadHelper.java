/*
 * Fills a brand page header from the owning activity's mBrandModel. The constructor binds the four
 * views inside headView, then refreshView writes the name, photo count, description and a circular
 * logo, or blanks them while no model is set.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.UIForContent.BigCircleBrandActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class BigCircleBrandHeadHelper {

    @Bind(R.id.imageAvatar)
    public ImageView imageAvatar;
    @Bind(R.id.tvName)
    public TextView tvName;
    @Bind(R.id.tvPhotosCount)
    public TextView tvPhotosCount;
    @Bind(R.id.tvDescription)
    public TextView tvDescription;

    public View headView;
    public BigCircleBrandActivity mActivity;

    /**
     * Binding must come before refreshView, since refreshView writes into the bound fields.
     */
    public BigCircleBrandHeadHelper(BigCircleBrandActivity activity, View headView) {
       this.headView=headView;
        this.mActivity=activity;
        ButterKnife.bind(this, headView);
        refreshView();
    }

    public void refreshView(){
        // With no activity, the views keep whatever they already showed.
        if(mActivity!=null) {
            if (mActivity.mBrandModel != null) {
                tvName.setText(mActivity.mBrandModel.name);

                // media_count is passed twice: once to pick the plural form and once as the number
                // formatted into it, so a count of 3 gives the plural text showing 3.
                tvPhotosCount.setText(Global.getQuantityString(R.plurals.label_photo_num_normal, mActivity.mBrandModel.media_count, mActivity.mBrandModel.media_count));
                // A count of zero hides the line instead of showing a count of none.
                if (mActivity.mBrandModel.media_count == 0) {
                    tvPhotosCount.setVisibility(View.GONE);
                } else {
                    tvPhotosCount.setVisibility(View.VISIBLE);
                }
                tvDescription.setText(mActivity.mBrandModel.description);
                ImageLoaderHelper.getInstance().showCircle(mActivity.mBrandModel.getLogo(), imageAvatar);
            } else {
                tvName.setText(null);
                tvPhotosCount.setText(Global.getString(R.string.string_3_dot));
                tvPhotosCount.setVisibility(View.GONE);
                tvDescription.setText(null);
                imageAvatar.setImageBitmap(null);
            }
        }

    }
}
