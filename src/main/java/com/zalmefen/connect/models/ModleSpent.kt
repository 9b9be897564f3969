/*
 * The Gson-mapped spent section, laid out like ModelEarned except that total_spent is an Int that
 * defaults to 0 when its key is absent.
 */
package com.zalmefen.connect.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModleSpent: Serializable {
    @SerializedName("spent_history")
    var spentHistory: List<SpentHistory>? = null
    @SerializedName("total_spent")
    var totalSpent = 0
    var currency: String? = null
    @SerializedName("spent_total_title")
    var spentTotalTitle: String? = null
}
