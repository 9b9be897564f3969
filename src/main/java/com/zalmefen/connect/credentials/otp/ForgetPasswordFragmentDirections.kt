/*
 * Builds the navigation request for the forgot-password action; the phone number travels under the
 * "phone" bundle key, which the receiving screen's Args class reads back.
 */
package com.zalmefen.connect.credentials.otp

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zalmefen.fmlentertainer.R

@Suppress("unused")
class ForgetPasswordFragmentDirections {
    private data class ActionForgetPassword(private val phone: String) : NavDirections {
        override fun getActionId(): Int = R.id.actionForgetPassword

        /**
         * A new Bundle is built on each call.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putString("phone", phone)
        }
    }

    companion object {
        fun actionForgetPassword(phone: String): NavDirections = ActionForgetPassword(phone)
    }
}
