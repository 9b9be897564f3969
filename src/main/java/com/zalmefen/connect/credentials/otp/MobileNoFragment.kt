/*
 * Collects a phone number with a country dial code and requests a one-time code for it. Depending
 * on the server's answer, it then opens the code-entry screen or the password screen. Country
 * codes load asynchronously after the view is created, and the first one becomes the default
 * unless a country is already selected; choosing one in the dialog replaces it. Each edit rechecks
 * the number leniently, while Send checks it strictly, then fetches a reCAPTCHA token and passes
 * it, or null, to the view model's sendOtp. The view model's sendOtpResult is observed per view
 * and read as a single-use event.
 */
package com.zalmefen.connect.credentials.otp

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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalmefen.connect.credentials.otp.base.BaseOtpFragment
import com.zalmefen.connect.credentials.otp.login.OtpLoginViewModel
import com.zalmefen.connect.credentials.otp.other.PhoneInputHelper
import com.zalmefen.connect.credentials.otp.other.focusAndShowKeyboard
import com.zalmefen.connect.credentials.otp.other.navigateEx
import com.zalmefen.connect.credentials.otp.views.CountryCodeDialog
import com.zalmefen.connect.models.CountryCodeItemModel
import com.zalmefen.connect.utils.CountryCodesLoader
import com.zalmefen.connect.utils.ReCaptchaManager
import com.zalmefen.fmlentertainer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MobileNoFragment : BaseOtpFragment(), View.OnClickListener {

    /**
     * Scoped to the fragment rather than its view, so a request started before the view is rebuilt
     * reports to the same view model.
     */
    private val authViewModel: OtpLoginViewModel by viewModels()

    /**
     * Each getter finds its view again through requireView() on every read, so it throws before
     * onCreateView returns or after the view is destroyed, and no view reference outlives the
     * view.
     */
    private val tvCCS: TextView get() = requireView().findViewById(R.id.tvCCS)
    private val etPhoneNo: EditText get() = requireView().findViewById(R.id.etPhoneNo)
    private val tvInvalidNo: TextView get() = requireView().findViewById(R.id.tvInvalidNo)
    private val btnSend: Button get() = requireView().findViewById(R.id.btnSend)
    private val ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)

    /**
     * Null until the loader delivers a non-empty list or the user picks a country; while null,
     * live checks and Send do nothing.
     */
    private var selectedCountryCode: CountryCodeItemModel? = null
    /**
     * Filled only by the loader callback; while empty, tapping the code label opens no dialog.
     */
    private var countryCodes: List<CountryCodeItemModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_mobile_no, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel(authViewModel)
        observeViewModel()
        // On a first creation no country is set yet, so the bind inside setupViews does nothing
        // and the loader callback binds the default instead.
        setupViews()

        CountryCodesLoader(requireContext(), object : CountryCodesLoader.CountryCodesCallback {
            override fun onCountryCodesLoaded(countries: List<CountryCodeItemModel>) {
                // Keep a country the user has already picked
                if (selectedCountryCode != null) return
                // When the view is rebuilt, for example on return from the back stack, the fields
                // survive. The early return then keeps the earlier choice and list, which
                // setupViews has already rebound.
                countryCodes = countries
                // An empty list leaves this null, so nothing is bound and Send stays inert.
                selectedCountryCode = countries.firstOrNull()
                selectedCountryCode?.let {
                    PhoneInputHelper.bindCountryCode(
                        activityContext = context,
                        mSelectedCountryCode = it,
                        tvCCS = tvCCS,
                        etPhoneNo = etPhoneNo,
                        tvInvalidNo = tvInvalidNo
                    )
                }
            }
        })
    }

    override fun observeViewModel() {
        super.observeViewModel()
        authViewModel.sendOtpResult.observe(viewLifecycleOwner) { event ->
            val response = event.getContentIfNotHandled() ?: return@observe
            // Order matters: if both otp_sent and already_linked are true, the code-entry screen
            // wins.
            when {
                response.data.otp_sent -> {
                    // The number is read at result time from the current field, so an edit made
                    // while waiting changes what is passed on.
                    findNavController().navigateEx(
                        OtpFragmentDirections.actionOtp(getPhoneNumber())
                    )
                }

                response.data.already_linked -> {
                    findNavController().navigateEx(
                        OtpFragmentDirections.actionPassword(getPhoneNumber())
                    )
                }

                else -> {
                    // Reached when neither flag is set.
                    showMessage(response.message)
                }
            }
        }
    }

    override fun setupViews() {
        super.setupViews()
        selectedCountryCode?.let {
            PhoneInputHelper.bindCountryCode(
                activityContext = context,
                mSelectedCountryCode = it,
                tvCCS = tvCCS,
                etPhoneNo = etPhoneNo,
                tvInvalidNo = tvInvalidNo
            )
        }
        ivBack.setOnClickListener(this)
        btnSend.setOnClickListener(this)
        tvCCS.setOnClickListener(this)
        // The watcher is attached to the new EditText each time setupViews runs for a new view.
        etPhoneNo?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Checks on every edit with boolean set to true (an empty field passes), while the
                // send button passes false. It is skipped while the fragment has no context or no
                // country is selected.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    // The coroutine runs on the view's lifecycle scope, so a pending check is
                    // dropped if the view is destroyed first. Dispatching to Main defers it until
                    // the current edit callback returns.
                    context?.let {
                        selectedCountryCode?.let { code ->
                            PhoneInputHelper.validatePhoneNumber(
                                activityContext = it,
                                boolean = true,
                                phone = etPhoneNo?.text.toString(),
                                mSelectedCountryCode = code,
                                etPhoneNo = etPhoneNo,
                                tvInvalidNo = tvInvalidNo
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view) {
            btnSend -> {
                // With no country selected, Send does nothing.
                selectedCountryCode?.let { code ->
                    if (PhoneInputHelper.validatePhoneNumber(
                            activityContext = requireContext(),
                            boolean = false,
                            phone = etPhoneNo?.text.toString(),
                            mSelectedCountryCode = code,
                            etPhoneNo = etPhoneNo,
                            tvInvalidNo = tvInvalidNo
                        )
                    ) {
                        // onStart shows loading and onToken hides it before sending. onDisabled
                        // sends without a token, and both error callbacks hide loading.
                        ReCaptchaManager.fetchToken(
                            context = requireContext(),
                            scope = viewLifecycleOwner.lifecycleScope,
                            listener = object : ReCaptchaManager.ReCaptchaListener {
                                override fun onStart() {
                                    setLoading(true)
                                }

                                override fun onDisabled() {
                                    // The code sent is the label text set by bindCountryCode, not
                                    // the model's dial_code.
                                    authViewModel.sendOtp(
                                        countryCode = tvCCS.text.toString(),
                                        phone = etPhoneNo?.text.toString(),
                                        gctToken = null
                                    )
                                }

                                override fun onToken(token: String) {
                                    setLoading(false)
                                    authViewModel.sendOtp(
                                        countryCode = tvCCS.text.toString(),
                                        phone = etPhoneNo?.text.toString(),
                                        gctToken = token
                                    )
                                }

                                override fun onError() {
                                    setLoading(false)
                                }

                                // Only this failure path shows a message; onError stays silent.
                                override fun onConnectionError(message: String) {
                                    setLoading(false)
                                    showError(message)
                                }
                            }
                        )
                    }
                }
            }

            tvCCS -> {
                // Stays closed until the loader has delivered at least one country.
                if (countryCodes.isNotEmpty()) {
                    CountryCodeDialog(
                        mCountryCodes = countryCodes,
                        listener = object : CountryCodeDialog.OnCountryPickedListener {
                            override fun onCountrySelected(countryCode: CountryCodeItemModel) {
                                // Once set here, a late loader callback returns early and keeps
                                // this choice.
                                selectedCountryCode = countryCode
                                PhoneInputHelper.bindCountryCode(
                                    context,
                                    selectedCountryCode!!,
                                    tvCCS,
                                    etPhoneNo,
                                    tvInvalidNo
                                )
                                // Focus returns to the number field so typing can resume at once.
                                etPhoneNo?.focusAndShowKeyboard()
                            }
                        }
                    ).show(activity?.supportFragmentManager!!, dialogTag())
                }
            }

            // The back arrow leaves through the base fragment's navigation.
            ivBack -> navigateBack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Dial code of the selected country followed by the entered number
    private fun getPhoneNumber(): String {
        // With dial_code "+44" and field "12345", the result is "+4412345". If no country is
        // selected or dial_code is null, the label text is used instead, so a label of "+44" gives
        // the same result.
        return if (selectedCountryCode?.dial_code != null) {
            selectedCountryCode?.dial_code + etPhoneNo?.text
        } else {
            tvCCS.text.toString() +
                    etPhoneNo?.text.toString()
        }
    }
}
