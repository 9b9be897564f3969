/*
 * Receives SMS Retriever broadcasts and pulls a one-time code out of the message text. On a
 * successful retrieval it splits the text on spaces and passes the first five-digit token to the
 * listener. The listener must be set before the broadcast arrives; otherwise the message is read
 * but nothing is delivered.
 */
package com.zalmefen.connect.credentials.otp.other

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

/**
 * BroadcastReceiver to wait for SMS messages. Only handles Intents with
 * SmsRetriever.SMS_RETRIEVED_ACTION.
 */

class OtpSmsReceiver() : BroadcastReceiver() {
    /**
     * Holds one listener at a time; setting it again replaces the previous one.
     */
    private var otpReceiveListener: OtpReceiveListener? = null

    fun setOtpReceiveListener(otpReceiveListener: OtpReceiveListener) {
        this.otpReceiveListener = otpReceiveListener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions are ignored, and only a SUCCESS status is acted on, so a timeout or any
        // other status code leaves the listener uncalled.
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent?.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val otp = extras!![SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    if (otpReceiveListener != null) {
                        // Text is split on single spaces only, so a code with punctuation
                        // attached, such as 12345., is longer than five characters and skipped.
                        // Example: "Your code is 48213 here" gives 48213, and only the first match
                        // is sent.
                        for (s in otp.split(" ")) {
                            if (s.length == 5 && Pattern.compile("^[0-9]+$").matcher(s)
                                            .find()) {
                                otpReceiveListener?.onOtpReceived(s)
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}
