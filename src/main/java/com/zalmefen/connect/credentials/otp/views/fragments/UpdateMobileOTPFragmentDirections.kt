/*
 * Builds the NavDirections for the actionOtp action. The phone is written under the "phone" key,
 * which is the same key UpdateMobileOTPFragmentArgs.fromBundle reads back.
 */
package com.zalmefen.connect.credentials.otp.views.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zalmefen.fmlentertainer.R

class UpdateMobileOTPFragmentDirections private constructor() {
  private data class ActionOtp(
    val phone: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionOtp

    override fun getArguments(): Bundle = Bundle().apply {
        putString("phone", this@ActionOtp.phone)
    }
  }

  companion object {
    fun actionOtp(phone: String): NavDirections = ActionOtp(phone)
  }
}
