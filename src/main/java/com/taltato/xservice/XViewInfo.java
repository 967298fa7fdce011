/*
 * The bundle is the whole state of the object. writeToParcel writes it with writeBundle, and
 * CREATOR reads it back with readBundle, so the read mirrors the write.
 */
package com.taltato.xservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable answer of IXViewService.getViewInfo: the view's values as a bundle.
 */
public class XViewInfo implements Parcelable {
    private final Bundle extras;

    public XViewInfo(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
    }

    public static final Creator<XViewInfo> CREATOR = new Creator<XViewInfo>() {
        @Override
        public XViewInfo createFromParcel(Parcel in) {
            // The class loader lets readBundle rebuild values in the bundle whose classes come
            // from this app.
            return new XViewInfo(in.readBundle(XViewInfo.class.getClassLoader()));
        }

        @Override
        public XViewInfo[] newArray(int size) {
            // Called when the framework needs an array of this type.
            return new XViewInfo[size];
        }
    };
}
