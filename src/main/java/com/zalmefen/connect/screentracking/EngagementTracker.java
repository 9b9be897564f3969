/*
 * Sends an ACTION tracking event whose JSON holds the given code and an empty value; any failure
 * while building or sending the event is printed and then swallowed.
 */
package com.zalmefen.connect.screentracking;

import com.quavalio.network.EventTracker;
import com.quavalio.utils.ActionsEnums;

import org.json.JSONObject;

public final class EngagementTracker {
    public static void sendCode(String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", str);
            jSONObject.put("value", "");
            EventTracker.getInstance().track(ActionsEnums.ACTION, jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
