/*
 * Gson model for a country list reply: the shared status fields plus data holding country code
 * items and a version, which stays -1 when the key is absent.
 */
package com.zalmefen.connect.credentials.otp.model

import com.google.gson.annotations.SerializedName
import com.zalmefen.connect.models.CountryCodeItemModel

class CountryResponse: BaseResponse() {
    lateinit var data: CountriesData

    class CountriesData {
        @SerializedName("countries_msisdn_cc")
        lateinit var countriesMsisdnCc: ArrayList<CountryCodeItemModel>
        var version: Int = -1
    }
}
