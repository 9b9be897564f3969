package com.zalmefen.connect.credentials.otp.base

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.zalmefen.connect.dialogs.CommonErrorDialog
import com.zalmefen.connect.dialogs.CommonSuccessDialog
import com.zalmefen.connect.dialogs.LoadingDialog

/**
 * Base of the phone sign-in and update-mobile screens. It shows the bound view model's loading
 * state, errors and notices, and goes back through the navigation graph.
 */
abstract class BaseOtpFragment : Fragment() {

    private var viewModel: OTPViewModel? = null
    private var loadingDialog: LoadingDialog? = null

    fun bindViewModel(viewModel: OTPViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Observes the bound view model's shared events for the view's lifetime; screens add their
     * own results after calling this.
     */
    open fun observeViewModel() {
        val model = viewModel ?: return
        model.loadingEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { setLoading(it) }
        }
        model.messageEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { showError(it) }
        }
        model.otpSentEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { showMessage(it) }
        }
    }

    open fun setupViews() {
    }

    /**
     * Pops this screen; on the graph's first screen the activity closes.
     */
    fun navigateBack() {
        if (!findNavController().popBackStack()) {
            activity?.finish()
        }
    }

    fun setLoading(loading: Boolean) {
        val context = activity ?: return
        if (loading) {
            val dialog = loadingDialog ?: LoadingDialog(context).also { loadingDialog = it }
            if (!dialog.isShowing) dialog.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    fun showError(message: String?) {
        val context = activity ?: return
        if (!message.isNullOrEmpty()) CommonErrorDialog(context, message).show()
    }

    fun showMessage(message: String?) {
        val context = activity ?: return
        if (!message.isNullOrEmpty()) CommonSuccessDialog(context, message).show()
    }

    /**
     * Tag of the dialogs this screen shows through the fragment manager.
     */
    fun dialogTag(): String = javaClass.simpleName

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
