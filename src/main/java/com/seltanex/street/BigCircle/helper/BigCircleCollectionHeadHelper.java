/*
 * Fills a collection page header from the mCollectionInfoModel of the activity that BaseUIHelper
 * holds and returns through getUI. The constructor passes the activity up, binds the four views in
 * headView, then calls refreshView, which can be called again to show a newer model.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.UIForContent.BigCircleCollectionActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseUIHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class BigCircleCollectionHeadHelper extends BaseUIHelper<BigCircleCollectionActivity>{
    @Bind(R.id.imageAvatar)
    public ImageView imageAvatar;
    @Bind(R.id.tvName)
    public TextView tvName;
    @Bind(R.id.tvPhotosCount)
    public TextView tvPhotosCount;
    @Bind(R.id.tvDescription)
    public TextView tvDescription;

    public View headView;

    public BigCircleCollectionHeadHelper(BigCircleCollectionActivity activity, View headView) {
        super(activity);
       this.headView=headView;
        ButterKnife.bind(this, headView);
        refreshView();
    }

    public void refreshView(){
        // Nothing is written when getUI returns null.
        if(getUI() !=null) {
            if (getUI().mCollectionInfoModel != null) {
                tvName.setText(getUI().mCollectionInfoModel.name);
                // media_count both selects the plural form and fills in its number; unlike the
                // brand header, this method never changes the view's visibility, even for a count
                // of 0.
                tvPhotosCount.setText(Global.getQuantityString(R.plurals.label_photo_num_normal, getUI().mCollectionInfoModel.media_count, getUI().mCollectionInfoModel.media_count));
                tvDescription.setText(getUI().mCollectionInfoModel.content);
                ImageLoaderHelper.getInstance().showCircle(getUI().mCollectionInfoModel.getLogo(), imageAvatar);
            } else {
                // Without a model the header is blanked, with a three-dot placeholder in the
                // count.
                tvName.setText(null);
                tvPhotosCount.setText(Global.getString(R.string.string_3_dot));
                tvDescription.setText(null);
                imageAvatar.setImageBitmap(null);
            }
        }

    }

    @Override
    public void destroy() {

    }
}
