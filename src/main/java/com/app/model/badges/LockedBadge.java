/*
 * Gson-bound record for one entry of the "lockedbadges" list. It carries display strings, an image
 * URL, the badge id held as a string, and an integer current_smiles count.
 */
package com.app.model.badges;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LockedBadge {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("name_en")
    public String nameEn;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    @Expose
    @SerializedName("badge_id")
    public String badgeId;

    /**
     * Read as an int, so a missing key leaves 0 and a value Gson cannot read as a number makes the
     * whole parse throw.
     */
    @Expose
    @SerializedName("current_smiles")
    public int currentSmiles;

    @Override
    public final String toString() {
        return "Lockedbadge{" +
                "name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", badgeId='" + badgeId + '\'' +
                ", currentSmiles=" + currentSmiles +
                '}';
    }
}
