/*
 * Describes one app or website entry as parsed from JSON. It carries usage figures, blocking
 * reasons, an action, categories and the period of most use. Title and description are held in
 * Base64String wrappers and returned decoded. The title, description and name getters return an
 * empty string instead of null, and the action and period getters return UNKNOWN. The array
 * getters may return null.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;

public class MobileWebItemResponseEntity {

    @SerializedName("index")
    private int mIndex;

    @SerializedName("image")
    private String mImage;

    @SerializedName("desc")
    private Base64String mDescription;

    @SerializedName("id")
    private int mId;

    @SerializedName("time")
    private String mTime;

    @SerializedName("average")
    private int mAverage;

    @SerializedName("reason")
    private BlockedReason[] mReason;

    @SerializedName("action")
    private MobileWebAction mAction;

    @SerializedName("category")
    private Category[] mCategory;

    @SerializedName("title")
    private Base64String mTitle;

    @SerializedName("usage")
    private int mUsage;

    @SerializedName("mostUsedAt")
    private PeriodOfDay mMostUsedAt;

    @SerializedName("name")
    private String mName;

    private final static String EMPTY_STRING = "";

    public String getTime() {
        return mTime;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns an empty string when no wrapper exists, and also when the wrapper's decoding failed.
     */
    public String getDescription() {
        return mDescription == null ? EMPTY_STRING : mDescription.getString();
    }

    public String getTitle() {
        return mTitle == null ? EMPTY_STRING : mTitle.getString();
    }

    public MobileWebAction getAction() {
        return mAction == null ? MobileWebAction.UNKNOWN : mAction;
    }

    public int getAverage() {
        return mAverage;
    }

    public Category[] getCategories() {
        return mCategory;
    }

    /**
     * Joins each category's localized text with ", ". For example, categories giving "A" and "B"
     * build "A, B, ", and cutting the last two characters gives "A, B". A null or empty array
     * returns an empty string before the builder is used, so the cut never runs on an empty
     * builder.
     */
    public String getCategoriesString(Context context) {
        if (mCategory == null || mCategory.length == 0) {
            return EMPTY_STRING;
        }

        StringBuilder builder = new StringBuilder();
        for (Category category : mCategory) {
            builder.append(category.getString(context) + ", ");
        }

        // drop the trailing ", "
        return builder.substring(0, builder.length() - 2);
    }

    public int getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public PeriodOfDay getMostUsedAt() {
        return mMostUsedAt == null ? PeriodOfDay.UNKNOWN : mMostUsedAt;
    }

    public String getName() {
        return mName == null ? EMPTY_STRING : mName;
    }

    public BlockedReason[] getReasons() {
        return mReason;
    }

    public int getUsage() {
        return mUsage;
    }
}
