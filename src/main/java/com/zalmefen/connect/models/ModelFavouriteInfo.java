package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A merchant marked as favourite by a user, kept as an ORMLite row.
 */
@DatabaseTable(tableName = "ModelFavouriteInfo")
public class ModelFavouriteInfo {
    /**
     * ORMLite assigns this on insert.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long user_id;

    @DatabaseField
    private long merchent_id;

    public long getMerchent_id() {
        return merchent_id;
    }

    /**
     * Column name for queries on user_id. It must change together with the field name.
     */
    public static String getUserIDFieldName() {
        return "user_id";
    }

    /**
     * Column name for queries on merchent_id.
     */
    public static String getMerchentIDFieldName() {
        return "merchent_id";
    }
}
