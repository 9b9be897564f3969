/*
 * Gson fills this read-only holder from the data object of a login or registration reply; it has
 * no setters, so its values come only from parsing. Most fields are matched by their own
 * snake_case names, and the three nested sections by the keys in their annotations. A key missing
 * from the JSON leaves its field at the Java default: null for strings, maps and sections, and
 * false for the booleans. A reply can therefore carry the user's details, one of the sections, or
 * neither, and every object getter may return null.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The data part of a login or registration reply. On a failed login it may carry one of the
 * sections below instead of the user's details.
 */
public class ModelLoginInfo {

    private String user_id;
    private String email;
    private String message;
    private String member_type;
    private boolean new_user;
    /**
     * The push and SMS choices are kept as the text the server sends, not as booleans, and nothing
     * here converts them.
     */
    private String push_notifications;
    private String sms_promotions;
    private String date_of_birth;
    private String nationality;
    private String home_address;
    private String work_address;
    private String device_install_token;
    /**
     * This is also text rather than a boolean, with no conversion in this class.
     */
    private String is_demographics_updated;
    private String onboarding_status;
    /**
     * These three flags read false when the reply leaves them out, so a missing key cannot be told
     * apart from an explicit false.
     */
    private boolean registration_required;
    private boolean seamless_login_required;
    private boolean user_already_exist;
    private String user_already_exist_message;
    /**
     * Key/value pairs the app sends back with later API calls.
     */
    private HashMap<String, String> validation_params;

    /**
     * Each section is null unless the reply contains its key, so check it for null before reading
     * its fields.
     */
    @SerializedName("reset_password_section")
    private ModelResetPassInfo resetPasswordSection;

    @SerializedName("user_already_loggedin_section")
    private ModelUserAlreadyLogedIn userAlreadyLoggedinSection;

    @SerializedName("resend_invite_section")
    private ModelResendInvitaionSection resendInviteSection;

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public String getMember_type() {
        return member_type;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public String getPush_notifications() {
        return push_notifications;
    }

    public String getSms_promotions() {
        return sms_promotions;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getNationality() {
        return nationality;
    }

    public String getHome_address() {
        return home_address;
    }

    public String getWork_address() {
        return work_address;
    }

    public String getDevice_install_token() {
        return device_install_token;
    }

    public String getIs_demographics_updated() {
        return is_demographics_updated;
    }

    public String getOnboarding_status() {
        return onboarding_status;
    }

    /**
     * This getter starts with "get" where the other boolean getters start with "is", but it
     * returns the same kind of primitive flag.
     */
    public boolean getRegistration_required() {
        return registration_required;
    }

    public boolean isSeamless_login_required() {
        return seamless_login_required;
    }

    public boolean isUser_already_exist() {
        return user_already_exist;
    }

    public String getUser_already_exist_message() {
        return user_already_exist_message;
    }

    /**
     * Returns the parsed map itself, not a copy, so changes made through it alter this object. It
     * is null when the reply has no validation_params.
     */
    public HashMap<String, String> getValidation_params() {
        return validation_params;
    }

    public ModelResetPassInfo getResetPasswordSection() {
        return resetPasswordSection;
    }

    public ModelUserAlreadyLogedIn getUserAlreadyLoggedinSection() {
        return userAlreadyLoggedinSection;
    }

    public ModelResendInvitaionSection getResendInviteSection() {
        return resendInviteSection;
    }

    /**
     * Sent when the password has to be reset before the user can log in.
     */
    public static class ModelResetPassInfo {

        /**
         * Only Gson fills these fields, and any key the reply leaves out stays null.
         */
        private String title;
        private String message;
        private String image;
        @SerializedName("button_title")
        private String buttonTitle;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }
    }

    /**
     * Sent when the account is already logged in on another device; the user confirms or backs
     * out.
     */
    public static class ModelUserAlreadyLogedIn {

        private String title;
        private String message;
        private String image;
        /**
         * The two labels come from separate keys, so the reply sets the wording of each choice on
         * its own.
         */
        @SerializedName("yes_button_title")
        private String yesButtonTitle;
        @SerializedName("no_button_title")
        private String noButtonTitle;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }

        public String getYesButtonTitle() {
            return yesButtonTitle;
        }

        public String getNoButtonTitle() {
            return noButtonTitle;
        }
    }

    /**
     * Sent when the account's email is not verified yet; offers to resend the invitation to
     * email.
     */
    public static class ModelResendInvitaionSection {

        private String title;
        private String message;
        private String email;
        @SerializedName("btn_txt")
        private String btnTxt;
        /**
         * "1" or "true" when the continue button is to be shown.
         */
        @SerializedName("show_continue_button")
        private String showContinueButton;
        @SerializedName("continue_btn_title")
        private String continueBtnTitle;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getEmail() {
            return email;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        /**
         * Returns the raw text, so a caller must accept both "1" and "true" itself, because
         * nothing here turns the value into a boolean.
         */
        public String getShowContinueButton() {
            return showContinueButton;
        }

        public String getContinueBtnTitle() {
            return continueBtnTitle;
        }
    }
}
