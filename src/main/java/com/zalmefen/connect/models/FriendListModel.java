/*
 * Nested Gson model read as data, then friendsConnectReferralSections, then the referral or
 * connect Section, then its list of UserFriendsRanking. Gson leaves an object field null when its
 * key is absent, so callers check each level on the way down. Ranking order is kept exactly as the
 * server sent it.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the friends ranking call: the referral and connect sections with the users' savings
 * rankings.
 */
public class FriendListModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * SerializedName binds the snake_case JSON keys to these camelCase fields. Renaming a Java
         * field is harmless, but the annotation string must match the server key.
         */
        @SerializedName("friends_connect_referral_sections")
        private FriendsConnectReferralSections friendsConnectReferralSections;

        public FriendsConnectReferralSections getFriendsConnectReferralSections() {
            return friendsConnectReferralSections;
        }
    }

    public static class FriendsConnectReferralSections {

        @SerializedName("referral_section")
        private Section referralSection;

        /**
         * Uses the same Section type as the referral section, so both hold rankings of the same
         * shape.
         */
        @SerializedName("connect_section")
        private Section connectSection;

        public Section getReferralSection() {
            return referralSection;
        }

        public Section getConnectSection() {
            return connectSection;
        }
    }

    /**
     * One section of the screen with the ranking of its users.
     */
    public static class Section {

        @SerializedName("user_friends_ranking")
        private List<UserFriendsRanking> userFriendsRanking;

        public List<UserFriendsRanking> getUserFriendsRanking() {
            return userFriendsRanking;
        }
    }

    /**
     * One user in the ranking with their savings.
     */
    public static class UserFriendsRanking {

        /**
         * userId and savings are primitive longs, so a missing key reads as 0 rather than null,
         * and 0 cannot be told apart from an absent value.
         */
        @SerializedName("user_id")
        private long userId;
        private String name;
        @SerializedName("profile_image")
        private String profileImage;
        private String currency;
        /**
         * A whole number whose currency comes from the currency field.
         */
        private long savings;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getCurrency() {
            return currency;
        }

        public long getSavings() {
            return savings;
        }
    }
}
