/*
 * Holds one analytics event as a database row: the event's JSON text plus the int id of the
 * session it belongs to, with the row id assigned by the database.
 */
package com.zalmefen.connect.models;

import com.j256.ormlite.field.DatabaseField;

public class AnalyticsEventDataModel {
    /**
     * generatedId = true makes the database assign event_id, so a new object holds 0 until OrmLite
     * creates the row and writes the id back.
     */
    @DatabaseField(generatedId = true)
    private int event_id;

    @DatabaseField
    private int session_info_id;

    @DatabaseField
    private String event_json;

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getSession_info_id() {
        return session_info_id;
    }

    public void setSession_info_id(int session_info_id) {
        this.session_info_id = session_info_id;
    }

    public String getEvent_json() {
        return event_json;
    }

    public void setEvent_json(String event_json) {
        this.event_json = event_json;
    }

    /**
     * Returns the column name of session_info_id so queries can filter events by session; the
     * string must change if that field is renamed.
     */
    public static String getRelationIDFieldName() {
       return "session_info_id";
    }
}
