/*
 * Holds one child's profile as Gson parses it from JSON, and moves it to and from two other forms.
 * A database row is written by toContentValue and read back by fromDb, and an Android Parcel is
 * written by writeToParcel and read back by CREATOR. In the row, the nested location, status and
 * activity objects are stored as Gson JSON text; in the parcel they are nested parcelables. The
 * enum getters replace a null with an UNKNOWN or NA constant, so the database path never stores a
 * null enum key. The private setters serve the two read paths, which fill a fresh instance made
 * with the no-argument constructor.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.DashboardType;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.enums.UserMoodStates;

import java.util.concurrent.TimeUnit;

public class ChildDataResponseEntity implements Parcelable {
    @SerializedName("age")
    private int mAge;

    @SerializedName("gender")
    private Gender gender;

    @SerializedName("id")
    private String profileId;

    @SerializedName("name")
    private String name;

    @SerializedName("picUrl")
    private String picUrl;

    @SerializedName("psDeviceId")
    private int psDeviceId;

    /**
     * Holds seconds as received. getPicDate turns this into milliseconds, and that millisecond
     * value is what the database row stores.
     */
    @SerializedName("picDate")
    private long picDate;

    @SerializedName("installStatus")
    private ChildInstallStatus installStatus;

    @SerializedName("childAction")
    private ChildAction mChildAction;

    @SerializedName("location")
    private ChildLocationResponseEntity childLocation;

    @SerializedName("status")
    private ChildStatusResponseEntity childStatus;

    @SerializedName("activity")
    private ChildActivityResponseEntity childActivity;

    @SerializedName("isDefault")
    private int mIsDefault;

    @SerializedName("mascotColor")
    private MascotColor mMarkerColor;

    @SerializedName("batteryUsage")
    private int mBattertyUsage;

    /**
     * Starts as UNKNOWN so an entity still has a type when the JSON lacks this field, since Gson
     * builds the object through the no-argument constructor.
     */
    @SerializedName("dashboardType")
    private DashboardType mDashboardType = DashboardType.UNKNOWN;

    public ChildDataResponseEntity() {

    }

    /**
     * Builds a debug text from the fields and prints nested entities through their own toString. A
     * null field prints as "null" here, because the null-safe getters are not used.
     */
    @Override
    public String toString() {
        String result = new String("");
        result += "child:\n";
        result += String.valueOf(mBattertyUsage) + "\n";
        result += gender + "\n";
        result += "profileId: " + this.profileId + "\n";
        result += "name: " + this.name + "\n";
        result += "picUrl: " + this.picUrl + "\n";
        result += "picDate: " + this.picDate + "\n";
        result += "installStatus: " + this.installStatus + "\n";
        result += "childLocation: " + this.childLocation + "\n";
        result += "childStatus: " + this.childStatus + "\n";
        result += "childActivity: " + this.childActivity + "\n";
        result += "age: " + String.valueOf(this.mAge) + "\n";
        result += "marker color: " + this.mMarkerColor;
        result += "child action: " + this.mChildAction;
        result += "dashboard type: " + this.mDashboardType;
        return result;
    }

    /**
     * Returns Gender.UNKNOWN when the JSON or a parcel left gender null. toContentValue relies on
     * this to take an ordinal without a null check.
     */
    public Gender getGender() {
        return gender == null ? Gender.UNKNOWN : gender;
    }

    private void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getProfileId() {
        return profileId;
    }

    private void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPsDeviceId() {
        return psDeviceId;
    }

    private void setPsDeviceId(int psDeviceId) {
        this.psDeviceId = psDeviceId;
    }

    /**
     * Turns the stored seconds into milliseconds; for example, a picDate of 1500 gives 1500000.
     */
    public long getPicDate() {
        return TimeUnit.SECONDS.toMillis(picDate);
    }

    private void setPicDate(long picDate) {
        this.picDate = picDate;
    }

    /**
     * The UNKNOWN fallback also lets writeToParcel and toContentValue write a key when the status
     * is null.
     */
    public ChildInstallStatus getInstallStatus() {
        return installStatus == null ? ChildInstallStatus.UNKNOWN : installStatus;
    }

    private void setInstallStatus(ChildInstallStatus installStatus) {
        this.installStatus = installStatus;
    }

    public ChildLocationResponseEntity getChildLocation() {
        return childLocation;
    }

    private void setChildLocation(ChildLocationResponseEntity childLocation) {
        this.childLocation = childLocation;
    }

    public ChildStatusResponseEntity getChildStatus() {
        return childStatus;
    }

    private void setChildStatus(ChildStatusResponseEntity childStatus) {
        this.childStatus = childStatus;
    }

    public ChildActivityResponseEntity getChildActivity() {
        return childActivity;
    }

    private void setChildActivity(ChildActivityResponseEntity childActivity) {
        this.childActivity = childActivity;
    }

    public int getIsDefault() {
        return mIsDefault;
    }

    private void setIsDefault(int isDefault) {
        this.mIsDefault = isDefault;
    }

    public int getBattertyUsage() {
        return mBattertyUsage;
    }

    private void setBattertyUsage(int battertyUsage) {
        this.mBattertyUsage = battertyUsage;
    }

    private void setAge(int age) {
        this.mAge = age;
    }

    public int getAge() {
        return mAge;
    }

    public MascotColor getMarkerColor() {
        return mMarkerColor == null ? MascotColor.COLOR_NA : mMarkerColor;
    }

    private void setMarkerColor(MascotColor markerColor) {
        this.mMarkerColor = markerColor;
    }

    public ChildAction getChildAction() {
        return mChildAction == null ? ChildAction.UNKNOWN : mChildAction;
    }

    private void setChildAction(ChildAction childAction) {
        this.mChildAction = childAction;
    }

    /**
     * Private and used only by toContentValue, so a null dashboard type is stored as UNKNOWN's
     * key.
     */
    private DashboardType getDashboardType() {
        return mDashboardType == null ? DashboardType.UNKNOWN : mDashboardType;
    }

    private void setDashboardType(DashboardType dashboardType) {
        mDashboardType = dashboardType;
    }

    /**
     * Always returns HAPPY, whatever the other fields hold.
     */
    public UserMoodStates getUserMood()
    {
        return UserMoodStates.HAPPY;
    }
    /**
     * Only the SHARED dashboard type hides mobile and location. A null type, UNKNOWN, or any other
     * type shows them.
     */
    public boolean displayMobileAndLocation() {
        // This check must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (this.mDashboardType == null)
            return true;
        switch (this.mDashboardType) {
            case SHARED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns null when there is no activity or the activity has no description; otherwise it
     * returns that description.
     */
    public String getChildActivityDescription() {
        if (this.childActivity == null || this.childActivity.getDescription() == null)
            return null;
        return this.childActivity.getDescription();
    }

    //---------------------------------------------------------
    // database
    //---------------------------------------------------------

    public static ChildDataResponseEntity fromDb(Cursor cursor) {
        // Builds an entity from the cursor's current row. The column names must match those
        // written by toContentValue. Enum columns are turned back into constants through each
        // type's fromKey. picture_date is parsed from a string (a null or non-numeric value throws
        // NumberFormatException) and turned from the stored milliseconds back into seconds.
        ChildDataResponseEntity child = new ChildDataResponseEntity();
        // One Gson instance parses the three JSON columns below. Gson returns null for a null
        // column and for the text "null".
        Gson gson = new Gson();

        // Reads the int that toContentValue stored for gender and maps it back through
        // Gender.fromKey.
        child.setGender(Gender.fromKey(cursor.getInt(cursor.getColumnIndex("gender"))));
        child.setProfileId(cursor.getString(cursor.getColumnIndex("_id")));
        child.setName(cursor.getString(cursor.getColumnIndex("child_name")));
        child.setPicUrl(cursor.getString(cursor.getColumnIndex("picture_url")));
        // For example, a stored "1500000" becomes 1500 seconds, which is the unit the JSON
        // carried.
        child.setPicDate(TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(cursor.getString(cursor.getColumnIndex("picture_date")))));
        child.setInstallStatus(ChildInstallStatus.fromKey(cursor.getInt(cursor.getColumnIndex("install_status"))));
        // Turns the JSON text written by toContentValue back into a nested entity.
        child.setChildLocation(gson.fromJson(cursor.getString(cursor.getColumnIndex("child_location")), ChildLocationResponseEntity.class));
        child.setChildStatus(gson.fromJson(cursor.getString(cursor.getColumnIndex("child_status")), ChildStatusResponseEntity.class));
        child.setChildActivity(gson.fromJson(cursor.getString(cursor.getColumnIndex("child_activity")), ChildActivityResponseEntity.class));
        child.setIsDefault(cursor.getInt(cursor.getColumnIndex("is_default")));
        child.setBattertyUsage(cursor.getInt(cursor.getColumnIndex("battery_usage")));
        child.setPsDeviceId(cursor.getInt(cursor.getColumnIndex("ps_device_id")));
        child.setAge(cursor.getInt(cursor.getColumnIndex("child_age")));
        child.setMarkerColor(MascotColor.fromKey(cursor.getInt(cursor.getColumnIndex("marker_color"))));
        child.setChildAction(ChildAction.fromKey(cursor.getInt(cursor.getColumnIndex("child_action"))));
        child.setDashboardType(DashboardType.fromKey(cursor.getInt(cursor.getColumnIndex("dashboard_type"))));
        return child;
    }

    /**
     * Builds the row that fromDb reads, using the same column names. Enums go in as int keys
     * through the null-safe getters, and nested entities go in as Gson JSON text. A null nested
     * entity is written as the text "null", which fromDb turns back into null.
     */
    public ContentValues toContentValue() {
        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        values.put("child_name", this.getName());
        // Gender is stored by its ordinal, so reordering Gender's constants changes what existing
        // rows mean.
        values.put("gender", this.getGender().ordinal());
        values.put("_id", this.getProfileId());
        values.put("child_name", this.getName());
        values.put("picture_url", this.getPicUrl());
        // Stores the milliseconds from getPicDate, not the raw seconds, and fromDb divides back.
        // For example, 1500 s is stored as 1500000 and read back as 1500.
        values.put("picture_date", this.getPicDate());
        values.put("install_status", this.getInstallStatus().getKey());
        values.put("child_location", gson.toJson(this.getChildLocation(), ChildLocationResponseEntity.class));
        values.put("child_status", gson.toJson(this.getChildStatus(), ChildStatusResponseEntity.class));
        values.put("child_activity", gson.toJson(this.getChildActivity(), ChildActivityResponseEntity.class));
        values.put("is_default", this.getIsDefault());
        values.put("ps_device_id", this.getPsDeviceId());
        values.put("battery_usage", this.getBattertyUsage());
        values.put("child_age", this.getAge());
        values.put("marker_color", this.getMarkerColor().getKey());
        values.put("child_action", this.getChildAction().key());
        // Uses the private null-safe getter, so a null dashboard type is stored as UNKNOWN's key.
        values.put("dashboard_type", this.getDashboardType().getKey());

        return values;
    }

    // parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, and createFromParcel reads them in the same order.
     * Adding or moving a field needs the same change in both methods, or every later field is
     * misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gender, marker colour, child action and dashboard type travel as Serializable and may be
        // null. installStatus instead goes as an int key, and its getter turns a null into
        // UNKNOWN's key.
        dest.writeSerializable(gender);
        dest.writeString(profileId);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeInt(psDeviceId);
        dest.writeLong(picDate);
        dest.writeInt(getInstallStatus().getKey());
        // Each nested entity is written as a parcelable. A null one is written as null and read
        // back as null.
        dest.writeParcelable(this.childLocation, flags);
        dest.writeParcelable(this.childStatus, flags);
        dest.writeParcelable(this.childActivity, flags);
        dest.writeInt(this.mIsDefault);
        dest.writeInt(this.mBattertyUsage);
        dest.writeInt(this.mAge);
        dest.writeSerializable(this.mMarkerColor);
        dest.writeSerializable(this.mChildAction);
        dest.writeSerializable(this.mDashboardType);
    }

    /**
     * Rebuilds an entity from a parcel in exactly the order writeToParcel wrote it. Each nested
     * parcelable is read with its own class's loader.
     */
    public static final Parcelable.Creator<ChildDataResponseEntity> CREATOR
            = new Parcelable.Creator<ChildDataResponseEntity>() {
        @Override
        public ChildDataResponseEntity createFromParcel(Parcel in) {
            ChildDataResponseEntity child = new ChildDataResponseEntity();
            child.gender = (Gender) in.readSerializable();
            child.profileId = in.readString();
            child.name = in.readString();
            child.picUrl = in.readString();
            child.psDeviceId = in.readInt();
            child.picDate = in.readLong();
            // Maps the int key back with fromKey, matching the getKey value written above.
            child.installStatus = ChildInstallStatus.fromKey(in.readInt());
            child.childLocation = in.readParcelable(ChildLocationResponseEntity.class.getClassLoader());
            child.childStatus = in.readParcelable(ChildStatusResponseEntity.class.getClassLoader());
            child.childActivity = in.readParcelable(ChildActivityResponseEntity.class.getClassLoader());
            child.mIsDefault = in.readInt();
            child.mBattertyUsage = in.readInt();
            child.mAge = in.readInt();
            // The setters accept a null read from the parcel; the null-safe getters cover it
            // later.
            child.setMarkerColor((MascotColor) in.readSerializable());
            child.setChildAction((ChildAction) in.readSerializable());
            child.setDashboardType((DashboardType) in.readSerializable());
            return child;
        }

        @Override
        public ChildDataResponseEntity[] newArray(int size) {
            return new ChildDataResponseEntity[size];
        }
    };
}
