/*
 * Runs a wallet redemption. It shows the amount and currency, hosts WalletSearchFragment as a
 * child for picking an outlet, and then takes a four-digit pin from a keypad. The search fragment
 * calls onOutletSelected, which stores the outlet, resets the pin and shows the pin section with
 * the amount to spend. Each key press edits pin, and the fourth digit sends the redemption with
 * the typed amount. The answer comes back through showRedemptionResult, which reports a success to
 * the redeem listener; amount, currency, outlets and listener are set only through newInstance.
 */
package com.zalmefen.connect.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalmefen.connect.accountinfo.WalletHistoryFragment
import com.zalmefen.connect.api.ApiRequests
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.views.KeyboardView
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity
import com.zalmefen.connect.models.ModelOutletItem
import com.zalmefen.connect.models.WalletOutlets
import com.zalmefen.connect.models.WalletRedemptionApiResponse
import com.zalmefen.fmlentertainer.R

/**
 * The wallet redemption dialog that the home screen's wallet tile opens: the member picks a
 * wallet outlet (WalletSearchFragment), enters the amount, and the outlet keys in its pin; the
 * fourth digit sends the redemption.
 */
class WalletDialog : DialogFragment(), KeyboardButtonClickedListener {

    interface OnRedeemListener {
        fun onRedeemed()
    }

    /**
     * Set only by newInstance; a null value shows as empty text in the amount line.
     */
    private var amount: String? = null
    private var currency: String? = null
    private var outlets: ArrayList<WalletOutlets>? = null
    private var redeemListener: OnRedeemListener? = null
    /**
     * Null until an outlet is tapped; no redemption is sent while it is null.
     */
    private var selectedOutlet: ModelOutletItem? = null

    /**
     * The digits entered so far, never more than PIN_LENGTH; it is cleared after each send and on
     * each new outlet.
     */
    var pin = ""
    var loadingDialog: LoadingDialog? = null

    companion object {
        const val PIN_LENGTH = 4

        fun newInstance(amount: String?, currency: String?, outlets: ArrayList<WalletOutlets>?, listener: OnRedeemListener?): WalletDialog {
            val dialog = WalletDialog()
            dialog.amount = amount
            dialog.currency = currency
            dialog.outlets = outlets
            dialog.redeemListener = listener
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its amount, currency and listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_dialog_wallet, container, false)
        view.findViewById<TextView>(R.id.tvWalletAmount).text =
            getString(R.string.wallet_amount, currency ?: "", amount ?: "")
        view.findViewById<View>(R.id.tvWalletHistory).setOnClickListener { openHistory() }
        view.findViewById<KeyboardView>(R.id.pinKeyboardView).setKeyboardButtonClickedListener(this)
        if (savedInstanceState == null) {
            // Added only on a first creation; commitNow makes the child exist before the view is
            // returned.
            childFragmentManager.beginTransaction()
                .add(R.id.walletSearchContainer, WalletSearchFragment(), "walletSearch")
                .commitNow()
        }
        return view
    }

    /**
     * Called by the child search fragment. Picking another outlet discards any digits typed for
     * the previous one and refills the amount field with the dialog's amount, overwriting edits.
     */
    fun onOutletSelected(outlet: ModelOutletItem) {
        selectedOutlet = outlet
        pin = ""
        // The pin display is updated through a posted runnable, so the update runs after this call
        // returns.
        requireView().post(PinLengthUpdater(this))
        requireView().findViewById<View>(R.id.llPinSection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSelectedOutlet).text =
            if (TextUtils.isEmpty(outlet.merchant_name)) outlet.name else outlet.merchant_name + " - " + outlet.name
        requireView().findViewById<EditText>(R.id.etAmount).setText(amount)
    }

    override fun onKeyboardClick(keyboardButtonEnum: KeyboardButtonEnum) {
        // Clear drops the last digit and does nothing on an empty pin; other keys append only
        // below four digits, so "12" then clear gives "1".
        if (keyboardButtonEnum == KeyboardButtonEnum.BUTTON_CLEAR) {
            if (pin.isNotEmpty()) {
                pin = pin.substring(0, pin.length - 1)
            }
        } else if (pin.length < PIN_LENGTH) {
            pin += keyboardButtonEnum.mButtonValue
        }
        requireView().post(PinLengthUpdater(this))
        val outlet = selectedOutlet
        // Reaching four digits with no outlet sends nothing, and further digits are ignored until
        // clear or an outlet pick shortens or resets pin.
        if (pin.length == PIN_LENGTH && outlet != null) {
            val spend = requireView().findViewById<EditText>(R.id.etAmount).text.toString().trim()
            // A missing merchant is sent as merchant id 0; the amount is sent as the trimmed text
            // of the field.
            ApiRequests.redeemWallet(requireContext(), outlet.id, outlet.merchant?.id ?: 0L, spend, pin,
                WalletRedemptionCallback(this))
            // Cleared right after sending, so the next digit starts a new pin instead of repeating
            // the send.
            pin = ""
            requireView().post(PinLengthUpdater(this))
        }
    }

    /** A success replaces the pin pad with the server's message and reference; a refusal shows its message. */
    fun showRedemptionResult(result: WalletRedemptionApiResponse) {
        // The answer can arrive after the dialog has closed; it is then dropped.
        if (!isAdded) {
            return
        }
        if (result.isSuccess) {
            requireView().findViewById<View>(R.id.llPinSection).visibility = View.GONE
            requireView().findViewById<View>(R.id.walletSearchContainer).visibility = View.GONE
            val resultView = requireView().findViewById<TextView>(R.id.tvRedemptionResult)
            // A null message or reference fills its slot with empty text.
            resultView.text = getString(R.string.wallet_redeemed, result.message ?: "", result.data?.refCode ?: "")
            resultView.visibility = View.VISIBLE
            redeemListener?.onRedeemed()
        } else {
            CommonErrorDialog(activity, result.message).show()
        }
    }

    private fun openHistory() {
        val host = activity
        // Outside HomeFragmentActivity the history link does nothing; otherwise the dialog closes
        // before the history screen is added.
        if (host is HomeFragmentActivity) {
            dismiss()
            host.addFragment(WalletHistoryFragment(), "walletHistory", true)
        }
    }
}
