package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One country of the country list, parsed by Gson and also an ORMLite table row.
 */
@DatabaseTable(tableName = "CountryItemModel")
public class CountryItemModel {
    /**
     * The country's short code, such as "AE", used as the primary key.
     */
    @DatabaseField(id = true)
    private String shortname;

    @DatabaseField
    private String name;

    /**
     * Sort order of the country in the list; lower comes first.
     */
    @DatabaseField
    private int position;

    public String getShortname() {
        return shortname;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
