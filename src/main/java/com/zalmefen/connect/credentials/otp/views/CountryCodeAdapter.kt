/*
 * Lists country codes in a RecyclerView and reports the model of a tapped row to
 * OnCountrySelectedListener. Each row shows a flag and a "name (dial code)" label. Rows are bound
 * by position from data, and clicks read the same list through the holder's adapter position.
 */
package com.zalmefen.connect.credentials.otp.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.credentials.otp.other.CountryFlags
import com.zalmefen.connect.customviews.RoundedImageView
import com.zalmefen.connect.models.CountryCodeItemModel
import com.zalmefen.fmlentertainer.R.id as ViewIds
import com.zalmefen.fmlentertainer.R

class CountryCodeAdapter(
    private val context: Context,
    private var data: List<CountryCodeItemModel>,
    private val listener: OnCountrySelectedListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_country_code, parent, false)
        return CountryViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CountryViewHolder) {
            val country = data[position]
            // For a model with name Kenya and dial_code +254, the label reads "Kenya (+254)".
            holder.itemView.findViewById<TextView>(ViewIds.tvItemName).text =
                country.name + " (" + country.dial_code + ")"
            CountryFlags.loadFlag(
                context,
                country.code,
                holder.itemView.findViewById<RoundedImageView>(ViewIds.iv_flag)
            )
        }
    }

    /**
     * The class is inner so the click handler can read the adapter's data and listener. Each
     * holder registers itself as its row's click listener once, when it is created.
     */
    private inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            // NO_POSITION appears while a row is being removed or the list is laid out again, so
            // such clicks are dropped instead of indexing data with -1.
            if (position == RecyclerView.NO_POSITION) return
            val country = data[position]
            adapterPosition
            listener.onCountrySelected(country)
        }
    }

    interface OnCountrySelectedListener {

        fun onCountrySelected(item: CountryCodeItemModel)
    }
}
