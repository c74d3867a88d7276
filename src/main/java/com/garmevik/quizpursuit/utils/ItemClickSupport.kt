package com.garmevik.quizpursuit.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on a row of the RecyclerView with the row's adapter position.
 */
class ItemClickSupport private constructor(private val recyclerView: RecyclerView) {

    private var onItemClickListener: OnItemClickListener? = null

    init {
        // Every row that is attached gets a click listener that passes the tap on.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener { v ->
                    val position = recyclerView.getChildAdapterPosition(v)
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClickListener?.onItemClicked(recyclerView, position, v)
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    companion object {
        fun addTo(view: RecyclerView): ItemClickSupport {
            return ItemClickSupport(view)
        }
    }
}
