/*
 * Stores only the selection state of a filter option as an ORMLite row: uid as primary key, the
 * same three flags that ModelFilterOptionsItem has, and category_name.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;

public class ModelFilterSelectionItem {

    /**
     * uid is the primary key, so saving a second selection with the same uid targets the same row.
     */
    @DatabaseField(id = true)
    private String uid;

    @DatabaseField
    private boolean isYesSelected;

    @DatabaseField
    private boolean isNoSelected;

    @DatabaseField
    private boolean isOptionSelected;

    /**
     * Persisted so selections can be queried by category, using the column name from
     * getCategoryColumName.
     */
    @DatabaseField
    private String category_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * This column name matches the field only through ORMLite's default naming, so keep the two in
     * sync.
     */
    public static String getCategoryColumName() {
        return "category_name";
    }

}
