/*
 * Dialog button listener that dismisses the dialog for every button clicked.
 */
package com.garmevik.quizpursuit.views

import android.content.DialogInterface

object SignupDismissListener4 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
