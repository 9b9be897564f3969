/*
 * Collects a five-digit SMS code for the phone number passed in the navigation arguments, verifies
 * it through OtpLoginViewModel, and on success pops back to mobileFragment and opens
 * CredentialsFragmentActivity. Five single-character boxes mirror their text into the digits map
 * through text watchers that move focus forward, and filling the last box checks the joined code
 * and starts verification. Every verify or resend request first goes through ReCaptchaManager,
 * which supplies a token or signals that the check is disabled, so the request is sent with null.
 * An SMS Retriever receiver, registered in onResume and removed in onStop, hands received codes to
 * onOtpReceived. That method types the code into the boxes, so it takes the same watcher path as
 * manual entry.
 */
package com.zalmefen.connect.credentials.otp

import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.zalmefen.connect.credentials.CredentialsFragmentActivity
import com.zalmefen.connect.credentials.otp.base.BaseOtpFragment
import com.zalmefen.connect.credentials.otp.login.OtpLoginViewModel
import com.zalmefen.connect.credentials.otp.other.OtpReceiveListener
import com.zalmefen.connect.credentials.otp.other.OtpSmsReceiver
import com.zalmefen.connect.credentials.otp.other.PhoneInputHelper
import com.zalmefen.connect.credentials.otp.other.PhoneValidation
import com.zalmefen.connect.credentials.otp.other.focusAndShowKeyboard
import com.zalmefen.connect.utils.ReCaptchaManager
import com.zalmefen.fmlentertainer.R

/**
 * Acts as its own click listener for the four tappable views and as the receiver's
 * OtpReceiveListener.
 */
class OTPFragment : BaseOtpFragment(), View.OnClickListener, OtpReceiveListener {
    /**
     * Scoped to this fragment, and its resendOtpResult, verifyOtpMessage and verifyOtpResult
     * streams drive every outcome shown to the user.
     */
    val authViewModel by viewModels<OtpLoginViewModel>()

    /**
     * Each getter looks the view up again on every access through requireView, so these properties
     * throw IllegalStateException outside the span between onCreateView and onDestroyView.
     */
    private val btnVerify: Button get() = requireView().findViewById(R.id.btnVerify)
    private val tvResend: TextView get() = requireView().findViewById(R.id.tvResend)
    private val ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)
    private val ivValid: ImageView get() = requireView().findViewById(R.id.ivValid)
    private val tvPinError: TextView get() = requireView().findViewById(R.id.tvPinError)
    private val etTxtFirst: EditText get() = requireView().findViewById(R.id.etTxtFirst)
    private val etTxtSec: EditText get() = requireView().findViewById(R.id.etTxtSec)
    private val etTxtThird: EditText get() = requireView().findViewById(R.id.etTxtThird)
    private val etTxtFourth: EditText get() = requireView().findViewById(R.id.etTxtFourth)
    private val etTxtFivth: EditText get() = requireView().findViewById(R.id.etTxtFivth)

    /**
     * Stays empty when no arguments were supplied. Each request derives both the international and
     * the national form from it through PhoneValidation.
     */
    var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            phone = OTPFragmentArgs.fromBundle(it).phone
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_otp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached with viewLifecycleOwner, so they are removed with the view and
        // attached again each time the view is rebuilt.
        bindViewModel(authViewModel)
        observeViewModel()
        setupViews()
    }

    /**
     * Becomes false only through setErrorState(true). onClick reads it so that tapping ivValid
     * clears the boxes only while the error is showing.
     */
    private var isPinValid = true

    override fun observeViewModel() {
        super.observeViewModel()
        authViewModel.resendOtpResult.observe(
            viewLifecycleOwner,
            Observer { event ->
                event?.getContentIfNotHandled()?.let {
                    showMessage(it.message)
                    // The retriever is started again after a resend because it listens only for a
                    // limited window after each start, and the new SMS may arrive after the first
                    // window ends.
                    startSmsRetriever()
                }
            })

        authViewModel.verifyOtpMessage.observe(
            viewLifecycleOwner,
            Observer { event ->
                val message = event?.getContentIfNotHandled()
                if (message != null) {
                    // Clearing comes before setErrorState(true) because each cleared box's watcher
                    // calls setErrorState(false). Showing the error first would let the clearing
                    // hide it again.
                    clearPinFields()
                    etTxtFirst.focusAndShowKeyboard()
                    setErrorState(true, message)
                    // The drawable lookup runs only while the fragment is attached, because
                    // requireActivity throws otherwise.
                    activity?.let {
                        ivValid
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    requireActivity(),
                                    R.drawable.ic_invalid
                                )
                            )
                    }
                }
            })

        authViewModel.verifyOtpResult.observe(
            viewLifecycleOwner,
            Observer { event ->
                event?.getContentIfNotHandled()?.let {
                    val navController = findNavController()
                    // Passing false pops everything above mobileFragment but keeps mobileFragment
                    // itself on the back stack, and then the next activity starts with the same
                    // phone.
                    navController.popBackStack(R.id.mobileFragment, false)
                    CredentialsFragmentActivity.start(activity, phone)
                }
            })
    }

    override fun setupViews() {
        super.setupViews()
        btnVerify.setOnClickListener(this)
        tvResend.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        ivValid.setOnClickListener(this)
        // The retriever starts before the watchers are installed. Its receiver is registered
        // separately in onResume.
        startSmsRetriever()
        setupTextWatchers()
    }

    override fun onResume() {
        super.onResume()
        // The flag stops a second registration of the same receiver instance when onResume runs
        // again without an onStop in between.
        if (receiverRegistered) return

        try {
            val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
            // Play services sends the SMS from outside the app: the receiver is exported (Android 14
            // refuses an unflagged one) and takes it only from a sender holding its permission.
            context?.let {
                ContextCompat.registerReceiver(it, getSmsReceiver(), intentFilter, SmsRetriever.SEND_PERMISSION,
                    null, ContextCompat.RECEIVER_EXPORTED)
                receiverRegistered = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // The flag is cleared before the unregister call, so the next onResume registers again
        // even if unregistering throws. smsReceiver is cleared only when unregistering succeeds.
        receiverRegistered = false

        try {
            context?.unregisterReceiver(getSmsReceiver())
            smsReceiver = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var smsReceiver: OtpSmsReceiver? = null

    private var receiverRegistered = false

    /**
     * Creates the receiver lazily and attaches this fragment as its listener only once, at
     * creation. Registration and the later unregister therefore use the same instance until onStop
     * drops it.
     */
    private fun getSmsReceiver(): OtpSmsReceiver {
        var receiver = smsReceiver
        if (receiver == null) {
            receiver = OtpSmsReceiver()
            smsReceiver = receiver
            receiver.setOtpReceiveListener(this)
        }
        return receiver
    }

    /**
     * Asks Play services to start listening for the SMS. The attached listeners are empty, so a
     * failed start has no visible effect. A thrown exception, such as one from requireActivity
     * while detached, is only printed.
     */
    private fun startSmsRetriever() {
        try {
            val client = SmsRetriever.getClient(requireActivity())
            val task = client.startSmsRetriever()
            task.addOnSuccessListener(SmsSuccessListener)
            task.addOnFailureListener(SmsFailureListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        if (v == btnVerify) {
            // The code is joined from the digits map. For example, with only boxes 1 to 3 holding
            // 1, 2 and 3, the check receives "123". The helper also updates ivValid and returns
            // whether the code is accepted.
            if (PhoneInputHelper.updateValidationIcon(
                    requireActivity(),
                    joinDigits(),
                    ivValid
                )
            ) {
                setErrorState(false, getString(R.string.invalid_pin_error))
                startVerification(phone, joinDigits())
            } else {
                setErrorState(true, getString(R.string.invalid_pin_error))
            }
        } else if (v == tvResend) {
            // The resend path runs the same token flow as startVerification. onStart shows
            // loading, onToken hides it and sends the token, and onDisabled sends the request with
            // a null token without changing the loading state.
            ReCaptchaManager.fetchToken(
                requireContext(),
                viewLifecycleOwner.lifecycleScope,
                object : ReCaptchaManager.ReCaptchaListener {
                    override fun onStart() {
                        setLoading(true)
                    }

                    override fun onDisabled() {
                        authViewModel.resendOtp(
                            PhoneValidation.formatInternational(requireContext(), phone),
                            PhoneValidation.getNationalNumber(requireContext(), phone),
                            null
                        )
                    }

                    override fun onToken(token: String) {
                        setLoading(false)
                        authViewModel.resendOtp(
                            PhoneValidation.formatInternational(requireContext(), phone),
                            PhoneValidation.getNationalNumber(requireContext(), phone),
                            token
                        )
                    }

                    override fun onError() {
                        setLoading(false)
                    }

                    override fun onConnectionError(msg: String) {
                        setLoading(false)
                        showError(msg)
                    }

                }
            )
        } else if (v == ivBack) {
            navigateBack()
        } else if (v == ivValid) {
            // Tapping the validity icon resets the boxes only in the error state and does nothing
            // otherwise.
            if (!isPinValid) {
                clearPinFields()
            }
        }
    }

    /**
     * Every setText fires that box's watcher. Clearing therefore also writes an empty string into
     * each slot of digits and resets the error styling.
     */
    fun clearPinFields() {

        etTxtFirst.setText("")
        etTxtSec.setText("")
        etTxtThird.setText("")
        etTxtFourth.setText("")
        etTxtFivth.setText("")
    }

    /**
     * Maps box index 0 to 4 to that box's text. It belongs to the fragment rather than the view,
     * so it outlives a view rebuild and is written back into the boxes by setupTextWatchers.
     */
    private val digits = HashMap<Int, String>()

    private fun setupTextWatchers() {
        setErrorState(false, getString(R.string.invalid_pin_error))

        // The saved digits are restored before any watcher is added, so restoring them moves no
        // focus and starts no verification.
        etTxtFirst.setText(getDigit(0))
        etTxtSec.setText(getDigit(1))
        etTxtThird.setText(getDigit(2))
        etTxtFourth.setText(getDigit(3))
        etTxtFivth.setText(getDigit(4))

        etTxtFirst.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // The first four watchers all follow this pattern: store the text, clear the error,
            // and move focus to the next box only when text was entered. Deleting a character
            // leaves focus where it is.
            override fun afterTextChanged(p0: Editable?) {
                digits[0] = p0.toString()
                setErrorState(false, getString(R.string.invalid_pin_error))
                if (!p0.isNullOrEmpty())
                    etTxtSec.focusAndShowKeyboard()
            }
        })

        etTxtSec.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                digits[1] = p0.toString()
                setErrorState(false, getString(R.string.invalid_pin_error))
                if (!p0.isNullOrEmpty())
                    etTxtThird.focusAndShowKeyboard()
            }
        })

        etTxtThird.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                digits[2] = p0.toString()
                setErrorState(false, getString(R.string.invalid_pin_error))
                if (!p0.isNullOrEmpty())
                    etTxtFourth
                        .focusAndShowKeyboard()
            }
        })

        etTxtFourth.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                digits[3] = p0.toString()
                setErrorState(false, getString(R.string.invalid_pin_error))
                if (!p0.isNullOrEmpty())
                    etTxtFivth.focusAndShowKeyboard()
            }
        })

        etTxtFivth.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                digits[4] = p0.toString()
                // Filling the last box checks the whole code at once. With boxes holding 1, 2, 3,
                // 4 and 5 the check gets "12345", but if box 3 is empty it gets "1245". The
                // activity null check keeps requireActivity from throwing when the callback
                // arrives while the fragment is detached.
                if (!p0.isNullOrEmpty()) {
                    // Verifies as soon as the last digit is entered
                    if (activity != null && PhoneInputHelper.updateValidationIcon(
                            requireActivity(),
                            joinDigits(),
                            ivValid
                        )
                    ) {
                        setErrorState(false, getString(R.string.invalid_pin_error))
                        startVerification(phone, joinDigits())
                    } else {
                        setErrorState(true, getString(R.string.invalid_pin_error))
                    }
                } else {
                    // Emptying the last box only clears the error and does not re-check the code.
                    setErrorState(false, getString(R.string.invalid_pin_error))
                }
            }
        })
    }

    /**
     * When ReCaptchaManager reports the check disabled, the code is verified with a null token.
     * Otherwise it waits for onToken. onError and onConnectionError only end the loading state,
     * and onConnectionError also shows the message, so no request is sent in either case.
     */
    private fun startVerification(phoneNumber: String, otp: String) {
        ReCaptchaManager.fetchToken(
            requireContext(),
            viewLifecycleOwner.lifecycleScope,
            object : ReCaptchaManager.ReCaptchaListener {
                override fun onStart() {
                    setLoading(true)
                }

                override fun onDisabled() {
                    authViewModel.verifyOtp(
                        PhoneValidation.formatInternational(requireContext(), phoneNumber),
                        PhoneValidation.getNationalNumber(requireContext(), phoneNumber),
                        otp,
                        null
                    )
                }

                override fun onToken(token: String) {
                    setLoading(false)
                    authViewModel.verifyOtp(
                        PhoneValidation.formatInternational(requireContext(), phoneNumber),
                        PhoneValidation.getNationalNumber(requireContext(), phoneNumber),
                        otp,
                        token
                    )
                }

                override fun onError() {
                    setLoading(false)
                }

                override fun onConnectionError(msg: String) {
                    setLoading(false)
                    showError(msg)
                }
            }
        )
    }

    private object SmsSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {
        }
    }

    private object SmsFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
        }
    }

    /**
     * A missing key contributes an empty string, so empty boxes shorten the code instead of
     * leaving gaps.
     */
    private fun joinDigits(): String {
        return StringBuilder()
            .append(digits[0] ?: "")
            .append(digits[1] ?: "")
            .append(digits[2] ?: "")
            .append(digits[3] ?: "")
            .append(digits[4] ?: "")
            .toString()
    }

    /**
     * An index that was never written reads as an empty string, so a fresh fragment restores blank
     * boxes.
     */
    private fun getDigit(index: Int) = digits[index] ?: ""

    /**
     * ivValid ends up INVISIBLE in both branches. The message is written to tvPinError only in the
     * error branch, and the other branch hides tvPinError without changing its text.
     */
    private fun setErrorState(isError: Boolean, message: String) {
        if (isError) {
            isPinValid = false
            etTxtFirst
                .setBackgroundResource(R.drawable.drawable_rounded_corner_red_white_solid)
            etTxtSec
                .setBackgroundResource(R.drawable.drawable_rounded_corner_red_white_solid)
            etTxtThird
                .setBackgroundResource(R.drawable.drawable_rounded_corner_red_white_solid)
            etTxtFourth
                .setBackgroundResource(R.drawable.drawable_rounded_corner_red_white_solid)
            etTxtFivth
                .setBackgroundResource(R.drawable.drawable_rounded_corner_red_white_solid)
            tvPinError.visibility = View.VISIBLE
            ivValid.visibility = View.INVISIBLE
            tvPinError.text = message

        } else {
            isPinValid = true
            etTxtFirst
                .setBackgroundResource(R.drawable.drawable_rounded_corner_gray_white_solid)
            etTxtSec
                .setBackgroundResource(R.drawable.drawable_rounded_corner_gray_white_solid)
            etTxtThird
                .setBackgroundResource(R.drawable.drawable_rounded_corner_gray_white_solid)
            etTxtFourth
                .setBackgroundResource(R.drawable.drawable_rounded_corner_gray_white_solid)
            etTxtFivth
                .setBackgroundResource(R.drawable.drawable_rounded_corner_gray_white_solid)
            tvPinError.visibility = View.GONE
            ivValid.visibility = View.INVISIBLE
        }
    }

    /**
     * Codes shorter than five characters are ignored, and longer ones use only the first five
     * characters, so "123456" fills the boxes with 1 to 5. Setting each box fires its watcher in
     * order, and the fifth box then starts verification exactly as typing would.
     */
    override fun onOtpReceived(otp: String) {
        if (!TextUtils.isEmpty(otp)) {
            if (otp.length >= 5) {
                etTxtFirst
                    .setText(otp[0].toString())
                etTxtSec.setText(otp[1].toString())
                etTxtThird.setText(otp[2].toString())
                etTxtFourth.setText(otp[3].toString())
                etTxtFivth.setText(otp[4].toString())
            }
        }
    }
}
