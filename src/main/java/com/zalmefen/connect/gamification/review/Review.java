/*
 * Gson model for one review in a reviews response. Nested user details are held in User, and
 * open-ended parts such as the owner response and subratings are kept as untyped JSON values.
 */
package com.zalmefen.connect.gamification.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Review {

    /**
     * The JSON key id maps to reviewId, but toString still labels it id.
     */
    @SerializedName("id")
    @Expose
    public String reviewId;
    @SerializedName("lang")
    @Expose
    public String lang;

    @SerializedName("location_id")
    @Expose
    public String locationId;
    @SerializedName("published_date")
    @Expose
    public String publishedDate;
    /**
     * Primitive int, so a missing or null rating leaves 0 instead of null; non-integer text fails
     * the whole parse.
     */
    @SerializedName("rating")
    @Expose
    public int rating;
    @SerializedName("helpful_votes")
    @Expose
    public String helpfulVotes;
    @SerializedName("rating_image_url")
    @Expose
    public String ratingImageUrl;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("trip_type")
    @Expose
    public String tripType;
    @SerializedName("travel_date")
    @Expose
    public String travelDate;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("user")
    @Expose
    public User user;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * Untyped, so whatever JSON value arrives is kept as Gson's generic maps, lists, strings or
     * doubles.
     */
    @SerializedName("owner_response")
    @Expose
    public Object ownerResponse;
    /**
     * Starts empty, so a missing key yields an empty list; an explicit JSON null replaces it with
     * null.
     */
    @SerializedName("subratings")
    @Expose
    public List<Object> subratings = new ArrayList<Object>();

    @Override
    public final String toString() {
        // Labelled Data rather than Review, matching the data key that holds these objects in
        // Reviews.
        final StringBuilder sb = new StringBuilder("Data [");
        sb.append("id=").append(this.reviewId);
        sb.append(", lang=").append(this.lang);
        sb.append(", locationId=").append(this.locationId);
        sb.append(", publishedDate=").append(this.publishedDate);
        sb.append(", rating=").append(this.rating);
        sb.append(", helpfulVotes=").append(this.helpfulVotes);
        sb.append(", ratingImageUrl=").append(this.ratingImageUrl);
        sb.append(", url=").append(this.url);
        sb.append(", tripType=").append(this.tripType);
        sb.append(", travelDate=").append(this.travelDate);
        sb.append(", text=").append(this.text);
        // Nested User and UserLocation values print through their own toString methods.
        sb.append(", user=").append(this.user);
        sb.append(", title=").append(this.title);
        sb.append(", ownerResponse=").append(this.ownerResponse);
        sb.append(", subratings=").append(this.subratings);
        sb.append(']');
        return sb.toString();
    }
}
