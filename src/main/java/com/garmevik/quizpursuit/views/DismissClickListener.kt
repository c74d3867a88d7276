/*
 * Dialog button listener that closes the dialog whichever button was pressed.
 */
package com.garmevik.quizpursuit.views

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
