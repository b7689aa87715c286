/*
 * Gson fills the one description field from JSON. The Parcelable methods write and read that same
 * string, so the entity can be passed inside an Intent or Bundle.
 */
package com.ixrania.surfie.comm.responseentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a child is doing now, as one line of text.
 */
public class ChildActivityResponseEntity implements Parcelable {

    @SerializedName("description")
    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and createFromParcel must stay in step: one string each. Any new field
        // needs the same position in both.
        dest.writeString(mDescription);
    }

    public static final Parcelable.Creator<ChildActivityResponseEntity> CREATOR = new Parcelable.Creator<ChildActivityResponseEntity>() {
        @Override
        public ChildActivityResponseEntity createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor and sets the private field directly, which
            // the nested class is allowed to do.
            ChildActivityResponseEntity activity = new ChildActivityResponseEntity();
            activity.mDescription = in.readString();
            return activity;
        }

        @Override
        public ChildActivityResponseEntity[] newArray(int size) {
            return new ChildActivityResponseEntity[size];
        }
    };
}
