/*
 * Reads the OTP screen's required phone argument from a navigation Bundle and fails fast when it
 * is absent.
 */
package com.zalmefen.connect.credentials.otp

import android.os.Bundle

data class OTPFragmentArgs(val phone: String) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OTPFragmentArgs {
            bundle.classLoader = OTPFragmentArgs::class.java.classLoader
            // A missing key and a stored null both throw here; an empty string still passes.
            val phone = bundle.getString("phone")
                ?: throw IllegalArgumentException("Required argument \"phone\" is missing or null")
            return OTPFragmentArgs(phone)
        }
    }
}
