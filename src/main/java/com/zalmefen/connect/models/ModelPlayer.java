/*
 * Holds a player profile: ids, names, contact and profile text, creation and membership dates as
 * strings, savings figures, and a list of ModelPlayerProduct entries. Every field carries @Expose
 * and @SerializedName, so Gson maps it by the given key even when Gson is set to handle only
 * exposed fields. Android components pass the object as a Parcelable: writeToParcel writes 21
 * values, and the protected Parcel constructor, called by CREATOR, reads them back in the same
 * order.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelPlayer implements Parcelable {
    /**
     * The Integer fields are boxed so a missing value can be null. writeValue and readValue keep
     * that null across a parcel, which writeInt could not do.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("badgevillePlayerId")
    private String badgevillePlayerId;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("profile_image")
    private String profileImage;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("is_questions_answered")
    private Integer isQuestionsAnswered;
    @Expose
    @SerializedName("about_me")
    private String aboutMe;
    @Expose
    @SerializedName("user_creation_date")
    private String userCreationDate;
    @Expose
    @SerializedName("player_creation_date")
    private String playerCreationDate;
    /**
     * Kept as a string and parceled with writeString, unlike the Integer savings fields.
     */
    @Expose
    @SerializedName("redemptionsCount")
    private String redemptionsCount;
    @Expose
    @SerializedName("member_since")
    private String memberSince;
    @Expose
    @SerializedName("savings")
    private String savings;
    @Expose
    @SerializedName("savings_yearly_int")
    private Integer savingsYearlyInt;
    @Expose
    @SerializedName("savings_lifetime_int")
    private Integer savingsLifetimeInt;
    @Expose
    @SerializedName("savings_monthly_avg_int")
    private Integer savingsMonthlyAvgInt;
    @Expose
    @SerializedName("savings_yearly_avg_int")
    private Integer savingsYearlyAvgInt;
    /**
     * Filled from the JSON key img, not currency, so renaming either side breaks the mapping.
     */
    @Expose
    @SerializedName("img")
    private String currency;
    /**
     * Starts as an empty list, so getProducts on a new player returns a list, not null, until
     * setProducts or deserialization replaces it.
     */
    @Expose
    @SerializedName("products")
    private List<ModelPlayerProduct> products = new ArrayList<>();

    /**
     * No-argument constructor for code that builds a player field by field; it leaves every field
     * but products null.
     */
    public ModelPlayer() {
    }

    /**
     * Must read in the exact order of writeToParcel. If two adjacent strings such as email and
     * firstName were swapped on one side only, each would load the other's value with no error,
     * and a string read where writeValue wrote would misread all the rest.
     */
    protected ModelPlayer(Parcel in) {
        // readValue reads the type tag written by writeValue and returns an Integer or null; no
        // loader is needed to build an Integer.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        badgevillePlayerId = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        profileImage = in.readString();
        country = in.readString();
        isQuestionsAnswered = (Integer) in.readValue(Integer.class.getClassLoader());
        aboutMe = in.readString();
        userCreationDate = in.readString();
        playerCreationDate = in.readString();
        redemptionsCount = in.readString();
        memberSince = in.readString();
        savings = in.readString();
        savingsYearlyInt = (Integer) in.readValue(Integer.class.getClassLoader());
        savingsLifetimeInt = (Integer) in.readValue(Integer.class.getClassLoader());
        savingsMonthlyAvgInt = (Integer) in.readValue(Integer.class.getClassLoader());
        savingsYearlyAvgInt = (Integer) in.readValue(Integer.class.getClassLoader());
        currency = in.readString();
        // A new list is needed because readList appends into its argument. A list written as null
        // (length -1) comes back here as an empty list.
        products = new ArrayList<>();
        // The ModelPlayerProduct loader lets readList resolve the element classes that writeList
        // recorded.
        in.readList(products, ModelPlayerProduct.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getBadgevillePlayerId() {
        return badgevillePlayerId;
    }

    public void setBadgevillePlayerId(String badgevillePlayerId) {
        this.badgevillePlayerId = badgevillePlayerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getIsQuestionsAnswered() {
        return isQuestionsAnswered;
    }

    public void setIsQuestionsAnswered(Integer isQuestionsAnswered) {
        this.isQuestionsAnswered = isQuestionsAnswered;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getUserCreationDate() {
        return userCreationDate;
    }

    public void setUserCreationDate(String userCreationDate) {
        this.userCreationDate = userCreationDate;
    }

    public String getPlayerCreationDate() {
        return playerCreationDate;
    }

    public void setPlayerCreationDate(String playerCreationDate) {
        this.playerCreationDate = playerCreationDate;
    }

    public String getRedemptionsCount() {
        return redemptionsCount;
    }

    public void setRedemptionsCount(String redemptionsCount) {
        this.redemptionsCount = redemptionsCount;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public void setMemberSince(String memberSince) {
        this.memberSince = memberSince;
    }

    public String getSavings() {
        return savings;
    }

    public void setSavings(String savings) {
        this.savings = savings;
    }

    public Integer getSavingsYearlyInt() {
        return savingsYearlyInt;
    }

    public void setSavingsYearlyInt(Integer savingsYearlyInt) {
        this.savingsYearlyInt = savingsYearlyInt;
    }

    public Integer getSavingsLifetimeInt() {
        return savingsLifetimeInt;
    }

    public void setSavingsLifetimeInt(Integer savingsLifetimeInt) {
        this.savingsLifetimeInt = savingsLifetimeInt;
    }

    public Integer getSavingsMonthlyAvgInt() {
        return savingsMonthlyAvgInt;
    }

    public void setSavingsMonthlyAvgInt(Integer savingsMonthlyAvgInt) {
        this.savingsMonthlyAvgInt = savingsMonthlyAvgInt;
    }

    public Integer getSavingsYearlyAvgInt() {
        return savingsYearlyAvgInt;
    }

    public void setSavingsYearlyAvgInt(Integer savingsYearlyAvgInt) {
        this.savingsYearlyAvgInt = savingsYearlyAvgInt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the held list itself, so changes the caller makes alter this player.
     */
    public List<ModelPlayerProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ModelPlayerProduct> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(userId);
        dest.writeString(badgevillePlayerId);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profileImage);
        dest.writeString(country);
        dest.writeValue(isQuestionsAnswered);
        dest.writeString(aboutMe);
        dest.writeString(userCreationDate);
        dest.writeString(playerCreationDate);
        dest.writeString(redemptionsCount);
        dest.writeString(memberSince);
        // savings is written as a string between memberSince and the four Integer savings values,
        // and it must keep that position in both methods.
        dest.writeString(savings);
        dest.writeValue(savingsYearlyInt);
        dest.writeValue(savingsLifetimeInt);
        dest.writeValue(savingsMonthlyAvgInt);
        dest.writeValue(savingsYearlyAvgInt);
        dest.writeString(currency);
        // Each product goes through writeValue, so every element must be a type Parcel can write,
        // or this call throws at runtime.
        dest.writeList(products);
    }

    /**
     * Lets the framework rebuild players and player arrays from a parcel, for example from an
     * Intent extra.
     */
    public static final Creator<ModelPlayer> CREATOR = new Creator<ModelPlayer>() {
        @Override
        public ModelPlayer createFromParcel(Parcel in) {
            return new ModelPlayer(in);
        }

        @Override
        public ModelPlayer[] newArray(int size) {
            return new ModelPlayer[size];
        }
    };
}
