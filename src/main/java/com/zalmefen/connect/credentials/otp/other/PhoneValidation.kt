/*
 * Phone number helpers backed by the Android port of libphonenumber. Both parsers prefix + when it
 * is missing so the number parses with no default region, then return one part of the result, or
 * an empty string on any failure. The length checks are plain string comparisons with no digit
 * validation.
 */
package com.zalmefen.connect.credentials.otp.other

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.io.IOException
import java.util.regex.Pattern

class PhoneValidation {

    companion object PhoneValidationHelper {
        private const val specialCharRegex = "(?=.*[~}|{'\"`_^\\]\\\\@\\[?>=<;:/.\\-,+*)(&%\$#!])"

        private const val letterSequenceRegex = "([a-zA-Z]\\\\s*)+"

        private val nameLetterPattern: Pattern = Pattern.compile(
                "^[\\u0600-\\u065F\\u066A-\\u06EF\\u06FA-\\u06FFa-zA-Z]+\$")

        @Throws(IOException::class)
        fun hasMinLength(number: String, hint: String): Boolean {
            // Spaces are stripped from the hint only, so a hint of 50 123 4567 needs at least 9
            // characters in number, counting any spaces it contains.
            return number.length >= hint.replace(" ", "").length
        }

        fun isFiveDigits(number: String): Boolean {
            return number.length == 5
        }

        /**
         * Returns the country calling code with a plus, not a formatted number: 447911123456 gives
         * +44.
         */
        fun formatInternational(context: Context, phoneNo: String): String {
            return try {
                var newPhoneNo = phoneNo

                if (!newPhoneNo.startsWith("+")) {
                    newPhoneNo = "+".plus(newPhoneNo)
                }

                // With an empty region, parse only succeeds when the number starts with +, which
                // the step above ensures; any parse failure throws and yields an empty string.
                val p =
                        PhoneNumberUtil.createInstance(context).parse(newPhoneNo, "");
                val countryCode = "+".plus(p.countryCode)
                p.nationalNumber.toString()
                countryCode
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Returns the national significant number as digits only: 447911123456 gives 7911123456.
         */
        fun getNationalNumber(context: Context, phoneNo: String): String {
            return try {
                var newPhoneNo = phoneNo

                if (!newPhoneNo.startsWith("+")) {
                    newPhoneNo = "+".plus(newPhoneNo)
                }

                val p =
                        PhoneNumberUtil.createInstance(context).parse(newPhoneNo, "");
                "+".plus(p.countryCode)
                p.nationalNumber.toString()
            } catch (e: Exception) {
                ""
            }
        }
    }
}
