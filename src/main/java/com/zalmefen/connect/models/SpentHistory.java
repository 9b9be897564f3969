/*
 * Holds one spent-history entry as read-only text: every field, amount and date included, is a
 * String exposed only through a getter, so the class itself parses or formats nothing.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * One row of the wallet's spent history. Serializable because ModleSpent travels in a Bundle.
 */
public class SpentHistory implements Serializable {

    private String title;
    private String subtitle;
    private String date;
    private String currency;
    /**
     * Kept as text, so a caller that sums or sorts by amount has to parse it first.
     */
    private String amount;
    private String logo;
    private String ref_code;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getLogo() {
        return logo;
    }

    public String getRef_code() {
        return ref_code;
    }
}
