package com.eldavik.gmp.xsm.image;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the viewer: its URL and the bounds of its thumbnail on the screen, from which the
 * picture grows in and to which it shrinks back.
 */
public class ThumbViewInfo implements Parcelable {

    private String url;
    private Rect bounds;

    /**
     * bounds stays null until setRect is called; a null Rect is written to the parcel and read
     * back as null.
     */
    public ThumbViewInfo(String url) {
        this.url = url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, url then bounds, so the two methods
     * must change together.
     */
    protected ThumbViewInfo(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setRect(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
