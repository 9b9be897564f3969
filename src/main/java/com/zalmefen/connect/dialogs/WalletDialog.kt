package com.zalmefen.connect.dialogs

import androidx.fragment.app.DialogFragment
import com.zalmefen.connect.models.WalletOutlets

/**
 * The wallet redemption dialog that the home screen's wallet tile opens. It holds so far only what
 * the home screen calls; its screen (pin, outlets, redemption) comes with the profile part.
 */
class WalletDialog : DialogFragment() {

    interface OnRedeemListener {
        fun onRedeemed()
    }

    private var amount: String? = null
    private var currency: String? = null
    private var outlets: ArrayList<WalletOutlets>? = null
    private var redeemListener: OnRedeemListener? = null

    companion object {
        fun newInstance(amount: String?, currency: String?, outlets: ArrayList<WalletOutlets>?, listener: OnRedeemListener?): WalletDialog {
            val dialog = WalletDialog()
            dialog.amount = amount
            dialog.currency = currency
            dialog.outlets = outlets
            dialog.redeemListener = listener
            return dialog
        }
    }
}
