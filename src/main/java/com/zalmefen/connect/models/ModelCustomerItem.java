/*
 * Customer account record that can pass between Android components as a Parcelable. writeToParcel
 * writes all eleven fields in a fixed order and readFromParcel reads them back in exactly that
 * order. The two lists must therefore change together; a field added to only one side shifts every
 * later read. The only constructor takes a Parcel, and CREATOR uses it to rebuild instances.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelCustomerItem implements Parcelable {
    private String user_id;
    private String member_type;
    private String membership_expiration_date;
    private String using_trial;
    private int total_shares;
    private int max_number_allowed_shares;
    private String is_phone_verified;
    private String is_demographics_updated;
    private String verification_state;
    /**
     * The only boolean field; the parcel carries it as an int.
     */
    private boolean is_user_account_frozen;
    private String noboarding_redemptions_count;

    public int getMax_number_allowed_shares() {
        return max_number_allowed_shares;
    }

    public String getNoboarding_redemptions_count() {
        return noboarding_redemptions_count;
    }

    public void setNoboarding_redemptions_count(String noboarding_redemptions_count) {
        this.noboarding_redemptions_count = noboarding_redemptions_count;
    }

    public void setMax_number_allowed_shares(int max_number_allowed_shares) {
        this.max_number_allowed_shares = max_number_allowed_shares;
    }

    public int getTotal_shares() {
        return total_shares;
    }

    public void setTotal_shares(int total_shares) {
        this.total_shares = total_shares;
    }

    public String getUsing_trial() {
        return using_trial;
    }

    public void setUsing_trial(String using_trial) {
        this.using_trial = using_trial;
    }

    public String getMembership_expiration_date() {
        return membership_expiration_date;
    }

    public void setMembership_expiration_date(String membership_expiration_date) {
        this.membership_expiration_date = membership_expiration_date;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    /**
     * Returning 0 reports no special contents, such as file descriptors, in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(member_type);
        dest.writeString(membership_expiration_date);
        dest.writeString(using_trial);
        // max_number_allowed_shares is written before total_shares, the reverse of the declaration
        // order. readFromParcel mirrors this, and swapping just one side would exchange the two
        // counts.
        dest.writeInt(max_number_allowed_shares);
        dest.writeInt(total_shares);
        dest.writeString(is_phone_verified);
        dest.writeString(is_demographics_updated);
        dest.writeString(verification_state);
        // A Parcel int stands in for the boolean: 1 for frozen, 0 otherwise.
        if (is_user_account_frozen) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(noboarding_redemptions_count);
    }

    private void readFromParcel(Parcel in) {
        user_id = in.readString();
        member_type = in.readString();
        membership_expiration_date = in.readString();
        using_trial = in.readString();
        max_number_allowed_shares = in.readInt();
        total_shares = in.readInt();
        is_phone_verified = in.readString();
        is_demographics_updated = in.readString();
        verification_state = in.readString();
        // Only exactly 1 yields true; any other int, e.g. 0 or 2, reads as false, so a true
        // written as 1 round-trips.
        int read = in.readInt();
        if (read == 1) {
            is_user_account_frozen = true;
        } else {
            is_user_account_frozen = false;
        }
        noboarding_redemptions_count = in.readString();


    }

    /**
     * No no-argument constructor is declared, so code creating one with new must supply a Parcel.
     */
    public ModelCustomerItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild the object; newArray only
     * allocates a null-filled array of the given size.
     */
    public static final Creator CREATOR = new Creator() {
        public ModelCustomerItem createFromParcel(Parcel in) {
            return new ModelCustomerItem(in);
        }

        public ModelCustomerItem[] newArray(int size) {
            return new ModelCustomerItem[size];
        }

    };

    public boolean is_user_account_frozen() {
        return is_user_account_frozen;
    }


    public void setIs_user_account_frozen(boolean is_user_account_frozen) {
        this.is_user_account_frozen = is_user_account_frozen;
    }
}
