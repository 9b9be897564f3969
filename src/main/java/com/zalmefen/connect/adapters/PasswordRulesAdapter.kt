/*
 * Lists password rules, each as a line of text with an icon whose colour and image depend on
 * whether the rule is currently met. setRules marks every rule as unmet and redraws the whole
 * list. Callers then flip isValid on the same PasswordRule objects and ask the adapter to rebind.
 * When a rule gives no colour or icon of its own, the row shows black text for a met rule and grey
 * for an unmet one, and it clears the icon.
 */
package com.zalmefen.connect.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.connect.common.CommonUtils
import com.zalmefen.connect.passwordsecurity.models.passwordrules.PasswordRule
import com.zalmefen.fmlentertainer.R
import com.zalmefen.fmlentertainer.R.id as ViewIds

class PasswordRulesAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var label: String? = null
    @JvmField
    var rules: ArrayList<PasswordRule>? = null

    // Every rule is shown as not yet satisfied when a new list is set
    fun setRules(rules: ArrayList<PasswordRule>) {
        // This writes to the caller's own objects, so anything else holding the same rules also
        // sees isValid reset.
        for (rule in rules) {
            rule.isValid = false
        }
        this.rules = rules
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return RuleViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_password_rules, parent, false),
        )
    }

    override fun getItemCount(): Int {
        return if (rules != null) rules!!.size else 0
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // A null list reports zero rows in getItemCount, which is what lets this line use rules!!
        // without a null check.
        val rule = rules!![position]
        val infoTextView = holder.itemView.findViewById<TextView>(ViewIds.tvPolicy)
        infoTextView.setText(rule.info_text)
        if (rule.isValid) {
            // Each of the four colour branches sets a colour, so a recycled row never keeps the
            // previous rule's colour. A text colour is parsed only when the rule supplies one.
            if (!TextUtils.isEmpty(rule.valid_text_color)) {
                holder.itemView.findViewById<TextView>(ViewIds.tvPolicy)
                    ?.setTextColor(CommonUtils.parseColorOrDefault(rule.valid_text_color, R.color.color_black))
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.tvPolicy)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_black,
                        ),
                    )
            }
            // With an empty icon the image view is cleared, so a recycled row does not keep the
            // icon it showed before.
            if (!TextUtils.isEmpty(rule.valid_icon)) {
                CommonUtils.displayImageRgb565(
                    holder.itemView.findViewById<ImageView>(ViewIds.ivRuleIcon),
                    rule.valid_icon,
                )
            } else {
                holder.itemView.findViewById<ImageView>(ViewIds.ivRuleIcon)?.setImageDrawable(null)
            }
        } else {
            // Unmet rules read the invalid_* fields and fall back to grey, mirroring the met
            // branch above.
            if (!TextUtils.isEmpty(rule.invalid_text_color)) {
                holder.itemView.findViewById<TextView>(ViewIds.tvPolicy)?.setTextColor(
                    CommonUtils.parseColorOrDefault(
                        rule.invalid_text_color,
                        R.color.color_grey,
                    ),
                )
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.tvPolicy)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_grey,
                    ),
                )
            }
            if (!TextUtils.isEmpty(rule.invalid_icon)) {
                CommonUtils.displayImageRgb565(
                    holder.itemView.findViewById<ImageView>(ViewIds.ivRuleIcon),
                    rule.invalid_icon,
                )
            } else {
                holder.itemView.findViewById<ImageView>(ViewIds.ivRuleIcon)?.setImageDrawable(null)
            }
        }
    }

    /**
     * Holds no view references, so onBindViewHolder looks the views up by id on every bind.
     */
    internal inner class RuleViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView)
}
