/*
 * Holds the decoded result of a configuration API call: an envelope with status fields and a data
 * payload. The payload carries the customer profile, a ModelConfigItem of feature settings, and a
 * list of pending ModelEntryObject entries, each of which can hold ModelSharedOffer items. Gson
 * fills these classes from JSON. It uses the @SerializedName key where one is given and otherwise,
 * under its default naming, the field name itself, so renaming an unannotated field changes the
 * key it reads. Each nested class is a non-static inner class, so building one by hand needs an
 * enclosing instance, as in outer.new ModelConfigData().
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelConfigApiResult {
    /**
     * Envelope fields; only data has accessors here. http_response and code are separate ints, so
     * a caller checking status must choose which one it means.
     */
    private String cmd;
    private int http_response;
    private int code;
    private String message;
    private ModelConfigData data;
    private String success;

    /**
     * Returns null when the response had no data key, since Gson leaves absent fields unset; check
     * it before calling getConfig or getCustomer.
     */
    public ModelConfigData getData() {
        return data;
    }

    public void setData(ModelConfigData data) {
        this.data = data;
    }

    /**
     * Payload of the response. customer reuses the profile type nested in
     * ModelUserProfileResponce, so a change to that class's shape changes what is read here.
     */
    public class ModelConfigData {
        private ModelUserProfileResponce.ModelUserProfile customer;
        private ModelConfigItem config;
        /**
         * Read from the key offer_pinging_pending; an absent key leaves this null rather than an
         * empty list, so iterate only after a null check.
         */
        private List<ModelEntryObject> offer_pinging_pending;

        public List<ModelEntryObject> getOffer_pinging_pending() {
            return offer_pinging_pending;
        }

        public void setOffer_pinging_pending(List<ModelEntryObject> offer_pinging_pending) {
            this.offer_pinging_pending = offer_pinging_pending;
        }

        public ModelConfigItem getConfig() {
            return config;
        }

        public void setConfig(ModelConfigItem config) {
            this.config = config;
        }

        public ModelUserProfileResponce.ModelUserProfile getCustomer() {
            return customer;
        }

        public void setCustomer(ModelUserProfileResponce.ModelUserProfile customer) {
            this.customer = customer;
        }
    }

    /**
     * Feature and content settings, each kept as a String even where the name suggests a flag or a
     * list; any parsing or comparison is left to the caller.
     */
    public class ModelConfigItem {

        @SerializedName("countries")
        private String countries;

        @SerializedName("currencies")
        private String currencies;

        @SerializedName("cart_url")
        private String cartUrl;

        @SerializedName("locations")
        private String locations;

        @SerializedName("filters")
        private String filters;

        @SerializedName("log_analytics")
        private String logAnalytics;

        @SerializedName("is_getaways_enable")
        private String isGetawaysEnable;

        @SerializedName("is_cuckoo_enable")
        private String isCuckooEnable;

        /**
         * The JSON key is_s_p maps to isSp; the key and field name differ, so search by the
         * annotation value when tracing where this comes from.
         */
        @SerializedName("is_s_p")
        private String isSp;

        @SerializedName("is_live_chat_enabled")
        private String isLiveChatEnabled;

        /**
         * The JSON key is demographics_is_active, while the field and its accessors say
         * DemographicsEnabled; only the annotation ties them together.
         */
        @SerializedName("demographics_is_active")
        private String isDemographicsEnabled;

        @SerializedName("demographics_screen_locations")
        private String demographicsScreenLocations;

        @SerializedName("is_captcha_verification")
        private String isCaptchaVerification;

        @SerializedName("demographics_form_cancelable")
        private String demographicsFormCancelable;

        /**
         * Country codes arrive as one String, not a list; splitting them is up to the caller.
         */
        @SerializedName("otp_enabled_country_codes")
        private String otpEnabledCountryCodes;


        /**
         * The accessor drops the is prefix of the field; the key read is still
         * is_live_chat_enabled.
         */
        public String getLiveChatEnabled() {
            return isLiveChatEnabled;
        }

        public void setLiveChatEnabled(String isLiveChatEnabled) {
            this.isLiveChatEnabled = isLiveChatEnabled;
        }

        public String getIsSp() {
            return isSp;
        }

        public void setIsSp(String isSp) {
            this.isSp = isSp;
        }

        public String getGetawaysEnable() {
            return isGetawaysEnable;
        }

        public void setGetawaysEnable(String isGetawaysEnable) {
            this.isGetawaysEnable = isGetawaysEnable;
        }

        /**
         * Has a getter but no setter, so this value only comes from deserialization.
         */
        public String getCuckooEnable() {
            return isCuckooEnable;
        }

        public String getLogAnalytics() {
            return logAnalytics;
        }

        public void setLogAnalytics(String logAnalytics) {
            this.logAnalytics = logAnalytics;
        }

        public String getCountries() {
            return countries;
        }

        public void setCountries(String countries) {
            this.countries = countries;
        }

        public String getCurrencies() {
            return currencies;
        }

        public void setCurrencies(String currencies) {
            this.currencies = currencies;
        }

        public String getLocations() {
            return locations;
        }

        public void setLocations(String locations) {
            this.locations = locations;
        }

        public String getFilters() {
            return filters;
        }

        public void setFilters(String filters) {
            this.filters = filters;
        }

        public String getCartUrl() {
            return cartUrl;
        }

        public void setCartUrl(String cartUrl) {
            this.cartUrl = cartUrl;
        }

        public String getDemographicsEnabled() {
            return isDemographicsEnabled;
        }

        public void setDemographicsEnabled(String isDemographicsEnabled) {
            this.isDemographicsEnabled = isDemographicsEnabled;
        }

        public String getDemographicsScreenLocations() {
            return demographicsScreenLocations;
        }

        public void setDemographicsScreenLocations(String demographicsScreenLocations) {
            this.demographicsScreenLocations = demographicsScreenLocations;
        }

        public String getIsCaptchaVerification() {
            return isCaptchaVerification;
        }

        public void setIsCaptchaVerification(String isCaptchaVerification) {
            this.isCaptchaVerification = isCaptchaVerification;
        }

        public String getDemographicsFormCancelable() {
            return demographicsFormCancelable;
        }

        public void setDemographicsFormCancelable(String demographicsFormCancelable) {
            this.demographicsFormCancelable = demographicsFormCancelable;
        }

        public String getOtpEnabledCountryCodes() {
            return otpEnabledCountryCodes;
        }

        public void setOtpEnabledCountryCodes(String otpEnabledCountryCodes) {
            this.otpEnabledCountryCodes = otpEnabledCountryCodes;
        }
    }

    /**
     * One pending entry from offer_pinging_pending. It names offers twice: offerId as a bare array
     * of ids and offers as full ModelSharedOffer records; nothing here keeps the two in step.
     */
    public class ModelEntryObject {
        private String entry_id;
        /**
         * userId is a long while entry_id and location_id are Strings; none is annotated, so these
         * mixed camel and snake case names are themselves the JSON keys.
         */
        private long userId;
        private String userName;
        private String[] offerId;
        private boolean is_cheers;
        private String location_id;
        private List<ModelSharedOffer> offers;

        public String getEntryId() {
            return entry_id;
        }

        public void setEntryId(String entry_id) {
            this.entry_id = entry_id;
        }

        public long getUserID() {
            return userId;
        }

        public void setUserID(long userId) {
            this.userId = userId;
        }

        /**
         * Returns the stored array itself, so writing into it changes this entry.
         */
        public String[] getOfferId() {
            return offerId;
        }

        public void setOfferId(String[] offerId) {
            this.offerId = offerId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<ModelSharedOffer> getOffers() {
            return offers;
        }

        public void setOffers(List<ModelSharedOffer> offers) {
            this.offers = offers;
        }

        /**
         * The getter keeps the field's own name; as a primitive boolean, a missing key reads as
         * false.
         */
        public boolean is_cheers() {
            return is_cheers;
        }

        public void setIs_cheers(boolean is_cheers) {
            this.is_cheers = is_cheers;
        }

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

    }

    /**
     * Summary of one shared offer. offer_valid_to stays an unparsed String, so callers must parse
     * it before comparing or formatting it.
     */
    public class ModelSharedOffer {
        private String offerId;
        private String offer_name;
        private String offer_valid_to;
        private String merchant_name;
        private String logoUrl;
        private String logoSmallUrl;
        private String category;

        public String getOfferId() {
            return offerId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public String getOffer_name() {
            return offer_name;
        }

        public void setOffer_name(String offer_name) {
            this.offer_name = offer_name;
        }

        public String getOffer_valid_to() {
            return offer_valid_to;
        }

        public void setOffer_valid_to(String offer_valid_to) {
            this.offer_valid_to = offer_valid_to;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getLogoSmallUrl() {
            return logoSmallUrl;
        }

        public void setLogoSmallUrl(String logoSmallUrl) {
            this.logoSmallUrl = logoSmallUrl;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
