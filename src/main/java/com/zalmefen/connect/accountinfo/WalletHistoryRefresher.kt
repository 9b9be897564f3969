/*
 * A Runnable that asks WalletHistoryFragment to fetch its history again whenever it is run.
 */
package com.zalmefen.connect.accountinfo

class WalletHistoryRefresher : Runnable {
    private val fragment: WalletHistoryFragment

    constructor(fragment: WalletHistoryFragment) {
        this.fragment = fragment
    }

    override fun run() {
        fragment.fetchHistory()
    }
}
