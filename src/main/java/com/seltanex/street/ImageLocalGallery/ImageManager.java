package com.seltanex.street.ImageLocalGallery;

import android.content.ContentResolver;
import android.provider.MediaStore;

import com.seltanex.street.Global;
import com.seltanex.street.ImageLocalGallery.Model.IImage;
import com.seltanex.street.ImageLocalGallery.Model.IImageList;
import com.seltanex.street.ImageLocalGallery.Model.Image;
import com.seltanex.street.ImageLocalGallery.Model.ImageList;
import com.seltanex.street.ImageLocalGallery.Model.ImageListUber;
import com.seltanex.street.ImageLocalGallery.Model.VideoList;
import com.seltanex.street.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds the gallery's lists from MediaStore.
 */
public class ImageManager {

    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    /** Bits of the inclusion argument of getImageListParam. */
    public static final int INCLUDE_IMAGES = 1;
    public static final int INCLUDE_VIDEOS = 4;

    public enum DataLocation { NONE, EXTERNAL }

    /** What makeImageList should list. */
    public static class ImageListParam {
        public DataLocation mLocation;
        public int mInclusion;
        public int mSort;
        public String mBucketId;
        /** Set when storage is unavailable: the list is empty whatever else is set. */
        public boolean mIsEmptyImageList;
    }

    /** One entry of the folder filter; path null means all folders. */
    public static class FolderInfo {
        public String folder;
        public String path;
        public int count;
        /** The folder's newest photo, for its thumbnail. */
        public IImage image;
    }

    public static ImageListParam getImageListParam(DataLocation location, int inclusion, int sort, String bucketId) {
        ImageListParam param = new ImageListParam();
        param.mLocation = location;
        param.mInclusion = inclusion;
        param.mSort = sort;
        param.mBucketId = bucketId;
        return param;
    }

    public static ImageListParam getEmptyImageListParam() {
        ImageListParam param = new ImageListParam();
        param.mLocation = DataLocation.NONE;
        param.mIsEmptyImageList = true;
        return param;
    }

    /**
     * Photos and/or videos on external storage, sorted by date taken. folderPath (when no bucket id
     * is given) keeps only the files directly inside that folder; filterSmallPic drops photos under
     * ImageList.SMALL_PIC_SIDE pixels on a side.
     */
    public static IImageList makeImageList(ContentResolver cr, ImageListParam param, boolean filterSmallPic, String folderPath) {
        List<IImageList> lists = new ArrayList<IImageList>();
        if (!param.mIsEmptyImageList && param.mLocation == DataLocation.EXTERNAL) {
            if ((param.mInclusion & INCLUDE_IMAGES) != 0) {
                lists.add(new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, param.mSort,
                        param.mBucketId, folderPath, filterSmallPic));
            }
            if ((param.mInclusion & INCLUDE_VIDEOS) != 0) {
                lists.add(new VideoList(cr, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, param.mSort,
                        param.mBucketId, folderPath));
            }
        }
        if (lists.size() == 1) return lists.get(0);
        // No list (an empty merge) or several (merged by date).
        return new ImageListUber(lists.toArray(new IImageList[lists.size()]), param.mSort);
    }

    public static boolean isVideo(IImage image) {
        return image != null && image.isVideo();
    }

    public static boolean isImage(IImage image) {
        return image instanceof Image;
    }

    /**
     * The folders that hold photos, newest first, after an "all folders" entry (path null). A
     * folder is the directory a file lies in, as ImageList's folder filter reads it.
     */
    public static List<FolderInfo> getMediaFolderInfo(ContentResolver cr) {
        List<FolderInfo> result = new ArrayList<FolderInfo>();
        ImageList images = new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SORT_DESCENDING, null, null, false);
        try {
            int count = images.getCount();
            if (count == 0) return result;

            FolderInfo all = new FolderInfo();
            all.folder = Global.getString(R.string.all_folders);
            all.count = count;
            all.image = images.getImageAt(0);
            result.add(all);

            LinkedHashMap<String, FolderInfo> folders = new LinkedHashMap<String, FolderInfo>();
            for (int i = 0; i < count; i++) {
                IImage image = images.getImageAt(i);
                String path = image.getDataPath();
                if (path == null || path.lastIndexOf('/') < 0) continue;
                String folderPath = path.substring(0, path.lastIndexOf('/'));
                FolderInfo info = folders.get(folderPath);
                if (info == null) {
                    info = new FolderInfo();
                    info.path = folderPath;
                    info.folder = folderPath.substring(folderPath.lastIndexOf('/') + 1);
                    info.image = image;
                    folders.put(folderPath, info);
                }
                info.count++;
            }
            result.addAll(folders.values());
        } finally {
            images.close();
        }
        return result;
    }
}
