/*
 * Handles the keyboard search action of the etSearch field in WalletSearchFragment. Non-blank text
 * runs a search, while blank text restores the full wallet list and refreshes it.
 */
package com.zalmefen.connect.dialogs

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.zalmefen.fmlentertainer.R.id as ViewIds

class SearchEditorActionListener : TextView.OnEditorActionListener {
    private val fragment: WalletSearchFragment

    constructor(fragment: WalletSearchFragment) {
        this.fragment = fragment
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val editText = fragment.requireView().findViewById<EditText>(ViewIds.etSearch)
            val query = editText.text.toString()
            // Whitespace-only input counts as blank, so typing "  " shows all wallets instead of
            // searching.
            if (query.trim() != "") {
                fragment.performSearch()
            }
            else {
                fragment.showAllWallets()
                fragment.refreshList()
            }

            // Returning true marks the search action as consumed. Every other action returns
            // false, so the default handling still runs.
            return true
        }
        return false
    }
}
