package com.zalmefen.connect.credentials.otp.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.credentials.otp.base.CountryCodeBottomSheetFragment
import com.zalmefen.connect.models.CountryCodeItemModel
import com.zalmefen.fmlentertainer.R.id as ViewIds

class CountryCodeDialog(
    private val mCountryCodes: List<CountryCodeItemModel>,
    private val listener: OnCountryPickedListener
) : CountryCodeBottomSheetFragment(), CountryCodeAdapter.OnCountrySelectedListener {

    override fun setupViews() {
        // If the fragment has no view yet, the list is not set up.
        view?.findViewById<RecyclerView>(ViewIds.rvCountryCode)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = CountryCodeAdapter(it.context, mCountryCodes, this)
        }
    }

    /**
     * The pick is forwarded to the caller first and then the sheet closes, so each selection
     * closes it after one callback.
     */
    override fun onCountrySelected(item: CountryCodeItemModel) {
        listener.onCountrySelected(item)
        dismiss()
    }

    interface OnCountryPickedListener {
        fun onCountrySelected(item: CountryCodeItemModel)
    }
}
