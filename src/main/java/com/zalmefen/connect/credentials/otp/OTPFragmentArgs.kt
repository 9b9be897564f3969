package com.zalmefen.connect.credentials.otp

/**
 * The phone number is this destination's only argument.
 */
data class OTPFragmentArgs(val phone: String) {
    companion object
}
