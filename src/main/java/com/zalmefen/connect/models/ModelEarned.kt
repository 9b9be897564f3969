/*
 * The Gson-mapped earned section of the wallet history: the earned entries, their total as text,
 * the currency and a title. Each field stays null when its JSON key is absent.
 */
package com.zalmefen.connect.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModelEarned: Serializable {
    @SerializedName("earned_history")
    var earnedHistory: List<EarnedHistory>? = null
    @SerializedName("total_earned")
    var totalEarned: String? = null
    var currency: String? = null
    @SerializedName("earned_total_title")
    var earnedTotalTitle: String? = null
}
