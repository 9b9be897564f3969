/*
 * Top-level Gson model of a reviews response, holding the list of reviews and the paging block.
 */
package com.zalmefen.connect.gamification.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Reviews {

    /**
     * Starts empty, so a response without a data key still yields a list.
     */
    @SerializedName("data")
    @Expose
    public List<Review> data = new ArrayList<Review>();
    @SerializedName("paging")
    @Expose
    public Paging paging;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Reviews [");
        sb.append("data=").append(data);
        sb.append(", paging=").append(paging);
        sb.append("]");
        return sb.toString();
    }
}
