/*
 * Checks form input. It tests email format with a regular expression, whether a password is
 * present, a minimum trimmed length of eight, an exact password match, and non-blank text.
 * validateEmail recompiles its pattern on every call and keeps the pattern and matcher in shared
 * fields.
 */
package com.garmevik.quizpursuit.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object Validation {
    private var pattern: Pattern? = null
    private var matcher: Matcher? = null

    private val PWD_REGEX = ".*[`~!@#\$%^&*()+=_?-].*"
    private var EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"+"[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$"
    private val NAME_REGEX = "[A-Z a-z]*"

    public fun validateEmail(email:String):Boolean {
        pattern = Pattern.compile(EMAIL_REGEX);
        matcher = pattern!!.matcher(email)
        return matcher!!.matches()
    }

    public fun validatePassword(password: String?):Boolean{
        // A string of only spaces passes here, while validatetext rejects it.
        return password!=null&&password!=""
    }

    fun validatepwd_length(password: String?): Boolean {
        // Spaces at either end are not counted, so " abc1234 " trims to 7 characters and fails.
        return password != null && password.trim().length >= 8
    }

    fun validatepwd_match(password: String?, confirm_password: String?): Boolean {
        // The comparison is case-sensitive, and two nulls count as equal.
        return password.equals(confirm_password, ignoreCase = false);
    }

    fun validatetext(name: String):Boolean {
        return name.trim()!="";
    }
}
