/*
 * Closes the dialog, then clicks the forgot-password text view on the owner's activity so that
 * view's own click handling runs.
 */
package com.garmevik.quizpursuit.views

import android.content.DialogInterface
import android.widget.TextView

import com.garmevik.quizpursuit.R

class ForgotPasswordClickListener(private val owner: LoginProcedureCallback) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        owner.activity.findViewById<TextView>(R.id.forgotpwd_textView).performClick()
    }
}
