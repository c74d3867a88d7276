/*
 * Handles the end of a quiz on the UI thread: it stores the completed-quiz JSON, clears the play
 * status, reveals the answers and hides the results panel. When the activity is connected, it
 * stops any pending delayed callback and the countdown, detaches the socket listeners and closes
 * the socket. Then it either opens ResultActivity at once if the player skipped, or shows the Done
 * button and posts a five-second delayed jump to ResultActivity. The result JSON travels to that
 * screen as the "resultdata" string extra.
 */
package com.garmevik.quizpursuit.views

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils

import org.json.JSONObject

class PlayquizQuizCompletedRunnable(
    private val listener: PlayquizQuizCompletedListener,
    private val args: Array<out Any>
) : Runnable {
    override fun run() {
        val activity = listener.activity
        // args[0] must be a JSONObject or the cast throws; its string form is kept for the intent
        // extra built below.
        activity.dataquizcompleted = (args[0] as JSONObject).toString()
        Log.e(activity.TAG, "One_1")
        Utils.savePlayStatus(activity, "false")
        activity.reveal_quizanswer(args[0] as JSONObject, false)
        (activity.findViewById(R.id.view_results_layout) as LinearLayout).visibility = View.GONE
        // isConnected is nullable, so a null value throws here. If it is false, nothing below
        // runs, so the socket stays open and no result screen opens.
        if (activity.isConnected!!) {
            // handler_flag records that sec_run is posted; removing it first keeps an earlier
            // delayed callback from firing after teardown.
            if (activity.handler_flag) {
                activity.sec_handler.removeCallbacks(activity.sec_run)
                activity.handler_flag = false
            }
            activity.progressStatus = 1
            // The countdown is cancelled only when getTimePassed reports more than zero.
            activity.cdt?.let { if (it.getTimePassed() > 0) it.cancel() }
            activity.progressStatus = 1
            // Each listener is detached before disconnecting, so no further socket events reach
            // this activity once it leaves the quiz.
            activity.mSocket?.off("connect", activity.onConnect)
            activity.mSocket?.off("show_first_question", activity.get_firstquestion)
            activity.mSocket?.off("show_question", activity.get_nextquestion)
            activity.mSocket?.off("reconnect", activity.onReconnect)
            activity.mSocket?.off("disconnect", activity.onDisconnect)
            activity.mSocket?.off("connect_error", activity.onConnectError)
            activity.mSocket?.off("connect_timeout", activity.onConnectTimeout)
            activity.mSocket?.disconnect()
            activity.mSocket?.close()
            // isSkipped is a nullable Boolean; comparing with true treats null as not skipped and
            // takes the delayed path.
            if (activity.isSkipped == true) {
                Log.e(activity.TAG, "One_2")
                Utils.savePlayStatus(activity, "false")
                val intent = Intent(activity.applicationContext, ResultActivity::class.java)
                intent.putExtra("resultdata", activity.dataquizcompleted)
                activity.startActivity(intent)
                activity.finish()
            } else {
                (activity.findViewById(R.id.layout_skip_playquiz) as FrameLayout).visibility = View.GONE
                (activity.findViewById(R.id.next_layout) as LinearLayout).visibility = View.VISIBLE
                // Blocks further option taps and greys the report and like icons now that the quiz
                // is over.
                activity.options_click_flag = false
                (activity.findViewById(R.id.quiz_report_image) as ImageView).setColorFilter(Color.argb(225, 185, 185, 185))
                (activity.findViewById(R.id.quiz_like_image) as ImageView).setColorFilter(Color.argb(225, 185, 185, 185))
                (activity.findViewById(R.id.next_button) as TextView).visibility = View.GONE
                (activity.findViewById(R.id.Done_button) as TextView).visibility = View.VISIBLE
                Log.e(activity.TAG, "One_3")
                // Set before posting, so a later pass through this method can remove sec_run.
                activity.handler_flag = true
                // Open the results screen after a short pause
                activity.sec_run = Runnable {
                    Log.e(activity.TAG, "One_4")
                    Utils.savePlayStatus(activity, "false")
                    val intent = Intent(activity.applicationContext, ResultActivity::class.java)
                    intent.putExtra("resultdata", activity.dataquizcompleted)
                    activity.startActivity(intent)
                    activity.finish()
                    Log.e(activity.TAG, "One_5")
                }
                // After 5000 ms ResultActivity opens, unless the callback is removed first.
                activity.sec_handler.postDelayed(activity.sec_run, 5000)
            }
        }
    }
}
