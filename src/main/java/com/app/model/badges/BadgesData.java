/*
 * Gson-bound payload holding the unlocked and locked badge lists from the JSON keys
 * "unlockedbadges" and "lockedbadges". Neither list has an initializer, so a list stays null when
 * its key is missing.
 */
package com.app.model.badges;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BadgesData {
    @Expose
    @SerializedName("unlockedbadges")
    public List<UnlockedBadge> unlockedBadges;

    @Expose
    @SerializedName("lockedbadges")
    public List<LockedBadge> lockedBadges;

    @Override
    public final String toString() {
        return "Data{" +
                "unlockedbadges=" + unlockedBadges +
                ", lockedbadges=" + lockedBadges +
                '}';
    }
}
