package com.ixrania.surfie.comm.responseentities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "status" object of a child. It carries no value the app reads; it travels with the child.
 */
public class ChildStatusResponseEntity implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<ChildStatusResponseEntity> CREATOR = new Parcelable.Creator<ChildStatusResponseEntity>() {
        @Override
        public ChildStatusResponseEntity createFromParcel(Parcel in) {
            return new ChildStatusResponseEntity();
        }

        @Override
        public ChildStatusResponseEntity[] newArray(int size) {
            return new ChildStatusResponseEntity[size];
        }
    };
}
