package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizpursuit.models.ChallengeStatisticsModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyInterface
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the challenge leaderboard. getChallengeStatistics fills the header counters, the list of
 * challenged friends and the logged-in player's own challenge card.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {
    lateinit var rootView: View
    var mProgressDialog: ProgressDialog? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var adapter: LeaderBoardLevelBasedAdapter? = null
    private var challengeStatisticsModelList: ArrayList<ChallengeStatisticsModel> = ArrayList()
    private var challengesAdapter: LeaderBoardChallengeAdapter? = null

    private val apiController = APIController(service_class as VolleyInterface)

    private fun getChallengeStatistics() {
        // Every activity!! here throws if the fragment is detached, so this must only run while it
        // is attached to an activity.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard).text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).text =
                Utils.readTScore(activity!!).toString()
        // The nugget and score counters above are refreshed from local storage even when offline.
        // Only the challenge data needs the network.
        if (Utils.isNetworkConnected(activity!!)) {
            // The auth token is appended as a path segment. With token "abc123", the URL ends in
            // "/abc123".
            val getChallengeUrl = Config.getChallengeBasedStatistics + "/" + Utils
                    .read_auth_token(activity!!)
            // The dialog is shown before the request and dismissed in both branches of the
            // callback, whether or not the response is a JSONObject.
            mProgressDialog = Utils.showProgressDialog(
                    activity!!,
                    activity!!.getString(R.string.Loading_please_wait)
            )
            try {
                apiController.get_request(getChallengeUrl) { response ->
                    val responseJson: JSONObject
                    // Any other response type only closes the dialog, and all views keep their
                    // previous state.
                    if (response is JSONObject) {
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }
                        responseJson = JSONObject(response.toString())
                        Log.d(
                                "Get_ChallengeStatistics",
                                "Get_ChallengeStatistics Response: $response"
                        )
                        try {
                            if (response.toString() != "") {
                                // A missing "status" key makes get throw. The exception is caught
                                // below, so nothing on screen changes.
                                if (responseJson.get("status") == "success") {
                                    Log.d(
                                            "Get_ChallengeStatistics",
                                            "Get_ChallengeStatistics Response: $response"
                                    )
                                    // The list and detail views are made visible before parsing.
                                    // If a required field is missing later, they stay visible and
                                    // keep their earlier content.
                                    rootView.findViewById<TextView>(
                                            R.id.challenge_NoDataFound_TextView
                                    ).visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(
                                            R.id.challenge_DetailView_LL
                                    ).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(
                                            R.id.challenge_Tabs_LL
                                    ).visibility = View.VISIBLE
                                    val challenge_friends_array: JSONArray =
                                            responseJson.getJSONArray("challenge_friends")
                                    val challengefriends_size: Int =
                                            challenge_friends_array.length()
                                    var challengejsonObj: JSONObject
                                    // A new list is made on every call rather than cleared, and
                                    // the new adapter below receives it.
                                    challengeStatisticsModelList = ArrayList()
                                    var challengestatisticsModel: ChallengeStatisticsModel
                                    // Each entry must have every key read with getString or
                                    // getInt. One missing key aborts the whole parse, and no
                                    // adapter is set for this response.
                                    for (i in 0 until challengefriends_size) {
                                        challengejsonObj =
                                                challenge_friends_array.getJSONObject(i)
                                        challengestatisticsModel =
                                                ChallengeStatisticsModel()
                                        challengestatisticsModel.player_image =
                                                challengejsonObj.getString("player_image")
                                        challengestatisticsModel.player_name =
                                                challengejsonObj.getString("player_name")
                                        challengestatisticsModel.rank =
                                                challengejsonObj.getInt("rank")
                                        challengestatisticsModel._id =
                                                challengejsonObj.getString("_id")
                                        challengestatisticsModel.player_id =
                                                challengejsonObj.getString("player_id")
                                        challengestatisticsModel.win_streak_count =
                                                challengejsonObj.getInt("win_streak_count")
                                        challengestatisticsModel.challenges_won_count =
                                                challengejsonObj.getInt("challenges_won_count")
                                        challengestatisticsModel.__v =
                                                challengejsonObj.getInt("__v")
                                        // challenges_lost_count is optional. It is detected by
                                        // searching the serialized entry text, and if absent the
                                        // model keeps its default value.
                                        if (challengejsonObj.toString()
                                                        .contains("challenges_lost_count")
                                        ) {
                                            challengestatisticsModel.challenges_lost_count =
                                                    challengejsonObj.getInt("challenges_lost_count")
                                        }
                                        challengeStatisticsModelList.add(challengestatisticsModel)
                                    }
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).setHasFixedSize(true)
                                    // A span count of 1 with vertical orientation makes this a
                                    // single-column list.
                                    gaggeredGridLayoutManager = StaggeredGridLayoutManager(
                                            1,
                                            StaggeredGridLayoutManager.VERTICAL
                                    )
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).setLayoutManager(gaggeredGridLayoutManager)
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).itemAnimator = DefaultItemAnimator()
                                    // A new adapter is built per response instead of updating the
                                    // old one.
                                    challengesAdapter = LeaderBoardChallengeAdapter(
                                            challengeStatisticsModelList,
                                            activity!!
                                    )
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).adapter = challengesAdapter
                                    challengesAdapter!!.notifyDataSetChanged()
                                    //Set Login player data
                                    val loginPlayerObj: JSONObject =
                                            responseJson.getJSONObject("login_player_data")
                                    rootView.findViewById<TextView>(R.id.challenge_PlayerName_TextView).text =
                                            loginPlayerObj.getString("player_name")
                                    // A player with no wins ("0") gets the not-available text
                                    // instead of a rank. For example, won count "0" shows
                                    // not_available, and won count "3" shows the server's rank.
                                    if (loginPlayerObj.getString("challenges_won_count")
                                                    .toString() != "0"
                                    ) {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text =
                                                loginPlayerObj.getString("rank")
                                    } else {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text =
                                                activity!!.resources.getString(R.string.not_available)
                                    }
                                    rootView.findViewById<TextView>(R.id.challenge_ChallengesCount_TextView).text =
                                            loginPlayerObj.getString("challenges_won_count")
                                    // If the lost count is absent, the TextView keeps whatever
                                    // text it had before.
                                    if (loginPlayerObj.toString()
                                                    .contains("challenges_lost_count")) {
                                        rootView.findViewById<TextView>(R.id.challenge_Challenges_lost_Count_TextView).text =
                                                loginPlayerObj.getString("challenges_lost_count")
                                    }
                                    rootView.findViewById<TextView>(R.id.challenge_WinCount_TextView).text =
                                            loginPlayerObj.getString("win_streak_count")
                                    // With an empty image URL nothing is loaded, so the previous
                                    // image stays in the view.
                                    if (loginPlayerObj.getString("player_image")
                                                    .toString() != ""
                                    ) {
                                        // DiskCacheStrategy.RESULT stores the final transformed
                                        // image on disk, not the source.
                                        Glide.with(activity)
                                                .load(loginPlayerObj.getString("player_image"))
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .into(rootView.findViewById<CircleImageView>(R.id.challenge_Icon_IMG))
                                    }
                                } else {
                                    // Error branch. Any status other than "success" shows the
                                    // mapped error message and hides the list, details and tabs.
                                    rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility =
                                            View.VISIBLE
                                    // A missing "err_code" throws here. The no-data layout has
                                    // already been made visible, but its message is not set.
                                    val ONSErrorReceived =
                                            responseJson.get("err_code").toString()
                                    rootView.findViewById<TextView>(R.id.challenge_nodata_error_textview).text =
                                            ErrorCodes.getMessageFromCode(
                                                    activity!!,
                                                    ONSErrorReceived
                                            )
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility =
                                            View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility =
                                            View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility =
                                            View.GONE
                                }
                            }
                        } catch (exception: Exception) {
                            // Parse failures are only printed. The dialog was already dismissed
                            // before parsing started.
                            println("LeaderBoardChallengesException===$exception")
                        }
                    } else {
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            // No dialog or request is made when offline. Only this toast is shown.
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

}
