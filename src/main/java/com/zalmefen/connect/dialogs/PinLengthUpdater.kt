/*
 * A Runnable that refreshes the PinCodeRoundView in WalletDialog's view so it reflects the current
 * length of dialog.pin.
 */
package com.zalmefen.connect.dialogs

import android.view.View
import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView
import com.zalmefen.fmlentertainer.R.id as ViewIds

class PinLengthUpdater : Runnable {
    private val dialog: WalletDialog

    constructor(dialog: WalletDialog) {
        this.dialog = dialog
    }

    /**
     * requireView throws if the dialog has no view when this runs.
     */
    override fun run() {
        (dialog.requireView().findViewById<View>(ViewIds.pinCodeRoundView) as PinCodeRoundView).refresh(dialog.pin.length)
    }
}
