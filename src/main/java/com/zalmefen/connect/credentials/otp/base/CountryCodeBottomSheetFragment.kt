/*
 * Provides a base bottom sheet that inflates dialog_country_code and leaves view wiring to
 * subclasses through setupViews. A LoadingDialog is created in onCreateView or onViewCreated,
 * whichever finds it still null first, and is then kept for the fragment's lifetime. The view
 * cache is cleared each time the view is destroyed.
 */
package com.zalmefen.connect.credentials.otp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalmefen.connect.dialogs.LoadingDialog
import com.zalmefen.fmlentertainer.R

abstract class CountryCodeBottomSheetFragment : BottomSheetDialogFragment() {

    private var adapter: LoadingDialog? = null
    private var viewCache: HashMap<*, *>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (adapter == null) adapter = LoadingDialog(context)
        return inflater.inflate(R.layout.dialog_country_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (adapter == null) adapter = LoadingDialog(context)
        // This runs after super.onViewCreated, so subclasses can find children of the inflated
        // view.
        setupViews()
    }

    abstract fun setupViews()

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
