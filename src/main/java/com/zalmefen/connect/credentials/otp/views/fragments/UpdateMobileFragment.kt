/*
 * Collects a phone number with its country calling code, checks it, gets a reCAPTCHA token and
 * asks OtpLoginViewModel to send an OTP. Once the response says the code was sent, it moves to the
 * OTP screen. setupViews prefills the calling code, and sometimes the number, and wires the
 * listeners. The country list loads later and sets defaultCountry or selectedCountry, which
 * validation, the hint and the full number all read. The text watcher validates with UI feedback
 * on every edit, while Next validates silently before the token request; results return through
 * the sendOtpResult observer.
 */
package com.zalmefen.connect.credentials.otp.views.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalmefen.connect.common.UserPrefs
import com.zalmefen.connect.credentials.UpdateMobileActivity
import com.zalmefen.connect.credentials.otp.base.BaseOtpFragment
import com.zalmefen.connect.credentials.otp.base.Event
import com.zalmefen.connect.credentials.otp.login.OtpLoginViewModel
import com.zalmefen.connect.credentials.otp.other.PhoneInputHelper
import com.zalmefen.connect.credentials.otp.other.focusAndShowKeyboard
import com.zalmefen.connect.credentials.otp.other.navigateEx
import com.zalmefen.connect.credentials.otp.views.CountryCodeDialog
import com.zalmefen.connect.models.CountryCodeItemModel
import com.zalmefen.connect.models.SendOtpApiResponse
import com.zalmefen.connect.utils.CountryCodesLoader
import com.zalmefen.connect.utils.ReCaptchaManager
import com.zalmefen.fmlentertainer.R
import com.zalmefen.fmlentertainer.R.id.btnNext
import com.zalmefen.fmlentertainer.R.id.etPhoneNo
import com.zalmefen.fmlentertainer.R.id.iv_back
import com.zalmefen.fmlentertainer.R.id.textview_header_title
import com.zalmefen.fmlentertainer.R.id.tvCCS
import com.zalmefen.fmlentertainer.R.id.tvInvalidNo
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for the back arrow, the country code label and the Next button,
 * and onClick tells the three apart by comparing the clicked view with each looked-up view.
 */
class UpdateMobileFragment : BaseOtpFragment(), View.OnClickListener {
    /**
     * Null until CountryCodesLoader reports back, so until then clicks on the country code label
     * do nothing.
     */
    private var countryCodes: List<CountryCodeItemModel>? = null
    /**
     * Set by the country dialog, or to the first list entry when nothing was shown at load. It
     * takes precedence over defaultCountry in validation, the display and getFullPhoneNumber.
     */
    private var selectedCountry: CountryCodeItemModel? = null
    /**
     * The loaded entry whose dial_code equals the code already shown in tvCCS, which
     * setPhoneNumber may have filled from a stored or earlier number.
     */
    private var defaultCountry: CountryCodeItemModel? = null
    /**
     * Set to the full number just before navigating to the OTP screen, so that when this view is
     * rebuilt on return, setupViews refills both the code and the national number.
     */
    private var initialPhone: String? = null
    /**
     * Scoped to this fragment by viewModels(), so sendOtpResult lives as long as this fragment
     * instance rather than its view.
     */
    private val authViewModel: OtpLoginViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_mobile, container, false)
    }

    /**
     * setupViews runs before the loader is created, so tvCCS already holds any prefilled code when
     * the loader callback compares entries against it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel(authViewModel)
        observeViewModel()
        setupViews()

        // Load country codes
        CountryCodesLoader(requireContext(), object : CountryCodesLoader.CountryCodesCallback {
            override fun onCountryCodesLoaded(list: List<CountryCodeItemModel>) {
                // Any exception in the callback is swallowed, including requireView failing when
                // the view is gone or list[0] on an empty list. The fields then keep whatever was
                // set before the failure.
                try {
                    countryCodes = list

                    // Find the default country based on the country code from tvCCS
                    val currentCode = requireView().findViewById<TextView>(tvCCS).text.toString()
                    for (item in list) {
                        // Example: setPhoneNumber showed "+44", so the first entry with dial_code
                        // "+44" becomes defaultCountry and the loop stops there.
                        if (item.dial_code == currentCode.trim()) {
                            defaultCountry = item
                            updateCountryDisplay()
                            break
                        }
                    }

                    // If no country code is shown and the phone field is empty, select the first country
                    if (requireView().findViewById<TextView>(tvCCS).text.isEmpty() &&
                        requireView().findViewById<EditText>(etPhoneNo).text.isEmpty()
                    ) {
                        // Only reached when neither a code nor a typed number is shown. Because
                        // selectedCountry is set here, it then wins over defaultCountry
                        // everywhere.
                        selectedCountry = list[0]
                        updateCountryDisplay()
                    }
                } catch (_: Exception) {
                }
            }
        })
    }

    /**
     * Called from onViewCreated right after bindViewModel. Observing with viewLifecycleOwner drops
     * the observer when the view is destroyed, so each new view registers its own.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // Each emission is acted on only when getContentIfNotHandled still returns its content.
        // otp_sent is checked before already_linked, so a response with both set navigates.
        authViewModel.sendOtpResult.observe(viewLifecycleOwner) { event: Event<SendOtpApiResponse> ->
            event.getContentIfNotHandled()?.let { response ->
                if (response.data.otp_sent) {
                    // OTP sent successfully, navigate to OTP screen for update mobile
                    initialPhone = getFullPhoneNumber()
                    // The full number is the chosen dial code, or the tvCCS text, plus the typed
                    // digits. For example, "+44" and "7911123456" give "+447911123456", which is
                    // both saved in initialPhone and passed to the OTP destination.
                    findNavController().navigateEx(
                        UpdateMobileOTPFragmentDirections.actionOtp(
                            getFullPhoneNumber()
                        )
                    )
                } else if (response.data.already_linked) {
                    // Phone number already linked to another account
                    requireView().findViewById<TextView>(tvInvalidNo).apply {
                        // Marks the field inline with the server message, a red border and the
                        // invalid icon, instead of going through showError.
                        visibility = View.VISIBLE
                        text = response.message
                    }
                    requireView().findViewById<EditText>(etPhoneNo)
                        .setBackgroundResource(R.drawable.drawable_runded_corner_red_border)
                    requireView().findViewById<EditText>(etPhoneNo)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, R.drawable.ic_invalid, 0
                        )
                } else {
                    // Other error, display error message
                    showError(response.message)
                }
            }
        }
    }

    /**
     * Splits an international number into its calling code, always written to tvCCS, and its
     * national number, written to etPhoneNo only when setPhoneNo is true.
     */
    @SuppressLint("SetTextI18n")
    private fun setPhoneNumber(inputCCN: String, setPhoneNo: Boolean) {
        // First, create a PhoneNumberUtil instance
        val phoneUtil = PhoneNumberUtil.createInstance(context)

        // Add '+' prefix if not present (required for parsing)
        val formattedNumber = if (!inputCCN.startsWith("+") && inputCCN.isNotEmpty()) {
            "+$inputCCN"
        } else {
            // An empty input stays empty and then fails to parse below. A non-empty input without
            // '+' gets one, so "447911123456" becomes "+447911123456".
            inputCCN
        }

        // With an empty default region, libphonenumber needs the leading '+' to find the country.
        // "+447911123456" yields country code 44 and national number 7911123456, shown as "+44"
        // and "7911123456".
        try {
            // Parse the phone number with empty region to rely on formatted number
            val phoneNumber = phoneUtil.parse(formattedNumber, "")

            // Save the country calling code here in variable
            val countryCallingCode = phoneNumber.countryCode

            // Show the country calling code
            requireView().findViewById<TextView>(tvCCS).text = "+$countryCallingCode"
            if (setPhoneNo)
                requireView().findViewById<EditText>(etPhoneNo)
                    .setText((phoneNumber.nationalNumber).toString()) // Show the national number
        } catch (e: NumberParseException) {
            // A parse failure leaves tvCCS and etPhoneNo as they were and is only printed to
            // standard error.
            System.err.println("NumberParseException : $e")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        super.setupViews()

        // If the flow is update mobile, show the change heading and the back button
        if (activity?.intent?.getBooleanExtra(UpdateMobileActivity.EXTRA_IS_UPDATE_MOBILE, true) == true) {
            // getBooleanExtra defaults to true, so an intent without the extra is treated as the
            // update flow, with the change heading and a visible back arrow.
            requireView().findViewById<TextView>(textview_header_title).text =
                getString(R.string.change_phone_number)
            requireView().findViewById<ImageView>(iv_back).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(textview_header_title).text =
                getString(R.string.verify_phone_number)
            requireView().findViewById<ImageView>(iv_back).visibility = View.INVISIBLE
        }

        // Prefill from the last entered number, else from the stored mobile number
        val getPhoneNo = initialPhone
        // initialPhone is only set after a successful send, so a first visit falls through to the
        // stored mobile number.
        if (!getPhoneNo.isNullOrEmpty()) {
            setPhoneNumber(getPhoneNo, setPhoneNo = true)
        } else {
            val getCPP = UserPrefs.getMobileNo(requireContext())
            // From the stored number only the calling code is shown, and the number field is left
            // for the user to type.
            setPhoneNumber(getCPP, setPhoneNo = false)
        }

        //Set click listeners
        requireView().findViewById<ImageView>(iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(tvCCS).setOnClickListener(this)
        requireView().findViewById<Button>(btnNext).setOnClickListener(this)

        // Set text watcher for phone number validation
        requireView().findViewById<EditText>(etPhoneNo).addTextChangedListener(PhoneNumberWatcher())

        // Add back press handler if required
        if (!requireActivity().intent.getBooleanExtra(UpdateMobileActivity.EXTRA_IS_UPDATE_MOBILE, true)) {
            // In the verify flow, this callback is enabled from creation and bound to
            // viewLifecycleOwner. It consumes every back press while this view exists, matching
            // the hidden back arrow.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // Don't allow back navigation
                    }
                })
        }
    }

    /**
     * Common validation logic for phone number
     * @param updateUI - whether to update UI with error messages (true) or just validate (false)
     * @return true if input is valid, false otherwise
     */
    private fun validateInput(updateUI: Boolean): Boolean {
        // Checks against the chosen country if there is one, else the default one. Before the
        // country list yields either, the input counts as invalid and no message is shown.
        return when {
            selectedCountry != null -> PhoneInputHelper.validatePhoneNumber(
                requireContext(),
                updateUI,
                requireView().findViewById<EditText>(etPhoneNo).text.toString(),
                selectedCountry!!,
                requireView().findViewById<EditText>(etPhoneNo),
                requireView().findViewById(tvInvalidNo)
            )

            defaultCountry != null -> PhoneInputHelper.validatePhoneNumber(
                requireContext(),
                updateUI,
                requireView().findViewById<EditText>(etPhoneNo).text.toString(),
                defaultCountry!!,
                requireView().findViewById<EditText>(etPhoneNo),
                requireView().findViewById(tvInvalidNo)
            )

            else -> false
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        // Each branch matches by equality with a view freshly looked up from the current root, so
        // it covers exactly one of the three views given this listener.
        when (view) {
            requireView().findViewById<ImageView>(iv_back) -> navigateBack()
            requireView().findViewById<TextView>(tvCCS) -> {
                // Clicks before countryCodes has loaded do nothing.
                countryCodes?.let { codes ->
                    val dialog = CountryCodeDialog(
                        codes,
                        object : CountryCodeDialog.OnCountryPickedListener {
                            override fun onCountrySelected(countryCode: CountryCodeItemModel) {
                                // Once set, selectedCountry overrides defaultCountry for
                                // validation, the display and getFullPhoneNumber.
                                selectedCountry = countryCode

                                // Use the centralized method to handle formatting and UI updates
                                PhoneInputHelper.bindCountryCode(
                                    context,
                                    selectedCountry!!,
                                    requireView().findViewById(tvCCS),
                                    requireView().findViewById(etPhoneNo),
                                    requireView().findViewById(tvInvalidNo)
                                )

                                // Show keyboard after selection
                                requireView().findViewById<EditText>(etPhoneNo).focusAndShowKeyboard()
                            }
                        })
                    // The dialog is shown on the activity's fragment manager, not this fragment's
                    // child manager, under the tag from dialogTag().
                    dialog.show(activity?.supportFragmentManager!!, dialogTag())
                }
            }

            requireView().findViewById<Button>(btnNext) -> {

                val getPhoneNo = (requireView().findViewById<TextView>(tvCCS).text.toString()
                        + requireView().findViewById<EditText>(etPhoneNo).text)

                // Validate phone number field of the user entry using our utility class
                if (validateInput(updateUI = false)) {
                    // Reached only when validateInput(false) passes, so an invalid number makes
                    // the tap do nothing here; the watcher already shows errors while typing.
                    ReCaptchaManager.fetchToken(
                        requireContext(),
                        viewLifecycleOwner.lifecycleScope,
                        object : ReCaptchaManager.ReCaptchaListener {
                            override fun onStart() {
                                setLoading(true)
                            }

                            // When reCAPTCHA is off, the OTP is requested with a null token.
                            override fun onDisabled() {
                                authViewModel.sendOtp(
                                    requireView().findViewById<TextView>(tvCCS).text.toString(),
                                    requireView().findViewById<EditText>(etPhoneNo).text.toString(),
                                    null
                                )
                            }

                            // Clears the loading state set in onStart before sending. The code and
                            // number are read from the views now, not when Next was tapped.
                            override fun onToken(recaptchaToken: String) {
                                setLoading(false)

                                authViewModel.sendOtp(
                                    requireView().findViewById<TextView>(tvCCS).text.toString(),
                                    requireView().findViewById<EditText>(etPhoneNo).text.toString(),
                                    recaptchaToken
                                )
                            }

                            // A token failure only clears the loading state: no OTP is requested
                            // and no message is shown.
                            override fun onError() {
                                setLoading(false)
                            }

                            // Unlike onError, a connection failure also shows msg through
                            // showError.
                            override fun onConnectionError(msg: String) {
                                setLoading(false)
                                showError(msg)
                            }
                        })
                }
            }
        }
    }

    /**
     * Update the displayed country code and placeholder
     */
    @SuppressLint("SetTextI18n")
    private fun updateCountryDisplay() {
        // selectedCountry wins. defaultCountry is used only when no country was chosen, and with
        // neither set the label and hint stay unchanged.
        selectedCountry?.let {
            // Update country code display
            requireView().findViewById<TextView>(tvCCS).text = it.dial_code

            // Set formatted example number as hint
            requireView().findViewById<EditText>(etPhoneNo).hint =
                PhoneInputHelper.formatExampleNumber(requireActivity(), it)
        } ?: defaultCountry?.let {
            // Update country code display
            requireView().findViewById<TextView>(tvCCS).text = it.dial_code

            // Set formatted example number as hint
            requireView().findViewById<EditText>(etPhoneNo).hint =
                PhoneInputHelper.formatExampleNumber(requireActivity(), it)
        }
    }

    /**
     * Get the full phone number including country code
     */
    private fun getFullPhoneNumber(): String {
        // Prefers the chosen dial code over the tvCCS text, which may hold a code parsed from a
        // stored number. The raw field text is appended as typed, so any spaces stay in the
        // result.
        return if (selectedCountry?.dial_code != null) {
            selectedCountry!!.dial_code + requireView().findViewById<EditText>(etPhoneNo).text
        } else {
            requireView().findViewById<TextView>(tvCCS).text.toString() +
                    requireView().findViewById<EditText>(etPhoneNo).text.toString()
        }
    }


    /**
     * Only afterTextChanged does work; the other two callbacks exist because TextWatcher requires
     * them.
     */
    inner class PhoneNumberWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Validation is posted as a coroutine on the view's lifecycle scope, so it runs after
            // the edit callback returns and is cancelled with the view. The Boolean from
            // isValidPhone is ignored; only its UI updates matter.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                isValidPhone()
            }
        }

    }

    /**
     * Validate the phone number and display validation results
     */
    private fun isValidPhone(): Boolean {
        // Use the common validation method with UI updates for real-time validation
        return validateInput(updateUI = true)
    }
}
