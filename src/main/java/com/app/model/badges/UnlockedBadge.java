/*
 * Gson-bound record for one entry of the "unlockedbadges" list. It has the same string fields as
 * LockedBadge but no current_smiles count.
 */
package com.app.model.badges;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UnlockedBadge {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("name_en")
    public String nameEn;

    /**
     * Kept as a String, like LockedBadge.badgeId, so ids from both lists have the same type.
     */
    @Expose
    @SerializedName("badge_id")
    public String badgeId;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    @Override
    public final String toString() {
        return "Unlockedbadge{" +
                "name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", badgeId='" + badgeId + '\'' +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
