/*
 * Shows earned-credit history entries in a RecyclerView, with one item_earned_history row per
 * entry. onCreateViewHolder only inflates the row. onBindViewHolder looks up every view by id on
 * each bind and first blanks the merchant, outlet, date, amount and logo, so a recycled row never
 * shows a previous entry's data. It then fills those views from the entry at that position. A null
 * list counts as zero rows.
 */
package com.zalmefen.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.common.CommonUtils
import com.zalmefen.connect.models.EarnedHistory
import com.zalmefen.fmlentertainer.R
import com.zalmefen.fmlentertainer.R.id as ViewIds
import java.util.Locale

class EarnedHistoryAdapter(private val items: List<EarnedHistory>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_earned_history, parent, false)
        return EarnedViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        holder.itemView.findViewById<TextView>(ViewIds.tvMerchant).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvOutletName).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvDate).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvAmount).text = ""
        holder.itemView.findViewById<ImageView>(ViewIds.ivLogo).setImageDrawable(null)
        // The safe call returns only when the list itself is null, and the row stays blank.
        // getItemCount reports 0 in that case, so this bind is not normally reached.
        val item = items?.get(position) ?: return
        holder.itemView.findViewById<TextView>(ViewIds.tvMerchant).text = item.title
        holder.itemView.findViewById<TextView>(ViewIds.tvOutletName).text = item.subtitle
        holder.itemView.findViewById<TextView>(ViewIds.tvDate).text = item.date
        holder.itemView.findViewById<TextView>(ViewIds.tvExpireOn).text = item.creditExpiry
        // Currency and amount are joined by one space, so "AED" and "25" become "AED 25". The
        // English locale keeps this formatting independent of the device locale.
        holder.itemView.findViewById<TextView>(ViewIds.tvAmount)
            .text = String.format(Locale.ENGLISH, "%s %s", item.currency, item.amount)
        CommonUtils.displayImageRgb565(holder.itemView.findViewById<ImageView>(ViewIds.ivLogo), item.logo)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class EarnedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
