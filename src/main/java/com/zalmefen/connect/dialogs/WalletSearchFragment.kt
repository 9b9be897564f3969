/*
 * Lists wallet outlets in pages of 20, lets a name search replace the list, and passes a tapped
 * outlet to the parent WalletDialog. Paging appends each page to allOutlets, asking from an offset
 * equal to the number of outlets already held. A search fills searchResults with one page from
 * offset 0. The searching flag decides which list refreshList shows and whether a page or search
 * answer that arrives may redraw it. Scroll, editor-action and text-change listeners are attached
 * to the list and the search box.
 */
package com.zalmefen.connect.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.zalmefen.connect.adapters.OutletListAdapter2
import com.zalmefen.connect.api.ApiRequests
import com.zalmefen.connect.api.RequestListener
import com.zalmefen.connect.models.ModelErrorResponce
import com.zalmefen.connect.models.ModelOutletItem
import com.zalmefen.connect.models.ModelOutletsApiResult
import com.zalmefen.fmlentertainer.R

/**
 * The wallet outlets inside WalletDialog: all wallet-enabled outlets page by page, or the ones
 * whose name matches the search. A tap passes the outlet to the dialog.
 */
class WalletSearchFragment : Fragment(), OutletListAdapter2.OnOutletClickListener {

    /**
     * isLoading is true while a page request is out; isLastPage becomes true when a page comes
     * back shorter than PAGE_SIZE.
     */
    var isLoading = false
    var isLastPage = false

    /**
     * Every page fetched so far; its size is the offset of the next page.
     */
    private val allOutlets = ArrayList<ModelOutletItem>()
    private val searchResults = ArrayList<ModelOutletItem>()
    /**
     * True from a search until showAllWallets; while it is true, arriving pages are stored but not
     * shown.
     */
    private var searching = false
    private lateinit var adapter: OutletListAdapter2

    companion object {
        const val PAGE_SIZE = 20
        const val SEARCH_TAG = "walletSearch"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wallet_search, container, false)
        adapter = OutletListAdapter2(requireActivity(), this)
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvWalletOutlets)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(PagingScrollListener(this, layoutManager))
        val search = view.findViewById<EditText>(R.id.etSearch)
        search.setOnEditorActionListener(SearchEditorActionListener(this))
        search.addTextChangedListener(SearchTextWatcher(this))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // loadMoreItems sets isLoading first, so the update right after shows the loading row at
        // once.
        loadMoreItems()
        updatePagingState()
    }

    /** The next page of all wallet outlets; the search answers in one page. */
    fun loadMoreItems() {
        isLoading = true
        // With 40 outlets held, the request asks for 20 from offset 40.
        ApiRequests.loadWalletOutlets(requireContext(), PAGE_SIZE, allOutlets.size, null, PageListener())
    }

    fun updatePagingState() {
        adapter.setLoadingMore(isLoading)
    }

    fun performSearch() {
        val query = requireView().findViewById<EditText>(R.id.etSearch).text.toString().trim()
        searching = true
        // Always asks for the first PAGE_SIZE matches from offset 0, so a search has no further
        // pages; the request is tagged SEARCH_TAG.
        ApiRequests.searchOutletsByName(requireContext(), SEARCH_TAG, null, query, PAGE_SIZE.toString(), "0", SearchListener())
    }

    fun showAllWallets() {
        searching = false
        // The list is not redrawn here; refreshList must follow to show allOutlets again.
        searchResults.clear()
    }

    fun refreshList() {
        // Hands the adapter the list chosen by searching and redraws every row.
        adapter.replaceItems(if (searching) searchResults else allOutlets)
        adapter.notifyDataSetChanged()
    }

    override fun onOutletClick(item: Any) {
        val dialog = parentFragment
        // Only a ModelOutletItem tapped while this fragment sits in WalletDialog reaches the
        // dialog; anything else is ignored.
        if (item is ModelOutletItem && dialog is WalletDialog) {
            dialog.onOutletSelected(item)
        }
    }

    private fun outletsOf(response: Any?): List<ModelOutletItem> =
        (response as? ModelOutletsApiResult)?.data?.outlets ?: emptyList()

    private inner class PageListener : RequestListener() {
        override fun requestCompleted(response: Any?) {
            isLoading = false
            val page = outletsOf(response)
            allOutlets.addAll(page)
            // A full page of 20 means more may follow; a page of 13, or an empty one, marks the
            // last page.
            isLastPage = page.size < PAGE_SIZE
            // State is updated even after detachment, but views are touched only while the
            // fragment is added.
            if (isAdded) {
                updatePagingState()
                if (!searching) {
                    refreshList()
                }
            }
        }

        override fun requestEndedWithErrorResponce(errorResponce: ModelErrorResponce?) {
            stopLoading()
        }

        override fun requestEndedWithError(error: VolleyError?) {
            stopLoading()
        }

        private fun stopLoading() {
            isLoading = false
            if (isAdded) {
                updatePagingState()
            }
        }
    }

    private inner class SearchListener : RequestListener() {
        override fun requestCompleted(response: Any?) {
            // Answers that arrive after showAllWallets or after detachment are dropped.
            if (!searching || !isAdded) {
                return
            }
            searchResults.clear()
            searchResults.addAll(outletsOf(response))
            refreshList()
        }
    }
}
