/*
 * Shows spent-credit history entries in a RecyclerView, with one item_spent_history row per entry.
 * Each row shows merchant, outlet, date, reference code, amount and logo. Binding looks the views
 * up by id each time and first blanks all of them, so a recycled row cannot show a previous
 * entry's data, even when the list is null. A null list counts as zero rows.
 */
package com.zalmefen.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.common.CommonUtils
import com.zalmefen.connect.models.SpentHistory
import com.zalmefen.fmlentertainer.R
import com.zalmefen.fmlentertainer.R.id as ViewIds
import java.util.Locale

class SpentHistoryAdapter(private val items: List<SpentHistory>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_spent_history, parent, false)
        return SpentViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        holder.itemView.findViewById<TextView>(ViewIds.tvMerchant).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvOutletName).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvDate).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvAmount).text = ""
        holder.itemView.findViewById<TextView>(ViewIds.tvRefernceCode).text = ""
        holder.itemView.findViewById<ImageView>(ViewIds.ivLogo).setImageDrawable(null)
        // Returns only when the list is null, and the row stays blank as set above.
        val item = items?.get(position) ?: return
        holder.itemView.findViewById<TextView>(ViewIds.tvMerchant).text = item.title
        holder.itemView.findViewById<TextView>(ViewIds.tvOutletName).text = item.subtitle
        holder.itemView.findViewById<TextView>(ViewIds.tvDate).text = item.date
        holder.itemView.findViewById<TextView>(ViewIds.tvRefernceCode).text = item.ref_code
        // Currency and amount are joined by one space, so "AED" and "40" become "AED 40". The
        // formatting is fixed to the English locale.
        holder.itemView.findViewById<TextView>(ViewIds.tvAmount)
            .text = String.format(Locale.ENGLISH, "%s %s", item.currency, item.amount)
        CommonUtils.displayImageRgb565(holder.itemView.findViewById<ImageView>(ViewIds.ivLogo), item.logo)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class SpentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
