/*
 * Gson model for a reviewer's name and location inside a review.
 */
package com.zalmefen.connect.gamification.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class User {

    @SerializedName("username")
    @Expose
    public String username;
    /**
     * Stays null when the response has no user_location key.
     */
    @SerializedName("user_location")
    @Expose
    public UserLocation userLocation;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("User [");
        sb.append("username=").append(this.username);
        sb.append(", userLocation=").append(this.userLocation);
        sb.append(']');
        return sb.toString();
    }
}
