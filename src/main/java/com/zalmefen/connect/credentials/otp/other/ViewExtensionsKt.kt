/*
 * Kotlin extensions for navigating and for focusing a text field. Both wrap their work in
 * try/catch, so a failure is silently dropped and the call simply does nothing.
 */
package com.zalmefen.connect.credentials.otp.other

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * navigate throws IllegalArgumentException when the directions can't be resolved from the current
 * destination; here that and any other exception are discarded.
 */
fun NavController.navigateEx(directions: NavDirections) {
    try {
        navigate(directions)
    } catch (e: Exception) {

    }
}

fun EditText.focusAndShowKeyboard() {
    try {
        // Shows the keyboard only if focus was actually taken; post defers the request until the
        // view's queued work has run.
        fun EditText.showTheKeyboardNow() {
            if (isFocused) {
                post {
                    try {
                        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                    } catch (e: Exception) {

                    }
                }
            }
        }

        fun EditText.setSelectionEnd() {
            try {
                // Puts the cursor after any existing text.
                setSelection(text.length)
            } catch (e: Exception) {
            }
        }
        // Focus must be requested first, since showTheKeyboardNow checks isFocused.
        requestFocus()
        setSelectionEnd()
        if (hasWindowFocus()) {
            showTheKeyboardNow()
        } else {
            // Wait until the window gains focus before showing the keyboard
            viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (hasFocus) {
                        showTheKeyboardNow()
                        // The listener removes itself after the window first gains focus, so the
                        // keyboard is requested only once.
                        viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    }
                }
            })
        }
    } catch (e: Exception) {
    }
}
