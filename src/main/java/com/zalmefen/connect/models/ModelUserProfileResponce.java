/*
 * Plain holder for a user-profile response. It uses the same envelope of cmd, success, message,
 * http_response and code, with data as a nested ModelUserProfile. Each method only reads or writes
 * one field, so no value is checked, converted or copied here. Most profile fields, including
 * flags and dates, are Strings, so callers must parse or compare the text themselves.
 */
package com.zalmefen.connect.models;

import java.util.HashMap;

public class ModelUserProfileResponce {

    private String cmd;
    /**
     * Held as a String here, while ModelSendVerificationSMSResponse uses a boolean. Callers must
     * compare text rather than test a flag, and it is null when not set.
     */
    private String success;
    private String message;
    /**
     * Both http_response and code are primitive ints, so they read 0 when no value was set, rather
     * than null.
     */
    private int http_response;
    private int code;
    /**
     * Null until set, so callers must check it before reading profile fields through getData.
     */
    private ModelUserProfile data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getHttp_response() {
        return http_response;
    }

    public void setHttp_response(int http_response) {
        this.http_response = http_response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ModelUserProfile getData() {
        return data;
    }

    public void setData(ModelUserProfile data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so constructing one directly needs an enclosing
     * ModelUserProfileResponce instance. It has no explicit constructor, and every field starts as
     * null, or false for own_cheers.
     */
    public class ModelUserProfile {

        /**
         * Identifiers are held as Strings, so they are compared as text and not as numbers.
         */
        private String entity_id;
        private String group_id;
        private String email;
        /**
         * These yes/no style values, from accepted_terms down to is_active, are Strings rather
         * than booleans. Their exact text is whatever was stored, and none of it is interpreted in
         * this class.
         */
        private String accepted_terms;
        private String do_not_email;
        private String third_do_not_email;
        private String using_trial;
        private String used_trial_membership;
        private String is_active;
        private String membership_code;
        private String mobile_phone;
        /**
         * Boxed Boolean rather than boolean, so it can be null as well as true or false. Unboxing
         * it straight into a boolean throws NullPointerException when it is null.
         */
        private Boolean is_number_linked;
        private String city_of_residence;
        private String country_of_residence;
        private String currency;
        private String firstname;
        private String lastname;
        /**
         * Dates and timestamps, here and in created_at, updated_at and date_of_birth, are kept as
         * raw text, with no parsing or format check.
         */
        private String membership_expiration_date;
        private String created_at;
        private String updated_at;
        private String default_currency;
        private String nationality;
        private String push_notifications;
        private String sms_promotions;
        private String home_address;
        private String date_of_birth;
        private String work_address;
        /**
         * These state fields are Strings, like the other flags above, and callers compare them as
         * text.
         */
        private String is_phone_verified;
        private String is_demographics_updated;
        private String verification_state;
        private String member_type;
        /**
         * The only primitive boolean in the profile, so unlike is_number_linked it cannot be null
         * and reads false when no value was set.
         */
        private boolean own_cheers;
        /**
         * A key–value map stored as given; nothing here fixes which keys are present.
         */
        private HashMap<String, String> validation_params;
        private String affiliate_code;

        public String getEntity_id() {
            return entity_id;
        }

        public void setEntity_id(String entity_id) {
            this.entity_id = entity_id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAccepted_terms() {
            return accepted_terms;
        }

        public void setAccepted_terms(String accepted_terms) {
            this.accepted_terms = accepted_terms;
        }

        public String getDo_not_email() {
            return do_not_email;
        }

        public void setDo_not_email(String do_not_email) {
            this.do_not_email = do_not_email;
        }

        public String getThird_do_not_email() {
            return third_do_not_email;
        }

        public void setThird_do_not_email(String third_do_not_email) {
            this.third_do_not_email = third_do_not_email;
        }

        public String getUsing_trial() {
            return using_trial;
        }

        public void setUsing_trial(String using_trial) {
            this.using_trial = using_trial;
        }

        public String getUsed_trial_membership() {
            return used_trial_membership;
        }

        public void setUsed_trial_membership(String used_trial_membership) {
            this.used_trial_membership = used_trial_membership;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getMembership_code() {
            return membership_code;
        }

        public void setMembership_code(String membership_code) {
            this.membership_code = membership_code;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        /**
         * Returns the boxed value, which may be null. Check it before using it in a condition.
         */
        public Boolean getIs_number_linked() {
            return is_number_linked;
        }

        public void setIs_number_linked(Boolean is_number_linked) {
            this.is_number_linked = is_number_linked;
        }

        public String getCity_of_residence() {
            return city_of_residence;
        }

        public void setCity_of_residence(String city_of_residence) {
            this.city_of_residence = city_of_residence;
        }

        public String getCountry_of_residence() {
            return country_of_residence;
        }

        public void setCountry_of_residence(String country_of_residence) {
            this.country_of_residence = country_of_residence;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getMembership_expiration_date() {
            return membership_expiration_date;
        }

        public void setMembership_expiration_date(String membership_expiration_date) {
            this.membership_expiration_date = membership_expiration_date;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getDefault_currency() {
            return default_currency;
        }

        public void setDefault_currency(String default_currency) {
            this.default_currency = default_currency;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getPush_notifications() {
            return push_notifications;
        }

        public void setPush_notifications(String push_notifications) {
            this.push_notifications = push_notifications;
        }

        public String getSms_promotions() {
            return sms_promotions;
        }

        public void setSms_promotions(String sms_promotions) {
            this.sms_promotions = sms_promotions;
        }

        public String getHome_address() {
            return home_address;
        }

        public void setHome_address(String home_address) {
            this.home_address = home_address;
        }

        public String getDate_of_birth() {
            return date_of_birth;
        }

        public void setDate_of_birth(String date_of_birth) {
            this.date_of_birth = date_of_birth;
        }

        public String getWork_address() {
            return work_address;
        }

        public void setWork_address(String work_address) {
            this.work_address = work_address;
        }

        public String getIs_phone_verified() {
            return is_phone_verified;
        }

        public void setIs_phone_verified(String is_phone_verified) {
            this.is_phone_verified = is_phone_verified;
        }

        public String getIs_demographics_updated() {
            return is_demographics_updated;
        }

        public void setIs_demographics_updated(String is_demographics_updated) {
            this.is_demographics_updated = is_demographics_updated;
        }

        public String getVerification_state() {
            return verification_state;
        }

        public void setVerification_state(String verification_state) {
            this.verification_state = verification_state;
        }

        public String getMember_type() {
            return member_type;
        }

        public void setMember_type(String member_type) {
            this.member_type = member_type;
        }

        /**
         * Boolean getter in isX form, unlike the getX names used for the String flags.
         */
        public boolean isOwn_cheers() {
            return own_cheers;
        }

        public void setOwn_cheers(boolean own_cheers) {
            this.own_cheers = own_cheers;
        }

        /**
         * Returns the stored map itself, not a copy, so changes made through the result change
         * this profile.
         */
        public HashMap<String, String> getValidation_params() {
            return validation_params;
        }

        /**
         * Stores the caller's map reference, so later changes to that map show up here too.
         * Passing null clears it.
         */
        public void setValidation_params(HashMap<String, String> validation_params) {
            this.validation_params = validation_params;
        }

        /**
         * Like the other profile fields, this returns the stored text unchanged, or null when no
         * value was set.
         */
        public String getAffiliate_code() {
            return affiliate_code;
        }

        public void setAffiliate_code(String affiliate_code) {
            this.affiliate_code = affiliate_code;
        }
    }
}
