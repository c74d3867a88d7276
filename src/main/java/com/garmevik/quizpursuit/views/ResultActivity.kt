/*
 * Shows the outcome of a finished quiz round and sends the player onward from it. onCreate parses
 * the JSON string passed in the "resultdata" extra, fills the accuracy, points and nugget views,
 * then picks one of three layouts from values stored through Utils: free play (the two OwnPace
 * categories), Challenge, or level based. getScoreandNuggets runs alongside it, fetching the
 * player's totals from the server, storing them through Utils and showing them. Each click either
 * starts HomePageActivity with a "type" extra naming the destination or asks the server for a
 * level-based quiz and opens PlayquizActivity, and then finishes this activity. category_id,
 * category_level and play_next_level are set in onCreate and read later by get_LevelBased_Quizid,
 * so that request depends on onCreate having parsed the extra.
 */
package com.garmevik.quizpursuit.views

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass

import org.json.JSONObject

/**
 * Registers itself as the one click listener for every button on the results page, so onClick
 * tells the taps apart only by view id.
 */
class ResultActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set when a quiz-id request starts and dismissed inside that request's callback; it stays
     * null until the player taps a button that starts a request.
     */
    var mProgressDialog: ProgressDialog? = null

    val service_class = VolleyClass()
    /**
     * Used only by getScoreandNuggets; get_LevelBased_Quizid builds its own VolleyClass and
     * APIController for each call.
     */
    val apiController = APIController(service_class)
    /**
     * Parsed from result_data in onCreate and left null when the intent carries no extras.
     */
    var data_json: JSONObject? = null
    /**
     * The next three fields hold toString() copies of JSON values, so a JSON null arrives as the
     * text "null" rather than a Kotlin null.
     */
    var result_data: String? = ""
    var play_next_level: String? = ""
    var category_id: String? = ""
    var category_level: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked only below API 26 and only where the portrait_only bool resource
        // is true; on O and later this code leaves the orientation untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        setContentView(R.layout.results_page)

        // Starts the totals request before the layout is filled; its callback later writes into
        // nuggets_textview_results and results_totalscore_tv whenever the response arrives,
        // independent of the rest of onCreate.
        getScoreandNuggets()

        // Records, as the string "false", that no game is in progress now that the results are
        // shown.
        Utils.savePlayStatus(this@ResultActivity, "false")
        // A positive stored unread count is shown on the badge, e.g. 3 shows "3"; a count of 0 or
        // below is saved back as 0 and the badge is hidden.
        if (Utils.readUnReadMsgCount(this@ResultActivity)>0) {
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = Utils.readUnReadMsgCount(this@ResultActivity).toString()
        } else {
            Utils.saveUnReadMsgCount(this@ResultActivity,0)
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.GONE
        }
        // JSONObject's get operator throws JSONException for a missing key, so every key read
        // below must be present in the result data.
        if (intent.extras != null) {
            result_data = intent.getStringExtra("resultdata")
            data_json = JSONObject(result_data)
            Log.v("Data Result", "Data Result $result_data")
            // Accuracy is shown as correct over total, e.g. correct_answered 7 and total_questions
            // 10 give "7/10".
            findViewById<TextView>(R.id.results_accuracy_tv).text =
                data_json!!["correct_answered"].toString() + "/" + data_json!!["total_questions"].toString()
            findViewById<TextView>(R.id.no_of_total_points).text =
                resources.getString(R.string.Total_Points) + " " + data_json!!["total_points"].toString()
            findViewById<TextView>(R.id.tv_gained_nuggets).text = data_json!!["gained_nuggets"].toString()

            // The nugget row stays visible only when gained_nuggets has non-empty text other than
            // "0": 5 keeps it, while 0 or an empty string hides it.
            if (data_json!!["gained_nuggets"].toString().isNotEmpty()) {
              if(  data_json!!["gained_nuggets"].toString().equals("0")) {
                  findViewById<LinearLayout>(R.id.result_nuggets_layout).visibility = View.GONE
              }
            } else {
                findViewById<LinearLayout>(R.id.result_nuggets_layout).visibility = View.GONE
            }

            // Saved for get_LevelBased_Quizid: category_id is posted and stored as the topic id,
            // category_level sets the level number, and next_button_enable picks next level or
            // retry.
            category_id = data_json!!["category_id"].toString()
            category_level = data_json!!["category_level"].toString()
            play_next_level = data_json!!["next_button_enable"].toString()
        }

        // Free-play layout is chosen when the stored selected category is either OwnPace value,
        // whatever the stored play format is.
        if (Utils.readSelectedCategory(this@ResultActivity) == "OwnPace_Random" || Utils.readSelectedCategory(
                this@ResultActivity
            ) == "OwnPace_SelectedCategory"
        ) {
            findViewById<TextView>(R.id.goto_playnext_button).visibility = View.VISIBLE
            findViewById<TextView>(R.id.result_thresoldvalue_tv).visibility = View.VISIBLE
            // Compares the raw JSON value with the Int 0, so this branch matches only when the
            // value was parsed as the integer 0; a quoted "0" goes on to the else-if.
            if(data_json!!["gained_nuggets"] == 0) {
                // Below the threshold: the text wraps threshold_value between the You_are and
                // points_away strings.
                findViewById<TextView>(R.id.result_thresoldvalue_tv).text = (resources.getString(R.string.You_are) + " "
                        + data_json!!["threshold_value"].toString() + " " + resources.getString(R.string.points_away))
            } else if(data_json!!["gained_nuggets"] != 0) {
                // With zero additional_nuggets the text names threshold_points and gained_nuggets;
                // otherwise it also appends additional_nuggets and higher_threshold_points, e.g.
                // threshold 50, gained 5, additional 2 and higher threshold 80 all appear in one
                // sentence.
                if(data_json!!["additional_nuggets"] == 0){
                    findViewById<TextView>(R.id.result_thresoldvalue_tv).text = (resources.getString(R.string.reached_threshold)
                            + " " + data_json!!["threshold_points"].toString() + " "
                            + resources.getString(R.string.value_and_gained) + " " + data_json!!["gained_nuggets"].toString() + " "
                            + resources.getString(R.string.nuggets_wager))
                } else {
                    findViewById<TextView>(R.id.result_thresoldvalue_tv).text = (resources.getString(R.string.reached_threshold)
                            + " " + data_json!!["threshold_points"].toString() + " "
                            + resources.getString(R.string.value_and_gained) + " " + data_json!!["gained_nuggets"].toString() + " "
                            + resources.getString(R.string.nuggets_wager) + ", " +resources.getString(R.string.and_additional)+ " "+data_json!!["additional_nuggets"].toString()+" "
                            + resources.getString(R.string.for_higher_threshold)+" "+data_json!!["higher_threshold_points"].toString()+""+resources.getString(R.string.threshold))
                }
            }
            // In free play only goto_playnext_button is offered; the level button is removed from
            // the layout.
            findViewById<TextView>(R.id.goto_playnextlevel_button).visibility = View.GONE
            findViewById<TextView>(R.id.results_level_tv).text = getString(R.string.FreePlay)
            findViewById<TextView>(R.id.results_category_tv).text = Utils.readTopic(this@ResultActivity)
        } else {
            // Challenge results offer neither play button, only the inbox layout with
            // goto_inbox_button.
            if (Utils.readplaygameformat(this@ResultActivity) == "Challenge") {
                findViewById<TextView>(R.id.results_level_tv).text = getString(R.string.Challange)
                findViewById<TextView>(R.id.results_category_tv).text = Utils.readTopic(this@ResultActivity)
                findViewById<TextView>(R.id.goto_playnext_button).visibility = View.GONE
                findViewById<TextView>(R.id.goto_playnextlevel_button).visibility = View.GONE
                findViewById<LinearLayout>(R.id.goto_inbox_layout).visibility = View.VISIBLE
            } else {
                //levelBased
                val levelnumber = Utils.readlevel_number(this@ResultActivity)
                findViewById<TextView>(R.id.results_level_tv).text =
                    getString(R.string.Level_title).toString() + " " + levelnumber
                findViewById<TextView>(R.id.results_category_tv).text = Utils.readTopic(this@ResultActivity)
                findViewById<TextView>(R.id.goto_playnext_button).visibility = View.GONE
                findViewById<TextView>(R.id.goto_playnextlevel_button).visibility = View.VISIBLE
                // The level-completed nugget text is set and shown only for a non-zero
                // gained_nuggets; otherwise result_thresoldvalue_tv keeps the visibility it has in
                // the layout.
                if (data_json!!["gained_nuggets"] != 0) {
                    findViewById<TextView>(R.id.result_thresoldvalue_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.result_thresoldvalue_tv).text =
                        (resources.getString(R.string.for_level_completed) + " "
                                + data_json!!["gained_nuggets"].toString() + " " + resources.getString(R.string.nuggets_wager))
                }

                // next_button_enable "1" labels the button Next Level; any other value, including
                // "null", labels it Try Again. get_LevelBased_Quizid reads the same field to
                // choose the level number.
                if (play_next_level.equals("1")) {
                    findViewById<TextView>(R.id.goto_playnextlevel_button).setText(R.string.Next_Level)
                } else {
                    findViewById<TextView>(R.id.goto_playnextlevel_button).setText(R.string.Try_Again)

                }
            }
        }
        // Every button is registered, including ones hidden above; a GONE view cannot be tapped,
        // so onClick only sees the buttons this layout branch shows.
        findViewById<ImageView>(R.id.bt_result_dashboard).setOnClickListener(this@ResultActivity)
        findViewById<ImageView>(R.id.bt_result_stastics).setOnClickListener(this@ResultActivity)
        findViewById<LinearLayout>(R.id.bt_result_quiz_center).setOnClickListener(this@ResultActivity)
        findViewById<ImageView>(R.id.bt_result_inbox).setOnClickListener(this@ResultActivity)
        findViewById<ImageView>(R.id.bt_result_more).setOnClickListener(this@ResultActivity)
        findViewById<TextView>(R.id.goto_playnext_button).setOnClickListener(this@ResultActivity)
        findViewById<TextView>(R.id.goto_inbox_button).setOnClickListener(this@ResultActivity)
        findViewById<TextView>(R.id.goto_playnextlevel_button).setOnClickListener(this@ResultActivity)
        findViewById<ImageView>(R.id.img_results_back).setOnClickListener(this@ResultActivity)
        findViewById<ImageView>(R.id.result_buynuggets_iv).setOnClickListener(this@ResultActivity)
    }

    override fun onClick(v: View?) {
        // Most branches start HomePageActivity with a "type" extra and call finish(), so the
        // results page is not left behind on the back stack.
        when (v!!.id) {
            // Shown only in the Challenge layout; opens the messages destination without clearing
            // the stored play format, unlike the bottom-bar buttons.
            R.id.goto_inbox_button -> {
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "FromMessagesFragment")
                startActivity(intent)
                finish()

            }
            // Goes through the onBackPressed override, so the back icon and the system back key
            // both land on the quiz center.
            R.id.img_results_back -> {
                onBackPressed()
            }
            // Shown only in the level-based layout; the request uses category_id, category_level
            // and play_next_level set in onCreate.
            R.id.goto_playnextlevel_button -> {

                get_LevelBased_Quizid()

            }

            R.id.goto_playnext_button -> {
                // Free play continues in OwnPace when that is the stored format, or returns to the
                // leaderboard when the stored flag is freeplay_From_LeaderBoard; with neither, the
                // tap does nothing and the page stays open.
                if (Utils.readplaygameformat(this@ResultActivity) == "OwnPace") {
                    Utils.saveplaygameformat(this@ResultActivity, "OwnPace")
                    val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                    intent.putExtra("type", "OwnPace")
                    startActivity(intent)
                    finish()
                } else if (Utils.readFlag(this@ResultActivity) == "freeplay_From_LeaderBoard") {
                    val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                    intent.putExtra("type", "leaderboard")
                    startActivity(intent)
                    finish()
                }

            }

            // The bottom-bar buttons from here on first clear the stored play format to an empty
            // string, then open their destination by type.
            R.id.bt_result_dashboard -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "dashboard")
                startActivity(intent)
                finish()
            }
            // The buy-nuggets icon next to the totals opens the BuyNuggets destination.
            R.id.result_buynuggets_iv -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "BuyNuggets")
                startActivity(intent)
                finish()
            }
            // The statistics icon opens the "leaderboard" type, the same destination as the
            // free-play leaderboard route above.
            R.id.bt_result_stastics -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "leaderboard")
                startActivity(intent)
                finish()
            }
            // The quiz-center button opens "playquiz", the same destination as back navigation.
            R.id.bt_result_quiz_center -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "playquiz")
                startActivity(intent)
                finish()
            }
            // The inbox icon opens the "inbox" type, which differs from the "FromMessagesFragment"
            // type sent by goto_inbox_button.
            R.id.bt_result_inbox -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                System.out.println("bt_result_inbox@@@@")
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "inbox")
                startActivity(intent)
                finish()
            }
            // The more button opens the "more" destination after clearing the play format.
            R.id.bt_result_more -> {
                Utils.saveplaygameformat(this@ResultActivity, "")
                val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
                intent.putExtra("type", "more")
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Requests nothing when the stored credentials are an empty string; otherwise the URL is
     * Config.registration_step_two followed by "/" and the stored auth token.
     */
    private fun getScoreandNuggets() {

        var url: String? = null
        val auth_token: String
        val credential = Utils.readCredentials(this@ResultActivity)
        if (credential != "") {
            url = Config.registration_step_two
            auth_token = Utils.read_auth_token(this@ResultActivity)
            url = "$url/$auth_token"
            // When offline, only a toast is shown and the views keep their layout text.
            if (Utils.isNetworkConnected(this@ResultActivity)) {
                try {
                    // Only JSONObject responses are handled; any other response type leaves the
                    // views unchanged, with no message.
                    apiController.get_request(url) { response ->
                        if (response is JSONObject) {
                            val jRoot = JSONObject(response.toString())
                            if (!response.equals("")) {
                                // On success, nuggets is parsed to an Int and total_player_points
                                // is read as an Int; both are stored through Utils and then shown,
                                // so the stored and displayed totals match.
                                if (jRoot["status"] == "success") {
                                    if (jRoot["nuggets"] != null) {
                                        Utils.saveNougats(this@ResultActivity,Integer.parseInt(jRoot["nuggets"].toString())
                                        )
                                        Utils.saveTScore(this@ResultActivity,jRoot.getInt("total_player_points"))
                                        findViewById<TextView>(R.id.nuggets_textview_results).text = jRoot.getInt(
                                            "nuggets").toString()
                                        findViewById<TextView>(R.id.results_totalscore_tv).text = jRoot.getInt("total_player_points").toString()
                                    }
                                } else {
                                    // Any status other than "success" shows the no-response toast
                                    // and leaves the stored totals unchanged.
                                    Toast.makeText(this@ResultActivity, getString(R.string.No_response_from_server), Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                Toast.makeText(this@ResultActivity, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }
    }

    //Getting Quiz Id from Server
    private fun get_Ownpace_Quizid() {
        mProgressDialog = Utils.showProgressDialog(
            this@ResultActivity,
            getString(R.string.Loading_please_wait)
        )
        val url = Config.getQuizid
        val params = JSONObject()
        val datatopic_id = Utils.readTopicId(this@ResultActivity)
        val topicName = Utils.readTopic(this@ResultActivity)
        val uid = Utils.readCredentials(this@ResultActivity)

        System.out.println("play Again datatopic_id @@" + datatopic_id + "  topic_name @@" + topicName + "  uid@@" + uid)
        if (Utils.readSelectedCategory(this@ResultActivity) == "OwnPace_SelectedCategory") {
            System.out.println("quiz SelectedCategory")
            params.put("topic_id", datatopic_id)
            params.put("topic_name", topicName)
            params.put("quiz_type", "Own Pace")
            params.put("uid", uid)
            params.put("topic_id_random", 0)
        } else if (Utils.readSelectedCategory(this@ResultActivity) == "OwnPace_Random") {
            System.out.println("quiz random")
            params.put("topic_id", 0)
            params.put("topic_name", "")
            params.put("quiz_type", "Own Pace")
            params.put("uid", uid)
            params.put("topic_id_random", 1)
        }

        if (Utils.isNetworkConnected(this@ResultActivity)) {

            try {
                apiController.post(url, params) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()
                    System.out.println("quizId data is" + response)
                    if (response != null && !response.equals("")) {
                        if (response["status"] == "success") {
                            val categoryId = response["topic_id"].toString()
                            //found quizId save to sharedpreferences for play quiz
                            Utils.saveQuizid(this@ResultActivity, response["qid"].toString())
                            Utils.saveTopic(this@ResultActivity, response["topic"].toString())
                            Utils.saveTopicId(this@ResultActivity, Integer.parseInt(categoryId))
                            Utils.save_total_number_of_questions_in_quiz(
                                this@ResultActivity,
                                response["total_number_of_questions_in_quiz"].toString()
                            )
                            val intent = Intent(applicationContext, PlayquizActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else if (response["status"] == "fail") {
                            Utils.saveSocialResponse(this@ResultActivity, "")
                            Utils.saveplaygameformat(this@ResultActivity, "")
                            Utils.saveQuizid(this@ResultActivity, "")
                            Utils.saveTopic(this@ResultActivity, "")
                            Utils.saveSelectedCategory(this@ResultActivity, "")
                            Utils.saveTopicId(this@ResultActivity, 0)
                            Utils.save_total_number_of_questions_in_quiz(this@ResultActivity, "")
                            val code = response["err_code"].toString()
                            Toast.makeText(
                                this@ResultActivity,
                                ErrorCodes.getMessageFromCode(this@ResultActivity, code),
                                Toast.LENGTH_SHORT
                            ).show()
                            //Go to Quiz Center
                            val intent =
                                Intent(applicationContext, HomePageActivity::class.java)
                            intent.putExtra("type", "playquiz")
                            startActivity(intent)
                            finish()
                        }
                    }

                }
            } catch (e: Exception) {
            }


        } else {
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                .show()
        }
    }


    //Getting Quiz Id from Server
    private fun get_LevelBased_Quizid() {
        // The progress dialog is shown before the network check, so the offline branch below has
        // to dismiss it too.
        mProgressDialog = Utils.showProgressDialog(
            this@ResultActivity,
            getString(R.string.Loading_please_wait)
        )
        val url = Config.initiate_level_based_quiz

        val params = JSONObject()
        //First Volley Request
        val volleyobj = VolleyClass()
        if (Utils.isNetworkConnected(this@ResultActivity)) {

            val api = APIController(volleyobj)

            // Posts uid, category_id, level_number and quiz_type "level based" to
            // Config.initiate_level_based_quiz.
            params.put("uid", Utils.readCredentials(this@ResultActivity))
            params.put("category_id", category_id)
            // For the next level, category_level plus one is both stored and posted, e.g. level 3
            // becomes 4; a retry posts 3 unchanged and leaves the stored level number as it was.
            // parseInt throws NumberFormatException for non-numeric text, and these calls sit
            // outside the try.
            if (play_next_level.equals("1")) {
                Utils.saveLevel_level_number(
                    this@ResultActivity,
                    Integer.parseInt(category_level!!) + 1
                )
                params.put("level_number", Integer.parseInt(category_level!!) + 1)
            } else {
                params.put("level_number", Integer.parseInt(category_level!!))
            }
            params.put("quiz_type", "level based")

            try {
                api.post(url, params) { response ->

                    if (mProgressDialog?.isShowing!!)
                        // The dialog is dismissed before the response is inspected, so it closes
                        // whatever the status is.
                        mProgressDialog!!.dismiss()
                    println("initiate_level_based_quiz data is$response")
                    if (response != null && !response.equals("")) {
                        // On success the quiz state that PlayquizActivity reads is stored through
                        // Utils: selection LevelBased, the level_fact factoid tag, qid, topic,
                        // total question count, and the topic id taken from category_id rather
                        // than from the response.
                        if (response["status"] == "success") {
                            //found quizId save to sharedpreferences for play quiz
                            Utils.saveSelectedCategory(this@ResultActivity, "LevelBased")
                            Utils.saveFactoidTag(this@ResultActivity, "level_fact")
                            Utils.saveQuizid(this@ResultActivity, response["qid"].toString())
                            Utils.saveTopic(this@ResultActivity, response["topic"].toString())
                            Utils.saveTopicId(
                                this@ResultActivity,
                                Integer.parseInt(category_id!!)
                            )
                            Utils.save_total_number_of_questions_in_quiz(
                                this@ResultActivity,
                                response["total_number_of_questions_in_quiz"].toString()
                            )
                            val intent = Intent(this@ResultActivity, PlayquizActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else if (response["status"] == "fail") {
                            val code = response["err_code"].toString()
                            Toast.makeText(
                                this@ResultActivity,
                                ErrorCodes.getMessageFromCode(this@ResultActivity, code),
                                Toast.LENGTH_SHORT
                            ).show()

                            Utils.saveSelectedCategory(this@ResultActivity, "")
                            Utils.saveQuizid(this@ResultActivity, "")
                            Utils.saveTopic(this@ResultActivity, "")
                            Utils.saveTopicId(this@ResultActivity, 0)
                            Utils.saveLevel_level_number(this@ResultActivity, 0)
                            Utils.save_total_number_of_questions_in_quiz(this@ResultActivity, "")

                            val intent =
                                Intent(applicationContext, HomePageActivity::class.java)
                            intent.putExtra("type", "playquiz")
                            startActivity(intent)
                            finish()

                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            //No internet: close the progress dialog before showing the message
            if (mProgressDialog?.isShowing!!)
                mProgressDialog!!.dismiss()
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Replaces the default back behaviour without calling super: it always opens the quiz center
     * ("playquiz") and finishes this activity.
     */
    override fun onBackPressed() {
        val intent = Intent(this@ResultActivity, HomePageActivity::class.java)
        intent.putExtra("type", "playquiz")
        startActivity(intent)
        finish()
    }

}
