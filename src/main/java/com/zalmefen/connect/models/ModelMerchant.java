/*
 * Models one merchant as the server sends it through Gson, as a row of the ModelMerchant table
 * through ORMLite, and as a Parcelable passed between Android components. Fields marked
 * @DatabaseField become table columns keyed by id. Lists, nested objects and most flags have no
 * such mark, so they exist only in memory and in parcels. writeToParcel and readFromParcel are one
 * pair: the reader must take the same fields in the same order and with the same Parcel types that
 * the writer puts down. The two static helpers return the column names of the favourite flag and
 * the key.
 */
package com.zalmefen.connect.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shares the ModelOfferTypeItem base with ModelOfferTypeSperator, so both kinds can be held as
 * that type.
 */
@DatabaseTable(tableName = "ModelMerchant")
public class ModelMerchant extends ModelOfferTypeItem implements Parcelable {
    /**
     * Built when each instance is constructed, from the language code AppPrefs reads through the
     * application context, so the application context must exist by then. Locale.ENGLISH keeps
     * String.format independent of the device locale. Gson or setShowAndGoUrl can replace the
     * value. It is not parceled, so an instance rebuilt from a parcel gets a fresh default in
     * whatever language is current at that moment.
     */
    @SerializedName("show_and_go_url")
    private String showAndGoUrl = String.format(Locale.ENGLISH, "https://www.offers-app.example/index.php/HCS-success-page-%s?no_chat=true",
            AppPrefs.getLanguage(AppClass.getAppContext()));
    /**
     * Kept as the raw string from the server; it is parceled but is not a table column.
     */
    private String has_delivery_offers;
    /**
     * Primary key of the table; getIDFieldName returns this field's name so queries can refer to
     * its column.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String description;
    @DatabaseField
    private String category;
    @DatabaseField
    private String logo_url;
    @DatabaseField
    private String logo_small_url;
    @DatabaseField
    private String photo_url;
    @DatabaseField
    private String photo_small_url;
    @DatabaseField
    private String cuisine;
    @DatabaseField
    private String digital_section;
    @DatabaseField
    private String booking_link;
    @DatabaseField
    private String booking_request;
    @DatabaseField
    private String logo_offer_small_url;
    @DatabaseField
    private String email;
    @DatabaseField
    private String website;
    @DatabaseField
    private String logo_offer_url;
    private List<String> hero_urls;
    private List<String> hero_small_urls;
    private List<ModelOutletItem> outlets;
    private ModelCustomerItem customer;
    private List<ModelOffersSectionItem> offers;
    @DatabaseField
    private String pdf_url;
    /**
     * Stored as an int column rather than a boolean; getFavFieldName names this column for
     * queries.
     */
    @DatabaseField
    private int isFavourite;
    @DatabaseField
    private boolean is_tutorial;
    @DatabaseField
    private String merchant_pin;
    /**
     * Kept as a string; isFeatured hands back this raw value, not a boolean.
     */
    private String is_featured;
    @DatabaseField
    private String opening_hours;
    private String outlets_count;
    private String outlets_info;
    private boolean is_pingable;
    /**
     * Both flags travel through the parcel as ints 1 or 0, but they sit far apart in the write
     * order.
     */
    private boolean hasSharedAbleDineInOffers, hasSharedAbleDeliverableOffers;
    private String sponsor_title, sponsor_image, sponsor_image_target_link;

    /**
     * merchant_attributes and hero_images_360 are never written to the parcel, so a parceled copy
     * has them null.
     */
    private ArrayList<ModelSectionAttributeItem> merchant_attributes;
    private HashMap<String, String> hero_images_360;
    private DeliverySectionModel delivery_section;
    @SerializedName("categories_analytics")
    private String categoriesAnalytics;
    private int smiles_total_balance;
    private List<String> categories;
    /**
     * Eager means ORMLite loads the related ModelOutletAttributes rows together with the merchant
     * row, instead of on first access.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ModelOutletAttributes> attributes;
    @SerializedName("locked_image_url")
    private String lockedImageUrl;

    /**
     * Field initializers run before this body, so showAndGoUrl already holds its default when
     * readFromParcel fills in the rest.
     */
    public ModelMerchant(Parcel in) {
        readFromParcel(in);
    }

    /**
     * ORMLite needs a no-argument constructor to create objects for rows it reads.
     */
    public ModelMerchant() {
    }

    /**
     * Parcel calls this to rebuild a merchant; it delegates to the Parcel constructor and hence to
     * readFromParcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ModelMerchant createFromParcel(Parcel source) {
            return new ModelMerchant(source);
        }

        @Override
        public ModelMerchant[] newArray(int size) {
            return new ModelMerchant[size];
        }
    };

    public String getHas_delivery_offers() {
        return has_delivery_offers;
    }

    public void setHas_delivery_offers(String has_delivery_offers) {
        this.has_delivery_offers = has_delivery_offers;
    }

    /**
     * Parses the stored URL and appends no_chat=true through Uri.Builder. The builder encodes the
     * parameter and adds it after any query the URL already has; it does not replace an existing
     * one.
     */
    public String getShowAndGoUrl() {
        Uri uri = Uri.parse(showAndGoUrl);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("no_chat", "true");
        return builder.toString();
    }

    /**
     * Returns the stored string exactly as set, with nothing appended.
     */
    public String getShowAndGoUrlWithoutPostFix() {
        return showAndGoUrl;
    }

    public void setShowAndGoUrl(String showAndGoUrl) {
        this.showAndGoUrl = showAndGoUrl;
    }

    public DeliverySectionModel getDelivery_section() {
        return delivery_section;
    }

    public void setDelivery_section(DeliverySectionModel delivery_section) {
        this.delivery_section = delivery_section;
    }

    public String getSponsor_title() {
        return sponsor_title;
    }

    public void setSponsor_title(String sponsor_title) {
        this.sponsor_title = sponsor_title;
    }

    public String getSponsor_image() {
        return sponsor_image;
    }

    public void setSponsor_image(String sponsor_image) {
        this.sponsor_image = sponsor_image;
    }

    public String getSponsor_image_target_link() {
        return sponsor_image_target_link;
    }

    public void setSponsor_image_target_link(String sponsor_image_target_link) {
        this.sponsor_image_target_link = sponsor_image_target_link;
    }

    public String getBooking_request() {
        return booking_request;
    }

    public void setBooking_request(String booking_request) {
        this.booking_request = booking_request;
    }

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

    public String getLogo_offer_url() {
        return logo_offer_url;
    }

    public void setLogo_offer_url(String logo_offer_url) {
        this.logo_offer_url = logo_offer_url;
    }

    public String getLogo_offer_small_url() {
        return logo_offer_small_url;
    }

    public void setLogo_offer_small_url(String logo_offer_small_url) {
        this.logo_offer_small_url = logo_offer_small_url;
    }

    public List<String> getHero_urls() {
        return hero_urls;
    }

    public void setHero_urls(List<String> hero_urls) {
        this.hero_urls = hero_urls;
    }

    public List<String> getHero_small_urls() {
        return hero_small_urls;
    }

    public void setHero_small_urls(List<String> hero_small_urls) {
        this.hero_small_urls = hero_small_urls;
    }

    public List<ModelOutletItem> getOutlets() {
        return outlets;
    }

    public void setOutlets(List<ModelOutletItem> outlets) {
        this.outlets = outlets;
    }

    public List<ModelOffersSectionItem> getOffersSections() {
        return offers;
    }

    public void setOffersSections(List<ModelOffersSectionItem> offers) {
        this.offers = offers;
    }

    public ModelCustomerItem getCustomer() {
        return customer;
    }

    public void setCustomer(ModelCustomerItem customer) {
        this.customer = customer;
    }

    public String getBooking_link() {
        return booking_link;
    }

    public void setBooking_link(String booking_link) {
        this.booking_link = booking_link;
    }

    public String getOutlets_count() {
        return outlets_count;
    }

    public void setOutlets_count(String outlets_count) {
        this.outlets_count = outlets_count;
    }

    public String getOutlets_info() {
        return outlets_info;
    }

    public void setOutlets_info(String outlets_info) {
        this.outlets_info = outlets_info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getLogo_small_url() {
        return logo_small_url;
    }

    public void setLogo_small_url(String logo_small_url) {
        this.logo_small_url = logo_small_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getPhoto_small_url() {
        return photo_small_url;
    }

    public void setPhoto_small_url(String photo_small_url) {
        this.photo_small_url = photo_small_url;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getDigital_section() {
        return digital_section;
    }

    public void setDigital_section(String digital_section) {
        this.digital_section = digital_section;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public ArrayList<ModelSectionAttributeItem> getMerchant_attributes() {
        return merchant_attributes;
    }

    public void setMerchant_attributes(ArrayList<ModelSectionAttributeItem> merchant_attributes) {
        this.merchant_attributes = merchant_attributes;
    }

    public String getOpening_hours() {
        return opening_hours;
    }

    public void setOpening_hours(String opening_hours) {
        this.opening_hours = opening_hours;
    }

    public boolean isHasSharedAbleDineInOffers() {
        return hasSharedAbleDineInOffers;
    }

    public void setHasSharedAbleDineInOffers(boolean hasSharedAbleDineInOffers) {
        this.hasSharedAbleDineInOffers = hasSharedAbleDineInOffers;
    }

    public boolean isHasSharedAbleDeliverableOffers() {
        return hasSharedAbleDeliverableOffers;
    }

    public void setHasSharedDeliverableOffers(boolean hasSharedAbleDeliverableOffers) {
        this.hasSharedAbleDeliverableOffers = hasSharedAbleDeliverableOffers;
    }

    public boolean is_tutorial() {
        return is_tutorial;
    }

    public void setIs_tutorial(boolean is_tutorial) {
        this.is_tutorial = is_tutorial;
    }

    public String getMerchant_pin() {
        return merchant_pin;
    }

    public void setMerchant_pin(String merchant_pin) {
        this.merchant_pin = merchant_pin;
    }

    /**
     * Returns the string as received, so callers must interpret its value themselves.
     */
    public String isFeatured() {
        return is_featured;
    }

    public void setIsFeatured(String is_featured) {
        this.is_featured = is_featured;
    }

    public boolean getIs_pingable() {
        return is_pingable;
    }

    public void setIs_pingable(boolean is_pingable) {
        this.is_pingable = is_pingable;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the parcel format, and readFromParcel depends on it. A field
        // added, removed or moved here must change in the same place there, or every later read
        // gets the wrong value.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(logo_url);
        dest.writeString(logo_small_url);
        dest.writeString(photo_url);
        dest.writeString(photo_small_url);
        dest.writeString(cuisine);
        dest.writeString(digital_section);
        dest.writeString(booking_link);
        dest.writeString(booking_request);
        dest.writeString(logo_offer_small_url);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(logo_offer_url);
        // A null list is written with a negative length. The reader always starts from a new
        // ArrayList, so null comes back as an empty list.
        dest.writeStringList(hero_urls);
        dest.writeStringList(hero_small_urls);
        // A null customer is written as a null marker and reads back as null.
        dest.writeParcelable(customer, flags);
        // writeList sends each element through Parcel.writeValue, so the element types must be
        // ones Parcel can write, such as Parcelable.
        dest.writeList(outlets);
        dest.writeList(offers);
        dest.writeString(pdf_url);
        dest.writeInt(isFavourite);
        dest.writeString(opening_hours);
        // Booleans are written as ints 1 or 0, and the reader treats only 1 as true.
        if (hasSharedAbleDineInOffers)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        if (is_tutorial)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        dest.writeString(merchant_pin);
        dest.writeString(is_featured);
        dest.writeString(outlets_count);
        dest.writeString(outlets_info);
        // Unlike the other flags, this one is a single byte, so the reader must use readByte at
        // this position.
        dest.writeByte((byte) (is_pingable ? 1 : 0));
        dest.writeString(sponsor_title);
        dest.writeString(sponsor_image);
        dest.writeString(sponsor_image_target_link);
        dest.writeString(has_delivery_offers);
        dest.writeParcelable(delivery_section, flags);
        if (hasSharedAbleDeliverableOffers)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        dest.writeInt(smiles_total_balance);
        dest.writeStringList(categories);

        // writeList needs a List, so the ORMLite collection is copied into an ArrayList. A null
        // collection is written as a null list.
        if (attributes != null) {
            List<ModelOutletAttributes> attr = new ArrayList<>(attributes);
            dest.writeList(attr);
        } else {
            dest.writeList(null);
        }

        dest.writeString(lockedImageUrl);
        dest.writeString(categoriesAnalytics);

    }

    /**
     * Mirrors writeToParcel step by step; the parameter is the source parcel despite its name.
     */
    private void readFromParcel(Parcel dest) {
        id = dest.readLong();
        name = dest.readString();
        description = dest.readString();
        category = dest.readString();
        logo_url = dest.readString();
        logo_small_url = dest.readString();
        photo_url = dest.readString();
        photo_small_url = dest.readString();
        cuisine = dest.readString();
        digital_section = dest.readString();
        booking_link = dest.readString();
        booking_request = dest.readString();
        logo_offer_small_url = dest.readString();
        email = dest.readString();
        website = dest.readString();
        logo_offer_url = dest.readString();
        // readStringList fills an existing list, so a fresh one is created before each read.
        hero_urls = new ArrayList<>();
        dest.readStringList(hero_urls);
        hero_small_urls = new ArrayList<>();
        dest.readStringList(hero_small_urls);
        // The class loader of this class is passed so that nested Parcelable classes can be found
        // while unparceling.
        customer = dest.readParcelable(getClass().getClassLoader());
        outlets = new ArrayList<>();
        dest.readList(outlets, getClass().getClassLoader());
        offers = new ArrayList<>();
        dest.readList(offers, getClass().getClassLoader());
        pdf_url = dest.readString();
        isFavourite = dest.readInt();
        opening_hours = dest.readString();

        // Each int flag is true only when it equals 1; 0, or any other value, gives false.
        hasSharedAbleDineInOffers = dest.readInt() == 1;
        is_tutorial = dest.readInt() == 1;
        merchant_pin = dest.readString();
        is_featured = dest.readString();
        outlets_count = dest.readString();
        outlets_info = dest.readString();
        is_pingable = dest.readByte() != 0;
        sponsor_title = dest.readString();
        sponsor_image = dest.readString();
        sponsor_image_target_link = dest.readString();
        has_delivery_offers = dest.readString();
        delivery_section = dest.readParcelable(getClass().getClassLoader());
        // Same 1-means-true rule as the other int flags, written as an if/else.
        if (dest.readInt() == 1)
            hasSharedAbleDeliverableOffers = true;
        else
            hasSharedAbleDeliverableOffers = false;
        smiles_total_balance = dest.readInt();

        categories = new ArrayList<>();
        dest.readStringList(categories);

        // Attributes are read into a fresh list and stored as null when empty. Both a written null
        // and an empty collection therefore come back as null. Any non-empty result is a plain
        // ArrayList, not an ORMLite collection.
        List<ModelOutletAttributes> attr = new ArrayList<>();
        dest.readList(attr, getClass().getClassLoader());
        if (attr.size() == 0) {
            attributes = null;
        } else {
            attributes = attr;
        }
        lockedImageUrl = dest.readString();
        categoriesAnalytics = dest.readString();
    }

    public int getSmiles_total_balance() {
        return smiles_total_balance;
    }

    public void setSmiles_total_balance(int smiles_total_balance) {
        this.smiles_total_balance = smiles_total_balance;
    }

    public HashMap<String, String> getHero_images_360() {
        return hero_images_360;
    }

    public void setHero_images_360(HashMap<String, String> hero_images_360) {
        this.hero_images_360 = hero_images_360;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public Collection<ModelOutletAttributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection<ModelOutletAttributes> attributes) {
        this.attributes = attributes;
    }

    public String getLockedImageUrl() {
        return lockedImageUrl;
    }

    public void setLockedImageUrl(String lockedImageUrl) {
        this.lockedImageUrl = lockedImageUrl;
    }

    public String getCategoriesAnalytics() {
        return categoriesAnalytics;
    }

    public void setCategoriesAnalytics(String categoriesAnalytics) {
        this.categoriesAnalytics = categoriesAnalytics;
    }

    /**
     * Must match the field name of isFavourite, because ORMLite uses the field name as the column
     * name when none is given; renaming the field means changing this string too.
     */
    public static String getFavFieldName() {
        return "isFavourite";
    }

    /**
     * Must match the id field's name for the same reason as getFavFieldName.
     */
    public static String getIDFieldName() {
        return "id";
    }
}
