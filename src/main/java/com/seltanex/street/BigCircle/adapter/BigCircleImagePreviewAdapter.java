/*
 * Pages full-screen previews of a list of images, one fragment per image. getItem asks each image
 * for its picture URL at the IMG_WIDTH_BIG size and hands it to a new fragment through its
 * arguments. The fragment builds on FragmentBase: it reads the URL back, supplies its layout,
 * makes a single tap close the activity and loads the image into a gesture-enabled view.
 */
package com.seltanex.street.BigCircle.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;

import butterknife.Bind;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.R;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.util.List;

public class BigCircleImagePreviewAdapter extends FragmentStatePagerAdapter {

    private List<BigCircleImage> mImages;

    public BigCircleImagePreviewAdapter(FragmentManager fm, List<BigCircleImage> images) {
        super(fm);
        // Keeps the given list itself, so getCount follows its current size.
        mImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        return BigCircleImagePreviewFragment.newInstance(mImages.get(position).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    public static class BigCircleImagePreviewFragment extends FragmentBase {

        @Bind(R.id.photo_view)
        GestureImageView mPhotoView;

        private String mUrl;

        /**
         * Stores the URL in the arguments so a fragment recreated by the pager can read it again.
         */
        public static BigCircleImagePreviewFragment newInstance(String url) {
            BigCircleImagePreviewFragment fragment = new BigCircleImagePreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
            mUrl = getArguments().getString("url");
        }

        @Override
        public int onCreateBase() {
            return R.layout.fragment_big_circle_image_preview;
        }

        @Override
        protected void initActivityBaseView() {
            // A confirmed single tap finishes the hosting activity, closing the preview.
            mPhotoView.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    getActivity().finish();
                    return super.onSingleTapConfirmed(e);
                }
            });
        }

        @Override
        protected void loadDataOnCreate() {
            // Loads the URL read from the arguments into the gesture view.
            ImageLoaderHelper.getInstance().show(mUrl, mPhotoView);
        }
    }
}
