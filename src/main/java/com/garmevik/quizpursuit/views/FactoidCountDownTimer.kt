/*
 * Drives the factoid screen shown before a quiz. On every tick it advances the factoid progress
 * bar. At the tick where two whole seconds remain, it asks the activity for a quiz id that matches
 * the factoid tag saved through Utils. timerpassed and seconds are shared Ref boxes, so the
 * activity and this timer read and write the same values. onFinish does nothing.
 */
package com.garmevik.quizpursuit.views

import android.os.CountDownTimer
import android.text.method.ScrollingMovementMethod
import android.widget.ProgressBar
import android.widget.TextView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils

import kotlin.jvm.internal.Ref

class FactoidCountDownTimer(private val activity:PlayquizActivity, private val timerpassed:Ref.LongRef, private val seconds:Ref.LongRef,
                            millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture,countDownInterval)
{
    override fun onTick(millisUntilFinished: Long)
    {
        // Whole seconds left, floored by integer division: 2999 ms gives 2, which triggers the
        // quiz request below.
        timerpassed.element = millisUntilFinished / 1000
        // The bar advances one unit per tick, so factoidProgressStatus counts ticks rather than
        // milliseconds.
        activity.factoidProgressStatus+=1
        activity.findViewById<ProgressBar>(R.id.Factoids_timer_bar).setProgress(activity.factoidProgressStatus)
        // Two seconds before the factoid ends, request the quiz for the current mode
        if (java.lang.Long.valueOf(timerpassed.element).equals(2L))
        {

            // A tag that matches none of the four strings requests no quiz id.
            if (Utils.readFactoidTag(activity).equals("freeplay_category"))
            {
                activity.getQuizID_PlayQuiz()
            }
            else if(Utils.readFactoidTag(activity).equals("freeplay_Searchcategory"))
            {
                activity.getQuizID_CategorySearch()
            }
            else if(Utils.readFactoidTag(activity).equals("freeplay_Randomcategory"))
            {
                activity.getQuizID_RandomButton()
            }
            else if(Utils.readFactoidTag(activity).equals("level_fact"))
            {
                activity.getQuizID_Level()
            }
        }
        // Refreshes the factoid text, the nugget count and text scrolling only while saved factoid
        // text and time exist and seconds is positive.
        if(Utils.readFactoids_Text(activity)!=null&&!Utils.readFactoids_Text(activity).equals("")&&Utils.readFactoids_Time(activity)!=null&&!Integer.valueOf(Utils.readFactoids_Time(activity)).equals("")&&!java.lang.Long.valueOf(seconds.element).equals("")&&seconds.element>0) {
            activity.findViewById<TextView>(R.id.Factoids_Tittle_Desc_TextView).text = Utils.readFactoids_Text(activity)
            activity.findViewById<TextView>(R.id.tv_nougats_count).setText("" + Utils.readNougats(activity))
            activity.findViewById<TextView>(R.id.Factoids_Tittle_Desc_TextView).setMovementMethod(ScrollingMovementMethod())
        }
    }

    override fun onFinish() {

    }
}
