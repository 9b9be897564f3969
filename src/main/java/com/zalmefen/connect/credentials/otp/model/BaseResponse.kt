/*
 * Holds the status fields that every parsed server reply shares; Gson fills each one from its JSON
 * key, and subclasses add their own payload.
 */
package com.zalmefen.connect.credentials.otp.model

import com.google.gson.annotations.SerializedName

abstract class BaseResponse(
        @SerializedName("http_response")
        var httpResponse: Int = 0,
        @SerializedName("code")
        var code: String = "",
        @SerializedName("success")
        var success: Boolean = false,
        @SerializedName("cmd")
        var cmd: String = "",
        @SerializedName("message")
        var message: String = ""
)
