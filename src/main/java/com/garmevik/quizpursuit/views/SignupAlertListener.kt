/*
 * Dialog button listener whose click handler does nothing at all.
 */
package com.garmevik.quizpursuit.views

import android.content.DialogInterface

object SignupAlertListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
