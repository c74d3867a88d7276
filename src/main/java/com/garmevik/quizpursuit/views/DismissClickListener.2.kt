package com.garmevik.quizpursuit.views

import android.content.DialogInterface

/**
 * A shared instance for dialog buttons that only close the dialog.
 */
object DismissClickListener : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        dialog.dismiss()
    }
}
