/*
 * Feeds a RecyclerView with outlet rows followed by one footer row that shows a loading-more
 * spinner. Callers fill the list through replaceItems and turn the spinner on or off through
 * setLoadingMore, which refreshes only the footer position. getItemViewType treats index
 * items.size as the footer and otherwise picks a type from the item's class. onBindViewHolder
 * fills outlet rows and highlights the row at selectedPosition. A tap reports the item to the
 * listener, stores its position as selected and rebinds every row so the old highlight clears.
 */
package com.zalmefen.connect.adapters

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.common.CommonUtils
import com.zalmefen.connect.models.ModelMerchant
import com.zalmefen.connect.models.ModelOutletItem
import com.zalmefen.fmlentertainer.R

class OutletListAdapter2(
    private val activity: Activity,
    private val listener: OnOutletClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds outlets and merchants as Any; the footer is not stored here but is added by
     * getItemCount.
     */
    private val items = ArrayList<Any>()

    private val spaceViewType = 0
    private val outletViewType = 1
    private val merchantViewType = 2

    // one trailing footer row for the "loading more" indicator
    private val extraItemCount = 1
    private var loadingMore = false
    /**
     * Index of the highlighted row, -1 until the first tap so that no row matches.
     */
    private var selectedPosition = -1

    interface OnOutletClickListener {
        fun onOutletClick(item: Any)
    }

    /**
     * Empties and refills the list in place, so the footer position moves to the new items.size.
     */
    fun replaceItems(outlets: List<Any>) {
        items.clear()
        items.addAll(outlets)
    }

    /**
     * Only the footer type gets the space layout; every other type, merchant rows included, gets
     * the outlet layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == spaceViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_space_offer_tab, parent, false)
            SpaceViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_wallet_outlet, parent, false)
            OutletViewHolder(view)
        }

    /**
     * Three items give a count of 4, with position 3 as the footer.
     */
    override fun getItemCount() = items.size + extraItemCount

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == spaceViewType) {
            if (loadingMore) {
                holder.itemView.findViewById<ProgressBar>(R.id.progressBar_loading_more).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ProgressBar>(R.id.progressBar_loading_more).visibility = View.GONE
            }
        } else if (holder is OutletViewHolder && items[position] is ModelOutletItem) {
            // Recycled holders keep the previous row's text, logo, background and separator, so
            // each is reset before the new item is applied; only ModelOutletItem entries reach
            // this branch.
            holder.itemView.findViewById<TextView>(R.id.tvMerchant).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvLocation).text = ""
            holder.itemView.findViewById<TextView>(R.id.tvDistant).text = ""
            holder.itemView.findViewById<ImageView>(R.id.ivMerchantLogo).setImageDrawable(null)
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            holder.itemView.findViewById<View>(R.id.seperator).visibility = View.VISIBLE
            holder.itemView.findViewById<ProgressBar>(R.id.loadingIV).visibility = View.GONE

            // The separator is hidden under the last real item, the row just above the footer.
            if (position == (items.size - 1)) {
                holder.itemView.findViewById<View>(R.id.seperator).visibility = View.GONE
            }

            val outletItem = items[position] as ModelOutletItem
            if (!TextUtils.isEmpty(outletItem.merchant_name)) {
                holder.itemView.findViewById<TextView>(R.id.tvMerchant).text = outletItem.merchant_name
            }

            if (!TextUtils.isEmpty(outletItem.name)) {
                holder.itemView.findViewById<TextView>(R.id.tvLocation).text = outletItem.name
            }

            holder.itemView.findViewById<TextView>(R.id.tvDistant).text = formatDistance(outletItem)

            val merchant = outletItem.merchant

            // The logo stays cleared when the merchant has no small logo URL.
            if (!TextUtils.isEmpty(merchant.logo_small_url)) {
                CommonUtils.displayImageArgb(
                    holder.itemView.findViewById<ImageView>(R.id.ivMerchantLogo),
                    merchant.logo_small_url
                )
            }

            // The highlight is applied only to the tapped row; the reset above removes it from
            // every other row.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.app_branding_color_20
                    )
                )
            }
        }
    }

    /**
     * Position items.size is the footer; other positions give merchantViewType only for
     * ModelMerchant entries and outletViewType otherwise.
     */
    override fun getItemViewType(position: Int) = when (position) {
        items.size -> spaceViewType
        else -> if(items[position] !is ModelOutletItem && items[position] is ModelMerchant ) merchantViewType else outletViewType
    }

    /**
     * Stores the flag and refreshes only the footer, whose bind reads loadingMore to show or hide
     * the spinner.
     */
    fun setLoadingMore(loading: Boolean) {
        loadingMore = loading
        try {
            notifyItemChanged(items.size)
        } catch (e: IllegalStateException) {
            Log.w("OutletListAdapter2", "Footer refresh deferred", e)
            // RecyclerView throws IllegalStateException when notified while it computes a layout
            // or scrolls, so the refresh is posted to the main thread to run after the current
            // pass.
            Handler(Looper.getMainLooper()).post { notifyItemChanged(items.size) }
        }
    }

    /**
     * Zero gives an empty string. Up to 1000 the raw value is printed with a space and the
     * R.string.m text, so 750 becomes "750 " plus that text. Above 1000, integer division drops
     * the remainder and no space is added, so 2500 becomes "2" plus the R.string.km text.
     */
    private fun formatDistance(outlet: ModelOutletItem): String {
        var distance = ""
        try {
            distance = when {
                outlet.distance <= 1000 -> {
                    if (outlet.distance == 0L) {
                        return ""
                    } else {
                        String.format(
                            "%s %s",
                            outlet.distance,
                            activity.resources.getString(R.string.m)
                        )
                    }
                }
                else -> {
                    String.format(
                        "%s%s",
                        outlet.distance / 1000,
                        activity.getResources().getString(R.string.km)
                    )
                }
            }
        } catch (ex: java.lang.Exception) {
            // distance stays empty when it cannot be formatted
        }
        return distance
    }

    inner class OutletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is NO_POSITION while the holder is detached or its data change is
         * pending, so such taps are dropped.
         */
        override fun onClick(view: View?) {
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            listener.onOutletClick(items[position])
            selectedPosition = position
            // A full rebind is needed because both the previously selected row and the new one
            // change background.
            notifyDataSetChanged()
        }
    }

    /**
     * Holder for the footer; it sets no click listener, so the footer never reports a tap.
     */
    class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
