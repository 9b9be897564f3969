/*
 * Holds the parsed home-screen response. ModelHomeScreenInfo carries the status fields
 * (http_response, message, success, cmd, code) and one ModelHomeInfoData under the key data.
 * ModelHomeInfoData maps feature flags, access credentials, upgrade-button styling, validation
 * parameters and the home_sections list of ModelHomeSectionItem entries. Its
 * getaways_pre_popup_content key nests a GetawaysPrePopupContent, whose sections list holds
 * Section objects. Gson fills every field by reflection: JSON keys come from @SerializedName where
 * present and from the field name otherwise. No method checks, converts or copies anything, so
 * getters hand out the same list and map instances that callers can then mutate.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelHomeScreenInfo {

    /**
     * These outer fields have no annotations, so Gson reads the keys exactly as the fields are
     * named; the int fields stay 0 when their key is absent, so 0 cannot be told apart from a
     * missing value.
     */
    private int http_response;
    private String message;
    /**
     * success is held as text, not as a boolean, and nothing here converts it; callers compare the
     * string themselves.
     */
    private String success;
    private String cmd;
    private int code;

    public int getHttp_response() {
        return http_response;
    }

    public void setHttp_response(int http_response) {
        this.http_response = http_response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ModelHomeInfoData getData() {
        return data;
    }

    public void setData(ModelHomeInfoData data) {
        this.data = data;
    }

    /**
     * Read from the key data and declared after its accessors, which neither Java nor Gson minds;
     * it stays null when the response has no data object, so results of getData() need a null
     * check.
     */
    private ModelHomeInfoData data;


    /**
     * Non-static inner class, so creating one with new from Java needs an enclosing instance, for
     * example info.new ModelHomeInfoData().
     */
    public class ModelHomeInfoData {

        @SerializedName("access_url")
        private String accessUrl;

        /**
         * The is_* and show_* flags in this class are Strings holding whatever text the response
         * sends; no conversion to a boolean happens here.
         */
        @SerializedName("is_getaways_enable")
        private String isGetawaysEnable;

        @SerializedName("is_kaligo_travel_enable")
        private String isKaligoTravelEnable;

        @SerializedName("show_getaways_pre_popup")
        private String showGetawaysPrePopup;

        @SerializedName("is_access_travel_enable")
        private String isAccessTravelEnable;

        @SerializedName("access_member_id")
        private String accessMemberId;

        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("location_version")
        private String locationVersion;

        @SerializedName("kaligo_encrypted_string")
        private String kaligoEncryptedString;

        @SerializedName("kaligo_sign_in_api_endpoint")
        private String kaligoSignInApiEndpoint;

        /**
         * Boolean wrapper, so it is null when the key is absent, which is distinct from false;
         * unboxing a null into a boolean throws NullPointerException.
         */
        @SerializedName("show_upgrade_button")
        private Boolean showUpgradeButton;

        @Expose
        @SerializedName("upgrade_button_title")
        private String upgradeBtnTitle;

        @Expose
        @SerializedName("show_purchase_history")
        private Boolean showPurchaseHistory;

        public String getUpgradeButtonTitleColor() {
            return upgradeButtonTitleColor;
        }

        public void setUpgradeButtonTitleColor(String upgradeButtonTitleColor) {
            this.upgradeButtonTitleColor = upgradeButtonTitleColor;
        }

        @Expose
        @SerializedName("upgrade_button_title_color")
        private String upgradeButtonTitleColor;

        @Expose
        @SerializedName("upgrade_button_background_color")
        private String upgradeButtonBackgroundColor;

        /**
         * Maps string keys to string values; getValidationParams returns this same map rather than
         * a copy, and returns null when the key is absent.
         */
        @Expose
        @SerializedName("validation_params")
        private HashMap<String,String> validationParams;
        @Expose
        @SerializedName("show_cart_button")
        private Boolean showCartBtn;

        public Boolean isShowPurchaseHistory() { return showPurchaseHistory; }

        public void setShowPurchaseHistory(Boolean showPurchaseHistory) { this.showPurchaseHistory = showPurchaseHistory; }


        public String getKaligoEncryptedString() {
            return kaligoEncryptedString;
        }

        public void setKaligoEncryptedString(String kaligoEncryptedString) {
            this.kaligoEncryptedString = kaligoEncryptedString;
        }

        public String getKaligoSignInApiEndpoint() {
            return kaligoSignInApiEndpoint;
        }

        public void setKaligoSignInApiEndpoint(String kaligoSignInApiEndpoint) {
            this.kaligoSignInApiEndpoint = kaligoSignInApiEndpoint;
        }

        /**
         * Public, so it can be read or replaced directly as well as through its getter and setter;
         * it is null when the response omits the popup content.
         */
        @Expose
        @SerializedName("getaways_pre_popup_content")
        public GetawaysPrePopupContent getawaysPrePopupContent;

        private List<ModelHomeSectionItem> home_sections = new ArrayList<>();

        public String getIsAccessTravelEnable() {
            return isAccessTravelEnable;
        }

        public String getAccessMemberId() {
            return accessMemberId;
        }

        public void setAccessMemberId(String accessMemberId) {
            this.accessMemberId = accessMemberId;
        }


        public void setIsAccessTravelEnable(String isAccessTravelEnable) {
            this.isAccessTravelEnable = isAccessTravelEnable;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * Returns the live list, so additions or removals made by a caller change this object's
         * contents.
         */
        public List<ModelHomeSectionItem> getHomeSections() {
            return home_sections;
        }

        public void setHomeSections(List<ModelHomeSectionItem> home_sections) {
            this.home_sections = home_sections;
        }

        public String getAccessUrl() {
            return accessUrl;
        }

        public void setAccessUrl(String accessUrl) {
            this.accessUrl = accessUrl;
        }

        public String getIsKaligoTravelEnable() {
            return isKaligoTravelEnable;
        }

        public String getShowGetawaysPrePopup() {
            return showGetawaysPrePopup;
        }

        public void setShowGetawaysPrePopup(String showGetawaysPrePopup) {
            this.showGetawaysPrePopup = showGetawaysPrePopup;
        }

        public void setIsKaligoTravelEnable(String isKaligoTravelEnable) {
            this.isKaligoTravelEnable = isKaligoTravelEnable;
        }

        public GetawaysPrePopupContent getGetawaysPrePopupContent() {
            return getawaysPrePopupContent;
        }

        public void setGetawaysPrePopupContent(GetawaysPrePopupContent getawaysPrePopupContent) {
            this.getawaysPrePopupContent = getawaysPrePopupContent;
        }

        public String getLocationVersion() {
            return locationVersion;
        }

        public void setLocationVersion(String locationVersion) {
            this.locationVersion = locationVersion;
        }

        public HashMap<String, String> getValidationParams() {
            return validationParams;
        }

        public void setValidationParams(HashMap<String, String> validationParams) {
            this.validationParams = validationParams;
        }

        public String getUpgradeButtonBackgroundColor() {
            return upgradeButtonBackgroundColor;
        }

        public void setUpgradeButtonBackgroundColor(String upgradeButtonBackgroundColor) {
            this.upgradeButtonBackgroundColor = upgradeButtonBackgroundColor;
        }

        public Boolean getShowUpgradeButton() {
            return showUpgradeButton;
        }

        public void setShowUpgradeButton(Boolean showUpgradeButton) {
            this.showUpgradeButton = showUpgradeButton;
        }

        public String getUpgradeBtnTitle() {
            return upgradeBtnTitle;
        }

        public void setUpgradeBtnTitle(String upgradeBtnTitle) {
            this.upgradeBtnTitle = upgradeBtnTitle;
        }

        public Boolean getShowCartBtn() {
            return showCartBtn;
        }

        public void setShowCartBtn(Boolean showCartBtn) {
            this.showCartBtn = showCartBtn;
        }

        public String getIsGetawaysEnable() {
            return isGetawaysEnable;
        }

        public void setIsGetawaysEnable(String isGetawaysEnable) {
            this.isGetawaysEnable = isGetawaysEnable;
        }
    }
    /**
     * One entry of the pre-popup's sections list, mapped from section_* keys; it is a separate
     * type from the ModelHomeSectionItem entries in home_sections.
     */
    public class Section {

        @Expose
        @SerializedName("section_background_image")
        private String sectionBackgroundImage;
        @Expose
        @SerializedName("section_button_accessory_image")
        private String sectionButtonAccessoryImage;
        @Expose
        @SerializedName("section_button_title")
        private String sectionButtonTitle;
        @Expose
        @SerializedName("section_title")
        private String sectionTitle;
        @Expose
        @SerializedName("section_top_image")
        private String sectionTopImage;
        @Expose
        @SerializedName("section_identifier")
        private String sectionIdentifier;

        public String getSectionButtonBackgroundColor() {
            return sectionButtonBackgroundColor;
        }

        public void setSectionButtonBackgroundColor(String sectionButtonBackgroundColor) {
            this.sectionButtonBackgroundColor = sectionButtonBackgroundColor;
        }

        /**
         * Declared after its accessors; Gson still maps it from section_button_background_color
         * like the other fields.
         */
        @Expose
        @SerializedName("section_button_background_color")
        private String sectionButtonBackgroundColor;

        public String getSectionTopImage() {
            return sectionTopImage;
        }

        public void setSectionTopImage(String sectionTopImage) {
            this.sectionTopImage = sectionTopImage;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public String getSectionButtonTitle() {
            return sectionButtonTitle;
        }

        public void setSectionButtonTitle(String sectionButtonTitle) {
            this.sectionButtonTitle = sectionButtonTitle;
        }

        public String getSectionBackgroundImage() {
            return sectionBackgroundImage;
        }

        public void setSectionBackgroundImage(String sectionBackgroundImage) {
            this.sectionBackgroundImage = sectionBackgroundImage;
        }

        public String getSectionButtonAccessoryImage() {
            return sectionButtonAccessoryImage;
        }

        public void setSectionButtonAccessoryImage(String sectionButtonAccessoryImage) {
            this.sectionButtonAccessoryImage = sectionButtonAccessoryImage;
        }

        public String getSectionIdentifier() {
            return sectionIdentifier;
        }

        public void setSectionIdentifier(String sectionIdentifier) {
            this.sectionIdentifier = sectionIdentifier;
        }

    }
    /**
     * Content for the pre-popup, reached through the getawaysPrePopupContent field of
     * ModelHomeInfoData.
     */
    public class GetawaysPrePopupContent {

        /**
         * This field and its accessors keep the snake_case name screen_title, unlike
         * backgroundImage and sections in the same class.
         */
        @Expose
        @SerializedName("screen_title")
        private String screen_title;


        public String getScreen_title() {
            return screen_title;
        }

        public void setScreen_title(String screen_title) {
            this.screen_title = screen_title;
        }

        @Expose
        @SerializedName("background_image")
        private String backgroundImage;
        /**
         * Explicitly null, so it stays null when the sections key is absent; any loop over
         * getSections() needs a null check first.
         */
        @Expose
        @SerializedName("sections")
        private List<Section> sections = null;


        public List<Section> getSections() {
            return sections;
        }

        public void setSections(List<Section> sections) {
            this.sections = sections;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

    }


}
