/*
 * Carries one offer as received from the server and moves it between Android components as a
 * Parcel. Gson fills the fields from JSON: annotated fields take the key named in @SerializedName,
 * and the rest, under Gson's default naming, take their own snake_case field name as the key.
 * writeToParcel and the protected Parcel constructor are a pair that must handle the same values
 * in the same order, because a Parcel stores no field names. CREATOR is how Android reaches that
 * constructor. Several fields have a getter but no setter, so outside code can read them but
 * cannot change them through this class.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * writeToParcel never calls a superclass method, so only fields declared in this class, and not
 * all of them, go into the parcel format below.
 */
@SuppressWarnings("serial")
public class ModelSectionedOfferItem extends ModelOfferTypeItem implements Parcelable, Cloneable {
    /**
     * Has no setter; its value is set only by JSON parsing or by the Parcel constructor.
     */
    private long offer_id;
    private String name, details;
    private boolean is_cheers;
    private String voucher_restrictions;
    /**
     * Savings figures are kept as text, so any number formatting is whatever the server sent.
     * savings_estimate_local_currency has no accessor here but is still written to and read from
     * the Parcel.
     */
    private String savings_estimate;
    private String savings_estimate_aed;
    private String savings_estimate_local_currency;
    private boolean is_topup_offer_allowed;
    private boolean is_pingable;
    private boolean is_pinged;
    private boolean is_show_smiles;
    private int smiles_earn_value;
    private int smiles_burn_value;
    private String dcp_license;
    private String valid_from_date;
    private String expiration_date;
    private String validity_date;
    private String sub_detail_label;
    /**
     * May be null after unparceling, because createStringArrayList returns null for a list that
     * was written as null.
     */
    private List<String> outlet_ids;
    private int redeemability;
    private int isShareChecked;
    private int offer_pay_back_app_action_id;
    /**
     * A nested Parcelable. It is written together with its class name and resolved on read with
     * this class's class loader.
     */
    private ModelOffersSectionItem sectionDetail;
    @SerializedName("voucher_type_image")
    private String voucherTypeImage;
    private String category;
    @SerializedName("category_color")
    private String categoryColor;
    @SerializedName("additional_details")
    private List<ModelOfferAdditionalDetailItem> additionalDetails;
    @SerializedName("voucher_details")
    private List<ModelOfferVoucherDetailItem> voucherDetails;
    @SerializedName("voucher_rules_of_use")
    private List<String> voucherRulesOfUse;
    @SerializedName("offer_detail")
    private String offerDetail;
    @SerializedName("is_barcode_enabled")
    private boolean isBarcodeEnabled;
    @SerializedName("item_code")
    private String itemCode;
    /**
     * This flag is held as a String rather than a boolean, as are isFamilyOffer and
     * isBirthdayOffer, so callers must compare its text.
     */
    @SerializedName("is_merlin_offer")
    private String isMerlinOffer;
    /**
     * Declared as HashMap rather than Map because it is parceled with writeSerializable, and
     * HashMap is Serializable while the Map interface is not.
     */
    @SerializedName("outlet_merlin_urls")
    private HashMap<String,String> outletMerlinUrls;
    @SerializedName("merlin_title")
    private String merlinTitle;
    @SerializedName("is_family_offer")
    private String isFamilyOffer;
    @SerializedName("family_identifier")
    private String familyIdentifier;
    @SerializedName("is_birthday_offer")
    private String isBirthdayOffer;
    /**
     * The fields from here down to isShowAndGo come only from JSON. writeToParcel skips them, so
     * an unparceled copy holds false, 0 or null in each.
     */
    @SerializedName("is_swipe_based_offer_redemption")
    private boolean isSwipeBasedOfferRedemption;
    @SerializedName("show_savings")
    private boolean showSavings;
    @SerializedName("show_smiles")
    private boolean showSmiles;
    @SerializedName("tag_info")
    private OfferTagInfo OfferTagInfo;
    private int product_id;
    private String product_sku;
    @SerializedName("is_promo_code_offer")
    private boolean isPromoCodeOffer;
    @SerializedName("is_show_and_go")
    private boolean isShowAndGo;
    private String hhs;
    @SerializedName("offer_instruction_message")
    private String offerInstructionMessage;
    @SerializedName("promo_code_instruction_message")
    private String promoCodeInstructionMessage;

    /**
     * The Parcel constructor assigns a new ArrayList to this field before filling it, so after
     * unparceling it holds a list, possibly empty, and never null.
     */
    @SerializedName("offer_day_validity")
    private ArrayList<DayValidity> offerDayValidity;

    public ArrayList<DayValidity> getOfferDayValidity() {
        return offerDayValidity;
    }

    public void setOfferDayValidity(ArrayList<DayValidity> offerDayValidity) {
        this.offerDayValidity = offerDayValidity;
    }

    /**
     * Although it is declared here, in the Parcel it is written after offerDayValidity, near the
     * end of the format.
     */
    @SerializedName("is_live_offer")
    private boolean isLiveOffer;

    public boolean isLiveOffer() {
        return isLiveOffer;
    }

    public void setLiveOffer(boolean liveOffer) {
        isLiveOffer = liveOffer;
    }

    /**
     * These two are the last values in the Parcel. Any new parceled field must be added at the
     * same position in both writeToParcel and the Parcel constructor.
     */
    @SerializedName("restriction_title") private String restrictionTitle;
    @SerializedName("restriction_message") private String restrictionMessage;

    public String getRestrictionTitle() {
        return restrictionTitle;
    }

    public void setRestrictionTitle(String restrictionTitle) {
        this.restrictionTitle = restrictionTitle;
    }

    public String getRestrictionMessage() {
        return restrictionMessage;
    }

    public void setRestrictionMessage(String restrictionMessage) {
        this.restrictionMessage = restrictionMessage;
    }

    public boolean isShowAndGo() {
        return isShowAndGo;
    }

    public void setShowAndGo(boolean showAndGo) {
        isShowAndGo = showAndGo;
    }

    public long getOffer_id() {
        return offer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean is_cheers() {
        return is_cheers;
    }

    public void setIs_cheers(boolean is_cheers) {
        this.is_cheers = is_cheers;
    }

    public String getVoucher_restrictions() {
        return voucher_restrictions;
    }

    public String getSavings_estimate() {
        return savings_estimate;
    }

    public String getSavings_estimate_aed() {
        return savings_estimate_aed;
    }

    public boolean is_topup_offer_allowed() {
        return is_topup_offer_allowed;
    }

    public boolean is_pinged() {
        return is_pinged;
    }

    public boolean is_show_smiles() {
        return is_show_smiles;
    }

    public int getSmiles_earn_value() {
        return smiles_earn_value;
    }

    public String getDcp_license() {
        return dcp_license;
    }

    public String getSub_detail_label() {
        return sub_detail_label;
    }

    public void setSub_detail_label(String sub_detail_label) {
        this.sub_detail_label = sub_detail_label;
    }

    public List<String> getOutlet_ids() {
        return outlet_ids;
    }

    public int getRedeemability() {
        return redeemability;
    }

    public void setRedeemability(int redeemability) {
        this.redeemability = redeemability;
    }

    /**
     * Returns is_pingable. No setter exists for it, and is_pinged likewise has only a getter.
     */
    public boolean getIs_pingable() {
        return is_pingable;
    }

    public int getIsShareChecked() {
        return isShareChecked;
    }

    public void setIsShareChecked(int isShareChecked) {
        this.isShareChecked = isShareChecked;
    }



    /**
     * Android finds this static field by name when rebuilding instances. createFromParcel passes
     * the Parcel to the protected constructor, which reads the values back in writeToParcel order.
     */
    public static final Creator<ModelSectionedOfferItem> CREATOR = new Creator<ModelSectionedOfferItem>() {
        @Override
        public ModelSectionedOfferItem createFromParcel(
                Parcel source) {
            return new ModelSectionedOfferItem(source);
        }

        @Override
        public ModelSectionedOfferItem[] newArray(int size) {
            return new ModelSectionedOfferItem[size];
        }
    };

    /**
     * Returning 0 declares that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each value in a fixed order. Each boolean goes in as one byte, 1 for true and 0 for
     * false. Nothing from ModelOfferTypeItem is written, and neither are the JSON-only fields from
     * isSwipeBasedOfferRedemption to isShowAndGo, so those values do not survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.offer_id);
        dest.writeString(this.name);
        dest.writeString(this.details);
        dest.writeByte(this.is_cheers ? (byte) 1 : (byte) 0);
        dest.writeString(this.voucher_restrictions);
        dest.writeString(this.savings_estimate);
        dest.writeString(this.savings_estimate_aed);
        dest.writeString(this.savings_estimate_local_currency);
        dest.writeByte(this.is_topup_offer_allowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_pingable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_pinged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_show_smiles ? (byte) 1 : (byte) 0);
        dest.writeInt(this.smiles_earn_value);
        dest.writeInt(this.smiles_burn_value);
        dest.writeString(this.dcp_license);
        dest.writeString(this.valid_from_date);
        dest.writeString(this.expiration_date);
        dest.writeString(this.validity_date);
        dest.writeString(this.sub_detail_label);
        // writeStringList also accepts null, which the reader turns back into a null list.
        dest.writeStringList(this.outlet_ids);
        dest.writeInt(this.redeemability);
        dest.writeInt(this.isShareChecked);
        dest.writeInt(this.offer_pay_back_app_action_id);
        // Writes a marker for null, or else the object's class name followed by its own
        // writeToParcel output.
        dest.writeParcelable(this.sectionDetail, flags);
        dest.writeString(this.voucherTypeImage);
        dest.writeString(this.category);
        // writeList tags each element with its type, so every element must be something Parcel can
        // write, such as a Parcelable or a Serializable.
        dest.writeList(this.additionalDetails);
        dest.writeList(this.voucherDetails);
        dest.writeStringList(this.voucherRulesOfUse);
        dest.writeString(this.offerDetail);
        dest.writeString(this.categoryColor);
        dest.writeByte(this.isBarcodeEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.itemCode);
        dest.writeString(this.isMerlinOffer);
        // The map goes in as one serialized object; a null map is written as null.
        dest.writeSerializable(this.outletMerlinUrls);
        dest.writeString(this.merlinTitle);
        dest.writeString(this.isFamilyOffer);
        dest.writeString(this.familyIdentifier);
        dest.writeString(this.isBirthdayOffer);
        dest.writeString(this.hhs);
        dest.writeString(this.offerInstructionMessage);
        dest.writeString(this.promoCodeInstructionMessage);
        dest.writeList(this.offerDayValidity);
        dest.writeByte(isLiveOffer ? (byte) 1 : (byte) 0);
        dest.writeString(restrictionTitle);
        dest.writeString(restrictionMessage);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order. If one read falls out of
     * step, for example readString where a single byte was written, every later field is misread
     * or the read fails.
     */
    protected ModelSectionedOfferItem(Parcel in) {
        this.offer_id = in.readLong();
        this.name = in.readString();
        this.details = in.readString();
        // Any nonzero byte counts as true, and writeToParcel only ever writes 0 or 1.
        this.is_cheers = in.readByte() != 0;
        this.voucher_restrictions = in.readString();
        this.savings_estimate = in.readString();
        this.savings_estimate_aed = in.readString();
        this.savings_estimate_local_currency = in.readString();
        this.is_topup_offer_allowed = in.readByte() != 0;
        this.is_pingable = in.readByte() != 0;
        this.is_pinged = in.readByte() != 0;
        this.is_show_smiles = in.readByte() != 0;
        this.smiles_earn_value = in.readInt();
        this.smiles_burn_value = in.readInt();
        this.dcp_license = in.readString();
        this.valid_from_date = in.readString();
        this.expiration_date = in.readString();
        this.validity_date = in.readString();
        this.sub_detail_label = in.readString();
        // Returns null if null was written, unlike the readList fields below.
        this.outlet_ids = in.createStringArrayList();
        this.redeemability = in.readInt();
        this.isShareChecked = in.readInt();
        this.offer_pay_back_app_action_id = in.readInt();
        // The class loader lets the Parcel resolve the class name it stored for sectionDetail.
        this.sectionDetail = in.readParcelable(getClass().getClassLoader());
        this.voucherTypeImage = in.readString();
        this.category = in.readString();
        // The list is created first because readList appends to an existing list rather than
        // returning one. This keeps additionalDetails, voucherDetails and offerDayValidity
        // non-null after this constructor.
        this.additionalDetails = new ArrayList<>();
        in.readList(this.additionalDetails, getClass().getClassLoader());
        this.voucherDetails = new ArrayList<>();
        in.readList(this.voucherDetails,getClass().getClassLoader());
        this.voucherRulesOfUse = in.createStringArrayList();
        this.offerDetail=in.readString();
        this.categoryColor=in.readString();
        this.isBarcodeEnabled=in.readByte() != 0;
        this.itemCode=in.readString();
        this.isMerlinOffer=in.readString();
        // readSerializable returns Object, so the cast is unchecked and relies on the value
        // written for outletMerlinUrls being a HashMap of Strings. When null was written, the
        // field keeps its default of null.
        Object tempMap1=in.readSerializable();
        if(tempMap1!=null) this.outletMerlinUrls=(HashMap<String,String>)tempMap1;
        this.merlinTitle=in.readString();
        this.isFamilyOffer=in.readString();
        this.familyIdentifier=in.readString();
        this.isBirthdayOffer=in.readString();
        this.hhs=in.readString();
        this.offerInstructionMessage=in.readString();
        this.promoCodeInstructionMessage=in.readString();
        // Same pattern as additionalDetails: the list is pre-created so that readList has a target
        // to fill.
        this.offerDayValidity = new ArrayList<>();
        in.readList(this.offerDayValidity, getClass().getClassLoader());
        this.isLiveOffer = in.readByte() != 0;
        this.restrictionTitle = in.readString();
        this.restrictionMessage = in.readString();
    }

    public int getSmiles_burn_value() {
        return smiles_burn_value;
    }

    public ModelOffersSectionItem getSectionDetail() {
        return sectionDetail;
    }

    public void setSectionDetail(ModelOffersSectionItem sectionDetail) {
        this.sectionDetail = sectionDetail;
    }

    public String getValidity_date() {
        return validity_date;
    }

    public int getOffer_pay_back_app_action_id() {
        return offer_pay_back_app_action_id;
    }

    public String getVoucherTypeImage() {
        return voucherTypeImage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ModelOfferAdditionalDetailItem> getAdditionalDetails() {
        return additionalDetails;
    }

    public List<ModelOfferVoucherDetailItem> getVoucherDetails() {
        return voucherDetails;
    }

    public List<String> getVoucherRulesOfUse() {
        return voucherRulesOfUse;
    }

    public String getOfferDetail() {
        return offerDetail;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setVoucherDetails(List<ModelOfferVoucherDetailItem> voucherDetails) {
        this.voucherDetails = voucherDetails;
    }

    public boolean isBarcodeEnabled() {
        return isBarcodeEnabled;
    }

    public void setBarcodeEnabled(boolean barcodeEnabled) {
        isBarcodeEnabled = barcodeEnabled;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getIsMerlinOffer() {
        return isMerlinOffer;
    }

    public void setIsMerlinOffer(String isMerlinOffer) {
        this.isMerlinOffer = isMerlinOffer;
    }

    public HashMap<String, String> getOutletMerlinUrls() {
        return outletMerlinUrls;
    }

    public void setOutletMerlinUrls(HashMap<String, String> outletMerlinUrls) {
        this.outletMerlinUrls = outletMerlinUrls;
    }

    public String getMerlinTitle() {
        return merlinTitle;
    }

    public void setMerlinTitle(String merlinTitle) {
        this.merlinTitle = merlinTitle;
    }

    public String getIsFamilyOffer() {
        return isFamilyOffer;
    }

    public void setIsFamilyOffer(String isFamilyOffer) {
        this.isFamilyOffer = isFamilyOffer;
    }

    public boolean isSwipeBasedOfferRedemption() {
        return isSwipeBasedOfferRedemption;
    }

    public void setSwipeBasedOfferRedemption(boolean swipeBasedOfferRedemption) {
        isSwipeBasedOfferRedemption = swipeBasedOfferRedemption;
    }

    public boolean isShowSavings() {
        return showSavings;
    }

    public void setShowSavings(boolean showSavings) {
        this.showSavings = showSavings;
    }

    public boolean isShowSmiles() {
        return showSmiles;
    }

    public void setShowSmiles(boolean showSmiles) {
        this.showSmiles = showSmiles;
    }

    /**
     * The field has the same name as its type, so the accessors spell the type out fully qualified
     * to keep the two apart.
     */
    public com.zalmefen.connect.models.OfferTagInfo getOfferTagInfo() {
        return OfferTagInfo;
    }

    public void setOfferTagInfo(com.zalmefen.connect.models.OfferTagInfo offerTagInfo) {
        OfferTagInfo = offerTagInfo;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public boolean isPromoCodeOffer() {
        return isPromoCodeOffer;
    }

    public void setPromoCodeOffer(boolean promoCodeOffer) {
        isPromoCodeOffer = promoCodeOffer;
    }
}
