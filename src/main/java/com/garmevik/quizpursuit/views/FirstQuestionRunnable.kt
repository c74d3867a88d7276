/*
 * Handles the server's first question. It saves and shows the nugget count and the skip cost.
 * Then, only if the activity is still connected, it stores the payload as the pending question,
 * swaps the factoid panel for the central quiz layout, sets the header for the play format and
 * hands the payload to update_quiz. When disconnected, the counts still update but the question
 * itself is dropped.
 */
package com.garmevik.quizpursuit.views

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils

import org.json.JSONObject

class FirstQuestionRunnable(private val first_question_listener: FirstQuestionListener,private val args:Array<out Any?>):Runnable
{
    override fun run()
    {
        // Clears any skip state from earlier play before this question is shown.
        first_question_listener.activity.isSkipped=false
        // The first event argument must be a JSONObject: any other type throws ClassCastException,
        // and an empty args array throws an index error.
        val data = args[0] as JSONObject
        // Reset here so that a disconnected run leaves no stale pending question behind.
        first_question_listener.activity.next_ques_data_obj = JSONObject()
        val first_ques_data = JSONObject(data.toString())
        // Both counts are parsed with toString().toInt(), so a missing key throws JSONException
        // and a non-integer value throws NumberFormatException.
        Utils.saveNougats(first_question_listener.activity,first_ques_data["available_nuggets"].toString().toInt())
        Utils.saveNextSkipNougats(first_question_listener.activity,first_ques_data["next_skip_nuggets"].toString().toInt())
        val playquiz_skip_alert_count_textview = first_question_listener.activity.findViewById<TextView>(R.id.tv_skip_playquiz)
        playquiz_skip_alert_count_textview.text = first_ques_data["next_skip_nuggets"].toString()
        val playquiz_nuggets_count_text_view = first_question_listener.activity.findViewById<TextView>(R.id.tv_nougats_count)
        playquiz_nuggets_count_text_view.text = first_ques_data["available_nuggets"].toString()
        // isConnected is nullable, and the !! throws if it holds null.
        if (first_question_listener.activity.isConnected!!) {
            first_question_listener.activity.next_ques_data_obj = data
            first_question_listener.activity.next_ques_data_flag = true
            val factoids_RL = first_question_listener.activity.findViewById<RelativeLayout>(R.id.Factoids_RL)
            factoids_RL.visibility = View.GONE
            val central = first_question_listener.activity.findViewById<LinearLayout>(R.id.central)
            central.visibility = View.VISIBLE
            // OwnPace and Challenge both show the topic banner and hide the level row, while
            // LevelBased does the reverse. Any other format leaves both views unchanged.
            if(Utils.readplaygameformat(first_question_listener.activity).equals("OwnPace"))
            {
                val levelCount_LinearLayout = first_question_listener.activity.findViewById<LinearLayout>(R.id.levelCount_Layout)
                levelCount_LinearLayout.visibility = View.GONE
                val playquiz_category_banner_textview = first_question_listener.activity.findViewById<TextView>(R.id.playquiz_category_banner_textview)
                playquiz_category_banner_textview.visibility = View.VISIBLE
                val topic_title = first_question_listener.activity.findViewById<TextView>(R.id.playquiz_category_banner_textview)
                topic_title.text = Utils.readTopic(first_question_listener.activity)
            }
            else if(Utils.readplaygameformat(first_question_listener.activity).equals("LevelBased"))
            {
                // Level play shows the saved level number in place of the topic banner.
                val levelCount_LinearLayout = first_question_listener.activity.findViewById<LinearLayout>(R.id.levelCount_Layout)
                levelCount_LinearLayout.visibility = View.VISIBLE
                val playquiz_category_banner_textview = first_question_listener.activity.findViewById<TextView>(R.id.playquiz_category_banner_textview)
                playquiz_category_banner_textview.visibility = View.GONE
                val levelno_textview = first_question_listener.activity.findViewById<TextView>(R.id.levelno_textview)
                levelno_textview.text = Utils.readlevel_number(first_question_listener.activity).toString()
            }
            else if(Utils.readplaygameformat(first_question_listener.activity).equals("Challenge"))
            {
                val levelCount_LinearLayout = first_question_listener.activity.findViewById<LinearLayout>(R.id.levelCount_Layout)
                levelCount_LinearLayout.visibility = View.GONE
                val playquiz_category_banner_textview = first_question_listener.activity.findViewById<TextView>(R.id.playquiz_category_banner_textview)
                playquiz_category_banner_textview.visibility = View.VISIBLE
                val topic_title = first_question_listener.activity.findViewById<TextView>(R.id.playquiz_category_banner_textview)
                topic_title.text = Utils.readTopic(first_question_listener.activity)
            }

            // update_quiz receives the original payload, not the copy parsed above.
            first_question_listener.activity.update_quiz(data)
        }
    }
}
