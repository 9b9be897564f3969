package com.zalmefen.connect.models;

/**
 * The "view more" row that shows or hides a merchant's remaining attribute rows.
 */
public class ModelViewMoreAttrivutes {
    private boolean isExpended;

    public void setExpended(boolean expended) {
        isExpended = expended;
    }
}
