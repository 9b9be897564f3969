/*
 * Validates the phone-number and PIN fields of the OTP screens and styles each field to match,
 * through its end icon, its border and an error label. Country rules come from libphonenumber's
 * example mobile number for the selected region, which sets both the maximum input length and the
 * placeholder hint. When a country is picked, bindCountryCode runs validatePhoneNumber and then
 * updates the dial-code label and the hint. The companion keeps no state of its own.
 */
package com.zalmefen.connect.credentials.otp.other

import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalmefen.connect.models.CountryCodeItemModel
import com.zalmefen.fmlentertainer.R
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

class PhoneInputHelper {

    companion object {

        /**
         * Checks the current text against the newly chosen country first, so the length filter and
         * icons follow the new country. A null context skips that check, still sets the dial code,
         * and then throws NullPointerException.
         */
        fun bindCountryCode(
            activityContext: Context?,
            mSelectedCountryCode: CountryCodeItemModel,
            tvCCS: TextView,
            etPhoneNo: EditText,
            tvInvalidNo: TextView
        ) {
            if (activityContext != null) {
                validatePhoneNumber(
                    activityContext,
                    true,
                    etPhoneNo.text.toString(),
                    mSelectedCountryCode,
                    etPhoneNo,
                    tvInvalidNo
                )
            }
            tvCCS.text = mSelectedCountryCode.dial_code
            if (activityContext != null)
                etPhoneNo.hint = formatExampleNumber(activityContext, mSelectedCountryCode)
            else throw NullPointerException()
        }

        /**
         * Limits input to the digit count of the region's example mobile number and replaces any
         * filters set earlier on the field. For example, an example national number of 7400123456
         * allows 10 characters.
         */
        private fun applyLengthFilter(
            activityContext: Context?,
            mSelectedCountryCode: CountryCodeItemModel,
            etPhoneNo: EditText
        ) {
            if (activityContext != null) {
                val maxLength = getExampleNumber(activityContext, mSelectedCountryCode).length
                etPhoneNo.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
        }

        fun formatExampleNumber(
            activityContext: Context,
            mSelectedCountryCode: CountryCodeItemModel
        ): String {
            val exampleNo = getExampleNumber(activityContext, mSelectedCountryCode)
            // PhoneNumberUtils.formatNumber with a region argument exists only from API 21, so
            // older devices get an empty hint.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                PhoneNumberUtils.formatNumber(exampleNo, mSelectedCountryCode.code)
            else
                ""
        }

        private fun getExampleNumber(
            activityContext: Context,
            mSelectedCountryCode: CountryCodeItemModel
        ): String {
            // The national number is a Long, so a leading zero of the national format is dropped
            // and the string holds only the significant digits.
            val exampleNObj: Phonenumber.PhoneNumber = PhoneNumberUtil.createInstance(activityContext)
                .getExampleNumberForType(mSelectedCountryCode.code, PhoneNumberUtil.PhoneNumberType.MOBILE)
            return exampleNObj.nationalNumber.toString()
        }

        /**
         * When boolean is true, an empty PIN counts as acceptable and leaves the field neutral.
         * Otherwise the result comes from PhoneValidation.isFiveDigits and the field shows the
         * matching icon, border and label.
         */
        fun validatePin(
            boolean: Boolean,
            etPin: EditText,
            tvInvalid: TextView
        ): Boolean {
            val pin = etPin.text.toString()
            val valid = PhoneValidation.isFiveDigits(pin)

            // The border is reset to gray first, so the empty-input return below also leaves a
            // neutral border.
            etPin.setBackgroundResource(R.drawable.drawable_runded_corner_gray_border)

            if (boolean && pin.isEmpty()) {
                etPin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvInvalid.visibility = View.GONE
                return true
            }

            etPin.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0,
                if (valid) R.drawable.ic_correct else R.drawable.ic_invalid, 0
            )
            tvInvalid.visibility = if (valid) View.GONE else View.VISIBLE
            tvInvalid.text = ""
            etPin.setBackgroundResource(if (valid) R.drawable.drawable_runded_corner_gray_border else R.drawable.drawable_runded_corner_red_border)
            return valid
        }

        /**
         * Unlike validatePin, this puts the icon in a separate ImageView and shows it in both
         * outcomes; only the drawable changes.
         */
        fun updateValidationIcon(context: Activity, pin: String, ivValidation: ImageView): Boolean {
            val isValid = PhoneValidation.isFiveDigits(pin)
            if (isValid) {
                ivValidation.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_correct
                    )
                )
                ivValidation.visibility = View.VISIBLE
            } else {
                ivValidation.visibility = View.VISIBLE
                ivValidation.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_invalid
                    )
                )
            }
            return isValid
        }

        fun validatePhoneNumber(
            activityContext: Context,
            boolean: Boolean,
            phone: String,
            mSelectedCountryCode: CountryCodeItemModel,
            etPhoneNo: EditText,
            tvInvalidNo: TextView
        ): Boolean {
            // Order matters here. The filter is applied again first, so a country change trims the
            // field; then a leading zero is removed and the call returns false without styling the
            // field.
            applyLengthFilter(activityContext, mSelectedCountryCode, etPhoneNo)
            val phoneNumber = etPhoneNo.text.toString()

            // For example, "0712" becomes "712"; only the first zero is removed.
            if (phoneNumber.trim().startsWith("0")) {
                etPhoneNo.setText(etPhoneNo.text.toString().replaceFirst("0", ""))
                return false
            }

            // A length check against the example number comes before the full libphonenumber
            // parse, and a parse failure counts as invalid instead of being thrown on.
            var isValid = PhoneValidation.hasMinLength(
                phone,
                getExampleNumber(activityContext, mSelectedCountryCode)
            )

            val phoneUtil = PhoneNumberUtil.createInstance(activityContext)

            if (isValid) {
                try {
                    val numberProto: Phonenumber.PhoneNumber = phoneUtil.parse(phone, mSelectedCountryCode.code)
                    isValid = phoneUtil.isValidNumber(numberProto)
                } catch (e: NumberParseException) {
                    isValid = false
                }
            }

            etPhoneNo.setBackgroundResource(R.drawable.drawable_runded_corner_gray_border)
            // With boolean true, an empty number returns true with no icon or label, whatever the
            // checks above found.
            if (boolean && phone.isEmpty()) {
                etPhoneNo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tvInvalidNo.visibility = View.GONE
                return true
            }
            etPhoneNo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0,
                if (isValid) R.drawable.ic_correct else R.drawable.ic_invalid, 0
            )
            tvInvalidNo.visibility = if (isValid) View.GONE else View.VISIBLE
            tvInvalidNo.text = ""
            etPhoneNo.setBackgroundResource(if (isValid) R.drawable.drawable_runded_corner_gray_border else R.drawable.drawable_runded_corner_red_border)

            return isValid
        }
    }
}
