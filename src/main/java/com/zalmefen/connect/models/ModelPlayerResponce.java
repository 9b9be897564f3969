/*
 * Carries one player-related response: a command name, a success value kept as text, a message,
 * two integer status codes, a nested ModelPlayer, and badge and level details (an int flag plus
 * name, description and image URL for each). Besides plain getters and setters, it implements
 * Android's Parcelable so it can be passed in Intents or Bundles. writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds an object through the Parcel constructor, which
 * must read that same order back.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelPlayerResponce implements Parcelable {

    private String cmd;
    /**
     * Kept as a String, so callers compare text; ModelProductsApiResult types its success as
     * boolean and ModelProductDetailResponce as Boolean.
     */
    private String success;
    private String message;
    private int http_response;
    private int code;
    private ModelPlayer data;
    /**
     * An int rather than a boolean, and nothing here limits it to particular values; it is
     * parcelled with the other ints after all nine strings.
     */
    private int isEarnedBadge;
    private String nameBadge;
    private String imageUrlBadge;
    private String descBadge;
    private int isEarnedLevel;
    private String nameLevel;
    private String descLevel;
    private String imageUrlLevel;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getHttp_response() {
        return http_response;
    }

    public void setHttp_response(int http_response) {
        this.http_response = http_response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ModelPlayer getData() {
        return data;
    }

    public void setData(ModelPlayer data) {
        this.data = data;
    }

    public int getIsEarnedBadge() {
        return isEarnedBadge;
    }

    public void setIsEarnedBadge(int isEarnedBadge) {
        this.isEarnedBadge = isEarnedBadge;
    }

    public String getNameBadge() {
        return nameBadge;
    }

    public void setNameBadge(String nameBadge) {
        this.nameBadge = nameBadge;
    }

    public String getImageUrlBadge() {
        return imageUrlBadge;
    }

    public void setImageUrlBadge(String imageUrlBadge) {
        this.imageUrlBadge = imageUrlBadge;
    }

    public String getDescBadge() {
        return descBadge;
    }

    public void setDescBadge(String descBadge) {
        this.descBadge = descBadge;
    }

    public int getIsEarnedLevel() {
        return isEarnedLevel;
    }

    public void setIsEarnedLevel(int isEarnedLevel) {
        this.isEarnedLevel = isEarnedLevel;
    }

    public String getNameLevel() {
        return nameLevel;
    }

    public void setNameLevel(String nameLevel) {
        this.nameLevel = nameLevel;
    }

    public String getDescLevel() {
        return descLevel;
    }

    public void setDescLevel(String descLevel) {
        this.descLevel = descLevel;
    }

    public String getImageUrlLevel() {
        return imageUrlLevel;
    }

    public void setImageUrlLevel(String imageUrlLevel) {
        this.imageUrlLevel = imageUrlLevel;
    }

    /**
     * Writes nine strings, then four ints, then data, which is not the order the fields are
     * declared in. The Parcel constructor must read in exactly this sequence, because a Parcel
     * stores no field names and any mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmd);
        dest.writeString(this.success);
        dest.writeString(this.message);
        dest.writeString(this.descBadge);
        dest.writeString(this.descLevel);
        dest.writeString(this.nameBadge);
        dest.writeString(this.nameLevel);
        dest.writeString(this.imageUrlBadge);
        dest.writeString(this.imageUrlLevel);
        dest.writeInt(this.isEarnedBadge);
        dest.writeInt(this.isEarnedLevel);
        dest.writeInt(this.http_response);
        dest.writeInt(this.code);
        // writeParcelable records the concrete class name before the contents, and a null data is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.data, flags);
    }

    public ModelPlayerResponce() {
    }

    /**
     * Mirrors writeToParcel step for step; for example, swapping the first two readString calls
     * for badge and level descriptions would silently put descLevel into descBadge.
     */
    protected ModelPlayerResponce(Parcel in) {
        this.cmd = in.readString();
        this.success =in.readString();
        this.message =in.readString();
        this.descBadge =in.readString();
        this.descLevel =in.readString();
        this.nameBadge =in.readString();
        this.nameLevel =in.readString();
        this.imageUrlBadge =in.readString();
        this.imageUrlLevel =in.readString();
        this.isEarnedBadge =in.readInt();
        this.isEarnedLevel =in.readInt();
        this.http_response =in.readInt();
        this.code = in.readInt();
        // ModelPlayer's class loader is passed so the class name stored by writeParcelable can be
        // resolved when the object is rebuilt.
        this.data =in.readParcelable(ModelPlayer.class.getClassLoader());
    }

    public static final Creator<ModelPlayerResponce> CREATOR = new Creator<ModelPlayerResponce>() {
        @Override
        public ModelPlayerResponce createFromParcel(Parcel source) {
            return new ModelPlayerResponce(source);
        }

        @Override
        public ModelPlayerResponce[] newArray(int size) {
            return new ModelPlayerResponce[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
