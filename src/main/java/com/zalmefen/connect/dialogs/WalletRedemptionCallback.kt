/*
 * Drives WalletDialog through a redemption request. The loading dialog is created if missing and
 * shown on start, then cancelled on both success and error. A WalletRedemptionApiResponse is
 * passed to showRedemptionResult, and null or other responses are ignored. An error response with
 * success false shows its message in a CommonErrorDialog.
 */
package com.zalmefen.connect.dialogs

import com.zalmefen.connect.api.RequestListener
import com.zalmefen.connect.models.ModelErrorResponce
import com.zalmefen.connect.models.WalletRedemptionApiResponse

class WalletRedemptionCallback : RequestListener {
    private val dialog: WalletDialog

    constructor(dialog: WalletDialog) {
        this.dialog = dialog
    }

    override fun requestStarted() {
        if (dialog.loadingDialog == null) {
            dialog.loadingDialog = LoadingDialog(dialog.activity)
        }
        if (!dialog.loadingDialog!!.isShowing) {
            dialog.loadingDialog!!.show()
        }
    }

    override fun requestCompleted(responce: Any?) {
        if (dialog.loadingDialog != null) {
            dialog.loadingDialog!!.cancel()
        }
        if (responce is WalletRedemptionApiResponse) {
            val res = responce
            dialog.showRedemptionResult(res)
        }
    }

    override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
        if (dialog.loadingDialog != null) {
            dialog.loadingDialog!!.cancel()
        }
        // A null error response, or one with success true, closes the loading dialog and shows
        // nothing else.
        if (responce != null) {
            if (!responce.success) {
                CommonErrorDialog(dialog.activity, responce.message).show()
            }
        }
    }
}
