/*
 * Parses the password screen's phone argument from a Bundle and throws IllegalArgumentException
 * when the key is missing or holds null.
 */
package com.zalmefen.connect.credentials.otp

import android.os.Bundle

data class PasswordFragmentArgs(val phone: String) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasswordFragmentArgs {
            bundle.classLoader = PasswordFragmentArgs::class.java.classLoader
            // An empty string is accepted; only absence or null is rejected.
            val phone = bundle.getString("phone")
                ?: throw IllegalArgumentException("Required argument \"phone\" is missing or null")
            return PasswordFragmentArgs(phone)
        }
    }
}
