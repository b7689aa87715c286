package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.Category;

/**
 * The child's usage of a category against the average usage, both in seconds.
 */
public class ComparisonResponseEntity {

    @SerializedName("category")
    private Category mCategory;

    @SerializedName("usage")
    private int mUsage;

    @SerializedName("average")
    private int mAverage;

    public ComparisonResponseEntity() {
    }

    /**
     * Compares one app or site: its first category, its usage and its average.
     */
    public ComparisonResponseEntity(MobileWebItemResponseEntity item) {
        Category[] categories = item.getCategories();
        mCategory = categories == null || categories.length == 0 ? null : categories[0];
        mUsage = item.getUsage();
        mAverage = item.getAverage();
    }

    /**
     * Never returns null: a missing category reads as UNKNOWN.
     */
    public Category getCategory() {
        return mCategory == null ? Category.UNKNOWN : mCategory;
    }

    public int getUsage() {
        return mUsage;
    }

    public int getAverage() {
        return mAverage;
    }
}
