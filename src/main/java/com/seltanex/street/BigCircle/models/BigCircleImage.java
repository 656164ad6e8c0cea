/*
 * Describes one media item of a circle post: a local picture, a remote photo, a YouTube or QQ
 * video, or a short video that is local or already uploaded. Flags and non-empty strings decide
 * which kind it is, and the predicates and getPicture variants branch on those. The class can be
 * passed as Serializable or as Parcelable, and the parcel constructor must read fields in the same
 * order writeToParcel writes them.
 */
package com.seltanex.street.BigCircle.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.server.model.Photo;

import java.io.Serializable;

public class BigCircleImage implements Serializable, Parcelable{
    public String service;
    public String picture;
    public String originPath;
    public int imageFilterIndex;
    public int picture_width;
    public int picture_height;
    public long takenAt;
    public boolean isLocal;

    public String youtube_id;
    public String qq_url;
    public String originlink;

    //短视频
    public boolean isLocalShortVideo;
    public long duration;
    //服务器视频地址
    public String video;
    public String video_path;
    public String video_local_path;

    /**
     * Valid if it is a local short video whose video file and originPath both exist, or a remote
     * video, or it has any non-empty picture.
     */
    public boolean checkValid(){
        return (isLocalShortVideo && ViewHelper.isFileExist(video_local_path) && ViewHelper.isFileExist(originPath))
                || isRemoteVideo()
                || !TextUtils.isEmpty(picture);
    }

    /**
     * A local short video returns originPath, and a local picture returns its path unchanged;
     * anything else gets its URL from ImageLoaderHelper using service, picture and width.
     */
    public String getPicture(int width){
        if (isLocalShortVideo)
            return originPath;
        else if (!TextUtils.isEmpty(picture) && isLocal)
            return picture;
        else
            return ImageLoaderHelper.getPicture(service, picture, width);
    }

    public String getVideoUrl(){
        return originlink;
    }

    public String getVideoUrlForServer(){
        // A local short video sends its uploaded video value; every other item sends originlink.
        return isLocalShortVideo ? video : originlink;
    }

    /**
     * Unlike the width variant, this one has no special case for local short videos.
     */
    public String getPicture(){
        if (!TextUtils.isEmpty(picture) && isLocal)
            return picture;
        else
            return ImageLoaderHelper.getPicture(service, picture);
    }

    public boolean isVideo(){
        return !TextUtils.isEmpty(youtube_id) || !TextUtils.isEmpty(qq_url) || isShortVideo();
    }

    public boolean isShortVideo(){
        return isLocalShortVideo || !TextUtils.isEmpty(video_path);
    }

    /**
     * Remote means it has a YouTube or QQ id, or it is not local and has both a picture and an
     * uploaded video or video_path.
     */
    public boolean isRemoteVideo(){
        return !TextUtils.isEmpty(youtube_id) || !TextUtils.isEmpty(qq_url)
                || (!isLocal && isLocalShortVideo && !TextUtils.isEmpty(picture) && !TextUtils.isEmpty(video))
                || (!isLocal && !TextUtils.isEmpty(picture) && !TextUtils.isEmpty(video_path));
    }

    /**
     * picture and originPath hold the same path and isLocal is set, so getPicture returns the path
     * directly.
     */
    public BigCircleImage(String localPath){
        picture = localPath;
        originPath = localPath;
        isLocal = true;
    }

    public BigCircleImage(Photo photo) {
        // A null photo leaves every field at its default, with isLocal false and picture null.
        if (photo != null){
            this.isLocal = false;
            this.picture = photo.pictureLite;
            this.picture_width = photo.picture_width;
            this.picture_height = photo.picture_height;
            this.service = photo.service;
        }
    }

    public BigCircleImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.service);
        dest.writeString(this.picture);
        dest.writeString(this.originPath);
        dest.writeInt(this.imageFilterIndex);
        dest.writeInt(this.picture_width);
        dest.writeInt(this.picture_height);
        dest.writeLong(this.takenAt);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.youtube_id);
        dest.writeString(this.qq_url);
        dest.writeString(this.originlink);
        dest.writeByte(this.isLocalShortVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeString(this.video);
        dest.writeString(this.video_path);
        dest.writeString(this.video_local_path);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any non-zero byte counts as true.
     */
    protected BigCircleImage(Parcel in) {
        this.service = in.readString();
        this.picture = in.readString();
        this.originPath = in.readString();
        this.imageFilterIndex = in.readInt();
        this.picture_width = in.readInt();
        this.picture_height = in.readInt();
        this.takenAt = in.readLong();
        this.isLocal = in.readByte() != 0;
        this.youtube_id = in.readString();
        this.qq_url = in.readString();
        this.originlink = in.readString();
        this.isLocalShortVideo = in.readByte() != 0;
        this.duration = in.readLong();
        this.video = in.readString();
        this.video_path = in.readString();
        this.video_local_path = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BigCircleImage> CREATOR = new Parcelable.Creator<BigCircleImage>() {
        @Override
        public BigCircleImage createFromParcel(Parcel source) {
            return new BigCircleImage(source);
        }

        @Override
        public BigCircleImage[] newArray(int size) {
            return new BigCircleImage[size];
        }
    };
}
