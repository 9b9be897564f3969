/*
 * Runs the login and OTP screens: each public method starts one network request through
 * ApiRequests or ApiRequests2 and passes an anonymous RequestListener that turns the reply into
 * posts on LiveData fields. Every request shares two channels inherited from OTPViewModel:
 * loadingEvent, raised at start and cleared in every end handler, and messageEvent for general
 * error text. Outcomes specific to a request go to the fields declared here. Error replies follow
 * one pattern: a parsed error with success false shows its own message, and if reading it throws,
 * the text depends on whether NetworkUtils reports a network. The two nested listener classes hold
 * the view model and route results the same way.
 */
package com.zalmefen.connect.credentials.otp.login

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.volley.VolleyError
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler
import com.zalmefen.connect.api.ApiRequests
import com.zalmefen.connect.api.ApiRequests2
import com.zalmefen.connect.api.RequestListener
import com.zalmefen.connect.common.ApiUrls
import com.zalmefen.connect.common.UserPrefs
import com.zalmefen.connect.credentials.otp.base.Event
import com.zalmefen.connect.credentials.otp.base.OTPViewModel
import com.zalmefen.connect.models.ModelErrorResponce
import com.zalmefen.connect.models.ModelLoginInfo
import com.zalmefen.connect.models.ModelLoginResponse
import com.zalmefen.connect.models.ModelResendEmailApiResponse
import com.zalmefen.connect.models.SendOtpApiResponse
import com.zalmefen.connect.models.UpdatePhoneApiResponse
import com.zalmefen.connect.models.VerifyOtpApiResponse
import com.zalmefen.connect.utils.NetworkUtils
import com.zalmefen.fmlentertainer.R
import org.json.JSONObject
import java.util.HashMap

/**
 * Every value is wrapped in Event before posting, and postValue is used throughout so the network
 * callbacks can post from any thread.
 */
class OtpLoginViewModel(context: Application) : OTPViewModel(context) {

    /**
     * Posted only when the server reports success, registration is not required and user_id is
     * non-empty.
     */
    val loginResult = MutableLiveData<Event<ModelLoginResponse>>()
    /**
     * These three fields are filled only from a failed login, and at most one of them per reply.
     */
    val resetPasswordResult = MutableLiveData<Event<ModelLoginInfo.ModelResetPassInfo?>>()
    val alreadyLoggedInResult = MutableLiveData<Event<ModelLoginInfo.ModelUserAlreadyLogedIn?>>()
    val resendInviteResult = MutableLiveData<Event<ModelLoginInfo.ModelResendInvitaionSection?>>()
    /**
     * sendOtp and resendOtp send the same request, and differ only in which of these two fields
     * they post to.
     */
    val sendOtpResult = MutableLiveData<Event<SendOtpApiResponse>>()
    val resendOtpResult = MutableLiveData<Event<SendOtpApiResponse?>>()
    val verifyOtpResult = MutableLiveData<Event<VerifyOtpApiResponse?>>()
    /**
     * Takes the server's text for a rejected or failed OTP check in place of messageEvent, so its
     * observers see verification problems apart from general errors.
     */
    val verifyOtpMessage = MutableLiveData<Event<String?>>()
    val updatePhoneResult = MutableLiveData<Event<UpdatePhoneApiResponse?>>()
    val updatePhoneMessage = MutableLiveData<Event<String?>>()
    /**
     * Fed only by PasswordReminderCallback, with either the server's message or the local
     * password_reminder string.
     */
    val passwordReminderResult = MutableLiveData<Event<String?>>()

    /**
     * Logs in with phone and password and routes the reply to loginResult, to one of the three
     * failure-section fields, or to messageEvent, logging a login_fail analytics event on each
     * failure path.
     */
    fun login(phone: String, password: String, gctToken: String?, forceLogin: String) {
        try {
            // The stored deeplink key is read fresh on every call and forwarded with the request,
            // null or not.
            val deeplink_vip_key_local = UserPrefs.getString(appContext, "DEEPLINK_VIP_KEY")
            // Only the password is trimmed, so "  abc " is sent as "abc", while phone goes out as
            // given.
            ApiRequests.loginUser(
                appContext, forceLogin, null, phone, password.trim(), deeplink_vip_key_local, null, gctToken,
                object : RequestListener() {
                    override fun requestStarted() {
                        setLoading(true)
                    }

                    override fun requestCompleted(responce: Any) {
                        setLoading(false)
                        try {
                            val loginResponse = responce as ModelLoginResponse
                            // success is compared as a string, so "true" and "1" take this branch
                            // and "false" and "0" the next; any other value, null included, posts
                            // nothing beyond clearing loading.
                            if (loginResponse.success != null && (loginResponse.success == "true" || loginResponse.success == "1")) {

                                val loginData = loginResponse.data
                                // A successful reply with no data is treated as a failure with the
                                // generic message.
                                if (loginData == null) {
                                    postErrorMessage(getStringResource(R.string.process_failed))
                                    AnalyticsEventJsonHandler.logEvent(appContext, "Login", "login_fail", false)

                                } else if (!loginData.registration_required) {
                                    // With an empty user_id nothing is posted, even though the
                                    // reply reported success.
                                    if (!TextUtils.isEmpty(loginData.user_id))
                                        loginResult.postValue(Event(loginResponse))

                                } else if (loginData.message != null && !TextUtils.isEmpty(loginData.message)) {
                                    postErrorMessage(loginData.message)
                                }
                            } else if (loginResponse.success != null && (loginResponse.success == "false" || loginResponse.success == "0")) {
                                // The order sets precedence: a reply with both a reset-password
                                // section and an already-logged-in section posts only the reset
                                // one, and the top-level message is used only when no section is
                                // present.
                                val loginData = loginResponse.data
                                if (loginData != null && loginData.resetPasswordSection != null) {
                                    resetPasswordResult.postValue(Event(loginData.resetPasswordSection))
                                } else if (loginData != null && loginData.userAlreadyLoggedinSection != null) {
                                    alreadyLoggedInResult.postValue(Event(loginData.userAlreadyLoggedinSection))
                                } else if (loginData != null && loginData.resendInviteSection != null) {
                                    resendInviteResult.postValue(Event(loginData.resendInviteSection))
                                } else if (loginResponse.message != "")
                                    postErrorMessage(loginResponse.message)
                                else
                                    postErrorMessage(getStringResource(R.string.process_failed))

                                AnalyticsEventJsonHandler.logEvent(appContext, "Login", "login_fail", false)
                            }
                        } catch (ex: Exception) {
                            // Any exception while reading the reply, such as a reply of another
                            // type failing the cast, lands here and is reported by network state
                            // rather than by its cause.
                            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                                postErrorMessage(getStringResource(R.string.internet_connection_issue))
                            } else {
                                postErrorMessage(getStringResource(R.string.process_failed))
                            }
                            AnalyticsEventJsonHandler.logEvent(appContext, "Login", "login_fail", false)
                        }
                    }

                    // A transport-level VolleyError only clears the loading flag; no message is
                    // posted here, and the same holds in every listener in this class.
                    override fun requestEndedWithError(error: VolleyError) {
                        setLoading(false)
                    }

                    override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
                        setLoading(false)
                        try {
                            // A null responce makes the !! throw, which the catch below turns into
                            // the network-based message; login_fail is logged after either path.
                            if (!responce!!.success) {
                                postErrorMessage(responce.message)
                            }
                        } catch (e: Exception) {
                            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                                postErrorMessage(getStringResource(R.string.internet_connection_issue))
                            } else {
                                postErrorMessage(getStringResource(R.string.process_failed))
                            }
                        }
                        AnalyticsEventJsonHandler.logEvent(appContext, "Login", "login_fail", false);
                    }
                })
        } catch (ex: Exception) {
            // Exceptions thrown while reading the stored key or starting the request end here, and
            // no error message or result is posted for them.
            ex.stackTrace
        }
    }


    /**
     * Requests an OTP for the given number; only a reply whose isSuccess is true reaches
     * sendOtpResult, and an unsuccessful parsed reply posts nothing beyond clearing loading.
     */
    fun sendOtp(countryCode: String, phone: String, gctToken: String?) {
        ApiRequests.sendOtp(appContext, countryCode, phone, gctToken, object : RequestListener() {
            public override fun requestStarted() {
                super.requestStarted()
                setLoading(true)
            }

            public override fun requestCompleted(responce: Any) {
                super.requestCompleted(responce)
                setLoading(false)
                val sendOtpResponse: SendOtpApiResponse = responce as SendOtpApiResponse
                if (sendOtpResponse.isSuccess) {
                    sendOtpResult.postValue(Event(sendOtpResponse))
                }
            }

            override fun requestEndedWithError(error: VolleyError) {
                super.requestEndedWithError(error)
                setLoading(false)
            }

            override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
                super.requestEndedWithErrorResponce(responce)
                setLoading(false)

                try {
                    if (!responce!!.success) {
                        postErrorMessage(responce.message)
                    }
                } catch (e: Exception) {
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        postErrorMessage(getStringResource(R.string.internet_connection_issue))
                    } else {
                        postErrorMessage(getStringResource(R.string.process_failed))
                    }
                }
            }
        })
    }

    /**
     * Same request and handling as sendOtp, but success goes to resendOtpResult so observers can
     * tell a resend from the first send.
     */
    fun resendOtp(countryCode: String, phone: String, gctToken: String?) {
        ApiRequests.sendOtp(appContext, countryCode, phone, gctToken, object : RequestListener() {
            public override fun requestStarted() {
                super.requestStarted()
                setLoading(true)
            }

            public override fun requestCompleted(responce: Any) {
                super.requestCompleted(responce)
                setLoading(false)
                val sendOtpResponse: SendOtpApiResponse = responce as SendOtpApiResponse
                if (sendOtpResponse.isSuccess) {
                    resendOtpResult.postValue(Event(sendOtpResponse))
                }
            }

            override fun requestEndedWithError(error: VolleyError) {
                super.requestEndedWithError(error)
                setLoading(false)
            }

            override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
                super.requestEndedWithErrorResponce(responce)
                setLoading(false)

                try {
                    if (!responce!!.success) {
                        postErrorMessage(responce.message)
                    }
                } catch (e: Exception) {
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        postErrorMessage(getStringResource(R.string.internet_connection_issue))
                    } else {
                        postErrorMessage(getStringResource(R.string.process_failed))
                    }
                }
            }
        })
    }


    /**
     * Checks an OTP by posting country code, phone and code to /otp/verify, sending the __gct
     * field only when gctToken is neither null nor empty; the map also goes through
     * ApiRequests.addLanguageFields before the request is queued.
     */
    fun verifyOtp(countryCode: String, phone: String, otp: String, gctToken: String?) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("country_code", countryCode)
        params.put("phone_number", phone)
        params.put("otp_code", otp)
        if (gctToken != null && !gctToken.equals("", ignoreCase = true))
            params.put("__gct", gctToken)
        ApiRequests.addLanguageFields(appContext, params)
        val url: String = ApiUrls.getBaseUrl() + "/otp/verify"
        ApiRequests2.enqueueRetryingJsonRequest(VerifyOtpApiResponse::class.java, url, params, true, object : RequestListener() {
            public override fun requestStarted() {
                super.requestStarted()
                setLoading(true)
            }

            public override fun requestCompleted(responce: Any) {
                super.requestCompleted(responce)
                setLoading(false)

                val verifyOtpResponse: VerifyOtpApiResponse = responce as VerifyOtpApiResponse
                // Two checks must both pass: a reply with isSuccess true but otp_verified false
                // still sends its message to verifyOtpMessage and not to verifyOtpResult.
                if (verifyOtpResponse.isSuccess) {
                    val verifyOtpApiResponse: VerifyOtpApiResponse.ModelVerifyOtp = verifyOtpResponse.data;
                    if (verifyOtpApiResponse.otp_verified) {
                        verifyOtpResult.postValue(Event(verifyOtpResponse))
                    } else {
                        verifyOtpMessage.postValue(Event(verifyOtpResponse.message))
                    }
                } else {
                    verifyOtpMessage.postValue(Event(verifyOtpResponse.message))
                }
            }

            override fun requestEndedWithError(error: VolleyError) {
                super.requestEndedWithError(error)
                setLoading(false)
            }

            override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
                super.requestEndedWithErrorResponce(responce)
                setLoading(false)

                try {
                    // The server's rejection text goes to verifyOtpMessage; only an exception
                    // while reading it falls back to messageEvent.
                    if (!responce!!.success) {
                        verifyOtpMessage.postValue(Event(responce.message))
                    }
                } catch (e: Exception) {
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        postErrorMessage(getStringResource(R.string.internet_connection_issue))
                    } else {
                        postErrorMessage(getStringResource(R.string.process_failed))
                    }
                }
            }
        })
    }

    /**
     * Mirrors verifyOtp against /number/update, with number_updated as the flag and
     * updatePhoneResult and updatePhoneMessage as the outputs.
     */
    fun updatePhone(countryCode: String, phone: String, otp: String, gctToken: String?) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params.put("country_code", countryCode)
        params.put("phone_number", phone)
        params.put("otp_code", otp)
        if (gctToken != null && !gctToken.equals("", ignoreCase = true))
            params.put("__gct", gctToken)
        ApiRequests.addLanguageFields(appContext, params)
        val url: String = ApiUrls.getBaseUrl() + "/number/update"
        ApiRequests2.enqueueRetryingJsonRequest(UpdatePhoneApiResponse::class.java, url, params, true, object : RequestListener() {
            public override fun requestStarted() {
                super.requestStarted()
                setLoading(true)
            }

            public override fun requestCompleted(responce: Any) {
                super.requestCompleted(responce)
                setLoading(false)

                val phoneResponse: UpdatePhoneApiResponse = responce as UpdatePhoneApiResponse
                if (phoneResponse.isSuccess) {
                    val phoneData: UpdatePhoneApiResponse.ModelUpdatePhone = phoneResponse.data
                    // The == true test sends any other value, null included where the model allows
                    // it, to updatePhoneMessage.
                    if (phoneData.number_updated == true) {
                        updatePhoneResult.postValue(Event(phoneResponse))
                    } else {
                        updatePhoneMessage.postValue(Event(phoneResponse.message))
                    }
                } else {
                    updatePhoneMessage.postValue(Event(phoneResponse.message))
                }
            }

            override fun requestEndedWithError(error: VolleyError) {
                super.requestEndedWithError(error)
                setLoading(false)
            }

            override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
                super.requestEndedWithErrorResponce(responce)
                setLoading(false)

                try {
                    if (!responce!!.success) {
                        updatePhoneMessage.postValue(Event(responce.message))
                    }
                } catch (e: Exception) {
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        postErrorMessage(getStringResource(R.string.internet_connection_issue))
                    } else {
                        postErrorMessage(getStringResource(R.string.process_failed))
                    }
                }
            }
        })
    }

    /**
     * Each private helper below posts to a LiveData inherited from OTPViewModel or reads from
     * appContext, and the nested listeners call them through their view model reference.
     */
    private fun setLoading(loading: Boolean) {
        loadingEvent.postValue(Event(loading))
    }

    private fun postErrorMessage(message: String) {
        messageEvent.postValue(Event(message))
    }

    /**
     * Posts to otpSentEvent and not to messageEvent; in this class only ResendEmailCallback calls
     * it.
     */
    private fun postMessage(message: String) {
        otpSentEvent.postValue(Event(message))
    }

    private fun getStringResource(resourceId: Int): String {
        return appContext.getString(resourceId)
    }

    /**
     * Nested rather than inner, so it reaches the view model only through the reference it is
     * built with; Kotlin still lets it call the outer class's private helpers.
     */
    class ResendEmailCallback(private val viewModel: OtpLoginViewModel) : RequestListener() {
        public override fun requestStarted() {
            super.requestStarted()

            viewModel.setLoading(true)
        }

        public override fun requestCompleted(responce: Any) {
            super.requestCompleted(responce)

            viewModel.setLoading(false)

            val resendEmailResponse: ModelResendEmailApiResponse = responce as ModelResendEmailApiResponse

            // Only a successful reply posts, and its message goes to otpSentEvent; an unsuccessful
            // parsed reply only clears loading.
            if (resendEmailResponse.isSuccess) {
                viewModel.postMessage(resendEmailResponse.message)
            }
        }

        override fun requestEndedWithError(error: VolleyError) {
            super.requestEndedWithError(error)

            viewModel.setLoading(false)
        }

        override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
            super.requestEndedWithErrorResponce(responce)

            viewModel.setLoading(false)

            try {
                if (!responce!!.success) {
                    viewModel.postErrorMessage(responce.message)
                }
            } catch (e: Exception) {
                if (!NetworkUtils.isNetworkAvailable(viewModel.appContext)) {
                    viewModel.postErrorMessage(viewModel.getStringResource(R.string.internet_connection_issue))

                } else {
                    viewModel.postErrorMessage(viewModel.getStringResource(R.string.process_failed))
                }
            }
        }
    }

    /**
     * Unlike the other listeners, it reads the raw response body as a string and parses the JSON
     * itself.
     */
    class PasswordReminderCallback(private val viewModel: OtpLoginViewModel) : RequestListener() {
        public override fun requestStarted() {
            viewModel.setLoading(true)
        }

        /**
         * For {"success":true,"data":{"message":"Sent"}} this posts "Sent" to
         * passwordReminderResult; for {"success":false,"message":"Unknown"} it posts "Unknown" to
         * messageEvent.
         */
        public override fun requestCompleted(responseBody: String?) {
            viewModel.setLoading(false)
            try {
                val jsonResponseObject: JSONObject = JSONObject(responseBody)

                if (jsonResponseObject.getBoolean("success")) {
                    viewModel.passwordReminderResult.postValue(Event(jsonResponseObject.getJSONObject("data").getString("message")))
                } else {
                    val errorMessage: String = jsonResponseObject.getString("message")
                    viewModel.postErrorMessage(errorMessage)
                }
            } catch (exceptionObj: Exception) {
                // A null or malformed body, or a missing key, throws inside the try and posts the
                // local password_reminder text as a normal result rather than an error.
                viewModel.passwordReminderResult.postValue(Event(viewModel.getStringResource(R.string.password_reminder)))
            }
            // super.requestCompleted runs after the handling here, whereas the other listeners in
            // this class call super first.
            super.requestCompleted(responseBody)
        }

        override fun requestEndedWithError(error: VolleyError) {
            viewModel.setLoading(false)
        }

        override fun requestEndedWithErrorResponce(responce: ModelErrorResponce?) {
            viewModel.setLoading(false)

            try {
                if (!responce!!.success) {
                    viewModel.postErrorMessage(responce.message)
                }
            } catch (e: Exception) {
                if (!NetworkUtils.isNetworkAvailable(viewModel.appContext)) {
                    viewModel.postErrorMessage(viewModel.getStringResource(R.string.internet_connection_issue))

                } else {
                    viewModel.postErrorMessage(viewModel.getStringResource(R.string.process_failed))
                }
            }
        }
    }
}
