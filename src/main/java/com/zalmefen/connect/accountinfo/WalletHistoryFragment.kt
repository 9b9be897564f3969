/*
 * Inflates the layout, then posts a WalletHistoryRefresher holding this fragment to the view's
 * message queue, so it runs after the current layout pass. fetchHistory hands a
 * WalletHistoryCallback to the wallet history request. createTabList and initTabs supply the two
 * tab titles and bind the TabLayout to the ViewPager.
 */
package com.zalmefen.connect.accountinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalmefen.connect.adapters.WalletPagerAdapter
import com.zalmefen.connect.api.ApiRequests
import com.zalmefen.connect.dialogs.LoadingDialog
import com.zalmefen.connect.models.WalletHistorData
import com.zalmefen.fmlentertainer.R

/**
 * The wallet's history in two tabs, earned and spent, fetched when the screen opens.
 */
class WalletHistoryFragment : Fragment() {

    var loadingDialog: LoadingDialog? = null
    var walletHistData: WalletHistorData? = null
    var pagerAdapter: WalletPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_wallet_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.post(WalletHistoryRefresher(this))
    }

    override fun onDestroyView() {
        // Cancels any loading dialog still showing so it does not outlive the view.
        loadingDialog?.cancel()
        super.onDestroyView()
    }

    fun fetchHistory() {
        // A posted runnable or a callback can run after the fragment has been detached. The
        // isAdded check keeps requireContext from throwing then.
        if (isAdded) {
            ApiRequests.loadWalletHistory(requireContext(), WalletHistoryCallback(this))
        }
    }

    fun createTabList(): ArrayList<String> = arrayListOf(getString(R.string.earned), getString(R.string.spent))

    fun initTabs() {
        requireView().findViewById<TabLayout>(R.id.tabsPointSummary)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerPointSummary))
    }
}
