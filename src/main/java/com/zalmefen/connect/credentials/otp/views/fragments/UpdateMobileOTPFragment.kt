/*
 * Confirms a new mobile number with a one-time PIN. The number comes from the navigation
 * arguments. The PIN is either typed or filled in from the SMS Retriever through the receiver
 * registered in onResume. Each valid PIN edit or submit click fetches a reCAPTCHA token before
 * asking OtpLoginViewModel to update the phone, and resends go through the same token step with
 * OtpFlowCallback. Results return through three observers: a resend message restarts the
 * retriever, an update result ends the activity on success, and an error message is shown under
 * the PIN field.
 */
package com.zalmefen.connect.credentials.otp.views.fragments

import android.app.Activity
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
import com.zalmefen.connect.common.UserPrefs
import com.zalmefen.connect.credentials.otp.base.BaseOtpFragment
import com.zalmefen.connect.credentials.otp.base.Event
import com.zalmefen.connect.credentials.otp.login.OtpLoginViewModel
import com.zalmefen.connect.credentials.otp.other.OtpReceiveListener
import com.zalmefen.connect.credentials.otp.other.OtpSmsReceiver
import com.zalmefen.connect.credentials.otp.other.PhoneInputHelper
import com.zalmefen.connect.credentials.otp.other.PhoneValidation
import com.zalmefen.connect.credentials.otp.views.MessageDialog
import com.zalmefen.connect.models.UpdatePhoneApiResponse
import com.zalmefen.connect.utils.ReCaptchaManager
import com.zalmefen.fmlentertainer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateMobileOTPFragment : BaseOtpFragment(), View.OnClickListener,
    OtpReceiveListener {


    /**
     * Raw number from the navigation arguments. It stays empty when the fragment has no arguments.
     * It is formatted by PhoneValidation only when a request is built, and is saved unformatted to
     * UserPrefs on success.
     */
    private var phoneNumber = ""
    /**
     * Created lazily with this fragment as its listener. After onStop clears it, the next access
     * builds a fresh receiver, so each onResume after an onStop registers a new instance.
     */
    private var smsReceiver: OtpSmsReceiver? = null
        get() {
            if (field == null) {
                field = OtpSmsReceiver()
                field!!.setOtpReceiveListener(this)
            }
            return field
        }

    private val authViewModel: OtpLoginViewModel by viewModels()

    /**
     * Stops onResume from registering a second time when the fragment resumes after only onPause.
     * onStop is the only place that unregisters the receiver and resets this flag.
     */
    private var receiverRegistered = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_update_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shared ViewModel setup
        bindViewModel(authViewModel)

        observeViewModel()


        // Setup views and click listeners
        setupViews()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Acts only when getContentIfNotHandled returns content. The retriever is started again so
        // the SMS with the resent PIN can still be picked up.
        authViewModel.resendOtpResult.observe(viewLifecycleOwner, Observer {
            it?.getContentIfNotHandled()?.let { response ->
                showMessage(response.message)
                startSmsRetriever()
            }
        })


        authViewModel.updatePhoneResult.observe(viewLifecycleOwner, UpdatePhoneObserver())

        //Handle error message
        authViewModel.updatePhoneMessage.observe(viewLifecycleOwner) {
            // Marks the PIN field invalid with the server's message: the error text is made
            // visible, the field gets a red border, and an invalid icon is placed at its end side.
            it?.getContentIfNotHandled()?.let { message ->
                requireView().findViewById<TextView>(R.id.tvPinError).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPinError).text = message
                requireView().findViewById<EditText>(R.id.etPin)
                    .setBackgroundResource(R.drawable.drawable_runded_corner_red_border)
                requireView().findViewById<EditText>(R.id.etPin)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_invalid, 0)
            }
        }
    }


    override fun setupViews() {
        super.setupViews()
        requireView().findViewById<TextView>(R.id.textview_header_title)
            .setText(getString(R.string.change_otp))
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // args.phone is read once, when the views are set up.
            val args = UpdateMobileOTPFragmentArgs.fromBundle(bundle)
            phoneNumber = args.phone
        }
        // Each edit of the PIN can trigger verification by itself, so a PIN filled in from the SMS
        // is submitted without a button press.
        requireView().findViewById<EditText>(R.id.etPin)
            .addTextChangedListener(PinTextWatcher())

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvResend).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // Started as soon as the screen is set up. The receiver that gets the SMS broadcast is
        // registered separately in onResume.
        startSmsRetriever()
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against freshly looked-up views by identity. The submit path
        // validates with false as the first argument, where the watcher passes true, and verifies
        // only when validation passes.
        if (view == requireView().findViewById<Button>(R.id.btnSubmit)) {
            if (PhoneInputHelper.validatePin(
                    false,
                    requireView().findViewById(R.id.etPin),
                    requireView().findViewById(R.id.tvPinError)
                )
            ) {
                verifyMobileOtp(
                    phoneNumber, requireView().findViewById<EditText>(R.id.etPin).text.toString()
                )
            }

        } else if (view == requireView().findViewById<ImageView>(R.id.ivBack)) {
            navigateBack()
        } else if (view == requireView().findViewById<TextView>(R.id.tvResend)) {
            // Resend also needs a reCAPTCHA token. OtpFlowCallback carries the current number
            // through to resendOtp.
            ReCaptchaManager
                .fetchToken(requireContext(), viewLifecycleOwner.lifecycleScope, OtpFlowCallback(phoneNumber))
        }
    }


    /**
     * Fetches a reCAPTCHA token, then calls updatePhone with the number in international form, its
     * national number and the PIN. The token is null when reCAPTCHA is disabled. Loading is set in
     * onStart and cleared on token, error or connection error. The onDisabled branch calls
     * updatePhone without changing the loading state.
     */
    fun verifyMobileOtp(phoneNo: String, otp: String) {
        ReCaptchaManager.fetchToken(requireContext(), viewLifecycleOwner.lifecycleScope,
            object : ReCaptchaManager.ReCaptchaListener {
                override fun onStart() {
                    setLoading(true)
                }

                override fun onDisabled() {
                    authViewModel.updatePhone(
                        PhoneValidation.formatInternational(requireContext(), phoneNo),
                        PhoneValidation.getNationalNumber(requireContext(), phoneNo), otp, null
                    )
                }

                override fun onToken(token: String) {
                    // Loading is cleared as soon as the token arrives, before updatePhone is
                    // called.
                    setLoading(false)
                    authViewModel.updatePhone(
                        PhoneValidation.formatInternational(requireContext(), phoneNo),
                        PhoneValidation.getNationalNumber(requireContext(), phoneNo), otp, token
                    )
                }

                override fun onError() {
                    setLoading(false)
                }

                override fun onConnectionError(msg: String) {
                    setLoading(false)
                    showError(msg)
                }

            })
    }


    override fun onResume() {
        super.onResume()
        if (receiverRegistered) return
        try {
            val intentFilter =
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            intentFilter.addAction(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION)
            // The SMS text arrives through this receiver, not through the retriever task
            // listeners. It is exported (Android 14 refuses an unflagged receiver) and takes the
            // SMS only from a sender holding the SMS Retriever's permission.
            context?.let {
                ContextCompat.registerReceiver(it, smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION,
                    null, ContextCompat.RECEIVER_EXPORTED)
                // Set only after registration returns normally. If it throws, the flag stays
                // false, so the next onResume tries again.
                receiverRegistered = true
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    override fun onStop() {
        super.onStop()
        // Reset before unregistering, so even a failed unregister lets the next onResume register
        // again.
        receiverRegistered = false
        try {
            context?.unregisterReceiver(smsReceiver)
            smsReceiver = null

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called by OtpSmsReceiver with the PIN from the message. Empty text is ignored and the view
     * is read null-safely. Setting the text fires PinTextWatcher, which validates the PIN and
     * sends it for verification.
     */
    override fun onOtpReceived(otp: String) {
        if (!TextUtils.isEmpty(otp)) {
            view?.findViewById<EditText>(R.id.etPin)?.setText(otp)
        }
    }

    private inner class PinTextWatcher : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(editbale: Editable?) {
            // Launched on the main dispatcher in the view lifecycle scope. The check therefore
            // runs after the edit callback returns, and is cancelled if the view is destroyed
            // first.
            viewLifecycleOwner.lifecycleScope.launch(
                Dispatchers.Main
            ) {
                if (PhoneInputHelper.validatePin(
                        true,
                        requireView().findViewById<EditText>(R.id.etPin),
                        requireView().findViewById<TextView>(R.id.tvPinError)
                    )
                ) {
                    // Verification is sent only when the field holds text, even after validation
                    // passes.
                    if (requireView().findViewById<EditText>(R.id.etPin).text.isNotEmpty()) {
                        verifyMobileOtp(
                            phoneNumber, requireView().findViewById<EditText>(R.id.etPin).text.toString()
                        )
                    }
                }
            }

        }

    }



    /**
     * Singleton no-op listeners, so repeated retriever starts reuse the same two objects. The SMS
     * itself arrives through the broadcast receiver, not through these callbacks.
     */
    private object SmsSuccessListener : OnSuccessListener<Any?> {
        override fun onSuccess(o: Any?) {
            // Successfully started retriever, expect broadcast intent
        }


    }

    /**
     * A failed retriever start is dropped here. The PIN field still accepts typed input and
     * submit.
     */
    private object SmsFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }

    /**
     * Asks Play services to start listening for the verification SMS. Any exception thrown while
     * getting the client or starting the task is printed and otherwise ignored.
     */
    private fun startSmsRetriever() {
        try {
            val client = SmsRetriever.getClient(requireActivity() as Activity)
            val task = client.startSmsRetriever()

        task.addOnSuccessListener(SmsSuccessListener)
        task.addOnFailureListener(SmsFailureListener)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles each update result through getContentIfNotHandled. A response with number_updated
     * shows a confirmation dialog; any other response only shows its message through showMessage.
     */
    private inner class UpdatePhoneObserver : Observer<Event<UpdatePhoneApiResponse?>?> {


        private inner class PhoneUpdateDialogListener : MessageDialog.OnOkListener {
            override fun onConfirm() {
                // Saves the new number and marks it linked before leaving. It then pops back to
                // updateMobileFragment, which stays on the stack, and finishes the activity with
                // RESULT_OK so the calling activity gets a success result.
                UserPrefs.setMobileNo(context, phoneNumber)
                UserPrefs.setMobileNoLinked(context, true)
                val navController = findNavController()
                navController.popBackStack(R.id.updateMobileFragment, false)
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }

        override fun onChanged(message: Event<UpdatePhoneApiResponse?>?) {
            val response =
                message!!.getContentIfNotHandled()
            if (response != null) {
                if (response.data.number_updated) {
                    val messageDialog =
                        MessageDialog(
                            requireActivity(),
                            response.message,
                            PhoneUpdateDialogListener()
                        )
                    messageDialog.show()
                } else {
                    showMessage(response.message)
                }
            }
        }

    }
    /**
     * Resend counterpart of the listener in verifyMobileOtp, with the same loading handling. It
     * calls resendOtp with both forms of the number and the token, or null when reCAPTCHA is
     * disabled.
     */
    inner class OtpFlowCallback(private val phoneNo: String) : ReCaptchaManager.ReCaptchaListener {

        override fun onStart() {
            setLoading(true)
        }

        override fun onDisabled() {
            authViewModel.resendOtp(
                PhoneValidation.formatInternational(
                    requireContext(),
                    phoneNo
                ),
                PhoneValidation.getNationalNumber(
                    requireContext(),
                    phoneNo
                ), null
            )
        }

        override fun onToken(token: String) {
            setLoading(false)
            authViewModel.resendOtp(
                PhoneValidation.formatInternational(
                    requireContext(),
                    phoneNo
                ),
                PhoneValidation.getNationalNumber(
                    requireContext(),
                    phoneNo
                ), token
            )
        }

        override fun onError() {
            setLoading(false)
        }

        /**
         * A connection failure also shows its message, while a plain error only clears loading.
         */
        override fun onConnectionError(msg: String) {
            setLoading(false)
            showError(msg)
        }
    }
}
