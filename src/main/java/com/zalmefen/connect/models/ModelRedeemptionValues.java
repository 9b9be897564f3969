/*
 * Stores one pending redemption as an ORMLite row keyed by its reference number; every value is a
 * string except the sync flag. The row is filled through setters, saved, and later found again
 * through the column name that getRefNoColumnName returns. user_id, is_reattempt, merchant_pin,
 * currency, language and isSync have setters but no getters in this class.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A redemption kept as an ORMLite row until RedemptionSyncThread has sent it to the server. All
 * values are kept as the text that is sent.
 */
@DatabaseTable(tableName = "ModelRedeemptionValues")
public class ModelRedeemptionValues {
    /**
     * Reference number returned for the redemption. It is the primary key, so it must be set
     * before the row is saved; synced rows are deleted by it.
     */
    @DatabaseField(id = true)
    private String redeemption_ref_no;

    /**
     * The ids are plain columns without foreign keys, so ORMLite stores them as given and does not
     * check that the offer, outlet or merchant exists.
     */
    @DatabaseField
    private String offer_id;

    @DatabaseField
    private String outlet_id;

    @DatabaseField
    private String merchant_id;

    @DatabaseField
    private String product_id;

    @DatabaseField
    private String user_id;

    /**
     * The quantity is text, so any arithmetic on it needs parsing first, and an unset value is
     * stored as null.
     */
    @DatabaseField
    private String quantity;

    /**
     * isshared and is_reattempt are flags kept as text, and this class does not limit which values
     * they take.
     */
    @DatabaseField
    private String isshared;

    @DatabaseField
    private String is_reattempt;

    @DatabaseField
    private String transaction_id;

    @DatabaseField
    private String merchant_pin;

    @DatabaseField
    private String currency;

    @DatabaseField
    private String language;

    /**
     * Unlike the double coordinates in ModelLocationItem, these are strings, so they are stored
     * exactly as the caller formatted them.
     */
    @DatabaseField
    private String lat;

    @DatabaseField
    private String lng;

    /**
     * The time zone and the redemption time are two separate strings, stored as given with no
     * conversion between them.
     */
    @DatabaseField
    private String time_zone;

    @DatabaseField
    private String redemption_time;

    /**
     * 0 while the redemption has not been synced.
     */
    @DatabaseField
    private int isSync;

    public String getRedeemption_ref_no() {
        return redeemption_ref_no;
    }

    /**
     * The reference number is the primary key, so two redemptions given the same number map to one
     * row.
     */
    public void setRedeemption_ref_no(String redeemption_ref_no) {
        this.redeemption_ref_no = redeemption_ref_no;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(String outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getIsshared() {
        return isshared;
    }

    public void setIsshared(String isshared) {
        this.isshared = isshared;
    }

    public void setIs_reattempt(String is_reattempt) {
        this.is_reattempt = is_reattempt;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setMerchant_pin(String merchant_pin) {
        this.merchant_pin = merchant_pin;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getRedemption_time() {
        return redemption_time;
    }

    public void setRedemption_time(String redemption_time) {
        this.redemption_time = redemption_time;
    }

    /**
     * This is the only way to change the sync flag; a new object starts at 0, the unsynced value,
     * until this is called.
     */
    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    /**
     * Column name for queries on the reference number. It must change together with the field
     * name.
     */
    public static String getRefNoColumnName() {
        // The name is a literal, not taken from the field, so renaming the field without changing
        // this string breaks queries by reference number.
        return "redeemption_ref_no";
    }
}
