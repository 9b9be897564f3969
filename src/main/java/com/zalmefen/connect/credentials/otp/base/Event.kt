/*
 * Wraps a value that is delivered once: the first read returns it and later reads return null.
 */
package com.zalmefen.connect.credentials.otp.base

class Event<out T>(private val content: T) {
    private var handled = false
    fun getContentIfNotHandled(): T? =
        if (handled) null else { handled = true; content }
}
