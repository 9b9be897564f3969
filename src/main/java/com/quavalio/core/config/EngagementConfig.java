package com.quavalio.core.config;

/**
 * Profile and look of the current user as sent to the engagement server. Filled in by the app
 * and kept on EngagementManager.config.
 */
public class EngagementConfig {
    public String userId;
    public String companyKey;
    public String languageKey;

    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber;
    public String country;
    public String dob;
    public String profileImage;
    public String latitude;
    public String longitude;
    public boolean isActive;
    public boolean emailSubscription;

    public String primaryColor;
    public String secondaryColor;
    public String textColor;
    public String iconName;
    public String iconType;
    public boolean isDebug;
}
