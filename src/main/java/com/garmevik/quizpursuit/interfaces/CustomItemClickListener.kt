/*
 * Callback for a tapped item, receiving its view and position.
 */
package com.garmevik.quizpursuit.interfaces

import android.view.View

interface CustomItemClickListener {
    fun onItemClick(v: View?, position: Int)
}
