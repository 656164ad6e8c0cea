/*
 * Pages through one avatar fragment per baby, in an order fixed once when the adapter is built
 * from the baby helper's list. The constructor stores that order in mBabies, and getItem,
 * getCount, positionOfBabyId and babyIdOfPosition all read it. Each page is a BabyAvatarFragment
 * that receives the baby's id and avatar URL through its arguments bundle. It shows that avatar,
 * or a default image, and switches the current baby when tapped.
 */
package com.seltanex.street.BigCircle.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class BigCircleBabiesPageAdapter extends FragmentStatePagerAdapter {

    private Baby[] mBabies;

    public BigCircleBabiesPageAdapter(FragmentManager fm) {
        super(fm);
        Deque<Baby> deque = new ArrayDeque<>();

        // Even-indexed babies go to the front, odd-indexed to the back
        List<Baby> babies = BabyHelper.getInstance().getAllBabies();
        // Steps through the list in pairs, sending the even index to the front and the odd one to
        // the back. For babies A,B,C,D,E the deque goes [A,B], then [C,A,B,D], then [E,C,A,B,D],
        // so the first baby lands near the middle.
        for (int i = 0; i < babies.size(); i += 2) {
            deque.offerFirst(babies.get(i));
            if (i + 1 < babies.size()) {
                deque.offerLast(babies.get(i + 1));
            }
        }
        // Takes a snapshot, so babies added to the helper later appear only in a newly built
        // adapter.
        mBabies = deque.toArray(new Baby[deque.size()]);
    }

    @Override
    public Fragment getItem(int position) {
        Baby baby = mBabies[position];
        return BabyAvatarFragment.newInstance(baby.id, baby.getAvatar());
    }

    @Override
    public int getCount() {
        return mBabies.length;
    }

    /**
     * Scans linearly for the matching id; an id not in the array falls back to position 0, the
     * same result as for the first page.
     */
    public int positionOfBabyId(long babyId) {
        for (int i = 0; i < mBabies.length; i++) {
            if (mBabies[i].id == babyId)
                return i;
        }
        return 0;
    }

    /**
     * Positions at or past the end of the array give 0 rather than an id.
     */
    public long babyIdOfPosition(int position) {
        long id = 0;
        if (position < mBabies.length)
            id = mBabies[position].id;
        return id;
    }

    public static class BabyAvatarFragment extends android.support.v4.app.Fragment {

        @Bind(R.id.baby_avatar)
        ImageView mAvatar;

        private long mBabyId;
        private String mUrl;

        /**
         * Passes id and url through the arguments bundle, because a fragment recreated by the
         * pager keeps its arguments and onCreate reads them back.
         */
        public static BabyAvatarFragment newInstance(long id, String url) {
            BabyAvatarFragment fragment = new BabyAvatarFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mUrl = getArguments().getString("url");
            mBabyId = getArguments().getLong("id");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_baby_avatar, container, false);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            // A null or empty URL shows the bundled default head image; otherwise the image loader
            // fills mAvatar. mAvatar is already bound, because onCreateView ran first.
            if (TextUtils.isEmpty(mUrl))
                mAvatar.setImageResource(R.drawable.image_head_baby2_rounded);
            else
                ImageLoaderHelper.getInstance().show(mUrl, mAvatar);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ButterKnife.unbind(this);
        }

        @OnClick(R.id.baby_avatar)
        void onAvatarClick() {
            // Switches to the id taken from this page's arguments, not to the pager's current
            // position.
            BabyHelper.getInstance().switchBaby(mBabyId);
        }
    }
}
