package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A location (market) the user can pick. Parsed by Gson from the locations call and cached as an
 * ORMLite row.
 */
@DatabaseTable(tableName = "ModelLocationItem")
public class ModelLocationItem {
    /**
     * Server id of the location, kept as text because it is stored and compared as a string.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String language;

    @DatabaseField
    private String flag;

    @DatabaseField
    private String currency;

    @DatabaseField
    private double lat;

    @DatabaseField
    private double lng;

    @DatabaseField
    private String background;

    /**
     * Active locations are listed first; the others are shown as coming soon.
     */
    @SerializedName("is_active")
    @DatabaseField
    private boolean active;

    @DatabaseField
    private boolean is_show_category;

    @DatabaseField
    private boolean reload_background;

    /**
     * 1 when Careem rides are offered at this location, 0 when not.
     */
    @DatabaseField
    private int is_careem_enabled;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getFlag() {
        return flag;
    }

    public String getCurrency() {
        return currency;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getBackground() {
        return background;
    }

    public boolean isActive() {
        return active;
    }

    public boolean is_show_category() {
        return is_show_category;
    }

    public boolean isReload_background() {
        return reload_background;
    }

    public int getIs_careem_enabled() {
        return is_careem_enabled;
    }
}
