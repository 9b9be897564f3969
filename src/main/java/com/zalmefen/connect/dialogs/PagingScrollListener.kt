/*
 * A scroll listener for WalletSearchFragment that asks the fragment for the next page each time
 * the EndlessScrollListener base calls onLoadMore.
 */
package com.zalmefen.connect.dialogs

import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmefen.connect.customviews.EndlessScrollListener

class PagingScrollListener : EndlessScrollListener {
    private val fragment: WalletSearchFragment

    constructor(fragment: WalletSearchFragment, layoutManager: LinearLayoutManager) : super(
        layoutManager
    ) {
        this.fragment = fragment
    }

    override fun onLoadMore() {
        // No load starts while one is in progress or after the last page. The superclass handler
        // still runs in every case.
        if (!fragment.isLoading && !fragment.isLastPage) {
            fragment.loadMoreItems()
            fragment.updatePagingState()
        }

        super.onLoadMore()
    }
}
