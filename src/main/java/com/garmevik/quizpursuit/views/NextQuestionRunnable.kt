/*
 * Handles each later question. Like the first-question handler, it clears the skip flag, then
 * saves and shows the nugget count and the skip cost. Only while connected does it store the
 * payload as the pending question. Instead of redrawing the layout, it calls reveal_quizanswer
 * with the payload and true.
 */
package com.garmevik.quizpursuit.views

import android.util.Log
import android.widget.TextView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils

import org.json.JSONObject

class NextQuestionRunnable(private val next_question_listener:NextQuestionListener,private val args:Array<out Any?>):Runnable
{
    override fun run()
    {
        next_question_listener.activity.isSkipped=false
        val data:JSONObject = args[0] as JSONObject
        next_question_listener.activity.next_ques_data_obj = JSONObject()
        val next_question_data: JSONObject = JSONObject(data.toString())
        // A missing key throws JSONException and a non-integer value throws NumberFormatException
        // here, before any view changes.
        Utils.saveNougats(next_question_listener.activity,next_question_data["available_nuggets"].toString().toInt())
        Utils.saveNextSkipNougats(next_question_listener.activity,next_question_data["next_skip_nuggets"].toString().toInt())
        val playquiz_nuggets_count_text_view = next_question_listener.activity.findViewById<TextView>(R.id.tv_nougats_count)
        playquiz_nuggets_count_text_view.text = next_question_data["available_nuggets"].toString()
        val playquiz_skip_alert_count_textview = next_question_listener.activity.findViewById<TextView>(R.id.tv_skip_playquiz)
        playquiz_skip_alert_count_textview.text = next_question_data["next_skip_nuggets"].toString()
        // When disconnected, the counts above still update but the question is not revealed.
        if (next_question_listener.activity.isConnected!!) {
            next_question_listener.activity.next_ques_data_obj = data
            next_question_listener.activity.next_ques_data_flag = true
            Log.e(next_question_listener.activity.TAG, "1")
            next_question_listener.activity.reveal_quizanswer(data,true)
        }
    }
}
