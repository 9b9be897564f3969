/*
 * Top-level JSON envelope for badge data. Gson fills cmd, success and message, but they are
 * private with no accessors, so toString is the only way to see them. The public data field
 * carries the BadgesData lists.
 */
package com.app.model.badges;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBadgesInfo {
    @Expose
    @SerializedName("cmd")
    private String cmd;

    /**
     * When the "success" key is missing, this keeps Java's default value of false.
     */
    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    public BadgesData data;

    @Override
    public String toString() {
        return "GetBadgesInfo{" +
                "cmd='" + cmd + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
