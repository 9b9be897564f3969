/*
 * Renders the days an offer is valid as a list of labels, each coloured from the hex strings on
 * its DayValidity entry. The days list is a public var with no setter logic. Whoever replaces or
 * edits it must call a notify method for the list to redraw.
 */
package com.zalmefen.connect.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.common.CommonUtils
import com.zalmefen.connect.models.DayValidity
import com.zalmefen.fmlentertainer.R

class OfferValidDaysAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var days = ArrayList<DayValidity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DayViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_offer_valid_days, parent, false),
        )
    }

    override fun getItemCount() = days.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder !is DayViewHolder) {
            return
        }
        val day = days[position]
        holder.dayName.text = day.title
        holder.dayName.setBackgroundColor(CommonUtils.parseColorOrZero(day.dayBackgroundColor))
        val textColor = CommonUtils.parseColorOrZero(day.dayTextColor)
        // A result of 0 means no usable colour, so the label falls back to the text colours it had
        // when the holder was built. Without this reset, a recycled row would keep another day's
        // colour.
        if (textColor != 0) {
            holder.dayName.setTextColor(textColor)
        } else {
            holder.dayName.setTextColor(holder.defaultTextColors)
        }
    }

    inner class DayViewHolder(
        private val rootView: View,
    ) : RecyclerView.ViewHolder(rootView) {
        val dayName = rootView.findViewById<TextView>(R.id.tvDayName)
        val defaultTextColors = dayName.textColors
    }
}
