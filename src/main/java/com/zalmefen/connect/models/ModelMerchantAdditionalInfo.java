/*
 * Mutable holder for a merchant's contact row, with a setter for each field and no parsing
 * annotations. A field that is never set stays null, so readers of the row must handle missing
 * values.
 */
package com.zalmefen.connect.models;

/**
 * Row after a merchant's attributes with its e-mail, website and menu link.
 */
public class ModelMerchantAdditionalInfo {
    private String email;
    private String website;
    /**
     * The menu link and its label are set separately, and nothing here makes one depend on the
     * other.
     */
    private String menuUrl;
    private String menuTitle;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
}
