/*
 * Callback for handing a received one-time code string to whoever waits for it.
 */
package com.zalmefen.connect.credentials.otp.other

interface OtpReceiveListener {
    fun onOtpReceived(otp: String)
}
