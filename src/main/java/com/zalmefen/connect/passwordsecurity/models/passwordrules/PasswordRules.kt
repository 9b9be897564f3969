/*
 * Rules object, found under data in the bundled JSON or stored directly, holding two flags and the
 * password_rules list.
 */
package com.zalmefen.connect.passwordsecurity.models.passwordrules

import com.google.gson.annotations.SerializedName

data class PasswordRules(

    @SerializedName("i_c_e")
    var ice: Boolean = false,

    @SerializedName("i_s_e")
    var ise: Boolean = false,

    @SerializedName("password_rules")
    var passwordRulesList :ArrayList<PasswordRule>
    )
