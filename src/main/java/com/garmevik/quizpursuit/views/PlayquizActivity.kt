/*
 * Runs one quiz session, with a socket carrying the game after setup. onCreate reads stored
 * preferences and picks one start path: the hint page, a factoid countdown that later fetches a
 * quiz id through one of the getQuizID_* HTTP calls, or an immediate socket connection.
 * update_quiz shows a question JSON and starts a MyCountDownTimer. An option tap goes through
 * identify_answer_check and send_answer_server, which emit "next_question"; the skip, Next, Done,
 * like and report controls emit their own socket events. When a timer ends or an answer is
 * revealed, run_5sec_timer waits and then calls load_next_question, which either shows a question
 * held in next_ques_data_obj or asks the server for one. Most state lives in activity fields
 * shared by these steps, and stop_timers and onDestroy cancel pending work, detach the socket
 * listeners and close the socket.
 */
package com.garmevik.quizpursuit.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.QuizOptionsAdapter
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.ItemClickSupport
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket

import java.net.URISyntaxException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates

import org.json.JSONObject

class PlayquizActivity : Activity(), View.OnClickListener {
    internal val TAG: String = "PlayquizActivity"
    internal var isConnected: Boolean? = true
    /**
     * When true, onBackPressed skips the confirmation dialog and goes straight to stop_timers.
     */
    var isTimeout: Boolean? = false

    var one_min_time_passed: Long = 0;
    /**
     * Guards every removeCallbacks on one_sec_handler, a lateinit field that throws if read before
     * it is assigned, so this must only become true once that handler exists.
     */
    var onesec_handler_flag = false

    /**
     * Replaced with a fresh adapter for every question in update_quiz.
     */
    private var mAdapter: QuizOptionsAdapter? = null
    /**
     * Set to true by update_quiz when the current question number equals the total; it makes the
     * timer's end show Done instead of Next, and it makes Done emit a final "next_question".
     */
    private var isLastQuestion: Boolean? = false
    internal var isSkipped: Boolean? = false
    /**
     * Allows one like or one report per question, since both controls check and set it;
     * load_next_question resets it to false.
     */
    private var isReported: Boolean? = false
    /**
     * Tick counter for the question progress bar: it starts at 1, onTick adds one every 100 ms,
     * and it is reset to 1 for each new question and on teardown.
     */
    internal var progressStatus = 1
    internal var factoidProgressStatus = 1
    /**
     * Timer for the question on screen, recreated by init_timer for every question; the cdt!!
     * calls in onClick and send_answer_server need a question to have been shown first.
     */
    var cdt: MyCountDownTimer? = null
    /**
     * Tick length in milliseconds; a 20-second question gives 20000 / 100 = 200 ticks, which
     * becomes the progress bar maximum.
     */
    private val countDownInterval: Long = 100
    /**
     * Length of the current question in milliseconds, taken from the question's "time" field; it
     * starts at 0 and keeps the previous value when a question has no "time".
     */
    private var millisInFuture = 0L
    /**
     * The single live game connection; init_sockets closes any earlier one before replacing it.
     */
    var mSocket: Socket? = null
    /**
     * True while sec_run is posted on sec_handler, so Next, Done, stop_timers and onDestroy remove
     * it only when it is pending and only once.
     */
    var handler_flag = false

    /**
     * Created anew by init_timer for each question; run_5sec_timer posts to it, so it needs at
     * least one question to have been shown.
     */
    lateinit var sec_handler: Handler
    /**
     * Delegates.notNull throws if this is read before run_5sec_timer assigns it, which is why
     * every removeCallbacks(sec_run) sits behind handler_flag.
     */
    internal var sec_run: Runnable by Delegates.notNull()

    lateinit var one_sec_handler: Handler
    private var onesec_run: Runnable by Delegates.notNull()
    lateinit var context: Context
    /**
     * JSON of the question on screen; its "question" object supplies the id, question_db_id and
     * template_id sent in every answer, skip, like, report and next-question event.
     */
    var current_ques_obj: JSONObject? = null
    /**
     * Holds the quiz result text; the Done button opens ResultActivity only when this is not
     * empty, passing it as "resultdata".
     */
    var dataquizcompleted: String? = ""

    /**
     * Texts of the current options, rebuilt by update_quiz; a tapped entry is compared with
     * optionValue to judge the answer.
     */
    private var Options_list = ArrayList<String>()
    /**
     * send_answer_server stores the tapped list, position and row view here, and reveal_quizanswer
     * later recolours temp_view, so it must run after an answer has been sent.
     */
    var temp_options_list = ArrayList<String>()
    var temp_clicked_pos = 0
    var temp_view: View? = null
    var skiptext = ""

    /**
     * Gates option taps: cleared once an answer is taken, when the timer ends and when an answer
     * is revealed, and set again only after the next question's timer has started.
     */
    var options_click_flag = true
    /**
     * Set once an answer has been checked and reset by update_quiz; reveal_quizanswer uses it to
     * choose between showing the answered state with a pause and moving straight on.
     */
    var has_answered_flag = false
    /**
     * Holds a question that is ready to show: when the flag is true, load_next_question displays
     * next_ques_data_obj without asking the server, and MyCountDownTimer.onFinish clears both.
     */
    var next_ques_data_flag = false
    var next_ques_data_obj = JSONObject()

    /**
     * Challenge identity read from the launching intent; initsocket builds the Challenge query
     * from these fields, and challenge_topic_id must be numeric because it goes through toInt().
     */
    var challenge_userid: String? = ""
    var challenge_quiz_id = ""
    var challenge_quiz_type = ""
    var challenge_topic_id = ""
    var challenge_level_number = 0
    /**
     * Stays empty outside Challenge mode, and onCreate and update_quiz show the skip control only
     * while it is empty.
     */
    var challenge_challenge_id = ""
    /**
     * Loading dialog opened by initsocket for Challenge games and closed by update_quiz when a
     * question arrives; update_quiz dereferences it with !! whenever the stored category is
     * "Challenge".
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Search text taken from the intent, later sent as "search_string" by
     * getQuizID_CategorySearch.
     */
    var Category_SearchKey = ""
    /**
     * Level category and number copied from preferences as strings; getQuizID_Level converts both
     * with toInt().
     */
    var Level_category_id = ""
    var Level_level_number = ""
    /**
     * Text of the correct option for the current question, read from "option_value".
     */
    var optionValue = ""
    var position = 0
    /**
     * Whether the last tapped option matched optionValue; it is sent to the server as
     * "selected_answer".
     */
    var optionValue_Flag = false

    //AdinCube Banner
    private val eventListener = object : AdinCubeBannerEventListener {
        // The banner starts hidden in onCreate and becomes visible only here, so a banner that
        // fails to load stays hidden because the error callbacks do nothing.
        override fun onAdLoaded(bannerView: BannerView) {
            bannerView.setVisibility(View.VISIBLE)
        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {
        }

        override fun onAdShown(bannerView: BannerView) {
        }

        override fun onError(bannerView: BannerView, errorCode: String) {
        }

        override fun onAdClicked(bannerView: BannerView) {
        }
    }

    /**
     * Listener objects built around this activity; init_sockets registers these exact instances
     * and stop_timers and onDestroy remove the same instances with off(), so they are held in
     * vals.
     */
    internal val onConnect = ConnectListener(this)

    internal val get_firstquestion = FirstQuestionListener(this)

    internal val get_nextquestion = NextQuestionListener(this)

    private val quizcompleted = PlayquizQuizCompletedListener(this)

    internal val onReconnect = PlayquizOnReconnectListener(this)

    internal val onConnectError = ConnectErrorListener(this)

    internal val onConnectTimeout = ConnectTimeoutListener(this)

    internal val onDisconnect = DisconnectListener(this)

    /**
     * Picks how the session starts from stored preferences, sets the header for the play format,
     * and wires every control to onClick; no question appears until a socket delivers one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        //set orientation EXCEPT for tablets
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && this.resources.getBoolean(R.bool.portrait_only)) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.new_playquiz_activity)
        this.context = this


        //AdinCube Banner
        val layout = findViewById<View>(R.id.bannerAdsView) as BannerView
        // Hidden and not clickable until the banner's load callback reports an ad.
        layout.setVisibility(View.GONE)
        layout.setClickable(false)
        AdinCube.Banner.setEventListener(layout, eventListener)
        AdinCube.Banner.load(layout)

        // Keeps the screen awake during timed questions; the play status "true" marks a game in
        // progress and is set back to "false" when Done opens the results.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.savePlayStatus(context, "true")

        // Challenge games take their quiz identity from intent extras and never show the skip
        // control.
        if (Utils.readplaygameformat(context).equals("Challenge")) {
            val Layout_skip_playquiz = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            Layout_skip_playquiz.setVisibility(View.GONE)

            challenge_userid = getIntent().getStringExtra("user_id")
            challenge_quiz_id = getIntent().getStringExtra("quiz_id")
            challenge_quiz_type = getIntent().getStringExtra("quiz_type")
            challenge_topic_id = getIntent().getStringExtra("topic_id")
            challenge_level_number = getIntent().getIntExtra("level_number", 0)
            challenge_challenge_id = getIntent().getStringExtra("challenge_id")
        } else if (Utils.readFactoidTag(context).equals("level_fact")) {
            Level_category_id = Utils.readLevel_category_id(context).toString()
            Level_level_number = Utils.readLevel_level_number(context).toString()
        } else if (Utils.readFactoidTag(context).equals("freeplay_Searchcategory")) {
            Category_SearchKey = getIntent().getStringExtra("Category_SearchKey")
        }

        // Default state: factoid panel shown, question panel hidden. The hint page takes
        // precedence; a factoid tag means no quiz id exists yet, and any other tag assumes the
        // quiz id and topic are already stored, so the socket opens at once.
        var FactoidsRL = findViewById<RelativeLayout>(R.id.Factoids_RL)
        FactoidsRL.setVisibility(View.VISIBLE)
        var centralcircularLL = findViewById<LinearLayout>(R.id.central)
        centralcircularLL.setVisibility(View.GONE)
        var showhint_layout = findViewById<LinearLayout>(R.id.showhint_layout)
        showhint_layout.setVisibility(View.GONE)
        if (Utils.readShowhint(context).equals("true")) {
            // The first quiz after sign-in shows the hint page; its dismiss control starts the quiz
            showhint_layout.setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.playquiz_parent_layout).setVisibility(View.GONE)
        } else if (Utils.readFactoidTag(context).equals("freeplay_category") || Utils.readFactoidTag(context).equals("freeplay_Searchcategory")
                || Utils.readFactoidTag(context).equals("freeplay_Randomcategory") || Utils.readFactoidTag(context).equals("level_fact")) {
            // Each of these four tags runs the factoid countdown first; the getQuizID_* call that
            // follows opens the socket only after the server returns a quiz id.
            init_timer_Factoids()
        } else {
            // Skips factoids entirely and shows the question panel, relying on the quiz id, topic
            // and category already saved in preferences.
            FactoidsRL.setVisibility(View.GONE)
            centralcircularLL.setVisibility(View.VISIBLE)
            init_sockets()
        }


        // OwnPace and Challenge games show the topic name in the header, while LevelBased games
        // show the level counter; the getQuizID_* methods set the same header again after they
        // store a new format.
        if (Utils.readplaygameformat(context).equals("OwnPace") || Utils.readplaygameformat(context).equals("Challenge")) {
            var levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
            levelCount_Layout.setVisibility(View.GONE)

            var playquiz_category_banner_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
            playquiz_category_banner_textview.setVisibility(View.VISIBLE)
            playquiz_category_banner_textview.setText(Utils.readTopic(context))

        } else if (Utils.readplaygameformat(context).equals("LevelBased")) {
            var levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
            levelCount_Layout.setVisibility(View.VISIBLE)

            var playquiz_category_banner_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
            playquiz_category_banner_textview.setVisibility(View.GONE)
            var levelno_textview = findViewById<TextView>(R.id.levelno_textview)
            levelno_textview.setText(Utils.readlevel_number(context).toString())
        }

        // Outside Challenge mode the challenge id is still empty, so the skip control is shown.
        if (challenge_challenge_id.equals("")) {
            var Layout_skip_playquiz = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            Layout_skip_playquiz.setVisibility(View.VISIBLE)
        }

        // Next and view-results stay hidden until a question's timer ends or an answer is
        // revealed.
        val nxtbtn = findViewById<LinearLayout>(R.id.next_layout)
        nxtbtn.setVisibility(View.GONE)

        val next_result = findViewById<LinearLayout>(R.id.view_results_layout)
        next_result.setVisibility(View.GONE)

        // All of these controls go to onClick, which tells them apart by view id.
        val ansfinishedbut = findViewById<View>(R.id.next_button) as TextView
        ansfinishedbut.setOnClickListener(this)

        val result_button = findViewById<View>(R.id.result_button) as Button
        result_button.setOnClickListener(this)

        val Like_layout = findViewById<View>(R.id.quiz_like_icon) as LinearLayout
        Like_layout.setOnClickListener(this)

        val Report_layout = findViewById<View>(R.id.quiz_report_icon) as LinearLayout
        Report_layout.setOnClickListener(this)

        val done_button = findViewById<View>(R.id.Done_button) as TextView
        done_button.setOnClickListener(this)

        val img_back = findViewById<ImageView>(R.id.img_playquiz_back)
        img_back.setOnClickListener(this)

        val tv_dismiss_playquiz = findViewById<TextView>(R.id.tv_dismiss_playquiz)
        tv_dismiss_playquiz.setOnClickListener(this)

        val Layout_skip_button = findViewById<View>(R.id.iv_skip_playquiz_button) as LinearLayout
        Layout_skip_button.setOnClickListener(this)

        // Only the layout is set up here; update_quiz attaches a new adapter for each question.
        val optionsrecyclerlist = findViewById<View>(R.id.options_recyclelist) as RecyclerView
        optionsrecyclerlist.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.options_recyclelist).setLayoutManager(mLayoutManager)
        findViewById<RecyclerView>(R.id.options_recyclelist).setItemAnimator(DefaultItemAnimator())
    }


    private fun init_timer_Factoids() {
        // Converts the stored factoid time from seconds; the bar counts whole seconds, so 15 gives
        // 15000 ms and a maximum of 15, while 0 or less falls back to 10000 ms and a maximum of
        // 10.
        var totalmillisInFuture = TimeUnit.SECONDS.toMillis(Utils.readFactoids_Time(this).toLong())
        if (totalmillisInFuture.toString() != "" && totalmillisInFuture > 0) {
            var total_seconds = totalmillisInFuture / 1000
            val mProgressBar = findViewById<View>(R.id.Factoids_timer_bar) as ProgressBar
            mProgressBar.setMax(total_seconds.toInt())
        } else {
            totalmillisInFuture = 10000
            val mProgressBar = findViewById<View>(R.id.Factoids_timer_bar) as ProgressBar
            mProgressBar.setMax(10)
        }
        // Shows the factoid for the configured time and requests the quiz 2 s before its end
        val seconds = Ref.LongRef()
        // Whole seconds left, boxed in a mutable Ref so the timer can update it, passed with a
        // second box starting at 0 and a 1000 ms tick.
        seconds.element = totalmillisInFuture / 1000
        FactoidCountDownTimer(this, Ref.LongRef(), seconds, totalmillisInFuture, 1000).start()
    }

    /**
     * Starts a level-based quiz over HTTP; on success it stores the quiz details in preferences
     * and opens the socket, and on a failure status it swaps the factoid panel for the question
     * panel and shows the error text.
     */
    internal fun getQuizID_Level() {
        val api_url = Config.initiate_level_based_quiz
        var para: JSONObject = JSONObject()
        var Volleyclass = VolleyClass()
        if (Utils.isNetworkConnected(context)) {
            val controller = APIController(Volleyclass)
            // The request carries the user id, the category and level kept by onCreate, and the
            // fixed type "level based".
            para.put("uid", Utils.readCredentials(context))
            para.put("category_id", Level_category_id)
            para.put("level_number", Level_level_number)
            para.put("quiz_type", "level based")
            try {
                controller.post(api_url, para) { json ->
                    if (json != null && !json.equals("")) {
                        // Everything initsocket reads (format, category, quiz id, topic id, level)
                        // is saved before init_sockets; the stored level is one above the
                        // requested one, so "3" saves 4, which the header and the socket query
                        // then use.
                        if (json.get("status").equals("success")) {
                            Utils.saveplaygameformat(this, "LevelBased")
                            Utils.saveSelectedCategory(this, "LevelBased")
                            Utils.saveQuizid(context, json.get("qid").toString())
                            Utils.saveTopic(context, json.get("topic").toString())
                            Utils.saveTopicId(context, Level_category_id.toInt())
                            Utils.savelevel_number(context, Level_level_number.toInt() + 1)
                            Utils.save_total_number_of_questions_in_quiz(context, json.get("total_number_of_questions_in_quiz").toString())

                            init_sockets()

                            var levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                            levelCount_Layout.setVisibility(View.VISIBLE)
                            var playquiz_category_banner_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            playquiz_category_banner_textview.setVisibility(View.GONE)
                            var levelno_textview = findViewById<TextView>(R.id.levelno_textview)
                            levelno_textview.setText(Utils.readlevel_number(context).toString())
                        } else {
                            // The factoid panel is hidden so the error dialog sits over the empty
                            // question panel; its OK button returns to the LevelBased home tab.
                            var FactoidsRL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                            FactoidsRL.setVisibility(View.GONE)
                            var centralcircularLL = findViewById<LinearLayout>(R.id.central)
                            centralcircularLL.setVisibility(View.VISIBLE)

                            val err_code_response = json.get("err_code").toString()
                            val err_msg = ErrorCodes.getMessageFromCode(this, err_code_response)
                            alertDialog(err_msg!!, "OWN_LevelBased")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_ggetQuizID_Level  " + e)
            }

        } else {
            // Offline, only a toast is shown, and no quiz or socket starts from this path.
            Toast.makeText(context, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks the server for a free-play quiz on a topic of its choosing: topic_id 0 with
     * topic_id_random 1.
     */
    internal fun getQuizID_RandomButton() {
        val Volleyclass = VolleyClass()
        val controller = APIController(Volleyclass)
        val api_url = Config.getQuizid
        var para: JSONObject = JSONObject()
        para.put("topic_id", 0)
        para.put("topic_name", "")
        para.put("quiz_type", "Free Play")
        para.put("uid", Utils.readCredentials(context))
        para.put("topic_id_random", 1)
        // "standard" sends a question count of "0", "customize" sends the stored count as an Int,
        // and any other tag sends neither key.
        if (Utils.read_custom_button_tag(context).equals("standard")) {
            para.put("customized_no_of_questions", "0")
            para.put("type_of_quiz", Utils.read_custom_button_tag(context))
        } else if (Utils.read_custom_button_tag(context).equals("customize")) {
            para.put("customized_no_of_questions", Utils.read_custom_button_question_no(context).toInt())
            para.put("type_of_quiz", Utils.read_custom_button_tag(context))
        }

        try {
            if (Utils.isNetworkConnected(this)) {
                try {
                    controller.post(api_url, para) { json ->
                        if (json != null && !json.equals("")) {
                            // Saves OwnPace with the category "OwnPace_Random", so initsocket
                            // builds the Free Play query with level 0 and challenge 0.
                            if (json.get("status").equals("success")) {
                                val topic_id = json.get("topic_id").toString()
                                Utils.saveplaygameformat(this, "OwnPace")
                                Utils.saveSelectedCategory(this, "OwnPace_Random")
                                Utils.saveQuizid(context, json.get("qid").toString())
                                Utils.saveTopic(context, json.get("topic").toString())
                                Utils.saveTopicId(context, topic_id.toInt())
                                Utils.save_total_number_of_questions_in_quiz(context, json.get("total_number_of_questions_in_quiz").toString())

                                init_sockets()

                                var playquiz_category_banner_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                playquiz_category_banner_textview.setVisibility(View.VISIBLE)
                                var levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                                levelCount_Layout.setVisibility(View.GONE)
                                var topic_title = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                                topic_title.setText(Utils.readTopic(context))
                            } else {
                                // The error text comes from ErrorCodes for the server's err_code,
                                // and the dialog's OK button leads to the free-play home tab.
                                var FactoidsRL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                                FactoidsRL.setVisibility(View.GONE)
                                var centralcircularLL = findViewById<LinearLayout>(R.id.central)
                                centralcircularLL.setVisibility(View.VISIBLE)
                                val err_code_response = json.get("err_code").toString()
                                val err_msg = ErrorCodes.getMessageFromCode(this, err_code_response)
                                alertDialog(err_msg!!, "freeplay")
                            }
                        } else {
                            // Only this request toasts a no-data message when the reply is null or
                            // empty.
                            val noData = getString(R.string.no_data)
                            Toast.makeText(context, noData, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("TAG", "Catch_getQuizID_RandomButton  " + e)
                }

            } else {
                val noData = getString(R.string.NO_INTERNET_CONNECTION)
                Toast.makeText(context, noData, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("TAG", "Catch_getQuizID_RandomButton2  " + e)
        }
    }

    /**
     * Same free-play request as the random one, but with the stored topic id and name and
     * topic_id_random 0; on success it also records the search and then opens the socket.
     */
    internal fun getQuizID_CategorySearch() {

        val api_url = Config.getQuizid

        var para: JSONObject = JSONObject()
        var Volleyclass = VolleyClass()
        val controller = APIController(Volleyclass)
        para.put("topic_id", Utils.readTopicId(context))
        para.put("topic_name", Utils.readTopicName(context))
        para.put("quiz_type", "Free Play")

        para.put("uid", Utils.readCredentials(context))
        para.put("topic_id_random", 0)
        if (Utils.read_custom_button_tag(context).equals("standard")) {
            para.put("customized_no_of_questions", "0")
            para.put("type_of_quiz", Utils.read_custom_button_tag(context))
        } else if (Utils.read_custom_button_tag(context).equals("customize")) {
            para.put("customized_no_of_questions", Utils.read_custom_button_question_no(context).toInt())
            para.put("type_of_quiz", Utils.read_custom_button_tag(context))
        }

        if (Utils.isNetworkConnected(context)) {
            try {
                controller.post(api_url, para) { json ->
                    if (json != null && !json.equals("")) {
                        if (json.get("status").equals("success")) {
                            val topic_id = json.get("topic_id").toString()
                            Utils.saveplaygameformat(this, "OwnPace")
                            // "OwnPace_SelectedCategory" is one of the two categories initsocket
                            // builds a Free Play query for.
                            Utils.saveSelectedCategory(this, "OwnPace_SelectedCategory")
                            Utils.saveQuizid(context, json.get("qid").toString())
                            Utils.saveTopic(context, json.get("topic").toString())
                            Utils.saveTopicId(context, topic_id.toInt())
                            Utils.save_total_number_of_questions_in_quiz(context, json.get("total_number_of_questions_in_quiz").toString())

                            // Records the search with the auth token, the search text and the
                            // stored category object; the reply is ignored and errors are
                            // swallowed, so the game starts whether or not it succeeds.
                            val api_url = Config.addsearchTransaction

                            var search_volleyclass = VolleyClass()
                            val search_controller = APIController(search_volleyclass)
                            var search_para: JSONObject = JSONObject()
                            search_para.put(Config.AUTH_TOKEN, Utils.read_auth_token(context))
                            search_para.put("event_type", "search")
                            search_para.put("cause_type", "topic")
                            search_para.put("search_string", Category_SearchKey)
                            search_para.put("item_selected", Utils.readCategoryObject(context))
                            if (Utils.isNetworkConnected(context)) {
                                try {
                                    search_controller.post(api_url, search_para) { }
                                } catch (e: Exception) {
                                }
                            }
                            init_sockets()

                            var levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                            levelCount_Layout.setVisibility(View.GONE)
                            var playquiz_category_banner_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            playquiz_category_banner_textview.setVisibility(View.VISIBLE)
                            var topic_title = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            topic_title.setText(Utils.readTopic(context))

                        } else {
                            var FactoidsRL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                            FactoidsRL.setVisibility(View.GONE)
                            var centralcircularLL = findViewById<LinearLayout>(R.id.central)
                            centralcircularLL.setVisibility(View.VISIBLE)
                            val err_code_response = json.get("err_code").toString()
                            val err_msg = ErrorCodes.getMessageFromCode(this, err_code_response)
                            alertDialog(err_msg!!, "freeplay")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_getQuizID_CategorySearch  " + e)
            }

        } else {
            val noData = getString(R.string.NO_INTERNET_CONNECTION)
            Toast.makeText(context, noData, Toast.LENGTH_SHORT).show()
        }
    }

    ////Play Quiz Category Topic to get questions
    internal fun getQuizID_PlayQuiz() {
        // Unlike the random and search requests, this one saves neither the play format nor the
        // selected category, so initsocket uses whatever category was stored before this activity
        // started.
        val api_url = Config.getQuizid

        var para: JSONObject = JSONObject()

        if (Utils.isNetworkConnected(context)) {
            var Volleyclass = VolleyClass()
            val controller = APIController(Volleyclass)
            para.put("topic_id", Utils.readTopicId(context))
            para.put("topic_name", Utils.readTopicName(context))
            para.put("quiz_type", "Free Play")

            para.put("uid", Utils.readCredentials(context))
            para.put("topic_id_random", 0)
            if (Utils.read_custom_button_tag(context).equals("standard")) {
                para.put("customized_no_of_questions", "0")
                para.put("type_of_quiz", Utils.read_custom_button_tag(context))
            } else if (Utils.read_custom_button_tag(context).equals("customize")) {
                para.put("customized_no_of_questions", Utils.read_custom_button_question_no(context).toInt())
                para.put("type_of_quiz", Utils.read_custom_button_tag(context))
            }
            try {
                controller.post(api_url, para) { json ->
                    if (json != null && !json.equals("")) {
                        if (json.get("status").equals("success")) {
                            val topic_id = json.get("topic_id").toString()
                            Utils.saveQuizid(context, json.get("qid").toString())
                            Utils.saveTopic(context, json.get("topic").toString())
                            Utils.saveTopicId(context, topic_id.toInt())
                            Utils.save_total_number_of_questions_in_quiz(context, json.get("total_number_of_questions_in_quiz").toString())
                            init_sockets()

                            var levelCount_Layout = findViewById<LinearLayout>(R.id.levelCount_Layout)
                            levelCount_Layout.setVisibility(View.GONE)
                            var playquiz_category_banner_textview = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            playquiz_category_banner_textview.setVisibility(View.VISIBLE)
                            var topic_title = findViewById<TextView>(R.id.playquiz_category_banner_textview)
                            topic_title.setText(Utils.readTopic(context))

                        } else {
                            var FactoidsRL = findViewById<RelativeLayout>(R.id.Factoids_RL)
                            FactoidsRL.setVisibility(View.GONE)
                            var centralcircularLL = findViewById<LinearLayout>(R.id.central)
                            centralcircularLL.setVisibility(View.VISIBLE)

                            val err_code_response = json.get("err_code").toString()
                            // Games launched from the leaderboard go back to the leaderboard tab
                            // on error; all others go to the free-play tab.
                            if (Utils.readFlag(context).equals("freeplay_From_LeaderBoard")) {
                                val err_msg = ErrorCodes.getMessageFromCode(this, err_code_response)
                                alertDialog(err_msg!!, "freeplay_From_LeaderBoard")
                            } else {
                                val err_msg = ErrorCodes.getMessageFromCode(this, err_code_response)
                                alertDialog(err_msg!!, "freeplay")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_QuizID_PlayQuiz  " + e)
            }
        } else {
            val noData = getString(R.string.NO_INTERNET_CONNECTION)
            Toast.makeText(context, noData, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The type decides which home tab the OK button opens: "freeplay" goes to "play_free",
     * "freeplay_From_LeaderBoard" to "leaderboard" and "OWN_LevelBased" to "LevelBased"; any other
     * type only closes the dialog.
     */
    private fun alertDialog(err_msg: String, type: String) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(resources.getString(R.string.alert_title))
        alertDialog.setMessage(err_msg)
        alertDialog.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
            if (type == "freeplay") {
                // The new home screen starts first and this activity then finishes, so back does
                // not return to the failed quiz.
                val intent = Intent(context, HomePageActivity::class.java)
                intent.putExtra("type", "play_free")
                startActivity(intent)
                finish()
                dialog.dismiss()
            } else if (type == "freeplay_From_LeaderBoard") {
                val intent = Intent(context, HomePageActivity::class.java)
                intent.putExtra("type", "leaderboard")
                startActivity(intent)
                finish()

            } else if (type == "OWN_LevelBased") {
                val intent = Intent(context, HomePageActivity::class.java)
                intent.putExtra("type", "LevelBased")
                startActivity(intent)
                finish()
            }
        }
        val alert = alertDialog.create()
        // Showing a dialog on a finishing activity fails because its window is going away, so the
        // dialog is skipped then.
        if (!(context as Activity).isFinishing()) {
            alert.show()
        }
    }

    /**
     * Builds a new timer for each question and sizes the bar in ticks; for example 20000 ms / 100
     * ms sets a maximum of 200, which onTick fills one step per tick.
     */
    private fun init_timer() {
        cdt = MyCountDownTimer(millisInFuture, countDownInterval)
        // The no-argument Handler binds to the calling thread's looper; creating it here means
        // run_5sec_timer can post only after the first question has started.
        sec_handler = Handler()
        val value = (millisInFuture / countDownInterval).toInt()
        val mProgressBar = findViewById<View>(R.id.question_timer_bar) as ProgressBar
        mProgressBar.setMax(value)
    }


    /**
     * Inner class so its callbacks can reach the activity's views and fields; a cancelled timer
     * does not call onFinish, so this runs only when nobody answered in time.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Time is up: taps are blocked, like and report turn grey, Next (or Done on the last
         * question) appears, any held next question is dropped so the server is asked again, and
         * the auto-advance starts.
         */
        override fun onFinish() {
            val skip_layout = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            skip_layout.setVisibility(View.GONE)
            val nxtbtn = findViewById<LinearLayout>(R.id.next_layout)
            nxtbtn.setVisibility(View.VISIBLE)
            options_click_flag = false
            findViewById<ImageView>(R.id.quiz_report_image).setColorFilter(Color.argb(225, 185, 185, 185))
            findViewById<ImageView>(R.id.quiz_like_image).setColorFilter(Color.argb(225, 185, 185, 185))
            if (isLastQuestion == true) {
                val next_button = findViewById<View>(R.id.next_button) as TextView
                next_button.setVisibility(View.GONE)
                val done_button = findViewById<View>(R.id.Done_button) as TextView
                done_button.setVisibility(View.VISIBLE)
            }
            next_ques_data_obj = JSONObject()
            next_ques_data_flag = false
            run_5sec_timer()
        }

        var timepassed = 0.toLong()


        /**
         * Despite its name, timepassed holds the whole seconds remaining: 7450 ms left gives 7.
         */
        override fun onTick(millisUntilFinished: Long) {
            timepassed = millisUntilFinished / 1000
            progressStatus++
            Log.e("TAG", "TPlayQuiz_timepassed   " + timepassed)

            val mProgressBar = findViewById<View>(R.id.question_timer_bar) as ProgressBar
            mProgressBar.setProgress(progressStatus)
        }

        /**
         * Callers subtract this from the question length to get the elapsed time: a 20-second
         * question with 13 left gives 7 s.
         */
        fun getTimePassed(): Long {
            return timepassed
        }
    }

    /**
     * Closes any earlier socket first so that events from only one connection reach the listeners,
     * then connects and binds each server event to its listener object.
     */
    private fun init_sockets() {
        if (mSocket != null) {
            mSocket?.close()
            mSocket?.disconnect()
        }
        mSocket = initsocket()
        mSocket?.connect()
        // The event names registered here through Socket constants must match the literal names
        // that stop_timers and onDestroy pass to off(), or those listeners stay attached.
        mSocket?.on(Socket.EVENT_CONNECT, onConnect)
        mSocket?.on("show_first_question", get_firstquestion)
        mSocket?.on("show_question", get_nextquestion)
        mSocket?.on("quiz_completed", quizcompleted)
        mSocket?.on(Socket.EVENT_RECONNECT, onReconnect)
        mSocket?.on(Socket.EVENT_DISCONNECT, onDisconnect)
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout)
    }

    /**
     * Builds a socket for the stored quiz, with the game identity in the connection query; with
     * empty credentials it creates nothing and returns whatever mSocket already holds.
     */
    fun initsocket(): Socket? {

        if (Utils.readCredentials(applicationContext) != "") {
            val uid = Utils.readCredentials(applicationContext)
            val qid = Utils.readQuizid(applicationContext)
            val category_id = Utils.readTopicId(applicationContext)
            val level_number = Utils.readlevel_number(applicationContext)

            try {
                val opts = IO.Options()
                // forceNew makes a new connection manager each time instead of sharing a cached
                // one, and reconnection lets the client reconnect after a drop.
                opts.reconnection = true
                opts.forceNew = true
                // The query form follows the stored category: free play sends level 0 and
                // challenge 0, level-based sends the stored level, and Challenge uses the intent
                // fields; other categories set no query.
                if (Utils.readSelectedCategory(this) == "OwnPace_Random" || Utils.readSelectedCategory(this) == "OwnPace_SelectedCategory") {
                    var query = "uid=" + uid + "&qid=" + qid + "&quiz_type=Free Play&category_id=" + category_id + "&level_number=" + 0 + "&challenge_id=" + 0
                    opts.query = query
                } else if (Utils.readSelectedCategory(this) == "LevelBased") {
                    var query = "uid=" + uid + "&qid=" + qid + "&quiz_type=level based&category_id=" + category_id + "&level_number=" + level_number + "&challenge_id=" + 0
                    opts.query = query
                } else if (Utils.readSelectedCategory(this) == "Challenge") {
                    // The loading dialog covers the wait for the first Challenge question, and
                    // update_quiz closes it.
                    mProgressDialog = Utils.showProgressDialog(this, getString(R.string.Loading_please_wait))
                    var query = "uid=" + challenge_userid + "&qid=" + challenge_quiz_id + "&quiz_type=" + challenge_quiz_type + "&category_id=" + challenge_topic_id.toInt() + "&level_number=" + challenge_level_number + "&challenge_id=" + challenge_challenge_id
                    opts.query = query
                }
                mSocket = IO.socket(Config.serverURLSocket, opts)

            } catch (e: URISyntaxException) {
                // A malformed server address is rethrown unchecked, so it ends the activity
                // instead of being ignored.
                throw RuntimeException(e)
            }

        }
        return mSocket
    }

    override fun onClick(v: View?) {
        // The view id picks the action.
        when (v!!.getId()) {
            R.id.img_playquiz_back -> {
                onBackPressed()
            }

            // Cancels the question timer and any pending auto-advance before loading, so
            // load_next_question does not also fire from sec_run.
            R.id.next_button ->{
                cdt!!.cancel()
                if (handler_flag) {
                    sec_handler.removeCallbacks(sec_run)
                    handler_flag = false
                }
                load_next_question()
            }
            // Stops timers like Next does; on the last question it first emits a blank
            // "next_question" record, then opens the results only if completion data has already
            // been stored, otherwise the screen stays put for another tap.
            R.id.Done_button -> {
                cdt!!.cancel()
                if (handler_flag) {
                    sec_handler.removeCallbacks(sec_run)
                    handler_flag = false
                }
                if (isLastQuestion == true) {
                    isSkipped = true

                    val comp_res = JSONObject()
                    comp_res.put("question_id", current_ques_obj?.getJSONObject("question")?.getString("id"))
                    comp_res.put("question_db_id", current_ques_obj?.getJSONObject("question")?.getString("question_db_id"))
                    comp_res.put("template_id", current_ques_obj?.getJSONObject("question")?.getString("template_id"))
                    comp_res.put("answer", "")
                    comp_res.put("like", "")
                    comp_res.put("report", "")
                    comp_res.put("answer_time", "")
                    comp_res.put("question_time", millisInFuture / 1000)
                    comp_res.put("topic_id", Utils.readTopicId(context))
                    comp_res.put("total_number_of_questions_in_quiz", Utils.read_total_number_of_questions_in_quiz(context))
                    comp_res.put("qid", Utils.readQuizid(context))
                    mSocket?.emit("next_question", comp_res)
                }
                if (!dataquizcompleted.equals("")) {
                    Utils.savePlayStatus(this, "false")
                    val passObj = Intent(applicationContext, ResultActivity::class.java)
                    passObj.putExtra("resultdata", dataquizcompleted.toString())
                    startActivity(passObj)
                    finish()
                }
            }

            // The skip control is hidden whether or not the skip succeeds; update_quiz shows it
            // again for the next question outside Challenge mode.
            R.id.iv_skip_playquiz_button -> {
                val skip_layout = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                skip_layout.setVisibility(View.GONE)

                isSkipped = true
                // Skipping costs the stored amount: with 12 nuggets and a cost of 10 the timer
                // stops and "skip_question" is sent with skipped_nugget_count 10 and answer_time
                // 0, while 8 nuggets only shows a toast and the timer keeps running.
                if (Utils.readNougats(context) >= Utils.readNextSkipNougats(context)) {

                    cdt!!.cancel()
                    val skip_res = JSONObject()
                    skip_res.put("question_id", current_ques_obj?.getJSONObject("question")?.getString("id"))
                    skip_res.put("question_db_id", current_ques_obj?.getJSONObject("question")?.getString("question_db_id"))
                    skip_res.put("template_id", current_ques_obj?.getJSONObject("question")?.getString("template_id"))
                    skip_res.put("answer", "skipped")
                    skip_res.put("selected_answer", "")
                    skip_res.put("qid", Utils.readQuizid(context))
                    skip_res.put("question_time", millisInFuture / 1000)
                    skip_res.put("skipped_nugget_count", Utils.readNextSkipNougats(context))
                    skip_res.put("answer_time", 0)
                    skip_res.put("topic_id", Utils.readTopicId(context))
                    skip_res.put("total_number_of_questions_in_quiz", Utils.read_total_number_of_questions_in_quiz(context))
                    mSocket?.emit("skip_question", skip_res)
                } else {
                    val skipped_insufficient_nuggets = applicationContext.getString(R.string.nuggets_inSufficient)
                    Toast.makeText(applicationContext, skipped_insufficient_nuggets, Toast.LENGTH_SHORT).show()
                }
            }

            // Like and report share isReported, so only one of them can be sent per question; the
            // chosen icon turns white and a "like_report" event carries "1" in the matching field.
            R.id.quiz_like_icon -> {
                if (isReported == false) {
                    findViewById<ImageView>(R.id.quiz_like_image).setColorFilter(Color.argb(255, 255, 255, 255))
                    isReported = true
                    val like_obj = JSONObject()
                    like_obj.put("question_id", current_ques_obj?.getJSONObject("question")?.getString("id"))
                    like_obj.put("question_like", "1")
                    like_obj.put("question_report", "")
                    mSocket?.emit("like_report", like_obj)
                }
            }
            R.id.quiz_report_icon -> {
                if (isReported == false) {
                    findViewById<ImageView>(R.id.quiz_report_image).setColorFilter(Color.argb(255, 255, 255, 255))
                    isReported = true
                    val like_obj = JSONObject()
                    like_obj.put("question_id", current_ques_obj?.getJSONObject("question")?.getString("id"))
                    like_obj.put("question_like", "")
                    like_obj.put("question_report", "1")
                    mSocket?.emit("like_report", like_obj)
                }
            }

            // Clears the hint preference so later quizzes skip the hint page, shows the game
            // layout, then takes the same factoid-or-socket start that onCreate would have taken.
            R.id.tv_dismiss_playquiz -> {
                Utils.saveShowhint(context, "")
                var showhint_layout = findViewById<View>(R.id.showhint_layout) as LinearLayout
                showhint_layout.setVisibility(View.GONE)

                var parent_layout = findViewById<View>(R.id.playquiz_parent_layout) as LinearLayout
                parent_layout.setVisibility(View.VISIBLE)
                if (Utils.readFactoidTag(context).equals("freeplay_category") || Utils.readFactoidTag(context).equals("freeplay_Searchcategory")
                        || Utils.readFactoidTag(context).equals("freeplay_Randomcategory") || Utils.readFactoidTag(context).equals("level_fact")) {
                    init_timer_Factoids()
                } else {
                    init_sockets()
                }

            }
        }
    }

    /**
     * Judges a tap locally before telling the server: it requires network and a connected socket,
     * and with network but no connection the tap is ignored silently.
     */
    private fun identify_answer_check(data_list: java.util.ArrayList<String>, clicked_pos: Int, v: View) {
        if (Utils.isNetworkConnected(context)) {
            if (mSocket!!.connected()) {
                // Both flags change before any drawing, so a second tap on another option is
                // rejected by the click handler.
                has_answered_flag = true
                options_click_flag = false
                // A match turns the row green with the right indicator; a miss turns it red and
                // then looks up the correct row to highlight it.
                if (Options_list.get(clicked_pos).equals(optionValue)) {
                    optionValue_Flag = true
                    v.findViewById<LinearLayout>(R.id.recycler_quiz_option_layout).setBackground(resources.getDrawable(R.drawable.green_rounded_rect))
                    v.findViewById<ImageView>(R.id.recycler_quiz_indicator).setImageDrawable(resources.getDrawable(R.drawable.right_indicator))

                } else {
                    optionValue_Flag = false
                    v.findViewById<LinearLayout>(R.id.recycler_quiz_option_layout).setBackground(resources.getDrawable(R.drawable.red_rounded_rect))
                    v.findViewById<ImageView>(R.id.recycler_quiz_indicator).setImageDrawable(resources.getDrawable(R.drawable.wrong_indicator))

                    // Briefly highlight the correct option
                    for (i in 0..Options_list.size - 1) {
                        Log.e("TAG", "ValueSize_" + Options_list.size)
                        if (Options_list.get(i).equals(optionValue)) {
                            Log.e("TAG", "ValueSize_optionValue" + Options_list.get(i))
                            // The correct row's view comes from the layout manager by position, so
                            // it must be laid out on screen for this lookup.
                            val correct_option_view = findViewById<RecyclerView>(R.id.options_recyclelist).getLayoutManager()!!.findViewByPosition(i)
                            correct_option_view!!.findViewById<LinearLayout>(R.id.recycler_quiz_option_layout).setBackground(resources.getDrawable(R.drawable.green_rounded_rect))
                            correct_option_view.findViewById<ImageView>(R.id.recycler_quiz_indicator).setImageDrawable(resources.getDrawable(R.drawable.right_indicator))

                            (correct_option_view.findViewById<TextView>(R.id.recycler_quiz_option)).setTextColor(Color.WHITE)


                            // After 1000 ms the correct row returns to the neutral background with
                            // a hidden indicator and black text, so the highlight is only a brief
                            // flash.
                            Handler().postDelayed({
                                correct_option_view.findViewById<LinearLayout>(R.id.recycler_quiz_option_layout).setBackground(resources.getDrawable(R.drawable.rounded_rect))
                                val image = correct_option_view.findViewById<ImageView>(R.id.recycler_quiz_indicator)
                                image.visibility = View.INVISIBLE
                                (correct_option_view.findViewById<TextView>(R.id.recycler_quiz_option)).setTextColor(Color.BLACK)

                            }, 1000)

                        }
                    }

                }

                v.findViewById<TextView>(R.id.recycler_quiz_option).setTextColor(Color.WHITE)
                send_answer_server(data_list, clicked_pos, v)
            }

        } else {
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Sends the tapped answer after the local check; the remaining time is read before the timer
     * is cancelled, because a cancelled timer no longer updates it.
     */
    private fun send_answer_server(data_list: java.util.ArrayList<String>, clicked_pos: Int, v: View) {

        val comp_res_timepassed = cdt!!.getTimePassed()
        cdt!!.cancel()

        // After 100 ms it emits "next_question" with answer_time = question length − seconds
        // remaining, e.g. 20 − 13 = 7, and stores the tap in temp_* for reveal_quizanswer.
        Handler().postDelayed({
            val comp_res = JSONObject()
            comp_res.put("question_id", current_ques_obj?.getJSONObject("question")?.getString("id"))
            comp_res.put("question_db_id", current_ques_obj?.getJSONObject("question")?.getString("question_db_id"))
            comp_res.put("template_id", current_ques_obj?.getJSONObject("question")?.getString("template_id"))
            comp_res.put("answer", data_list.get(clicked_pos))
            comp_res.put("selected_answer", optionValue_Flag)
            comp_res.put("qid", Utils.readQuizid(context))
            comp_res.put("question_time", millisInFuture / 1000)
            comp_res.put("answer_time", ((millisInFuture / 1000) - comp_res_timepassed))
            comp_res.put("topic_id", Utils.readTopicId(context))
            comp_res.put("total_number_of_questions_in_quiz", Utils.read_total_number_of_questions_in_quiz(context))
            temp_options_list = data_list
            temp_clicked_pos = clicked_pos
            temp_view = v
            val skip_layout = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
            skip_layout.setVisibility(View.GONE)

            mSocket?.emit("next_question", comp_res)
        }, 100)
    }

    /**
     * Same teardown as stop_timers without navigation; it also drops the socket reference, and the
     * flags protect the lateinit handlers and sec_run from being read before they are set.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler_flag) {
            sec_handler.removeCallbacks(sec_run)
            handler_flag = false
        }
        if (onesec_handler_flag) {
            one_sec_handler.removeCallbacks(sec_run)
            onesec_handler_flag = false
        }
        if (cdt != null) {
            cdt!!.cancel()
        }
        progressStatus = 1

        mSocket?.off("connect", onConnect)
        mSocket?.off("show_first_question", get_firstquestion)
        mSocket?.off("show_question", get_nextquestion)
        mSocket?.off("quiz_completed", quizcompleted)
        mSocket?.off("reconnect", onReconnect)
        mSocket?.off("disconnect", onDisconnect)
        mSocket?.off("connect_error", onConnectError)
        mSocket?.off("connect_timeout", onConnectTimeout)
        mSocket?.disconnect()
        mSocket?.close()
        mSocket = null
    }

    // Moves on to the next question after a short pause
    private fun run_5sec_timer() {
        // Posts sec_run for 4000 ms and sets handler_flag so Next, Done and teardown can cancel
        // it; sec_run advances only if the socket is still connected when it fires, and offline
        // nothing is posted, leaving the Next button as the only way on.
        if (Utils.isNetworkConnected(this)) {
            handler_flag = true
            sec_run = Runnable {
                if (mSocket != null && mSocket!!.connected()) {
                    load_next_question()
                }
            }
            sec_handler.postDelayed(sec_run, 4000)
        } else {
            Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Needs a connected socket; it hides Next and re-enables like and report before choosing how
     * to get the next question.
     */
    private fun load_next_question() {
        if (mSocket!!.connected()) {
            val nxtbtn = findViewById<LinearLayout>(R.id.next_layout)
            nxtbtn.setVisibility(View.GONE)
            isReported = false
            // A question that is already held is shown at once; otherwise, after 100 ms, the bar
            // is reset and an empty-answer "next_question" for the current question asks the
            // server for the next one.
            if (got_next_question_flag()) {
                update_quiz(got_next_question_dataObj())
            } else {
                Handler().postDelayed({
                    progressStatus = 1
                    val mProgressBar = findViewById<View>(R.id.question_timer_bar) as ProgressBar
                    mProgressBar.setProgress(0)

                    val next_ques_obj = JSONObject()
                    next_ques_obj.put("question_id", current_ques_obj?.getJSONObject("question")?.getString("id"))
                    next_ques_obj.put("question_db_id", current_ques_obj?.getJSONObject("question")?.getString("question_db_id"))
                    next_ques_obj.put("template_id", current_ques_obj?.getJSONObject("question")?.getString("template_id"))
                    next_ques_obj.put("answer", "")
                    next_ques_obj.put("selected_answer", "")
                    next_ques_obj.put("like", "")
                    next_ques_obj.put("report", "")
                    next_ques_obj.put("answer_time", "")
                    next_ques_obj.put("question_time", millisInFuture / 1000)
                    next_ques_obj.put("topic_id", Utils.readTopicId(context))
                    next_ques_obj.put("total_number_of_questions_in_quiz", Utils.read_total_number_of_questions_in_quiz(context))
                    next_ques_obj.put("qid", Utils.readQuizid(context))

                    mSocket?.emit("next_question", next_ques_obj)
                }, 100)
            }
        } else {
            Toast.makeText(applicationContext, "no server", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every question except number "1" slides in from the right, so the first question appears
     * without animation.
     */
    private fun perform_slide(layout_obj: LinearLayout, current_question_number: String) {
        if (!current_question_number.equals("1")) {
            val animation: Animation = AnimationUtils.loadAnimation(applicationContext,
                    R.anim.slide_in_right)
            layout_obj.setBackgroundColor(resources.getColor(R.color.Transparent))
            layout_obj.startAnimation(animation)
        }
    }

    /**
     * Read by load_next_question and reveal_quizanswer to get the question held in advance.
     */
    fun got_next_question_dataObj(): JSONObject {
        return next_ques_data_obj
    }

    fun got_next_question_flag(): Boolean {
        return next_ques_data_flag
    }

    /**
     * Shows one question: resets answer state and the bar, stores the JSON as current, reads its
     * time and options, then draws it after 600 ms and starts its timer.
     */
    internal fun update_quiz(data: JSONObject) {
        has_answered_flag = false
        progressStatus = 1
        val mProgressBar = findViewById<View>(R.id.question_timer_bar) as ProgressBar
        mProgressBar.setProgress(0)
        current_ques_obj = data

        // Both numbers are kept as strings for the "n/total" counter and for the last-question
        // test.
        val total_questions_number = data.getString("total_number_of_questions_in_quiz").toString()
        val current_question_number = data.getInt("current_question_number").toString()
        if (Utils.readSelectedCategory(this).equals("Challenge")) {
            if (mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
        }

        val question_info = data.getJSONObject("question")
        question_info.getString("id")
        // option_value is required, since getString throws if it is missing; it is the text that
        // identify_answer_check compares with the tapped option.
        optionValue = question_info.getString("option_value")

        Log.e("TAG", "PlayQuiz_optionValue   " + optionValue)

        if (question_info.has("time")) {
            // "time" is given in seconds, so "15" becomes 15000 ms.
            millisInFuture = question_info.getString("time").toLong() * 1000
            Log.e("TAG", "PlayQuiz_millisInFuture   " + millisInFuture)
        }

        // A new list is built for every question, so the adapter and click handler work from this
        // question's options.
        Options_list = ArrayList()
        if (question_info.has("options")) {
            val options = question_info.getJSONArray("options")
            val len = options.length()
            for (i in 0 until len) {
                Options_list.add(options.get(i) as String)
            }

            // A click counts only when taps are open and at most 20 seconds have passed: a
            // 30-second question with 8 s left gives 22 elapsed, so that tap is ignored.
            ItemClickSupport.addTo(findViewById<RecyclerView>(R.id.options_recyclelist)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    val comp_res_timepassed = (millisInFuture / 1000) - cdt!!.getTimePassed()
                    if (options_click_flag && comp_res_timepassed <= 20) {
                        identify_answer_check(Options_list, position, v)
                    }
                }
            })
        }


        if (Options_list != null) {
            // After the 600 ms pause the question text, adapter, slide and "3/10" style counter
            // are set; the new timer starts before taps are re-enabled, so a tap always finds cdt
            // belonging to this question.
            Handler().postDelayed({
                val quiz_question = question_info.getString("question")
                val ques_txt = findViewById<View>(R.id.quiz_question_text) as TextView
                ques_txt.setText(quiz_question)

                mAdapter = QuizOptionsAdapter(Options_list, this)
                findViewById<RecyclerView>(R.id.options_recyclelist).setAdapter(mAdapter)

                val ques_layout = findViewById<View>(R.id.central) as LinearLayout
                perform_slide(ques_layout, current_question_number)

                val qc_text = findViewById<AppCompatTextView>(R.id.qcount_textview)
                qc_text.setText(current_question_number + "/" + total_questions_number)
                // The counter strings are compared as text, so "10" equal to "10" marks the last
                // question.
                if (current_question_number.equals(total_questions_number)) {
                    isLastQuestion = true
                }
                //Skip layout Change
                if (challenge_challenge_id.equals("")) {
                    var Layout_skip_playquiz = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                    Layout_skip_playquiz.setVisibility(View.VISIBLE)
                }
                init_timer()
                cdt!!.start()
                options_click_flag = true
            }, 600)
        }
    }

    /**
     * With has_nextquestion false nothing happens. If the player has answered, the answered state
     * is shown and the 4-second auto-advance starts; if not, the stored next_ques_data_obj is
     * shown straight away.
     */
    internal fun reveal_quizanswer(next_ques_data: JSONObject, has_nextquestion: Boolean) {

        if (has_nextquestion) {
            if (has_answered_flag) {

                // temp_view is the row stored by send_answer_server, so this branch relies on
                // has_answered_flag having been set by identify_answer_check.
                temp_view!!.findViewById<TextView>(R.id.recycler_quiz_option).setTextColor(Color.WHITE)
                val skip_layout = findViewById<FrameLayout>(R.id.layout_skip_playquiz)
                skip_layout.setVisibility(View.GONE)

                val nxtbtn = findViewById<LinearLayout>(R.id.next_layout)
                nxtbtn.setVisibility(View.VISIBLE)
                options_click_flag = false
                findViewById<ImageView>(R.id.quiz_report_image).setColorFilter(Color.argb(225, 185, 185, 185))
                findViewById<ImageView>(R.id.quiz_like_image).setColorFilter(Color.argb(225, 185, 185, 185))

                run_5sec_timer()
            } else {
                update_quiz(got_next_question_dataObj())
            }
        }
    }

    /**
     * Back never closes the screen directly: it either asks for confirmation or, when isTimeout is
     * true, goes straight to stop_timers, which leaves to the home screen.
     */
    override fun onBackPressed() {
        var alert_sub_title = resources.getString(R.string.alert_text)
        if (Utils.readplaygameformat(context).equals("Challenge")) {
            alert_sub_title = resources.getString(R.string.challenge_alert_text)
        }

        if (isTimeout == true) {
            stop_timers()
        } else {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getString(R.string.alert_title))
            alertDialog.setMessage(alert_sub_title)
            // The positive button, labelled "no", only closes the dialog; the negative one,
            // labelled "ok", ends the game through stop_timers.
            alertDialog.setPositiveButton(resources.getString(R.string.no)) { dialog, which ->
                dialog.dismiss()
            }
            alertDialog.setNegativeButton(resources.getString(R.string.ok)) { dialog, which ->
                dialog.dismiss()
                stop_timers()
            }
            val alert = alertDialog.create()
            if (!(context as Activity).isFinishing()) {
                alert.show()
            }
        }
    }


    /**
     * Cancels pending runnables and the timer, removes every socket listener, disconnects and
     * closes the socket, then returns to the home tab that matches how the game began.
     */
    fun stop_timers() {
        if (handler_flag) {
            sec_handler.removeCallbacks(sec_run)
            handler_flag = false
        }
        if (onesec_handler_flag) {
            one_sec_handler.removeCallbacks(sec_run)
            onesec_handler_flag = false
        }
        if (cdt != null) {
            cdt!!.cancel()
        }
        progressStatus = 1

        mSocket?.off("connect", onConnect)
        mSocket?.off("show_first_question", get_firstquestion)
        mSocket?.off("show_question", get_nextquestion)
        mSocket?.off("quiz_completed", quizcompleted)
        mSocket?.off("reconnect", onReconnect)
        mSocket?.off("disconnect", onDisconnect)
        mSocket?.off("connect_error", onConnectError)
        mSocket?.off("connect_timeout", onConnectTimeout)
        mSocket?.disconnect()
        mSocket?.close()

        // OwnPace is checked before the leaderboard flag, so an OwnPace game goes to the OwnPace
        // tab even when that flag is set; Challenge goes to "AddFriendActivity", and if nothing
        // matches, no screen is opened here.
        if (Utils.readplaygameformat(context).equals("OwnPace")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "OwnPace")
            startActivity(intent)
            finish()
        } else if (Utils.readFlag(context).equals("freeplay_From_LeaderBoard")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "leaderboard")
            startActivity(intent)
            finish()

        } else if (Utils.readplaygameformat(context).equals("LevelBased")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "LevelBased")
            startActivity(intent)
            finish()
        } else if (Utils.readplaygameformat(context).equals("Challenge")) {
            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra("type", "AddFriendActivity")
            startActivity(intent)
            finish()
        }
    }

}
