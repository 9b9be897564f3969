/*
 * Describes one typed attribute of an outlet (a type string, a value string and a featured flag),
 * stored as an ORMLite row linked to a ModelMerchant and passed between Android components as a
 * Parcelable. Gson fills the flag from the is_featured key. Only id, type, value and the flag
 * cross a parcel, in that order; modelMerchant is not written, so it is null on an object built
 * from a parcel.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ModelOutletAttributes")
public class ModelOutletAttributes implements Parcelable {
    /**
     * The database assigns this value when the row is created, so it is 0 until then.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String type;

    @DatabaseField
    private String value;

    @SerializedName("is_featured")
    @DatabaseField
    private boolean isFeatured;

    /**
     * With foreignAutoCreate, ORMLite inserts the merchant when this row is saved with a merchant
     * that has no id yet; with foreignAutoRefresh, it loads the full merchant whenever this row is
     * read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    protected ModelMerchant modelMerchant;

    public ModelMerchant getModelMerchant() {
        return modelMerchant;
    }

    public void setModelMerchant(ModelMerchant modelMerchant) {
        this.modelMerchant = modelMerchant;
    }

    public ModelOutletAttributes() {
    }

    public ModelOutletAttributes(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ModelOutletAttributes> CREATOR = new Creator<ModelOutletAttributes>() {
        public ModelOutletAttributes createFromParcel(Parcel in) {
            return new ModelOutletAttributes(in);
        }

        public ModelOutletAttributes[] newArray(int size) {
            return (new ModelOutletAttributes[size]);
        }
    };

    private void readFromParcel(Parcel in) {

        id = in.readLong();
        type = in.readString();
        value = in.readString();
        // The flag travels as an int, and only 1 reads back as true, matching the 1 or 0 that
        // writeToParcel writes.
        isFeatured = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeInt(isFeatured ? 1 : 0);

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the name ORMLite uses for the generated key column, which it takes from the field
     * id; renaming that field means changing this string.
     */
    public static String getIDFieldName() {
        return "id";
    }
}
