/*
 * A modal dialog with a fixed confirmation icon, an optional message and an OK button. Pressing OK
 * calls OnOkListener.onConfirm and then dismisses the dialog.
 */
package com.zalmefen.connect.credentials.otp.views

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zalmefen.fmlentertainer.R.id as ViewIds
import com.zalmefen.fmlentertainer.R

class MessageDialog(
    activityContext: Context,
    txtMsgTitle: String,
    private val listener: OnOkListener
) : Dialog(activityContext, R.style.dialog_style_simple), View.OnClickListener {


    init {

        setContentView(R.layout.layout_common_dialog)

        findViewById<Button>(ViewIds.btnOk).setOnClickListener(this)

        findViewById<ImageView>(ViewIds.ivIcon).setImageResource(R.drawable.ic_update_confirmed)

        // An empty message hides the text view, so the dialog shows only the icon and the button.
        if (txtMsgTitle.isEmpty()) {
            findViewById<TextView>(ViewIds.tvMsg).visibility =
                View.GONE
        } else {
            findViewById<TextView>(ViewIds.tvMsg).visibility =
                View.VISIBLE
            findViewById<TextView>(ViewIds.tvMsg).text =
                txtMsgTitle
        }

        findViewById<Button>(ViewIds.btnOk).setText(R.string.ok)

        // Neither a back press nor a touch outside closes the dialog, so the code shown closes it
        // only from the OK button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

    }

    override fun onClick(view: View?) {

        // The clicked view is compared with the OK button, looked up again here. Any other view
        // falls through with no action.
        when (view) {
            findViewById<Button>(ViewIds.btnOk) -> {
                listener.onConfirm()
                dismiss()
            }
        }
    }

    interface OnOkListener {
        fun onConfirm()
    }
}
