/*
 * Gson-bound object nested under a smile's "apiparams" key. It holds an action id and name, a type
 * string and a VIP group id.
 */
package com.app.model.smiles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ApiParams {
    /**
     * Like appActionId, this int stays 0 when its key is missing.
     */
    @Expose
    @SerializedName("vip_group_id")
    public int vipGroupId;

    @Expose
    @SerializedName("app_action_name")
    public String appActionName;

    @Expose
    @SerializedName("app_action_id")
    public int appActionId;

    @Expose
    @SerializedName("type")
    public String type;

    @Override
    public final String toString() {
        return "Apiparams{" +
                "appActionId=" + appActionId +
                ", appActionName='" + appActionName + '\'' +
                ", type='" + type + '\'' +
                ", vipGroupId=" + vipGroupId +
                '}';
    }
}
