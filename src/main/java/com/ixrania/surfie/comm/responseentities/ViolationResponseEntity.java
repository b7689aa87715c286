/*
 * Holds one violation record as Gson parses it, with scalars, enums, enum arrays and a nested
 * participants object. The direction, type and name getters replace a missing value with UNKNOWN
 * or ""; the arrays, text, image and risk are returned as parsed and can be null. The time arrives
 * in seconds and is returned in milliseconds. getCategoriesString joins the localized category
 * names for display.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.enums.ViolationDomainType;

import java.util.concurrent.TimeUnit;

public class ViolationResponseEntity {

    @SerializedName("profanity")
    private ProfanityResponseEntity[] mProfanities;

    @SerializedName("text")
    private String mText;

    @SerializedName("id")
    private int mId;

    @SerializedName("uniqueId")
    private int mUniqueId;

    @SerializedName("direction")
    private ViolationDirection mDirection;

    @SerializedName("image")
    private String mImage;

    @SerializedName("name")
    private String mName;

    @SerializedName("risk")
    private RiskLevel mRisk;

    @SerializedName("reason")
    private BlockedReason[] mReasons;

    @SerializedName("category")
    private Category[] mCategories;

    @SerializedName("participants")
    private ViolationParticipantsResponseEntity mParticipants;

    @SerializedName("attempts")
    private int mAttempts;

    @SerializedName("action")
    private int mAction;

    @SerializedName("type")
    private ViolationDomainType mType;

    @SerializedName("time")
    private long mTime;

    @SerializedName("usage")
    private int mUsage;

    public int getUsage() {
        return mUsage;
    }

    public long getTime() {
        // The JSON time is in seconds; for example 1500 becomes 1,500,000 ms.
        return TimeUnit.SECONDS.toMillis(mTime);
    }

    @Override
    public String toString() {
        // Returns the raw field, so this can be null where getName would give "".
        return mName;
    }

    public ViolationParticipantsResponseEntity getParticipants() {
        return mParticipants;
    }

    public ViolationDirection getDirection() {
        return mDirection == null ? ViolationDirection.UNKNOWN : mDirection;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public String getText() {
        return mText;
    }

    public ProfanityResponseEntity[] getProfanities() {
        return mProfanities;
    }

    /**
     * The action is returned as the raw integer from the JSON and is not mapped to an enum.
     */
    public int getAction() {
        return mAction;
    }

    public int getAttempts() {
        return mAttempts;
    }

    public Category[] getCategories() {
        return mCategories;
    }

    /**
     * For categories A and B the builder holds "A, B, " and the trim gives "A, B"; a null or empty
     * array gives "".
     */
    public String getCategoriesString(Context context) {
        String categories = "";

        if (mCategories == null) {
            return categories;
        }

        StringBuilder categoriesBuilder = new StringBuilder();
        for (Category category : mCategories) {
            categoriesBuilder.append(category.getString(context) + ", ");
        }

        // drop the trailing ", " separator
        categories = categoriesBuilder.length() > 1 ? categoriesBuilder.substring(0, categoriesBuilder.length() - 2) : "";

        return categories;
    }


    public int getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public BlockedReason[] getReasons() {
        return mReasons;
    }

    public RiskLevel getRisk() {
        return mRisk;
    }

    /**
     * The only setter, so risk is the one field callers can change after parsing.
     */
    public void setRiskLevel(RiskLevel riskLevel) {
        mRisk = riskLevel;
    }

    public ViolationDomainType getType() {
        return mType == null ? ViolationDomainType.UNKNOWN : mType;
    }

    public int getUniqueId() {
        return mUniqueId;
    }
}
