/*
 * Gson model for a reviewer's location, with both fields kept as untyped JSON values.
 */
package com.zalmefen.connect.gamification.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserLocation {

    /**
     * Object fields bypass the String adapter, so null stays null and JSON numbers arrive as
     * Double.
     */
    @SerializedName("name")
    @Expose
    public Object name;
    @SerializedName("id")
    @Expose
    public Object locationId;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("UserLocation [");
        sb.append("name=").append(this.name);
        sb.append(", id=").append(this.locationId);
        sb.append(']');
        return sb.toString();
    }
}
