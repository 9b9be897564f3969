/*
 * Supplies the wallet screen's pager with one fragment per tab. Position 0 shows earned history
 * and position 1 shows spent history, and each fragment gets its data through a Serializable
 * argument bundle. Only the current page's fragment is resumed. Pages out of view may be destroyed
 * and later recreated from their saved state.
 */
package com.zalmefen.connect.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalmefen.connect.accountinfo.EarnedHistoryFragment
import com.zalmefen.connect.accountinfo.SpentHistoryFragment
import com.zalmefen.connect.models.WalletHistorData

class WalletPagerAdapter(private val tabs: ArrayList<String>, private val data: WalletHistorData, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        if (position == 0 && data.earned != null) {
            val earned = data.earned!!
            val earnedHistoryFragment = EarnedHistoryFragment()
            val bundle = Bundle()
            bundle.putSerializable(EarnedHistoryFragment.getDataKey(), earned)
            earnedHistoryFragment.arguments = bundle
            return earnedHistoryFragment
        } else if (position == 1 && data.spent != null) {
            val spend = data.spent!!
            val spentHistoryFragment = SpentHistoryFragment()
            val bundle = Bundle()
            bundle.putSerializable(SpentHistoryFragment.getDataKey(), spend)
            spentHistoryFragment.arguments = bundle
            return spentHistoryFragment
        } else {
            return EarnedHistoryFragment()
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position]
    }
}
