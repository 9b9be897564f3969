/*
 * Shows a password screen for a phone number taken from the navigation arguments, checks that the
 * field is filled, and asks OtpLoginViewModel to log in with a reCAPTCHA token when one is issued.
 * Results return as wrapped events observed in observeViewModel. A login result saves the session
 * and opens HomeFragmentActivity as a new task, and the other results show dialogs. Confirming the
 * alreadyLoggedInResult dialog sets resendFlag to "1" and clicks the login button again, so the
 * next login call carries that flag. Every handler looks its views up through requireView(), so it
 * only works while the fragment's view exists.
 */
package com.zalmefen.connect.credentials.otp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler
import com.zalmefen.connect.analytics.AppboyHelper
import com.zalmefen.connect.api.ApiRequests
import com.zalmefen.connect.common.UserPrefs
import com.zalmefen.connect.credentials.LoginFragment
import com.zalmefen.connect.credentials.otp.base.BaseOtpFragment
import com.zalmefen.connect.credentials.otp.login.OtpLoginViewModel
import com.zalmefen.connect.credentials.otp.other.CountryFlags
import com.zalmefen.connect.credentials.otp.other.navigateEx
import com.zalmefen.connect.dialogs.CommonErrorDialog
import com.zalmefen.connect.dialogs.ResetPasswordDialog
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity
import com.zalmefen.connect.models.ModelLoginInfo
import com.zalmefen.connect.models.ModelLoginResponse
import com.zalmefen.connect.screentracking.EngagementTracker
import com.zalmefen.connect.utils.ReCaptchaManager
import com.zalmefen.connect.utils.UserProfileSyncThread
import com.zalmefen.fmlentertainer.AppClass
import com.zalmefen.fmlentertainer.R
import com.zalmefen.fmlentertainer.R.id as ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the single click listener for the back, forgot-password and login views, and onClick
 * tells them apart by reference.
 */
class PasswordFragment : BaseOtpFragment(), View.OnClickListener {

    /**
     * The view model is scoped to this fragment, and the companion functions reach it through
     * their fragment parameter.
     */
    val authViewModel: OtpLoginViewModel by viewModels()

    /**
     * Stays empty when the fragment has no arguments, and is passed unchanged to login and to the
     * forgot-password route.
     */
    var phone: String = ""
    /**
     * Sent as the last login argument, it starts as "0" and is only set to "1" by the
     * alreadyLoggedInResult confirm handler, after which it keeps that value for this fragment
     * instance.
     */
    var resendFlag: String = "0"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.let {
            // Only runs when arguments is non-null, otherwise phone keeps its empty default.
            val args = PasswordFragmentArgs.fromBundle(it)
            phone = args.phone
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel(authViewModel)
        // Observers are registered before setupViews wires the clicks, and they are tied to
        // viewLifecycleOwner, so they are dropped with the view and registered again when it is
        // recreated.
        observeViewModel()
        setupViews()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        authViewModel.resetPasswordResult.observe(viewLifecycleOwner) {
            // Each result is unwrapped through getContentIfNotHandled, and a null wrapper or null
            // content shows nothing.
            it?.getContentIfNotHandled()?.let { resetInfo ->
                ResetPasswordDialog(requireActivity(), resetInfo).show()
            }
        }
        authViewModel.alreadyLoggedInResult.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandled()?.let { alreadyLoggedIn ->
                ResetPasswordDialog(activity, alreadyLoggedIn, object : ResetPasswordDialog.ConfirmListener {
                    override fun onConfirm() {
                        // Retry the login once the user has confirmed the dialog
                        resendFlag = "1"
                        // callOnClick goes through onClick, so the password is validated again and
                        // a fresh token is fetched before login is called with the new flag.
                        requireView().findViewById<Button>(ViewIds.btnLogin).callOnClick()
                    }
                }).show()
            }
        }
        authViewModel.resendInviteResult.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandled()?.let { section ->
                showResendDialog(this, section)
            }
        }
        authViewModel.loginResult.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandled()?.let { loginResponse ->
                onLoginSuccess(this, loginResponse)
                // These run after onLoginSuccess has started the home activity and called
                // finish(), and a null email is reported as an empty string.
                AppFlyerAnalyticHandler.setCustomerId(activity)
                AppFlyerAnalyticHandler.setUserEmail(activity, loginResponse.data.email ?: "")
                AppFlyerAnalyticHandler.trackEvent(activity, "login_success")
                AnalyticsEventJsonHandler.logEvent(activity, "Login",
                    "login_success", false)
            }
        }
    }

    override fun setupViews() {
        super.setupViews()
        requireView().findViewById<Button>(ViewIds.btnLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tvForgotPassword).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(this)

        requireView().findViewById<EditText>(ViewIds.etPassword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each edit launches a main-thread coroutine that validates with bypassEmpty true,
                // so clearing the field hides the error instead of showing it.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { isPasswordValid(this@PasswordFragment) }
            }
        })

        // Switches the field between plain and masked text, and the selection is moved back to the
        // end of the text after each switch so the cursor does not jump.
        requireView().findViewById<AppCompatCheckBox>(ViewIds.ivShowHide).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    requireView().findViewById<AppCompatCheckBox>(ViewIds.ivShowHide).isSelected = true
                    requireView().findViewById<EditText>(ViewIds.etPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(ViewIds.etPassword).setSelection(requireView().findViewById<EditText>(ViewIds.etPassword).text.length)
                } else {
                    requireView().findViewById<AppCompatCheckBox>(ViewIds.ivShowHide).isSelected = false
                    requireView().findViewById<EditText>(ViewIds.etPassword).transformationMethod = PasswordTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(ViewIds.etPassword).setSelection(requireView().findViewById<EditText>(ViewIds.etPassword).text.length)
                }
            }
        })

        CountryFlags.disableSelectionActionMode(requireView().findViewById<EditText>(ViewIds.etPassword))
    }

    override fun onClick(view: View) {
        when {
            // A clicked view that matches none of the three branches is ignored.
            view === requireView().findViewById<TextView>(ViewIds.tvForgotPassword) -> {
                findNavController().navigateEx(ForgetPasswordFragmentDirections.actionForgetPassword(phone))
            }
            view === requireView().findViewById<Button>(ViewIds.btnLogin) -> {
                // Passing false makes an empty field fail, which shows the red border and error
                // text and skips the token request.
                if (validatePassword(false)) {
                    // onStart turns loading on. onToken clears it and logs in with the token, and
                    // onDisabled logs in with a null token without clearing loading here. onError
                    // and onConnectionError only clear loading, and the second also shows the
                    // message. The password is read when the callback fires, not when the button
                    // was pressed.
                    ReCaptchaManager.fetchToken(requireContext(), viewLifecycleOwner.lifecycleScope, object : ReCaptchaManager.ReCaptchaListener {
                        override fun onStart() { setLoading(true) }
                        override fun onDisabled() { authViewModel.login(phone, requireView().findViewById<EditText>(ViewIds.etPassword).text.toString(), null, resendFlag) }
                        override fun onToken(token: String) { setLoading(false); authViewModel.login(phone, requireView().findViewById<EditText>(ViewIds.etPassword).text.toString(), token, resendFlag) }
                        override fun onError() { setLoading(false) }
                        override fun onConnectionError(msg: String) { setLoading(false); showError(msg) }
                    })
                }
            }
            view === requireView().findViewById<ImageView>(ViewIds.ivBack) -> navigateBack()
        }
    }

    /**
     * The border is reset to gray first so an earlier red state is cleared. With bypassEmpty true,
     * "" returns true and hides the error. With false, "" returns false and turns red. "a" returns
     * true either way.
     */
    private fun validatePassword(bypassEmpty: Boolean): Boolean {
        val isEmpty = requireView().findViewById<EditText>(ViewIds.etPassword).text.toString() == ""
        val hasText = requireView().findViewById<EditText>(ViewIds.etPassword).text.length > 0
        requireView().findViewById<EditText>(ViewIds.etPassword)
            .setBackgroundResource(R.drawable.drawable_runded_corner_gray_border)
        return when {
            bypassEmpty && isEmpty -> {
                requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.GONE
                true
            }
            hasText -> {
                requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.GONE
                true
            }
            else -> {
                requireView().findViewById<EditText>(ViewIds.etPassword)
                    .setBackgroundResource(R.drawable.drawable_runded_corner_red_border)
                requireView().findViewById<TextView>(ViewIds.tvPasswordError).visibility = View.VISIBLE
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Login data and the mobile-linked flag are written before the home activity starts. The
         * profile sync thread gets the application context rather than this activity. The caller
         * then receives RESULT_OK before the activity finishes.
         */
        fun onLoginSuccess(fragment: PasswordFragment, response: ModelLoginResponse) {
            UserPrefs.saveLoginInfo(response.data, fragment.activity)
            UserPrefs.setMobileNoLinked(fragment.context, true)
            UserProfileSyncThread(AppClass.getAppContext(), null).start()
            val homeIntent = Intent(fragment.activity, HomeFragmentActivity::class.java).apply {
                // CLEAR_TASK (which needs NEW_TASK) removes the existing activities in the task,
                // so back from home does not return to the login flow.
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The extra is keyed by LoginFragment's class name with the value true.
                putExtra(LoginFragment::class.java.name, true)
            }
            fragment.startActivity(homeIntent)
            // Writing null clears the stored DEEPLINK_VIP_KEY value once login succeeds.
            UserPrefs.setString(fragment.activity, "DEEPLINK_VIP_KEY", null)
            EngagementTracker.sendCode("SIGNIN")
            AppboyHelper.logEvent("SIGNIN")
            fragment.requireActivity().setResult(Activity.RESULT_OK, Intent())
            fragment.requireActivity().finish()
        }

        fun showResendDialog(fragment: PasswordFragment, section: ModelLoginInfo.ModelResendInvitaionSection) {
            // The text falls back from message to title, so message "" with title "Verify" shows
            // "Verify", and when both are empty no dialog appears.
            val message = when {
                !TextUtils.isEmpty(section.message) -> section.message
                !TextUtils.isEmpty(section.title) -> section.title
                else -> null
            }
            if (message != null) {
                val errorDialog = CommonErrorDialog(fragment.activity, message, object : CommonErrorDialog.ErrorOkListener {
                    override fun onOk() {
                        // The resend request is only sent when the section has a non-empty email,
                        // and its result goes to a callback built around the fragment's view
                        // model.
                        if (section != null && !TextUtils.isEmpty(section.email)) {
                            ApiRequests.resendVerificationEmail(fragment.authViewModel.appContext,
                                section.email ?: "", OtpLoginViewModel.ResendEmailCallback(fragment.authViewModel))
                        }
                    }
                })
                errorDialog.setMessage(section.btnTxt)
                // Only the exact strings "1" or "true" add the secondary button, so "TRUE" or
                // "yes" leave it hidden.
                if (section.showContinueButton != null && ("1" == section.showContinueButton || "true" == section.showContinueButton)) {
                    errorDialog.setSecondaryText(section.continueBtnTitle)
                }
                // The OK button is colored blue and the error icon is shown before the dialog is
                // displayed.
                errorDialog.setOkBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.color_blue))
                errorDialog.showErrorIcon()
                errorDialog.show()
            }
        }

        /**
         * Gives the text watcher access to the private check with empty input allowed, so typing
         * never flags a cleared field.
         */
        fun isPasswordValid(fragment: PasswordFragment): Boolean = fragment.validatePassword(true)
    }
}
