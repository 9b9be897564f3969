/*
 * Top-level JSON envelope for level data. Gson fills cmd, success and message, but they are
 * private with no accessors, so toString is the only way to see them. The public data field
 * carries LevelsData.
 */
package com.app.model.levels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLevelsInfo {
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
    public LevelsData data;

    @Override
    public String toString() {
        return "GetLevelsInfo{" +
                "cmd='" + cmd + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
