/*
 * Holds one outlet as returned by the server: contact details, coordinates, location labels,
 * distance, merchant data, offer and status strings, and a list of ModelOutletAttributes. For
 * Gson, each JSON key equals the snake_case field name unless @SerializedName gives another key,
 * which happens for two fields. CREATOR rebuilds the object on the far side of a Parcel through
 * the Parcel constructor and readFromParcel. writeToParcel and readFromParcel must list the same
 * fields in the same order and with the same types, or every later field reads shifted data.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ModelOutletItem")
public class ModelOutletItem implements Parcelable {

    private long id;
    private String sfId;
    private String name;
    private String email;
    private String telephone;
    /**
     * Coordinates are doubles and pass through the parcel with writeDouble and readDouble, so no
     * precision is lost.
     */
    private double lat;
    private double lng;
    private String human_location;
    private String neighborhood;
    private String mall;
    private String hotel;
    private long distance;
    private String description;
    private String merchant_name;
    private ModelMerchant merchant;
    /**
     * The top offer and is_ fields keep the raw strings from the response, and nothing here parses
     * them, so callers compare the text themselves.
     */
    private String top_offer_redeemability;
    private String top_offer_type;
    private String is_purchased;
    private String is_delivery;
    private String is_cheers;
    private String billingcountry;
    private String tripadvisor_id;
    private String is_more_sa;
    private String delivery_telephone;
    private String dcp_license;
    /**
     * Each element is itself Parcelable, so writeList can send it with its class name and readList
     * can rebuild it through that class's CREATOR.
     */
    private List<ModelOutletAttributes> attributes;
    @SerializedName("locked_image_url")
    private String lockedImageUrl;
    @SerializedName("merchant_categories_analytics")
    private String merchantCategoriesAnalytics;

    public String getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSfId() {
        return sfId;
    }

    public void setSfId(String sfId) {
        this.sfId = sfId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getHuman_location() {
        return human_location;
    }

    public void setHuman_location(String human_location) {
        this.human_location = human_location;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getMall() {
        return mall;
    }

    public void setMall(String mall) {
        this.mall = mall;
    }

    public String getHotel() {
        return hotel;
    }

    public void setHotel(String hotel) {
        this.hotel = hotel;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public ModelMerchant getMerchant() {
        return merchant;
    }

    public void setMerchant(ModelMerchant merchant) {
        this.merchant = merchant;
    }

    public String getTop_offer_redeemability() {
        return top_offer_redeemability;
    }

    public void setTop_offer_redeemability(String top_offer_redeemability) {
        this.top_offer_redeemability = top_offer_redeemability;
    }

    public String getTop_offer_type() {
        return top_offer_type;
    }

    public void setTop_offer_type(String top_offer_type) {
        this.top_offer_type = top_offer_type;
    }

    public String getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getBillingcountry() {
        return billingcountry;
    }

    public void setBillingcountry(String billingcountry) {
        this.billingcountry = billingcountry;
    }

    public String getTripadvisor_id() {
        return tripadvisor_id;
    }

    public void setTripadvisor_id(String tripadvisor_id) {
        this.tripadvisor_id = tripadvisor_id;
    }

    public String getIs_more_sa() {
        return is_more_sa;
    }

    public void setIs_more_sa(String is_more_sa) {
        this.is_more_sa = is_more_sa;
    }

    /**
     * No file descriptors are carried, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format: readFromParcel reads these same 28 values in the
        // same sequence.
        dest.writeLong(id);
        dest.writeString(sfId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(telephone);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(human_location);
        dest.writeString(neighborhood);
        dest.writeString(mall);
        dest.writeString(hotel);
        dest.writeLong(distance);
        dest.writeString(description);
        dest.writeString(merchant_name);
        // writeParcelable records the merchant's class name before its data. A null merchant is
        // written as a null marker that reads back as null, and flags are passed on unchanged.
        dest.writeParcelable(merchant, flags);
        dest.writeString(top_offer_redeemability);
        dest.writeString(top_offer_type);
        dest.writeString(is_purchased);
        dest.writeString(billingcountry);
        dest.writeString(tripadvisor_id);
        dest.writeString(is_more_sa);
        // is_cheers and is_delivery come after is_more_sa here, not in field-declaration order,
        // and the read side mirrors this. A new field must be added at the same position in both
        // methods.
        dest.writeString(is_cheers);
        dest.writeString(is_delivery);
        dest.writeString(delivery_telephone);
        dest.writeString(dcp_license);
        // The list is written as its size followed by each element, so two attributes become 2 and
        // then two values. A null list is written as -1, and readFromParcel then keeps its fresh
        // empty list, so null comes back as an empty list.
        dest.writeList(attributes);
        dest.writeString(lockedImageUrl);
        dest.writeString(merchantCategoriesAnalytics);
    }

    private void readFromParcel(Parcel in) {

        id = in.readLong();
        sfId = in.readString();
        name = in.readString();
        email = in.readString();
        telephone = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        human_location = in.readString();
        neighborhood = in.readString();
        mall = in.readString();
        hotel = in.readString();
        distance = in.readLong();
        description = in.readString();
        merchant_name = in.readString();
        // The app's class loader is needed to find ModelMerchant from the class name that
        // writeParcelable recorded.
        merchant = in.readParcelable(getClass().getClassLoader());
        top_offer_redeemability = in.readString();
        top_offer_type = in.readString();
        is_purchased = in.readString();
        billingcountry = in.readString();
        tripadvisor_id = in.readString();
        is_more_sa = in.readString();
        is_cheers = in.readString();
        is_delivery = in.readString();
        delivery_telephone = in.readString();
        dcp_license = in.readString();
        // A new list is made first because readList appends into the list it is given and does not
        // create one.
        attributes = new ArrayList<>();
        in.readList(attributes, getClass().getClassLoader());
        lockedImageUrl = in.readString();
        merchantCategoriesAnalytics = in.readString();
    }

    public ModelOutletItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The Android framework calls this to rebuild outlets and arrays of them from a Parcel, for
     * example when an outlet is passed in an Intent or Bundle.
     */
    public static Creator CREATOR = new Creator() {
        public ModelOutletItem createFromParcel(Parcel in) {
            return new ModelOutletItem(in);
        }

        public ModelOutletItem[] newArray(int size) {
            return (new ModelOutletItem[size]);
        }
    };

    public String is_cheers() {
        return is_cheers;
    }

    public void setIs_cheers(String is_cheers) {
        this.is_cheers = is_cheers;
    }

    public String getDelivery_telephone() {
        return delivery_telephone;
    }

    public void setDelivery_telephone(String delivery_telephone) {
        this.delivery_telephone = delivery_telephone;
    }

    public String getDcp_license() {
        return dcp_license;
    }

    public void setDcp_license(String dcp_license) {
        this.dcp_license = dcp_license;
    }

    /**
     * Returns the held list itself, so changes the caller makes show up in this object and in
     * later parcels.
     */
    public List<ModelOutletAttributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ModelOutletAttributes> attributes) {
        this.attributes = attributes;
    }

    public String getLockedImageUrl() {
        return lockedImageUrl;
    }

    public void setLockedImageUrl(String lockedImageUrl) {
        this.lockedImageUrl = lockedImageUrl;
    }

    public String getMerchantCategoriesAnalytics() {
        return merchantCategoriesAnalytics;
    }

    public void setMerchantCategoriesAnalytics(String merchantCategoriesAnalytics) {
        this.merchantCategoriesAnalytics = merchantCategoriesAnalytics;
    }
}
