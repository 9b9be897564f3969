/*
 * Top-level JSON envelope for smiles data. Gson fills cmd, success and message, but they are
 * private with no accessors, so only toString shows them. The public data field carries
 * SmilesData.
 */
package com.app.model.smiles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSmiles {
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
    public SmilesData data;

    @Override
    public String toString() {
        return "GetSmiles{" +
                "cmd='" + cmd + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
