/*
 * Gson-bound record for one entry of the "smiles" list. It has reward text, two integer point
 * fields, an integer buy-button flag, an expiration string and a nested ApiParams.
 */
package com.app.model.smiles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Smile {
    @Expose
    @SerializedName("reward_name")
    public String rewardName;

    /**
     * Private with no accessor, so unlike smilePoints this value is visible only through toString.
     */
    @Expose
    @SerializedName("points")
    private int points;

    @Expose
    @SerializedName("smile_desc")
    public String smileDesc;

    @Expose
    @SerializedName("smile_points")
    public int smilePoints;

    /**
     * Integer flag rather than a boolean; it is 0 when the key is missing.
     */
    @Expose
    @SerializedName("show_buy_button")
    public int showBuyButton;

    @Expose
    @SerializedName("expiration_date")
    private String expirationDate;

    /**
     * Null when the "apiparams" key is missing; toString then prints null for it.
     */
    @Expose
    @SerializedName("apiparams")
    public ApiParams apiparams;

    @Override
    public final String toString() {
        return "Smile{" +
                "rewardName='" + rewardName + '\'' +
                ", points=" + points +
                ", smileDesc='" + smileDesc + '\'' +
                ", smilePoints=" + smilePoints +
                ", showBuyButton=" + showBuyButton +
                ", expirationDate='" + expirationDate + '\'' +
                ", apiparams=" + apiparams +
                '}';
    }
}
