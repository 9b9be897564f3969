/*
 * Watches the search field of WalletSearchFragment. When its text becomes empty or
 * whitespace-only, it restores the full wallet list and refreshes it. Non-blank text triggers
 * nothing here.
 */
package com.zalmefen.connect.dialogs

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.zalmefen.fmlentertainer.R.id as ViewIds

class SearchTextWatcher : TextWatcher {
    private val fragment: WalletSearchFragment

    constructor(fragment: WalletSearchFragment) {
        this.fragment = fragment
    }

    override fun afterTextChanged(s: Editable?) {
        // The text is read again from the view rather than from s, and requireView throws if the
        // fragment's view is gone.
        val editText = fragment.requireView().findViewById<EditText>(ViewIds.etSearch)
        val query = editText.text.toString()

        if (TextUtils.isEmpty(query.trim())) {
            fragment.showAllWallets()
            fragment.refreshList()
        }
    }

    /**
     * TextWatcher requires this callback and onTextChanged, and both are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
