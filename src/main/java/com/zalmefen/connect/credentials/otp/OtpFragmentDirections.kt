/*
 * Offers two navigation requests from the OTP screen, one for the OTP action and one for the
 * password action. Both put the phone number under the same "phone" key that the Args classes'
 * fromBundle reads, so renaming the key means changing both sides.
 */
package com.zalmefen.connect.credentials.otp

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zalmefen.fmlentertainer.R

@Suppress("unused")
class OtpFragmentDirections {
    private data class ActionOtp(private val phone: String) : NavDirections {
        override fun getActionId(): Int = R.id.actionOtp

        override fun getArguments(): Bundle = Bundle().apply {
            putString("phone", phone)
        }
    }

    /**
     * Because these are data classes, two requests carrying the same phone compare equal.
     */
    private data class ActionPassword(private val phone: String) : NavDirections {
        override fun getActionId(): Int = R.id.actionPassword

        override fun getArguments(): Bundle = Bundle().apply {
            putString("phone", phone)
        }
    }

    companion object {
        fun actionOtp(phone: String): NavDirections = ActionOtp(phone)

        fun actionPassword(phone: String): NavDirections = ActionPassword(phone)
    }
}
