/*
 * Shows the player's quiz challenges in two switchable lists, received and sent, along with the
 * player's nugget count and total score. onCreateView builds both lists, wires the click targets
 * and opens one tab based on a stored flag, which it then clears. Clicking a tab restyles the two
 * headers, shows one list and starts a server request whose callback rebuilds that list and gives
 * it a fresh adapter. onResume fetches the score and nuggets, saves them and writes them into two
 * text views. All requests go through one shared controller, and every callback works on the same
 * rootView and progress dialog field.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.ChallengeReceivedAdapter
import com.garmevik.quizpursuit.adapters.ChallengeSentAdapter
import com.garmevik.quizpursuit.models.ReceivedChallengeModel
import com.garmevik.quizpursuit.models.SentChallengeModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.AddFriendActivity
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment

import org.json.JSONObject

class ChallengeFragment : Fragment(), View.OnClickListener {
    /**
     * Holds only the latest loading dialog; each list request overwrites it, and each callback
     * dismisses whatever dialog this field holds when its response arrives.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Assigned in onCreateView; the click handlers and all response callbacks look up views
     * through it, so none of them can run before the view exists.
     */
    lateinit var rootView: View
    private var challengeReceivedAdapter: ChallengeReceivedAdapter? = null
    private var challengeSentAdapter: ChallengeSentAdapter? = null
    /**
     * Swapped for a new list on every successful received response rather than cleared, so each
     * new adapter gets its own list.
     */
    private var receivedChallengeArrayList = ArrayList<ReceivedChallengeModel>()
    /**
     * Swapped for a new list on every successful sent response, in the same way as the received
     * list.
     */
    private var SentChallengeArrayList = ArrayList<SentChallengeModel>()

    /**
     * One request client shared by the list loaders and the score loader for the life of this
     * fragment.
     */
    val service_class = VolleyClass()
    /**
     * get_request takes a URL and a callback; each loader checks whether the callback's response
     * is a JSONObject before it parses it.
     */
    val apiController: APIController = APIController(service_class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its fields across configuration changes, while onCreateView
        // still runs again to build a new view.
        retainInstance = true

    }

    /**
     * Runs on every resume, so the counters are refreshed after returning from screens such as
     * History or Buy Nuggets.
     */
    override fun onResume() {
        getScoreandNuggets()
        super.onResume()
    }

    /**
     * Builds both lists with vertical layout managers, shows the locally saved counters, routes
     * six views to onClick, then picks the opening tab.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_challenge, container, false)
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size, so it
        // can skip relayout of the list container.
        rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).setHasFixedSize(true)
        val challenge_Received_LayoutManager = LinearLayoutManager(activity)
        challenge_Received_LayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).layoutManager = challenge_Received_LayoutManager
        rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).itemAnimator = DefaultItemAnimator()

        // Shows the last saved values at once; getScoreandNuggets later overwrites both texts with
        // server values.
        rootView.findViewById<TextView>(R.id.nuggets_textview_challange).text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.challenge_total_player_points_tv).text = Utils.readTScore(activity!!).toString()

        rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).setHasFixedSize(true)
        val challenge_Sent_LayoutManager = LinearLayoutManager(activity)
        challenge_Sent_LayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).layoutManager = challenge_Sent_LayoutManager
        rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).itemAnimator = DefaultItemAnimator()
        // Both tab headers, the buy icon, the new-challenge button, the score text and the nuggets
        // icon are all handled by onClick below.
        rootView.findViewById<LinearLayout>(R.id.challenge_Received_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.challenge_Sent_LL).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.challenge_buynuggets_iv).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.challenge_NewChallenges_FloatingActionButton).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.challenge_total_player_points_tv).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.Challenge_Nuggets_IM).setOnClickListener(this)

        // Only the exact value "FromChooseChallengeActivitySent" opens the Sent tab; any other
        // stored value, including an empty one, opens Received.
        if (Utils.readAddFragment_Flag(activity!!).equals("FromChooseChallengeActivitySent")) {
            println("FromChooseChallengeActivitySent!!!!!!!!!!!!!!!!!!")
            // performClick calls onClick synchronously, so the tab is styled and its network load
            // starts before this method returns.
            rootView.findViewById<LinearLayout>(R.id.challenge_Sent_LL).performClick()

        }else{
            // The default path: styles the Received header and starts receivedChallenges.
            rootView.findViewById<LinearLayout>(R.id.challenge_Received_LL).performClick()
        }
        // Clears the flag after use, so a later rebuild of this view opens Received unless the
        // flag is set again.
        Utils.saveAddFragment_Flag(activity!!, "")

        /**
         * Banner Ad
         */
        val banner: BannerView = rootView.findViewById(R.id.banner_challenge)
        // The banner is made visible before loading, and the listener is attached before load so
        // any callback from that load can reach it.
        banner.visibility = View.VISIBLE
        AdinCube.Banner.setEventListener(banner, eventListener)
        AdinCube.Banner.load(banner)
        return rootView
    }

    /**
     * Every callback is empty, so a banner that loads, fails or is clicked never changes the rest
     * of this screen.
     */
    private val eventListener: AdinCubeBannerEventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView) {
        }

        override fun onError(bannerView: BannerView, errorCode: String) {
        }

        override fun onAdClicked(bannerView: BannerView) {
        }

        override fun onAdShown(bannerView: BannerView) {
        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {
        }
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Takes no arguments and sets no bundle, so it only creates a plain instance.
         */
        fun newInstance(): ChallengeFragment {
            return ChallengeFragment()
        }
    }

    /**
     * v!! throws on a null view. Each case either switches tabs in place or leaves this screen
     * through another fragment or activity.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Nuggets icon: puts HistoryFragment in place through FragmentReplacing, the same as
            // tapping the score text.
            R.id.Challenge_Nuggets_IM -> {
            val historyFragment: androidx.fragment.app.Fragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, historyFragment)


            }
            // Saves the "FromChallengeFragment" flag and passes the same string as the "type"
            // extra, then finishes the hosting activity, so back navigation does not return here.
            R.id.challenge_NewChallenges_FloatingActionButton -> {
                Utils.saveAddFragment_Flag(activity!!, "FromChallengeFragment")
                val intent = Intent(activity, AddFriendActivity::class.java)
                intent.putExtra("type", "FromChallengeFragment")
                startActivity(intent)
                activity!!.finish()
            }
            // Clears the flag and casts the host to HomePageActivity, so this case throws a
            // ClassCastException if the fragment sits in any other activity.
            R.id.challenge_buynuggets_iv -> {
                Utils.saveAddFragment_Flag(activity!!, "")
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")

            }
            // Active tab gets the orange border and black text and the other tab gets the plain
            // background and white text. The no-data message is hidden before the new load starts.
            R.id.challenge_Received_LL -> {
                rootView.findViewById<LinearLayout>(R.id.challenge_Received_LL).setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.challenge_Received_TextView).setTextColor(resources.getColor(R.color.black))
                rootView.findViewById<LinearLayout>(R.id.challenge_Sent_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.challenge_Sent_TextView).setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.no_data_TextView).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility = View.VISIBLE
                receivedChallenges()


            }
            // Mirror of the Received case: same styling with the roles swapped, then
            // sentChallenges loads the data.
            R.id.challenge_Sent_LL -> {
                println("Background!!!!!!!!!!!!!!!!!!")
                rootView.findViewById<LinearLayout>(R.id.challenge_Received_LL).setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.challenge_Received_TextView).setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<LinearLayout>(R.id.challenge_Sent_LL).setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.challenge_Sent_TextView).setTextColor(resources.getColor(R.color.black))
                rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.no_data_TextView).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility = View.GONE
                sentChallenges()


            }
            // Score text opens the same History screen as the nuggets icon.
            R.id.challenge_total_player_points_tv -> {
                val history_fragment: androidx.fragment.app.Fragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, history_fragment)

            }

        }
    }

    /**
     * send Challenges
     */

    fun sentChallenges() {
        // When offline, the method shows only a toast: no dialog appears and the list keeps
        // whatever it showed before.
        if (Utils.isNetworkConnected(activity!!)) {
            // The dialog is stored in the shared field so the callback can close it, even though
            // it arrives later on.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            // The auth token is added as the last path segment; for example, a base URL ending in
            // /sent with token abc gives .../sent/abc.
            val URL = Config.get_Challenge_SentURL + "/" + Utils.read_auth_token(activity!!)
            try {

                // The callback runs when the response comes back; a response that is not a
                // JSONObject only closes the dialog and shows a no-response toast.
                apiController.get_request(URL) { response ->
                    if (response is JSONObject) {
                        // Closes the dialog before parsing, so a parse failure below still leaves
                        // the screen free of the spinner.
                        mProgressDialog?.let {
                            if (it.isShowing)
                                it.dismiss()
                        }
                        // Parses a new copy from the response text; every field lookup below uses
                        // this copy.
                        val responseJsonObject = JSONObject(response.toString())
                        Log.d("getSentData_Res", " " + response)
                        try {
                            if (!response.equals("")) {
                                // A "success" status fills the list; any other status shows the
                                // server's err_code, turned into a message, in the no-data text.
                                if (responseJsonObject.get("status").equals("success")) {
                                    Log.d("getSentData_Res ", "getSent_Res: $response")
                                    /**
                                     * get un read messages counts
                                     */
                                    if (responseJsonObject.toString().contains("unread_msgs_count")) {
                                        Log.e("TAG", "unread_msgs_count   " + responseJsonObject.getInt("unread_msgs_count"))
                                        // A positive count is saved, then read back into the
                                        // unread badge, which lives in the host activity's layout;
                                        // a count of 3 shows "3". A zero or negative count saves 0
                                        // and hides the badge.
                                        if (responseJsonObject.getInt("unread_msgs_count") > 0) {
                                            Utils.saveUnReadMsgCount(activity!!, responseJsonObject.getInt("unread_msgs_count"))
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = Utils.readUnReadMsgCount(activity!!).toString()
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.VISIBLE
                                        } else {
                                            Utils.saveUnReadMsgCount(activity!!, 0)
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.GONE
                                        }
                                    }


                                    // If "data" is missing, getJSONArray throws, the catch below
                                    // takes over, and the visible list stays as it was.
                                    val jsonArray = responseJsonObject.getJSONArray("data")
                                    val count: Int = jsonArray.length()
                                    SentChallengeArrayList = ArrayList<SentChallengeModel>()
                                    // Runs from 0 to count minus 1; an empty array gives an empty
                                    // list and an empty adapter rather than the no-data message.
                                    for (i in 0..count - 1) {
                                        val json = jsonArray.getJSONObject(i)
                                        val sentChallengeModel = SentChallengeModel()
                                        // getString, getInt and getBoolean throw when a key is
                                        // missing or cannot be converted, so one bad element
                                        // cancels the whole load before any adapter is set.
                                        sentChallengeModel.expiry_date_time = json.getString("expiry_date_time")
                                        sentChallengeModel.player_image = json.getString("player_image")
                                        sentChallengeModel.player_name = json.getString("player_name")
                                        sentChallengeModel.topic_name = json.getString("topic_name")
                                        sentChallengeModel._id = json.getString("_id")
                                        sentChallengeModel.player_id = json.getString("player_id")
                                        sentChallengeModel.opponent_id = json.getString("opponent_id")
                                        sentChallengeModel.topic_id = json.getString("topic_id")
                                        sentChallengeModel.challenge_status = json.getString("challenge_status")
                                        // Read as an int, as are total_no_of_questions and __v; a
                                        // non-numeric value here ends in the catch.
                                        sentChallengeModel.challenge_nuggets = json.getInt("challenge_nuggets")
                                        sentChallengeModel.player_created_date = json.getString("player_created_date")
                                        sentChallengeModel.expiry_date = json.getString("expiry_date")
                                        sentChallengeModel.player_quiz_id = json.getString("player_quiz_id")
                                        sentChallengeModel.opponent_quiz_id = json.getString("opponent_quiz_id")
                                        sentChallengeModel.total_no_of_questions = json.getInt("total_no_of_questions")
                                        sentChallengeModel.__v = json.getInt("__v")
                                        // Must be a JSON boolean or the string "true" or "false",
                                        // or the read throws.
                                        sentChallengeModel.opponent_accept_status = json.getBoolean("opponent_accept_status")
                                        sentChallengeModel.opponent_accept_date = json.getString("opponent_accept_date")
                                        sentChallengeModel.player_completed_date = json.getString("player_completed_date")
                                        sentChallengeModel.opponent_completed_date = json.getString("opponent_completed_date")
                                        sentChallengeModel.winning_status = json.getString("winning_status")
                                        sentChallengeModel.player_points_gained = json.getString("player_points_gained")
                                        sentChallengeModel.opponent_points_gained = json.getString("opponent_points_gained")
                                        SentChallengeArrayList.add(sentChallengeModel)
                                    }
                                    // Visibility is set again here because the user may have
                                    // switched tabs while the request was in flight.
                                    rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility = View.VISIBLE
                                    rootView.findViewById<TextView>(R.id.no_data_TextView).visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility = View.GONE
                                    // A new adapter is built on every load and given this fragment
                                    // as well as the list.
                                    challengeSentAdapter = ChallengeSentAdapter(SentChallengeArrayList, this@ChallengeFragment)
                                    rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).adapter = challengeSentAdapter
                                    challengeSentAdapter!!.notifyDataSetChanged()
                                } else {
                                    rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility = View.GONE
                                    rootView.findViewById<TextView>(R.id.no_data_TextView).visibility = View.VISIBLE
                                    // toString accepts a numeric or a text err_code; a missing key
                                    // throws into the catch, and the no-data text then stays empty
                                    // but visible.
                                    val err_code = responseJsonObject.get("err_code").toString()
                                    // context!! throws if the fragment detached while the request
                                    // ran; the catch below absorbs it.
                                    rootView.findViewById<TextView>(R.id.no_data_TextView).text = ErrorCodes.getMessageFromCode(context!!, err_code)
                                    rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility = View.GONE
                                }

                            }
                        } catch (e: Exception) {
                            // Errors are only printed, so the screen keeps the visibility state
                            // set before the failure.
                            println("Sent_catch_Exception===$e")

                        }

                    } else {
                        // Dismisses without the isShowing check used in the JSON branch.
                        mProgressDialog?.dismiss()
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }
        } else
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }

    /**
     * Received Challenges
     */
    fun receivedChallenges() {
        // Same flow as sentChallenges with the Received list and adapter, but with no try block
        // around the request call itself.
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            // Built the same way as the sent URL, with the auth token as the last path segment.
            val URL = Config.get_Challenge_ReceivedURL + "/" + Utils.read_auth_token(activity!!)

            // A non-JSONObject response closes the dialog and shows the no-response toast; a JSON
            // response is parsed into the Received list.
            apiController.get_request(URL) { response ->
                if (response is JSONObject) {
                    mProgressDialog?.let {
                        if (it.isShowing)
                            it.dismiss()
                    }
                    val responseJsonObject = JSONObject(response.toString())
                    Log.d("getReceivedData_Res", " " + response)
                    try {
                        if (!response.equals("")) {
                            if (responseJsonObject.get("status").equals("success")) {
                                Log.d("getReceivedData_Res ", "getReceived_Res: $response")
                                /**
                                 * get un read messages counts
                                 */
                                if (responseJsonObject.toString().contains("unread_msgs_count")) {
                                    Log.e("TAG", "unread_msgs_count   " + responseJsonObject.getInt("unread_msgs_count"))
                                    // Same unread-badge update as in sentChallenges: a positive
                                    // count is saved and shown, anything else saves 0 and hides
                                    // the badge.
                                    if (responseJsonObject.getInt("unread_msgs_count") > 0) {
                                        Utils.saveUnReadMsgCount(activity!!, responseJsonObject.getInt("unread_msgs_count"))
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = Utils.readUnReadMsgCount(activity!!).toString()
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.VISIBLE
                                    } else {
                                        Utils.saveUnReadMsgCount(activity!!, 0)
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.GONE
                                    }
                                }
                                // A missing "data" array throws into the catch, leaving the
                                // current list on screen.
                                val jsonArray = responseJsonObject.getJSONArray("data")
                                val count: Int = jsonArray.length()
                                receivedChallengeArrayList = ArrayList<ReceivedChallengeModel>()
                                // Fills the model with the same keys as the sent loader, in a
                                // different order; any missing key aborts the loop.
                                for (i in 0..count - 1) {
                                    val json = jsonArray.getJSONObject(i)
                                    val receivedChallengeModel = ReceivedChallengeModel()
                                    receivedChallengeModel.expiry_date_time = json.getString("expiry_date_time")
                                    receivedChallengeModel.player_image = json.getString("player_image")
                                    receivedChallengeModel.player_name = json.getString("player_name")
                                    receivedChallengeModel.topic_name = json.getString("topic_name")
                                    receivedChallengeModel._id = json.getString("_id")
                                    receivedChallengeModel.player_id = json.getString("player_id")
                                    receivedChallengeModel.opponent_id = json.getString("opponent_id")
                                    receivedChallengeModel.player_completed_date = json.getString("player_completed_date")
                                    receivedChallengeModel.opponent_accept_status = json.getBoolean("opponent_accept_status")
                                    receivedChallengeModel.opponent_accept_date = json.getString("opponent_accept_date")
                                    receivedChallengeModel.opponent_completed_date = json.getString("opponent_completed_date")
                                    receivedChallengeModel.winning_status = json.getString("winning_status")
                                    receivedChallengeModel.player_points_gained = json.getString("player_points_gained")
                                    receivedChallengeModel.opponent_points_gained = json.getString("opponent_points_gained")
                                    receivedChallengeModel.challenge_nuggets = json.getInt("challenge_nuggets")
                                    receivedChallengeModel.challenge_status = json.getString("challenge_status")
                                    receivedChallengeModel.topic_id = json.getString("topic_id")
                                    receivedChallengeModel.player_created_date = json.getString("player_created_date")
                                    receivedChallengeModel.expiry_date = json.getString("expiry_date")
                                    receivedChallengeModel.player_quiz_id = json.getString("player_quiz_id")
                                    receivedChallengeModel.opponent_quiz_id = json.getString("opponent_quiz_id")
                                    receivedChallengeModel.total_no_of_questions = json.getInt("total_no_of_questions")
                                    receivedChallengeModel.__v = json.getInt("__v")
                                    receivedChallengeArrayList.add(receivedChallengeModel)

                                }
                                // Reasserts the Received layout, as the user may have switched
                                // tabs while the request ran.
                                rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility = View.GONE
                                rootView.findViewById<TextView>(R.id.no_data_TextView).visibility = View.GONE
                                rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility = View.VISIBLE
                                // A new adapter is built for the new list on every successful
                                // load, with this fragment passed in.
                                challengeReceivedAdapter = ChallengeReceivedAdapter(receivedChallengeArrayList, this@ChallengeFragment)
                                rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).adapter = challengeReceivedAdapter
                                challengeReceivedAdapter!!.notifyDataSetChanged()
                            } else {
                                // Unlike the sent branch, the no-data text is made visible before
                                // err_code is read, so a missing code still leaves the message
                                // area showing.
                                rootView.findViewById<TextView>(R.id.no_data_TextView).visibility = View.VISIBLE
                                val err_code = responseJsonObject.get("err_code").toString()
                                rootView.findViewById<TextView>(R.id.no_data_TextView).text = ErrorCodes.getMessageFromCode(context!!, err_code)
                                rootView.findViewById<RecyclerView>(R.id.challenge_Sent_RecyclerView).visibility = View.GONE
                                rootView.findViewById<RecyclerView>(R.id.challenge_Received_RecyclerView).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed; the list and visibility stay as they were
                        // before the failure.
                        println("Receive_catch_Exception===$e")

                    }


                } else {
                    // Dismisses the dialog without checking isShowing, as in the sent loader.
                    mProgressDialog?.dismiss()
                    Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                }
            }

        } else
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }

    /**
     * Nuggets and Total Score
     */
    private fun getScoreandNuggets() {
        // Runs only when the stored credentials are non-empty; otherwise nothing happens, not even
        // the offline toast.
        if (!Utils.readCredentials(activity!!).equals("")) {
            // Appends the auth token as a path segment, in the same way as the list URLs.
            val completeURL: String = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)

            // Unlike the list loaders, no progress dialog is shown for this request.
            if (Utils.isNetworkConnected(activity!!)) {
                // A response that is not a JSONObject is ignored here without a toast, unlike in
                // the list loaders.
                apiController.get_request(completeURL) { response ->
                    if (response is JSONObject) {
                        // The copy is parsed before the try block, so a parse failure here is not
                        // caught by the catch below.
                        var responseJsonObject = JSONObject(response.toString())
                        try {
                            if (!response.equals("")) {
                                Log.e("TAG", "getScoreandNuggets" + response.toString())
                                // A non-success status shows the no-response toast and leaves the
                                // counters unchanged.
                                if (responseJsonObject.get("status").equals("success")) {
                                    // A non-integer "nuggets", a missing "total_player_points" or
                                    // a fragment already detached ends in the catch below, and
                                    // the counters keep their values.
                                    val nuggets = Integer.parseInt(responseJsonObject.get("nuggets").toString())
                                    if (!nuggets.equals(""))
                                        // The nuggets value is saved from a separate getInt; the
                                        // displayed text comes from the response, not from
                                        // storage.
                                        Utils.saveNougats(context!!, responseJsonObject.getInt("nuggets"))
                                    // Saves the total score so the next onCreateView can show it
                                    // right away.
                                    Utils.saveTScore(context!!, responseJsonObject.getInt("total_player_points"))
                                    // For a response with nuggets 120 and total_player_points
                                    // 4500, the two texts become "120" and "4500".
                                    rootView.findViewById<TextView>(R.id.nuggets_textview_challange).text = responseJsonObject.getInt("nuggets").toString()
                                    rootView.findViewById<TextView>(R.id.challenge_total_player_points_tv).text = responseJsonObject.getInt("total_player_points").toString()
                                } else {
                                    // activity!! throws if the fragment detached first; the catch
                                    // below absorbs it.
                                    Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                            // Errors are only printed, so the counters keep their previous values.
                            println("Score_catch_Exception===$e")
                        }

                    }
                }
            } else {
                Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
