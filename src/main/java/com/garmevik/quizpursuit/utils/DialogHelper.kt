/*
 * Shows a cancelable alert dialog with the given title, message and one positive button that only
 * dismisses it, then gives the dialog window a rounded white background drawable.
 */
package com.garmevik.quizpursuit.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.R

object DialogHelper {

    fun ShowAlertDialog(context: Context, message: String,Title: String,ok: String) {
        val alertDialog = AlertDialog.Builder(context).setTitle(Title).setMessage(message)
            .setPositiveButton(ok) { d, _ ->
                d.dismiss()
            }.setCancelable(true).show()
        alertDialog.window!!.setBackgroundDrawable(context.resources.getDrawable(R.drawable.rectangle_rounded_corner_white))
    }
}
