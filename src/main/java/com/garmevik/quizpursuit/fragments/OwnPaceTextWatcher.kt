/*
 * Debounces search input for an OwnPaceFragment. Each text change cancels the fragment's pending
 * runnable. Text longer than two characters posts a new runnable, which runs one second later.
 * That runnable hides the keyboard, resets the recentlyPlayed and popular tabs to the rounded
 * background with white text, and searches for the text. Shorter text shows the no-data label with
 * the enter-keyword prompt.
 */
package com.garmevik.quizpursuit.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.garmevik.quizpursuit.R

class OwnPaceTextWatcher(private val fragment: OwnPaceFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().length > 2) {
            println("CharSequence_afterTextChanged===>$s")
            fragment.runnable = Runnable {
                fragment.hideKeyBoard()
                fragment.rootView.findViewById<TextView>(R.id.recentlyPlayed).setBackgroundResource(R.drawable.button_round_rect)
                fragment.rootView.findViewById<TextView>(R.id.recentlyPlayed).setTextColor(fragment.resources.getColor(R.color.white))
                fragment.rootView.findViewById<TextView>(R.id.popular).setBackgroundResource(R.drawable.button_round_rect)
                fragment.rootView.findViewById<TextView>(R.id.popular).setTextColor(fragment.resources.getColor(R.color.white))
                fragment.getSearchDetails(s.toString())
            }

            // The handler and runnable fields belong to the fragment, so onTextChanged can remove
            // this exact runnable.
            fragment.handler.postDelayed(fragment.runnable, 1000)
        } else {
            fragment.rootView.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
            fragment.rootView.findViewById<TextView>(R.id.noData_TextView).text = fragment.activity!!.resources.getString(R.string.enter_keyword_category)
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        println("CharSequence_beforeTextChanged===>$s")

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        println("CharSequence_onTextChanged===>$s")
        // onTextChanged runs before afterTextChanged, so steady typing keeps cancelling the
        // previous search and only the last one runs.
        fragment.handler.removeCallbacks(fragment.runnable)
    }
}
