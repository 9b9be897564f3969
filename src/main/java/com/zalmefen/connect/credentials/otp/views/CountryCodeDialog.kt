/*
 * A bottom sheet that shows the country list through CountryCodeAdapter. It closes once a country
 * is picked and passes the choice on to an optional OnCountryPickedListener.
 */
package com.zalmefen.connect.credentials.otp.views

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.credentials.otp.base.CountryCodeBottomSheetFragment
import com.zalmefen.connect.models.CountryCodeItemModel
import com.zalmefen.fmlentertainer.R.id as ViewIds

class CountryCodeDialog(
    private val mCountryCodes: List<CountryCodeItemModel> = emptyList(),
    private val listener: OnCountryPickedListener? = null
) : CountryCodeBottomSheetFragment(), CountryCodeAdapter.OnCountrySelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet that the system re-creates has neither the list nor the listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * The adapter gets this dialog as its listener, so taps come back to onCountrySelected below.
     * If the view or the RecyclerView is missing, nothing is set up.
     */
    override fun setupViews() {
        view?.findViewById<RecyclerView>(ViewIds.rvCountryCode)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = CountryCodeAdapter(it.context, mCountryCodes, this)
        }
    }

    /**
     * A null listener still closes the sheet. The pick is passed on before dismiss runs.
     */
    override fun onCountrySelected(item: CountryCodeItemModel) {
        listener?.onCountrySelected(item)
        dismiss()
    }

    interface OnCountryPickedListener {
        fun onCountrySelected(item: CountryCodeItemModel)
    }
}
