package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of the user's products, e.g. one location's products.
 */
public class ModelMyProductISectionItem {
    @SerializedName("section_title")
    private String sectionTitle;
    /**
     * 1 when the section is the selected one.
     */
    @SerializedName("is_selected")
    private int isSelected;
    private List<ModelMyProductItem> products;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public List<ModelMyProductItem> getProducts() {
        return products;
    }
}
