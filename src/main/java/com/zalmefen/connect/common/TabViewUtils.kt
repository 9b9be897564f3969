/*
 * Builds custom tab views from one layout that holds a title TextView and installs them on every
 * tab of a TabLayout. setupTabs walks the tabs in order and takes each title from the list at the
 * same index. It then rebuilds the view of the chosen tab.
 */
package com.zalmefen.connect.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zalmefen.fmlentertainer.R
import java.util.ArrayList

class TabViewUtils {

    companion object {

        /**
         * Inflates with no parent, so the layout root's layout params are not applied; the title
         * view starts unselected.
         */
        fun createTabView(context: Context, tabTitle: String): View {
            val layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_point_summary, null)
            val textView = layout.findViewById<TextView>(R.id.tabTextView)
            textView.text = tabTitle
            layout.findViewById<TextView>(R.id.tabTextView).isSelected = false
            return layout
        }


        /**
         * mTabsTitleList needs at least tabCount entries, or get throws. A selectTabPosition
         * outside the tabs makes getTabAt return null, and the second step is skipped.
         */
        fun setupTabs(context: Context, selectTabPosition: Int, tabsTier: TabLayout, mTabsTitleList: ArrayList<String>) {
            val tabsCount = tabsTier.tabCount

            for (i in 0 until tabsCount) {
                val tab = tabsTier.getTabAt(i)!!
                tab.customView = null
                val title = mTabsTitleList.get(i)
                tab.customView = createTabView(context, title)
            }
            val selectedTab = tabsTier.getTabAt(selectTabPosition)
            selectedTab?.customView = null
            selectedTab?.let {
                val title = mTabsTitleList.get(selectTabPosition)
                // The chosen tab gets a fresh view with the same layout and title, but its
                // TextView's isSelected is not set here.
                var view = LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_point_summary, null)
                val textView = view.findViewById<TextView>(R.id.tabTextView)
                textView.text = title
                selectedTab.customView = view
            }
        }
    }
}
