/*
 * Wraps an IImageList and lays its images out in rows of three for a grid grouped by day, adding
 * placeholder cells between days. reindex walks the wrapped list in order. Each time the day key
 * changes, it pads the current row with blank images, adds a full milestone row of three blanks
 * and, at most once, a camera-button cell. The resulting position map drives getImageAt, getCount,
 * getImageIndex and removal. A per-row milestone table converts between row numbers and scroll
 * positions, and both removal methods call reindex, so positions shift after every change.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.models.Baby;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ImageListWrapper implements IImageList {

    private IImageList mImageList;
    private boolean   mAddCameraButton;
    private boolean   mCameraButtonAdded;

    // Milestone 一行为一个Date
    private static class ImageIndex {
        boolean isBlankImage = false;
        boolean isCameraButton = false;
        int index;

        public ImageIndex(boolean blankImage, boolean cameraButton, int index) {
            super();
            isBlankImage = blankImage;
            isCameraButton = cameraButton;
            this.index = index;
        }
    }

    private List<IImage> mBlankImageList = new ArrayList<>();
    private SparseBooleanArray mIsMilestoneRow = new SparseBooleanArray();
    private boolean[] mIsMilestoneRowArray = new boolean[0];
    /**
     * Keys are grid positions 0 to getCount()-1 with no gaps, because reindex assigns them from a
     * running counter.
     */
    private SparseArray<ImageIndex> mIndexArray = new SparseArray<>();

    private SparseIntArray mDateCollection = new SparseIntArray();

    private int birthdayRowIndex = -1;

    private void reindex() {
        birthdayRowIndex = -1;
        mCameraButtonAdded = false;

        mIndexArray.clear();
        mIsMilestoneRow.clear();
        mBlankImageList.clear();
        mDateCollection.clear();

        Date date1 = new Date();
        Date date2 = new Date();

        int imageIndex = 0;
        int blankIndex = 0;
        long lastTime = 0;

        Baby baby = BabyHelper.getInstance().getCurrentBaby();
        long birthdayTime = baby != null?baby.getBirthday().getTime() : 0;

        // Example: four images on day A and then one on day B give milestone blanks at 0-2, images
        // at 3-6, padding at 7-8, milestone blanks at 9-11 and the last image at 12, with rows 0
        // and 3 marked as milestones.
        for (int i = 0; i < mImageList.getCount(); i++) {
            IImage image = mImageList.getImageAt(i);
            if (image == null) continue;
            long dateTaken = image.getDateTaken();

            // lastTime starts at 0, so the first image opens a group unless it falls on the same
            // day key as the epoch.
            date1.setTime(lastTime);
            date2.setTime(dateTaken);
            int sameDay = DateHelper.notThreadSafetyGetYYYYMMDD(date1);
            int imageDay = DateHelper.notThreadSafetyGetYYYYMMDD(date2);

            mDateCollection.put(imageDay, mDateCollection.get(imageDay) + 1);

            if (sameDay != imageDay) {
                // 如果不对齐进行整齐划一的占位
                int blankNum = (3 - imageIndex%3)%3;
                for (int j = 0 ; j < blankNum; j++) {
                    // Padding blanks carry the previous group's time, not the new day's.
                    mBlankImageList.add(new BlankImage(lastTime));
                    mIndexArray.put(imageIndex++, new ImageIndex(true, false, blankIndex++));
                }

                // 替换为里程碑占位信息
                mIsMilestoneRow.put(imageIndex /3, true);
                if (birthdayRowIndex < 0 && dateTaken <= birthdayTime) {
                    // Stores the position three cells before the milestone row; for the first
                    // group this is -3, which still tests as unset, so a later qualifying group
                    // replaces it.
                    birthdayRowIndex = imageIndex - 3;
                }
                for (int j = 0; j < 3; j++) {
                    mBlankImageList.add(new BlankImage(dateTaken));
                    mIndexArray.put(imageIndex++, new ImageIndex(true, false, blankIndex++));
                }

                // 加上相机占位
                if (mAddCameraButton && !mCameraButtonAdded) {
                    mIndexArray.put(imageIndex++, new ImageIndex(false, true, 0));
                    mCameraButtonAdded = true;
                }
            }

            // Real cells store i, the wrapped list's index; null images are skipped and get no
            // cell.
            mIndexArray.put(imageIndex++, new ImageIndex(false, false, i));
            lastTime = dateTaken;
        }

        int length = 0;
        if (mIsMilestoneRow.size() > 0) {
            length = mIsMilestoneRow.keyAt(mIsMilestoneRow.size() - 1) + 1;
        }

        mIsMilestoneRowArray = new boolean[length];
        for (int i = 0; i < length; i++) {
            mIsMilestoneRowArray[i] = mIsMilestoneRow.get(i);
        }
    }

    /**
     * 通过Row获得对应的Position
     */
    public int getPositionByRow(int row, int blank, int milestone) {
        // Sums the heights of rows 0..row-1, using milestone for milestone rows and blank for the
        // rest; with rows [milestone, plain, plain, milestone], blank 100 and milestone 150, row 3
        // gives 150+100+100 = 350.
        int position = 0;
        for (int i = 0; i < row; i++) {
            if (i < mIsMilestoneRowArray.length && mIsMilestoneRowArray[i]) {
                position += milestone;
            } else {
                position += blank;
            }
        }
        return position;
    }

    /**
     * 通过Scroller的Position获得对应的Row
     */
    public int getRowByPosition(int position, int blank, int milestone) {
        // Inverse of getPositionByRow. With the same rows, position 300 overshoots to 350 after
        // three rows and maps to row 2. For a positive position the heights must be positive, or
        // the loop never ends.
        int r = 0, p = 0;
        while (p < position) {
            if (r < mIsMilestoneRowArray.length && mIsMilestoneRowArray[r]) {
                p += milestone;
            } else {
                p += blank;
            }
            r++;
        }

        // A position at a row start maps to that row; positions before row 0 stay at row 0.
        return p == position ? r : Math.max(0, r - 1);
    }

    public boolean isBlankImage(int index) {
        return mIndexArray != null && mIndexArray.get(index) != null && mIndexArray.get(index).isBlankImage;
    }

    public boolean isCameraButton(int index) {
        return mIndexArray != null && mIndexArray.get(index) != null && mIndexArray.get(index).isCameraButton;
    }

    public int getBirthdayRowIndex() {
        return birthdayRowIndex;
    }

    public int getMilestoneCount() {
        return mIsMilestoneRow.size();
    }

    public int getRealImageIndex(int i) {
        ImageIndex index = mIndexArray.get(i);
        return index == null ? 0 : index.index;
    }

    public int getImageCountByDay(int day) {
        return mDateCollection.get(day);
    }

    public int getMilestoneIndex(int day) {
        // Day keys are kept sorted, so this ranks days from the latest: with keys d1<d2<d3, d3
        // gives 3-2-1 = 0. A missing day makes indexOfKey negative, so the result is size or more.
        return mDateCollection.size() - mDateCollection.indexOfKey(day) - 1;
    }

    public boolean isMilestoneRow(int row) {
        return row < mIsMilestoneRowArray.length && mIsMilestoneRowArray[row];
    }

    public int whichMilestone(int row) {
        // Zero-based count of milestone rows up to and including row, or -1 when row is not a
        // milestone; with milestones at rows 0 and 3, row 3 returns 1.
        int count = -1;
        if (isMilestoneRow(row)) {
            for (int i = 0; i <= row; i++) {
                if (mIsMilestoneRowArray[i]) count++;
            }
        }
        return count;
    }

    public ImageListWrapper(IImageList imageList) {
        this(imageList, false);
    }

    public ImageListWrapper(IImageList imageList, boolean addCameraButton) {
        this.mImageList = imageList;
        mAddCameraButton = addCameraButton;
        if(mImageList != null && !mImageList.isEmpty()) {
            reindex();
        }
    }

    public HashMap<String, String> getBucketIds() {
        return mImageList.getBucketIds();
    }

    public Vector<Long> getBaseIds() {
        return mImageList.getBaseIds();
    }

    @Override
    public int getCount() {
        return mIndexArray.size();
    }


    @Override
    public boolean isEmpty() {
        return mImageList.isEmpty();
    }

    @Override
    public IImage getImageAt(int i) {
        ImageIndex index = mIndexArray.get(i);
        // The camera cell is a new CameraButtonImage on each call, dated from the wrapped list's
        // first image.
        return index == null ?
                null : index.isBlankImage ?
                mBlankImageList.get(index.index) : index.isCameraButton ?
                new CameraButtonImage(mImageList.getImageAt(0).getDateTaken()) : mImageList.getImageAt(index.index);
    }

    @Override
    public IImage getImageForUri(Uri uri) {
        return mImageList.getImageForUri(uri);
    }

    @Override
    public IImage getImageForId(long id) {
        return mImageList.getImageForId(id);
    }

    @Override
    public boolean removeImage(IImage image) {
        boolean ret = true;
        if (image instanceof BlankImage) {
            // Removing a blank only affects the placeholder list, and reindex below then rebuilds
            // every placeholder from the wrapped list.
            ret = mBlankImageList.remove(image);
        } else {
            ret = mImageList.removeImage(image);
        }
        reindex();
        return ret;
    }

    @Override
    public boolean removeImageAt(int i) {
        ImageIndex index = mIndexArray.get(i);
        boolean ret = true;
        if (index.isBlankImage) {
            mBlankImageList.remove(index.index);
        } else if (!index.isCameraButton) {
            ret = mImageList.removeImageAt(index.index);
        }

        reindex();
        return ret;
    }

    @Override
    public int getImageIndex(IImage image) {
        int index = 0;
        boolean blankImage = false;
        boolean cameraButton = false;
        if (image instanceof BlankImage) {
            blankImage = true;
            index = mBlankImageList.indexOf(image);
        } else if (image instanceof CameraButtonImage) {
            cameraButton = true;
            index = 0;
        } else {
            index = mImageList.getImageIndex(image);
        }

        // Because keys run from 0 to size-1, get(i) reads position i. A miss returns 0, the same
        // as the first cell.
        for (int i = 0; i < mIndexArray.size(); i++) {
            ImageIndex imageIndex = mIndexArray.get(i);
            if (imageIndex.isBlankImage == blankImage
                    && imageIndex.isCameraButton == cameraButton
                    && imageIndex.index == index) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void close() {
        mImageList.close();
        mBlankImageList.clear();
        mIndexArray.clear();
        mIsMilestoneRow.clear();
    }

}
