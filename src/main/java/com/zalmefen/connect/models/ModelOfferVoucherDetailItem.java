package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * One voucher tile of an offer: image, title and title colour. Serializable so the offer can write
 * it into a Parcel with writeList.
 */
public class ModelOfferVoucherDetailItem implements Serializable {

    private String title;
    private String image;
    private String color;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }
}
