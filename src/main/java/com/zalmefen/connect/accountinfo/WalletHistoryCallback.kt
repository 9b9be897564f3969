/*
 * Handles the wallet history request for a WalletHistoryFragment. When the request starts, it
 * creates the fragment's loading dialog if there is none and shows it. When the request completes,
 * it hides that dialog, stores the response data on the fragment and builds the pager and its tabs
 * from it. Both callbacks share the fragment's loadingDialog, so requestStarted is expected to run
 * before requestCompleted.
 */
package com.zalmefen.connect.accountinfo

import androidx.viewpager.widget.ViewPager
import com.zalmefen.connect.adapters.WalletPagerAdapter
import com.zalmefen.connect.api.RequestListener
import com.zalmefen.connect.common.TabViewUtils
import com.zalmefen.connect.dialogs.LoadingDialog
import com.zalmefen.connect.models.WalletHistoryApiResponse
import com.zalmefen.fmlentertainer.R.id as ViewIds

class WalletHistoryCallback : RequestListener {
    private val fragment: WalletHistoryFragment

    constructor(fragment: WalletHistoryFragment) {
        this.fragment = fragment
    }

    override fun requestStarted() {
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = LoadingDialog(fragment.activity)
        }
        if (!fragment.loadingDialog!!.isShowing) {
            fragment.loadingDialog!!.show()
        }
    }

    override fun requestCompleted(responce: Any) {
        // The whole update is skipped when the activity is gone or finishing, or when the fragment
        // is detached, because requireView and childFragmentManager need an attached fragment. In
        // that case the loading dialog is left as it is.
        if (fragment.activity != null) {
            if(!fragment.activity!!.isFinishing && fragment.isAdded) {
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog!!.cancel()
                }
                // Any other response type makes this cast throw ClassCastException.
                val histResponse = responce as WalletHistoryApiResponse
                fragment.walletHistData = histResponse.data
                val data = fragment.walletHistData
                // A response with null data leaves the pager and tabs untouched.
                if (data != null) {
                    val tabs = fragment.createTabList()
                    fragment.pagerAdapter = WalletPagerAdapter(
                        tabs,
                        data,
                        fragment.childFragmentManager
                    )
                    val pager = fragment.requireView().findViewById<ViewPager>(ViewIds.viewPagerPointSummary)
                    pager.adapter = fragment.pagerAdapter
                    fragment.initTabs()

                    TabViewUtils.setupTabs(
                        fragment.context!!,
                        0,
                        fragment.requireView().findViewById(ViewIds.tabsPointSummary),
                        fragment.createTabList()
                    )
                    // Page 0 matches the index passed to setupTabs, and false switches to it
                    // without animation.
                    pager.setCurrentItem(0, false)
                }
            }
        }
    }
}
