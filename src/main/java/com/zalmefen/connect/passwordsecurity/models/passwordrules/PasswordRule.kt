/*
 * One rule: its pattern and type, info text, and icons and text colours for the valid and invalid
 * states.
 */
package com.zalmefen.connect.passwordsecurity.models.passwordrules

data class PasswordRule(
    val info_text :String,
    val invalid_icon : String,
    val invalid_text_color : String,
    val rule : String,
    val type :String,
    val valid_icon:String,
    val valid_text_color:String,

    var isValid:Boolean = false
)
