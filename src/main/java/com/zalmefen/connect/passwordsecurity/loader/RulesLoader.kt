/*
 * Supplies password rules from the first source that yields them: the in-memory field, then a
 * stored JSON string keyed by language, then a bundled raw resource. Stored JSON holds the rules
 * object itself, while the bundled file wraps the rules in a response envelope.
 */
package com.zalmefen.connect.passwordsecurity.loader

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.zalmefen.connect.passwordsecurity.models.passwordrules.ModelPasswordRules
import com.zalmefen.connect.passwordsecurity.models.passwordrules.PasswordRules
import com.zalmefen.connect.utils.AppPrefs
import com.zalmefen.fmlentertainer.AppClass
import com.zalmefen.fmlentertainer.R

object RulesLoader {

    private var cachedRules: PasswordRules? = null

    fun getRules(): PasswordRules {
        // 1. Memory cache
        cachedRules?.let { return it }


        // 2. Stored rules, keyed by the current language
        if (loadStoredRules() != null) {
            // Reached only when a first parse returned non-null; this call reads and parses the
            // stored string again.
            return loadStoredRules()!!
        }


        // 3. Fallback to the bundled raw resource
        return loadRawRules()
    }

    private fun loadRawRules(): PasswordRules {
        val json = AppClass.getAppContext().resources
            .openRawResource(R.raw.password_security_regex)
            .bufferedReader()
            .use { it.readText() }
        // The bundled file is parsed as the whole envelope, and only its data object is returned.
        val modelConfig: ModelPasswordRules = GsonInstrumentation.fromJson(Gson(), json, ModelPasswordRules::class.java)
        return modelConfig.passwordRules
    }

    private fun loadStoredRules(): PasswordRules? {
        // The key is this object's simple class name, an underscore and the current language, so
        // each language keeps its own stored rules.
        val json = AppPrefs.getStringPref(
            AppClass.getAppContext(),
            RulesLoader::class.java.simpleName + "_" + AppPrefs.getLanguage(
                AppClass.getAppContext()
            )
        )
        // Stored JSON is parsed straight into PasswordRules, with no envelope around it.
        return GsonInstrumentation.fromJson(Gson(), json, PasswordRules::class.java)
    }
}
