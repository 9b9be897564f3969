/*
 * Models one offers section: its name, product ids and SKU, display flags, and the
 * ModelSectionedOfferItem entries it shows. ModelMerchant keeps a list of these and writes them
 * into its own parcel with writeList. Each one is then rebuilt through CREATOR and readFromParcel.
 * writeToParcel and readFromParcel must keep the same field order, and every boolean travels as an
 * int where only 1 reads back as true. clone gives a shallow copy for callers that need to change
 * one section's fields without touching another's.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelOffersSectionItem implements Parcelable, Cloneable {

    /**
     * Parcel uses this creator to rebuild sections; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ModelOffersSectionItem> CREATOR = new Parcelable.Creator<ModelOffersSectionItem>() {
        @Override
        public ModelOffersSectionItem createFromParcel(Parcel source) {
            return new ModelOffersSectionItem(source);
        }

        @Override
        public ModelOffersSectionItem[] newArray(int size) {
            return new ModelOffersSectionItem[size];
        }
    };
    private boolean show_pinged_offers_delivery_section;
    private String section_name;
    /**
     * The delivery and non-delivery pinged-offer flags are written second and third, right after
     * the section name.
     */
    private boolean show_pinged_offers_non_delivery_section;
    /**
     * Both ids are written as plain ints in this order, followed by the SKU string.
     */
    private int product_id;
    private int purchase_product_id;
    private String product_sku;

    private boolean is_delivery_section;

    private boolean is_monthly_section;

    private boolean is_pinged_section;
    private boolean is_show_purchase_button;

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public boolean isShow_pinged_offers_delivery_section() {
        return show_pinged_offers_delivery_section;
    }

    public void setShow_pinged_offers_delivery_section(boolean show_pinged_offers_delivery_section) {
        this.show_pinged_offers_delivery_section = show_pinged_offers_delivery_section;
    }

    public boolean isShow_pinged_offers_non_delivery_section() {
        return show_pinged_offers_non_delivery_section;
    }

    public void setShow_pinged_offers_non_delivery_section(boolean show_pinged_offers_non_delivery_section) {
        this.show_pinged_offers_non_delivery_section = show_pinged_offers_non_delivery_section;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getPurchase_product_id() {
        return purchase_product_id;
    }

    public void setPurchase_product_id(int purchase_product_id) {
        this.purchase_product_id = purchase_product_id;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public boolean is_delivery_section() {
        return is_delivery_section;
    }

    public void setIs_delivery_section(boolean is_delivery_section) {
        this.is_delivery_section = is_delivery_section;
    }

    public boolean is_monthly_section() {
        return is_monthly_section;
    }

    public void setIs_monthly_section(boolean is_monthly_section) {
        this.is_monthly_section = is_monthly_section;
    }

    public boolean is_pinged_section() {
        return is_pinged_section;
    }

    public void setIs_pinged_section(boolean is_pinged_section) {
        this.is_pinged_section = is_pinged_section;
    }

    public boolean is_show_purchase_button() {
        return is_show_purchase_button;
    }

    public void setIs_show_purchase_button(boolean is_show_purchase_button) {
        this.is_show_purchase_button = is_show_purchase_button;
    }

    public List<ModelSectionedOfferItem> getOffers_to_display() {
        return offers_to_display;
    }

    public void setOffers_to_display(List<ModelSectionedOfferItem> offers_to_display) {
        this.offers_to_display = offers_to_display;
    }

    /**
     * Declared after its accessors; it stays null until it is set or read from a parcel.
     */
    private List<ModelSectionedOfferItem> offers_to_display;

    /**
     * The only constructor; every field comes from the parcel, in writeToParcel's order.
     */
    public ModelOffersSectionItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the name, then two flags, then the ids and SKU, then four more flags, and finally the
     * offers list. This must mirror writeToParcel exactly, since a parcel has no field tags.
     */
    private void readFromParcel(Parcel dest) {
        section_name = dest.readString();
        // Only an int of 1 sets a flag; any other value leaves it false.
        if (dest.readInt() == 1) {
            show_pinged_offers_delivery_section = true;
        } else {
            show_pinged_offers_delivery_section = false;
        }
        if (dest.readInt() == 1) {
            show_pinged_offers_non_delivery_section = true;
        } else {
            show_pinged_offers_non_delivery_section = false;
        }

        product_id = dest.readInt();
        purchase_product_id = dest.readInt();
        product_sku = dest.readString();

        if (dest.readInt() == 1) {
            is_delivery_section = true;
        } else {
            is_delivery_section = false;
        }
        if (dest.readInt() == 1) {
            is_monthly_section = true;
        } else {
            is_monthly_section = false;
        }
        if (dest.readInt() == 1) {
            is_pinged_section = true;
        } else {
            is_pinged_section = false;
        }
        if (dest.readInt() == 1) {
            is_show_purchase_button = true;
        } else {
            is_show_purchase_button = false;
        }
        // readList appends into the list it is given, so a new one is made first. A null list
        // written by writeToParcel comes back empty, not null.
        offers_to_display = new ArrayList<>();
        dest.readList(offers_to_display, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The section name goes first and the offers list last, with the six flags as ints split
        // around the ids and SKU.
        dest.writeString(section_name);
        if (show_pinged_offers_delivery_section)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        if (show_pinged_offers_non_delivery_section)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        dest.writeInt(product_id);
        dest.writeInt(purchase_product_id);
        dest.writeString(product_sku);
        if (is_delivery_section)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        if (is_monthly_section)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        if (is_pinged_section)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        if (is_show_purchase_button)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        // Each ModelSectionedOfferItem goes through Parcel.writeValue, so it must be a type Parcel
        // can write.
        dest.writeList(offers_to_display);
    }


    /**
     * Object.clone copies fields one by one, so the copy and the original share the same
     * offers_to_display list. Implementing Cloneable keeps super.clone from throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are reported.
        return 0;
    }
}
