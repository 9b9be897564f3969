/*
 * Gson-bound record for one entry of the "levels" list. Point totals arrive as strings, while
 * isLatestLevelEarn and currentSmiles are ints. levelTitle, levelSubTitle and levelId are private
 * with no accessors, so outside this class they show up only in toString.
 */
package com.app.model.levels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Level {
    /**
     * Stored as text, so any arithmetic needs a parse first, and that parse fails on a null or
     * non-numeric value.
     */
    @Expose
    @SerializedName("level_total_points")
    public String levelTotalPoints;

    /**
     * Integer flag rather than a boolean; it is 0 when the key is missing.
     */
    @Expose
    @SerializedName("is_latest_level_earn")
    public int isLatestLevelEarn;

    @Expose
    @SerializedName("level_title")
    private String levelTitle;

    @Expose
    @SerializedName("level_sub_title")
    private String levelSubTitle;

    @Expose
    @SerializedName("level_name")
    public String levelName;

    @Expose
    @SerializedName("name_en")
    public String nameEn;

    @Expose
    @SerializedName("level_desc")
    public String levelDesc;

    @Expose
    @SerializedName("level_id")
    private String levelId;

    /**
     * Also a string, like levelTotalPoints, and it needs the same parsing before any arithmetic.
     */
    @Expose
    @SerializedName("level_earned_points")
    public String levelEarnedPoints;

    @Expose
    @SerializedName("level_img")
    public String levelImg;

    /**
     * Holds 0 when the key is missing, because Gson leaves int fields at their default.
     */
    @Expose
    @SerializedName("current_smiles")
    public int currentSmiles;

    @Override
    public final String toString() {
        return "Level{" +
                "levelTotalPoints='" + levelTotalPoints + '\'' +
                ", levelEarnedPoints='" + levelEarnedPoints + '\'' +
                ", isLatestLevelEarn=" + isLatestLevelEarn +
                ", levelTitle='" + levelTitle + '\'' +
                ", levelSubTitle='" + levelSubTitle + '\'' +
                ", levelName='" + levelName + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", levelDesc='" + levelDesc + '\'' +
                ", levelId='" + levelId + '\'' +
                ", levelImg='" + levelImg + '\'' +
                ", currentSmiles=" + currentSmiles +
                '}';
    }
}
