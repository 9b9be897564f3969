/*
 * Holds the phone argument of the mobile number OTP screen and rebuilds it from a navigation
 * Bundle. It throws IllegalArgumentException when the key is absent or holds null.
 */
package com.zalmefen.connect.credentials.otp.views.fragments

import android.os.Bundle

data class UpdateMobileOTPFragmentArgs(
  val phone: String
) {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UpdateMobileOTPFragmentArgs {
      bundle.classLoader = UpdateMobileOTPFragmentArgs::class.java.classLoader
      val __phone : String?
      if (bundle.containsKey("phone")) {
        __phone = bundle.getString("phone")
        if (__phone == null) {
          throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue")
      }
      return UpdateMobileOTPFragmentArgs(__phone)
    }
  }
}
