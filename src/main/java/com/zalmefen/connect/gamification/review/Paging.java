/*
 * Gson model for the paging block of a reviews response. @SerializedName maps the snake_case JSON
 * keys, and @Expose marks each field for builders that include only annotated fields.
 */
package com.zalmefen.connect.gamification.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Paging {

    /**
     * Typed Object, so Gson stores whatever JSON value arrives, such as a string, a number, a map
     * or null.
     */
    @SerializedName("next")
    @Expose
    public Object next;
    @SerializedName("previous")
    @Expose
    public Object previous;
    /**
     * Counts are kept as text; through ReviewsParser a JSON number becomes its digits and null
     * becomes "".
     */
    @SerializedName("results")
    @Expose
    public String results;
    @SerializedName("total_results")
    @Expose
    public String totalResults;
    @SerializedName("skipped")
    @Expose
    public String skipped;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Paging [");
        sb.append("next=").append(this.next);
        sb.append(", previous=").append(this.previous);
        sb.append(", results=").append(this.results);
        sb.append(", totalResults=").append(this.totalResults);
        sb.append(", skipped=").append(this.skipped);
        sb.append(']');
        return sb.toString();
    }
}
