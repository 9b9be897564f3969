// Stand-in for the Braze (Appboy) SDK, which no registry serves. It keeps its state in memory and
// makes no network calls; only the members the app calls are here.
package com.appboy;

import com.appboy.enums.Month;
import com.appboy.enums.NotificationSubscriptionType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppboyUser {
    private final String userId;
    /**
     * Attributes are only kept in this map, which no member reads back; the SDK instead queues
     * them for its servers.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    AppboyUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean setFirstName(String firstName) {
        attributes.put("first_name", firstName);
        return true;
    }

    public boolean setLastName(String lastName) {
        attributes.put("last_name", lastName);
        return true;
    }

    public boolean setEmail(String email) {
        attributes.put("email", email);
        return true;
    }

    public boolean setCountry(String country) {
        attributes.put("country", country);
        return true;
    }

    public boolean setPhoneNumber(String phoneNumber) {
        attributes.put("phone", phoneNumber);
        return true;
    }

    public boolean setAvatarImageUrl(String avatarImageUrl) {
        attributes.put("image_url", avatarImageUrl);
        return true;
    }

    public boolean setDateOfBirth(int year, Month month, int day) {
        if (month == null) {
            return false;
        }
        attributes.put("dob", String.format(Locale.US, "%04d-%02d-%02d", year, month.getValue() + 1, day));
        return true;
    }

    public boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        attributes.put("push_subscribe", type);
        return true;
    }

    public boolean setEmailNotificationSubscriptionType(NotificationSubscriptionType type) {
        attributes.put("email_subscribe", type);
        return true;
    }

    public boolean setCustomUserAttribute(String key, String value) {
        attributes.put(key, value);
        return true;
    }

    public void setLocationCustomAttribute(String key, double latitude, double longitude) {
        attributes.put(key, new double[]{latitude, longitude});
    }
}
