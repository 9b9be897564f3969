/*
 * One filter option stored as an ORMLite row: each field marked @DatabaseField becomes a column
 * keyed by uid, next to the option's display data and three selection flags. cloneModel copies
 * every persisted field into a fresh instance, so a caller can change selections on the copy
 * without touching the original. selectedValuesString lives only in memory and is neither stored
 * nor cloned. The static getters return column names as plain strings for building queries, and
 * they rely on ORMLite's default of naming a column after its field.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;

public class ModelFilterOptionsItem {

    /**
     * id = true makes uid the primary key, so two options with the same uid map to one row.
     */
    @DatabaseField(id = true)
    private String uid;

    /**
     * Stored as a String, unlike the int section_order_id on ModelFilterSectionItem.
     */
    @DatabaseField
    private String section_order_id;

    @DatabaseField
    private boolean collapsible;

    @DatabaseField
    private String category_name;

    @DatabaseField
    private String key;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image_url;

    @DatabaseField
    private int selection_type;
    @DatabaseField
    private String section_name;
    @DatabaseField
    private int rowType;

    /**
     * The three selection flags are independent booleans; nothing here stops more than one from
     * being true.
     */
    @DatabaseField
    private boolean isYesSelected;

    @DatabaseField
    private boolean isNoSelected;

    @DatabaseField
    private boolean isOptionSelected;

    //no need to save it in database
    private String selectedValuesString;



    public String getSection_order_id() {
        return section_order_id;
    }

    public void setSection_order_id(String section_order_id) {
        this.section_order_id = section_order_id;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public boolean isYesSelected() {
        return isYesSelected;
    }

    public void setIsYesSelected(boolean isYesSelected) {
        this.isYesSelected = isYesSelected;
    }

    public boolean isNoSelected() {
        return isNoSelected;
    }

    public void setIsNoSelected(boolean isNoSelected) {
        this.isNoSelected = isNoSelected;
    }

    public boolean isOptionSelected() {
        return isOptionSelected;
    }

    public void setIsOptionSelected(boolean isOptionSelected) {
        this.isOptionSelected = isOptionSelected;
    }

    public int getRowType() {
        return rowType;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public int getSelection_type() {
        return selection_type;
    }

    public void setSelection_type(int selection_type) {
        this.selection_type = selection_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Must equal the uid field's name; renaming the field without updating this string makes
     * queries built from it miss the column.
     */
    public static String getPrimaryKeyName() {
        return "uid";
    }

    /**
     * The same rule holds here: this string must match the category_name field name.
     */
    public static String getCategoryColumName() {
        return "category_name";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public ModelFilterOptionsItem cloneModel() {
        ModelFilterOptionsItem filterOptionsItem = new ModelFilterOptionsItem();
        filterOptionsItem.setUid(uid);
        filterOptionsItem.setKey(key);
        filterOptionsItem.setName(name);
        filterOptionsItem.setCategory_name(category_name);
        filterOptionsItem.setImage_url(image_url);
        filterOptionsItem.setSection_name(section_name);
        filterOptionsItem.setSelection_type(selection_type);
        filterOptionsItem.setRowType(rowType);
        filterOptionsItem.setIsYesSelected(isYesSelected);
        filterOptionsItem.setIsNoSelected(isNoSelected);
        filterOptionsItem.setIsOptionSelected(isOptionSelected);
        filterOptionsItem.setCollapsible(collapsible);
        filterOptionsItem.setSection_order_id(section_order_id);
        return filterOptionsItem;
    }

    public String getSelectedValuesString() {
        return selectedValuesString;
    }

    public void setSelectedValuesString(String selectedValuesString) {
        this.selectedValuesString = selectedValuesString;
    }
}
