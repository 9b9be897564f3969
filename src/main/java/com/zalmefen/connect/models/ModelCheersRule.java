/*
 * Describes one cheers rule that Gson parses from JSON and OrmLite stores as a row: where and for
 * which product or category it applies, an age limit, a logo URL and the messages shown during
 * consent, age checks and redemption. For most fields the snake_case field name serves as both the
 * JSON key and the column name. Two static methods return column names so queries can filter by
 * category API name or by location.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class ModelCheersRule {
    /**
     * id = true makes this the primary key taken from the object rather than generated, so the
     * server's id is kept; two rules with the same id map to one row.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * Primitive ints here read as 0 when their JSON key is absent, so 0 also stands for no value.
     */
    @DatabaseField
    private int location_id;

    @DatabaseField
    private int product_id;

    @DatabaseField
    private String product_sku;

    @DatabaseField
    private int category_id;

    @DatabaseField
    private String category;

    /**
     * float, so a limit such as 18 is stored as 18.0; a missing age_limit reads as 0.
     */
    @DatabaseField
    private float age_limit;

    @DatabaseField
    private String cheers_logo_url;

    @DatabaseField
    private String product_information;

    @DatabaseField
    private String redemption_message;

    /**
     * The message fields hold text as received and are null when their key is absent.
     */
    @DatabaseField
    private String consent_confirmation_message;

    @DatabaseField
    private String message_for_legal_terms;

    @DatabaseField
    private String age_restriction_message;

    @DatabaseField
    private String redemption_confirm_message;

    @SerializedName("drinking_age_confirmation_message")
    @DatabaseField
    private String drinkingAgeConfirmationMessage;

    /**
     * Kept as the text received; nothing here parses it as a date.
     */
    @DatabaseField
    private String date_today;

    @SerializedName("not_interested_in_cheers_offers_message")
    @DatabaseField
    private String notInterestedInCheersOffersMessage;


    @SerializedName("error_message_to_select_an_option")
    @DatabaseField
    private String errorMessageToSelectAnOption;

    /**
     * This is the column that getCategoryAPIName() names; renaming the field breaks that lookup
     * string.
     */
    @DatabaseField
    private String api_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public float getAge_limit() {
        return age_limit;
    }

    public void setAge_limit(float age_limit) {
        this.age_limit = age_limit;
    }

    public String getCheers_logo_url() {
        return cheers_logo_url;
    }

    public void setCheers_logo_url(String cheers_logo_url) {
        this.cheers_logo_url = cheers_logo_url;
    }

    public String getProduct_information() {
        return product_information;
    }

    public void setProduct_information(String product_information) {
        this.product_information = product_information;
    }

    public String getRedemption_message() {
        return redemption_message;
    }

    public void setRedemption_message(String redemption_message) {
        this.redemption_message = redemption_message;
    }

    public String getConsent_confirmation_message() {
        return consent_confirmation_message;
    }

    public void setConsent_confirmation_message(String consent_confirmation_message) {
        this.consent_confirmation_message = consent_confirmation_message;
    }

    public String getMessage_for_legal_terms() {
        return message_for_legal_terms;
    }

    public void setMessage_for_legal_terms(String message_for_legal_terms) {
        this.message_for_legal_terms = message_for_legal_terms;
    }

    public String getAge_restriction_message() {
        return age_restriction_message;
    }

    public void setAge_restriction_message(String age_restriction_message) {
        this.age_restriction_message = age_restriction_message;
    }

    public String getRedemption_confirm_message() {
        return redemption_confirm_message;
    }

    public void setRedemption_confirm_message(String redemption_confirm_message) {
        this.redemption_confirm_message = redemption_confirm_message;
    }

    public String getDate_today() {
        return date_today;
    }

    public void setDate_today(String date_today) {
        this.date_today = date_today;
    }

    public String getDrinkingAgeConfirmationMessage() {
        return drinkingAgeConfirmationMessage;
    }

    public void setDrinkingAgeConfirmationMessage(String drinkingAgeConfirmationMessage) {
        this.drinkingAgeConfirmationMessage = drinkingAgeConfirmationMessage;
    }

    public String getNotInterestedInCheersOffersMessage() {
        return notInterestedInCheersOffersMessage;
    }

    public void setNotInterestedInCheersOffersMessage(String notInterestedInCheersOffersMessage) {
        this.notInterestedInCheersOffersMessage = notInterestedInCheersOffersMessage;
    }


    public String getErrorMessageToSelectAnOption() {
        return errorMessageToSelectAnOption;
    }

    public void setErrorMessageToSelectAnOption(String errorMessageToSelectAnOption) {
        this.errorMessageToSelectAnOption = errorMessageToSelectAnOption;
    }

    public String getApi_name() {
        return api_name;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }

    /**
     * Returns the column name of api_name for building queries; it matches the field only while
     * OrmLite's default column naming applies.
     */
    public static String getCategoryAPIName(){
        return "api_name";
    }

    /**
     * Returns the column name of location_id, used the same way to filter rules by location.
     */
    public static String getLocationColumnName(){
        return "location_id";
    }


}
