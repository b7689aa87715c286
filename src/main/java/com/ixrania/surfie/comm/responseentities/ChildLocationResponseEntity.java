/*
 * Holds a child's reported position as parsed from JSON. It carries coordinates, accuracy, a time
 * in seconds, and a name and address held in Base64String wrappers. getDate returns the time in
 * milliseconds, and the name and address getters return the decoded text. When passed in a Parcel,
 * the decoded texts are encoded back to Base64 on write and decoded again on read.
 */
package com.ixrania.surfie.comm.responseentities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class ChildLocationResponseEntity implements Parcelable  {
    @SerializedName("accuracy")
    private double accuracy;

    @SerializedName("lat")
    private double lat;

    @SerializedName("lon")
    private double lon;

    /**
     * Seconds as received; getDate multiplies by 1000, so 60 becomes 60000.
     */
    @SerializedName("date")
    private long date;

    @SerializedName("name")
    private Base64String name;

    @SerializedName("addr")
    private Base64String address;

    public ChildLocationResponseEntity() {

    }

    @Override
    public String toString() {
        String result = new String("");
        result += "\n lat: " + this.lat;
        result += "\n lon: " + this.lon;
        result += "\n date: " + this.date;
        result += "\n name: " + this.name;
        result += "\n accuracy: " + this.accuracy;
        return result;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public long getDate() {
        return TimeUnit.SECONDS.toMillis(date);
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        // Returns null only when no wrapper exists. A wrapper whose decoding failed yields an
        // empty string instead.
        return name == null ? null : name.getString();
    }

    public String getAddress() {
        return address == null ? null : address.getString();
    }

    // parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeLong(date);
        // The texts go back to Base64, which createFromParcel decodes again.
        dest.writeString(name == null ? null : Base64.encodeToString(name.getString().getBytes(), Base64.NO_WRAP));
        dest.writeString(address == null ? null : Base64.encodeToString(address.getString().getBytes(), Base64.NO_WRAP));
        dest.writeDouble(accuracy);
    }

    public static final Parcelable.Creator<ChildLocationResponseEntity> CREATOR
            = new Parcelable.Creator<ChildLocationResponseEntity>() {
        @Override
        public ChildLocationResponseEntity createFromParcel(Parcel in) {
            ChildLocationResponseEntity location = new ChildLocationResponseEntity();
            // The reads follow the write order: lat, lon, date, name, address, accuracy.
            location.lat = in.readDouble();
            location.lon = in.readDouble();
            location.date = in.readLong();
            // A null string read here is still wrapped. Its decoding fails and leaves an empty
            // string, so a name missing before parcelling comes back as "" instead of null.
            location.name = new Base64String(in.readString());
            location.address = new Base64String(in.readString());
            location.accuracy = in.readDouble();
            return location;
        }

        @Override
        public ChildLocationResponseEntity[] newArray(int size) {
            return new ChildLocationResponseEntity[size];
        }
    };
}
