package com.seltanex.street.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture already on the server, handed to the publish screens in the "photos" extra:
 * its URL, the storage service and its size in pixels.
 */
public class Photo implements Parcelable {
    public String pictureLite;
    public String service;
    public int picture_width;
    public int picture_height;

    public Photo() {
    }

    protected Photo(Parcel in) {
        pictureLite = in.readString();
        service = in.readString();
        picture_width = in.readInt();
        picture_height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pictureLite);
        dest.writeString(service);
        dest.writeInt(picture_width);
        dest.writeInt(picture_height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
