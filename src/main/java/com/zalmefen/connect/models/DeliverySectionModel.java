package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivery part of a merchant: the tutorial images and the menu grouped in sections. An empty
 * instance also serves as the delivery header row of the offer list.
 */
public class DeliverySectionModel implements Parcelable {

    /**
     * Image URLs of the delivery tutorial pages.
     */
    private List<String> delivery_tutorials_info;
    private List<MenuSection> menu_section;

    public DeliverySectionModel() {
    }

    protected DeliverySectionModel(Parcel in) {
        delivery_tutorials_info = in.createStringArrayList();
        menu_section = new ArrayList<>();
        in.readList(menu_section, getClass().getClassLoader());
    }

    public static final Creator<DeliverySectionModel> CREATOR = new Creator<DeliverySectionModel>() {
        @Override
        public DeliverySectionModel createFromParcel(Parcel in) {
            return new DeliverySectionModel(in);
        }

        @Override
        public DeliverySectionModel[] newArray(int size) {
            return new DeliverySectionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sections are written with writeList, which serializes them, so their menus come along.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(delivery_tutorials_info);
        dest.writeList(menu_section);
    }

    public List<String> getDelivery_tutorials_info() {
        return delivery_tutorials_info;
    }

    public List<MenuSection> getMenu_section() {
        return menu_section;
    }

    /**
     * A titled group of menu entries.
     */
    public static class MenuSection implements Serializable {

        private String title;
        private List<Menu> menus;

        public String getTitle() {
            return title;
        }

        public List<Menu> getMenus() {
            return menus;
        }
    }

    /**
     * One dish or item of the delivery menu. is_selected is set on the device when the user taps
     * the row.
     */
    public static class Menu implements Serializable {

        private String title;
        private String price;
        private String description;
        private String img;
        private boolean is_deliverable;
        private boolean is_selected;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public boolean is_deliverable() {
            return is_deliverable;
        }

        public boolean is_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }
    }
}
