/*
 * Collects an email address and asks the server to send a password reset for it. The email field
 * is checked on every edit and again on submit, and only a valid address goes to
 * ApiRequests.requestPasswordReset, with a callback built around the view model. The reply comes
 * back through the view model's passwordReminderResult, where this fragment clears the field and
 * shows a dialog whose OK returns to passwordFragment. All view getters look views up on each
 * access, so they work only while the fragment's view exists.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalmefen.connect.api.ApiRequests
import com.zalmefen.connect.api.AppUtils
import com.zalmefen.connect.credentials.otp.base.BaseOtpFragment
import com.zalmefen.connect.credentials.otp.base.Event
import com.zalmefen.connect.credentials.otp.login.OtpLoginViewModel
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog
import com.zalmefen.fmlentertainer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ForgetPasswordFragment : BaseOtpFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment, so it lasts across view re-creation but not beyond the fragment.
     */
    private val authViewModel: OtpLoginViewModel by viewModels()

    private var phone = ""

    /**
     * Each read calls findViewById again, and requireView throws if the view is not yet created or
     * already destroyed.
     */
    private val etEmail: EditText get() = requireView().findViewById(R.id.etEmail)
    private val tvInvalidEmail: TextView get() = requireView().findViewById(R.id.tvInvalidEmail)
    private val btnSubmit: Button get() = requireView().findViewById(R.id.btnSubmit)
    private val ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing bundle or a missing "phone" key both leave this as an empty string.
        phone = arguments?.getString("phone", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_forget_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is bound before the observers and listeners that use it are attached.
        bindViewModel(authViewModel)
        observeViewModel()
        setupViews()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // The observer is tied to viewLifecycleOwner, so it is removed with the view; a null event
        // or null content shows no dialog.
        authViewModel.passwordReminderResult.observe(viewLifecycleOwner, Observer { event: Event<String?>? ->
            event?.getContentIfNotHandled()?.let { s ->
                etEmail.setText("")
                CommonSuccessCallbackDialog(
                    requireContext(),
                    s,
                    object : CommonSuccessCallbackDialog.SuccessOkListener {
                        override fun onOk() {
                            // Pops back to passwordFragment and keeps it on the stack, because
                            // inclusive is false.
                            findNavController().popBackStack(R.id.passwordFragment, false)
                        }
                    }
                ).show()
            }
        })
    }

    override fun setupViews() {
        super.setupViews()

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Uses the view's lifecycle scope, so a launch pending when the view is destroyed
                // does not touch the views.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    validateEmail(true)
                }
            }
        })

        btnSubmit.setOnClickListener(this)

        ivBack.setOnClickListener(this)
    }

    private fun validateEmail(emptyCheckOnly: Boolean = false): Boolean {
        val email = etEmail.text.toString()

        val emailValid = AppUtils.isValidEmail(email)

        // Only during typing does an empty field count as valid and clear both icon and error. On
        // submit an empty field goes through isValidEmail like any other input.
        if (emptyCheckOnly && email.isEmpty()) {
            etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvInvalidEmail.visibility = View.GONE
            return true
        }

        // The third argument is the end drawable: a check mark for a valid address and an error
        // icon otherwise.
        etEmail.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (emailValid) R.drawable.ic_correct else R.drawable.ic_invalid, 0
        )

        // INVISIBLE keeps the error text's space when the address is valid, while the empty case
        // above uses GONE and frees it.
        tvInvalidEmail.visibility = if (emailValid) View.INVISIBLE else View.VISIBLE

        return emailValid
    }

    override fun onClick(view: View?) {
        when (view) {
            btnSubmit -> {
                // With the default emptyCheckOnly of false, an empty field is judged by
                // isValidEmail like any other text.
                val emailValid = validateEmail()
                if (emailValid) {
                    val isEmail = etEmail.text.toString()
                    // Validation above used the untrimmed text, and only the request receives the
                    // trimmed value.
                    ApiRequests.requestPasswordReset(
                        authViewModel.appContext,
                        isEmail.trim(),
                        OtpLoginViewModel.PasswordReminderCallback(authViewModel)
                    )
                }
            }

            ivBack -> {
                navigateBack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
