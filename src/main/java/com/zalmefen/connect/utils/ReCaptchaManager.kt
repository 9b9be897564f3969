/*
 * Loads a captcha page in an off-screen WebView and reports the outcome to one shared listener: a
 * token, an error, a connection problem or that verification is disabled. fetchToken stores the
 * listener, posts to the page and starts a 30-second timeout job. Then exactly one of three paths
 * usually stops it: the page's JavaScript calls JsBridge.postMessage, WebViewErrorClient sees a
 * failure, or the timeout fires. All three share the listener and job fields of this object, so a
 * newer fetchToken call replaces the state of an earlier one.
 */
package com.zalmefen.connect.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.zalmefen.connect.common.AppUtils
import com.zalmefen.fmlentertainer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ReCaptchaManager {
    /**
     * Read by JsBridge, WebViewErrorClient and the timeout coroutine, so a callback from an older
     * WebView reaches whichever listener was stored last.
     */
    private var listener: ReCaptchaListener? = null
    private var job: Job? = null

    fun clearListener() {
        listener = null
    }

    /**
     * Only drops the reference and does not cancel; it is called from inside the timeout coroutine
     * once it has finished.
     */
    fun clearJob() {
        job = null
    }

    /**
     * Cancelling makes the pending delay throw, which runs the timeout's finally block and
     * destroys the WebView; the job reference itself is kept.
     */
    private fun cancelJob() {
        try {
            job?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the fragment's view lifecycle, so the timeout and bridge coroutines stop when the view
     * is destroyed; viewLifecycleOwner throws if the fragment has no view yet.
     */
    fun viewLifecycleScope(fragment: Fragment): LifecycleCoroutineScope = fragment.viewLifecycleOwner.lifecycleScope

    // Listener interface
    interface ReCaptchaListener {
        fun onStart()
        fun onToken(token: String)
        fun onError()
        fun onConnectionError(message: String)
        fun onDisabled()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun fetchToken(
        context: Context,
        scope: LifecycleCoroutineScope,
        listener: ReCaptchaListener
    ) {
        // Stored before any check, so the disabled and offline paths also replace the previous
        // listener.
        this.listener = listener
        if (AppUtils.isCaptchaVerificationEnabled()) {
            // Checked before onStart, so an offline device gets onConnectionError without onStart
            // and no WebView is created.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                listener.onConnectionError(context.getString(R.string.internet_connection_issue))
                return
            }

            listener.onStart()
            val webView = WebView(context)

            webView.settings.apply {
                javaScriptEnabled = true
                setGeolocationEnabled(true)
                domStorageEnabled = true
            }

            webView.webViewClient = WebViewErrorClient()
            webView.addJavascriptInterface(
                JsBridge(context, scope),
                "appInterface"
            )

            // Form-encoded body; for a package named com.example.app it is
            // "__c=FML&__bid=com.example.app".
            val postData =
                "__c=FML&__bid=${context.packageName}".toByteArray(Charsets.UTF_8)
            webView.postUrl(CLibController.getInstance().getGCapURL("production"), postData)
            // Give up and report an error if no token has arrived in time
            cancelJob()
            job = scope.launch {
                // The WebView is torn down when this job ends or is cancelled; if neither a message
                // nor an error cancels it within 30 seconds, onError fires once.
                try {
                    delay(30_000)
                } finally {
                    try {
                        webView.removeJavascriptInterface("appInterface")
                        webView.destroy()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Reached only after the full delay; a cancelled job leaves at delay with
                // CancellationException, so a token or page error never also produces this
                // onError.
                try {
                    this@ReCaptchaManager.listener?.onError()
                    clearListener()
                    clearJob()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            listener.onDisabled()
        }
    }

    class JsBridge(private val context: Context, private val scope: LifecycleCoroutineScope) {
        @JavascriptInterface
        fun postMessage(message: String?) {
            // WebView calls JavascriptInterface methods on a background thread, so the work is
            // moved to the main thread before it touches the shared job and listener.
            scope.launch {
                withContext(Dispatchers.Main) {
                    cancelJob()
                    // A null or empty message counts as a failure; any other string is passed on
                    // unchanged as the token.
                    if (message.isNullOrEmpty()) {
                        listener?.onError()
                    } else {
                        listener?.onToken(message)
                    }
                }
            }
        }
    }

    /**
     * Every failure path (main frame only, for resource errors) stops the timeout and reports
     * onError, after the default WebViewClient handling has run.
     */
    class WebViewErrorClient : WebViewClient() {
        /**
         * This older callback has no main-frame filter, so any error it reports ends the request.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            cancelJob()
            listener?.onError()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Subresource failures such as a missing image are ignored, and the timeout keeps
            // running.
            if (request?.isForMainFrame != true) return
            cancelJob()
            listener?.onError()
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (request?.isForMainFrame != true) return
            cancelJob()
            listener?.onError()
        }

        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            super.onReceivedClientCertRequest(view, request)
            cancelJob()
            listener?.onError()
        }

        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            // The default handler cancels the auth request, so the page cannot load past it and
            // the result is an error.
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
            cancelJob()
            listener?.onError()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The default handler cancels the load on any SSL error before onError is reported.
            super.onReceivedSslError(view, handler, error)
            cancelJob()
            listener?.onError()
        }
    }
}
