/*
 * Pairs the spent and earned sections of the wallet history, and either one may be null.
 */
package com.zalmefen.connect.models

class WalletHistorData {
    var spent: ModleSpent? = null
    var earned: ModelEarned? = null

}
