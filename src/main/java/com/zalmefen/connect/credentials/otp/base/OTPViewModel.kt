/*
 * Holds the OTP flow's LiveData streams, each wrapped in Event so that an observer handles a sent
 * code, message, loading change or result only once, even when it re-subscribes.
 */
package com.zalmefen.connect.credentials.otp.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class OTPViewModel(context: Application) : AndroidViewModel(context) {
    val appContext: Context
        get() = getApplication<Application>().applicationContext

    // one-time events
    val otpSentEvent = MutableLiveData<Event<String>>()
    val messageEvent = MutableLiveData<Event<String>>()
    val loadingEvent = MutableLiveData<Event<Boolean>>()

    internal val resultEvent = MutableLiveData<Event<String>>()
}
