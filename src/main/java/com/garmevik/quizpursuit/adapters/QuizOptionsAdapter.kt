/*
 * Shows each answer option string of a quiz as a RecyclerView row, one row per entry in
 * options_list, read by position on each bind.
 */
package com.garmevik.quizpursuit.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.views.PlayquizActivity

import java.util.ArrayList

class QuizOptionsAdapter(var options_list:ArrayList<String>,
                         var context: PlayquizActivity):RecyclerView.Adapter<QuizOptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.playquiz_options_view,parent,false)
      return  ViewHolder(v)
    }

    override fun onBindViewHolder(holder: QuizOptionsAdapter.ViewHolder, position: Int) {
        holder.bindItems(holder,position)
    }

    override fun getItemCount(): Int {
       return options_list.size
    }



    /**
     * The class is inner so that bindItems can read the adapter's options_list. The holder passed
     * to it goes unused, and the text is written into this holder's own itemView.
     */
    inner class ViewHolder (v: View):RecyclerView.ViewHolder(v) {

        fun bindItems(viewholder: QuizOptionsAdapter.ViewHolder,pos: Int){
            itemView.findViewById<TextView>(R.id.recycler_quiz_option).setText(options_list.get(pos))
        }
    }
}
