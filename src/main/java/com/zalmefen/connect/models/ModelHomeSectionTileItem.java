/*
 * Holds one tile inside a home section, adding to the fields inherited from ModelCategoryItem. The
 * added fields cover the tile's texts, logo, wallet balance and redeem-button styling, outlets,
 * product and savings data, deep links and web-view options. Gson fills it by reflection:
 * annotated fields use their @SerializedName key, and the rest use the field name. Every method is
 * a plain getter or setter with no checks or conversion, and two accessor pairs share the
 * deep-link fields.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelHomeSectionTileItem extends ModelCategoryItem {
    private String logo;
    private String message;
    private List<String> messages;
    private String identifier;
    /**
     * Unannotated fields such as logo, message, messages, identifier, savings and outlets take
     * their JSON key from the field name.
     */
    private ModelSavingsHome savings;
    @SerializedName("welcome_title")
    private String welcomeTitle;
    @SerializedName("wallet_title")
    private String walletTitle;
    @SerializedName("wallet_bg_image")
    private String walletBgImg;
    /**
     * Balance and currency stay as the strings received; no numeric parsing or formatting happens
     * in this class.
     */
    @SerializedName("wallet_balance")
    private String walletBalance;
    @SerializedName("wallet_currency")
    private String walletCurrency;
    @SerializedName("redeem_button_background")
    private String redeemBtnBg;
    @SerializedName("redeem_button_text_color")
    private String redeemBtnTxtColor;
    @SerializedName("redeem_button_title")
    private String redeemBtnTitle;
    /**
     * Declared as ArrayList rather than List, so setOutlets accepts only an ArrayList; the field
     * is null when the key is absent.
     */
    private ArrayList<WalletOutlets> outlets;
    @SerializedName("product_info")
    private ModelHomeProductInfo productInfo;
    @SerializedName("foreground_text")
    private String foregroundText;
    @SerializedName("foreground_text_additional")
    private String foregroundTextAdditional;

    @SerializedName("main_top_image")
    private String mainTopImage;

    @SerializedName("main_top_color")
    private String mainTopColor;

    @SerializedName("main_top_text_color")
    private String mainTopTextColor;

    @SerializedName("getaways_sdk_deep_link")
    private String getAwaySdkDeepLink;

    @SerializedName("adjust_analytic_value")
    private String adjustAnalyticValue;

    /**
     * Defaults to true. The class has an implicit no-argument constructor, so Gson runs this
     * initializer, and the value stays true when the key is absent. An explicit JSON null sets it
     * to null.
     */
    private Boolean is_external_link = true;

    @SerializedName("internal_webview_title")
    private String internalWebviewTitle;

    @SerializedName("on_close_webview_message")
    private String onCloseWebviewMsg;

    /**
     * Primitive boolean, so it is false when the key is absent, and a JSON null leaves it false
     * instead of failing.
     */
    @SerializedName("is_internal_web_back_enabled")
    private boolean isInternalWebBackEnabled;



    public String getAdjustAnalyticValue() {
        return adjustAnalyticValue;
    }

    public void setAdjustAnalyticValue(String adjustAnalyticValue) {
        this.adjustAnalyticValue = adjustAnalyticValue;
    }

    /**
     * is_deep_link and deep_link are each reached through two accessor pairs,
     * getIs_deep_link/getIsDeepLink and getDeep_link/getDeepLink; both pairs read and write the
     * same field.
     */
    private Boolean is_deep_link;
    private String deep_link;

    public Boolean getIs_deep_link() {
        return is_deep_link;
    }

    public void setIs_deep_link(Boolean is_deep_link) {
        this.is_deep_link = is_deep_link;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getWalletTitle() {
        return walletTitle;
    }

    public void setWalletTitle(String walletTitle) {
        this.walletTitle = walletTitle;
    }

    public String getWalletBgImg() {
        return walletBgImg;
    }

    public void setWalletBgImg(String walletBgImg) {
        this.walletBgImg = walletBgImg;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public String getWalletCurrency() {
        return walletCurrency;
    }

    public void setWalletCurrency(String walletCurrency) {
        this.walletCurrency = walletCurrency;
    }

    public String getRedeemBtnBg() {
        return redeemBtnBg;
    }

    public void setRedeemBtnBg(String redeemBtnBg) {
        this.redeemBtnBg = redeemBtnBg;
    }

    public String getRedeemBtnTxtColor() {
        return redeemBtnTxtColor;
    }

    public void setRedeemBtnTxtColor(String redeemBtnTxtColor) {
        this.redeemBtnTxtColor = redeemBtnTxtColor;
    }

    public String getRedeemBtnTitle() {
        return redeemBtnTitle;
    }

    public void setRedeemBtnTitle(String redeemBtnTitle) {
        this.redeemBtnTitle = redeemBtnTitle;
    }

    public ArrayList<WalletOutlets> getOutlets() {
        return outlets;
    }

    public void setOutlets(ArrayList<WalletOutlets> outlets) {
        this.outlets = outlets;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public ModelSavingsHome getSavings() {
        return savings;
    }

    public void setSavings(ModelSavingsHome savings) {
        this.savings = savings;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Same field as getIs_deep_link, so a value written through either setter is visible through
     * both getters.
     */
    public Boolean getIsDeepLink() {
        return is_deep_link;
    }

    public void setIsDeepLink(Boolean isDeepLink) {
        this.is_deep_link = isDeepLink;
    }

    /**
     * Same field as getDeep_link; JSON fills it only from the key deep_link.
     */
    public String getDeepLink() {
        return deep_link;
    }

    public void setDeepLink(String deepLink) {
        this.deep_link = deepLink;
    }

    public String getWelcomeTitle() {
        return welcomeTitle;
    }

    public void setWelcomeTitle(String welcomeTitle) {
        this.welcomeTitle = welcomeTitle;
    }

    public String getForegroundText() {
        return foregroundText;
    }

    public void setForegroundText(String foregroundText) {
        this.foregroundText = foregroundText;
    }

    public String getForegroundTextAdditional() {
        return foregroundTextAdditional;
    }

    public void setForegroundTextAdditional(String foregroundTextAdditional) {
        this.foregroundTextAdditional = foregroundTextAdditional;
    }

    public String getMainTopImage() {
        return mainTopImage;
    }

    public void setMainTopImage(String mainTopImage) {
        this.mainTopImage = mainTopImage;
    }

    public String getMainTopColor() {
        return mainTopColor;
    }

    public void setMainTopColor(String mainTopColor) {
        this.mainTopColor = mainTopColor;
    }

    public String getMainTopTextColor() {
        return mainTopTextColor;
    }

    public void setMainTopTextColor(String mainTopTextColor) {
        this.mainTopTextColor = mainTopTextColor;
    }

    public ModelHomeProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ModelHomeProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public String getGetAwaySdkDeepLink() {
        return getAwaySdkDeepLink;
    }

    public void setGetAwaySdkDeepLink(String getAwaySdkDeepLink) {
        this.getAwaySdkDeepLink = getAwaySdkDeepLink;
    }

    public Boolean getIs_external_link() {
        return is_external_link;
    }

    public void setIs_external_link(Boolean is_external_link) {
        this.is_external_link = is_external_link;
    }

    public String getInternalWebviewTitle() {
        return internalWebviewTitle;
    }

    public void setInternalWebviewTitle(String internalWebviewTitle) {
        this.internalWebviewTitle = internalWebviewTitle;
    }

    public String getOnCloseWebviewMsg() {
        return onCloseWebviewMsg;
    }

    public void setOnCloseWebviewMsg(String onCloseWebviewMsg) {
        this.onCloseWebviewMsg = onCloseWebviewMsg;
    }

    /**
     * Returns true only when the response sent true for is_internal_web_back_enabled or the setter
     * set it, since the primitive field has no initializer.
     */
    public boolean isInternalWebBackEnabled() {
        return isInternalWebBackEnabled;
    }

    public void setInternalWebBackEnabled(boolean internalWebBackEnabled) {
        isInternalWebBackEnabled = internalWebBackEnabled;
    }
}
