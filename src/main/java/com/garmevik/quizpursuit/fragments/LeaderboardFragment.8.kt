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
import com.garmevik.quizpursuit.adapters.OwnPaceDetailAdapter
import com.garmevik.quizpursuit.models.LeaderboardDetail
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

/**
 * Shows leaderboards; this method loads the own-pace ranking of one topic into the detail list and
 * the logged-in player's stats panel.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {
    private val apiController = APIController(service_class)
    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var leadersListDetail = ArrayList<LeaderboardDetail>()
    var mProgressDialog: ProgressDialog? = null



    // Requests the own-pace leaderboard of a topic and shows the players and the logged-in player's stats
    private fun gettingOwnPaceDetails(topic_id: Int) {
// Check Internet Connection
        if (Utils.isNetworkConnected(activity!!)) {
            val final_url = Config.getOwnPaceDetailsUrl
// JSON Object Request
            val `object` = JSONObject()
            `object`.put("topic_id", topic_id)
            `object`.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            System.out.println("topic_id@@@" + topic_id + "@@@@@" + "player_id"+Utils.readCredentials(activity!!))
            // Kept in a field so the response callback can dismiss it later.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.post(final_url,`object`){ response ->
                    if (response is JSONObject) {
                        // The null and isShowing checks make sure dismiss runs only on a dialog
                        // that is still on screen.
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }

                        // Reparsed from the response text, so later reads work on a separate
                        // object.
                        val jsonResp = JSONObject(response.toString())
                        Log.d("Get_OwnPaceDetails>>>", "Get_OwnPace Response: " + response)
                        try {
                            if (response.equals("")) {
                            }

                            else if (jsonResp.get("status").equals("success")) {

                                // On success the view switches from the topic list to the detail
                                // list and shows the back arrow, detail panel and tabs.
                                rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.GONE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility=View.GONE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility=View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.VISIBLE
                                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.INVISIBLE
                                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).text   =    activity!!.resources.getString(R.string.Quizzes)
                                val detailJson      =       jsonResp.getJSONObject("fact_info")
                                // These values are saved before the players are parsed. If
                                // "fact_info" is missing, getJSONObject throws and the rest of
                                // this branch is skipped.
                                Utils.saveFactoids_Text(activity!!,detailJson.getString("fact_text"))
                                Utils.saveFactoids_Time(activity!!,detailJson.getInt("display_time"))
                                leadeBoardOwnPaceDetails                   = jsonResp.getJSONArray("playersData")
                                if(leadeBoardOwnPaceDetails.length()>0){
                                    System.out.println("ArraySizeOwnPace ===>${leadeBoardOwnPaceDetails.toString()}")
                                    val totalTopic_size = leadeBoardOwnPaceDetails.length()
                                    // A fresh list, so a second request does not add its players
                                    // to those of the previous topic.
                                    leadersListDetail = ArrayList()
                                    for (c_topic in 0..totalTopic_size - 1) {
                                        val leadr = leadeBoardOwnPaceDetails.getJSONObject(c_topic)
                                        val freePlayAdapter = LeaderboardDetail()
                                        freePlayAdapter.player_image = leadr.getString("player_image")
                                        freePlayAdapter.player_name = leadr.getString("player_name")
                                        // getInt and getString throw if a key is missing or getInt
                                        // gets a non-numeric value. A single bad entry stops the
                                        // loop, and the rows built so far stay shown.
                                        freePlayAdapter.rank = leadr.getInt("rank")
                                        freePlayAdapter._id = leadr.getString("_id")
                                        freePlayAdapter.player_id = leadr.getString("player_id")
                                        freePlayAdapter.topic_id = leadr.getString("topic_id")
                                        freePlayAdapter.completed_quizzes = leadr.getInt("completed_quizzes")
                                        freePlayAdapter.correct_answers = leadr.getInt("correct_answers")
                                        freePlayAdapter.__v = leadr.getInt("__v")
                                        leadersListDetail.add(freePlayAdapter)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).setHasFixedSize(true)
                                        // One span; orientation 1 is VERTICAL, so this behaves as
                                        // a single-column list.
                                        gaggeredGridLayoutManager = StaggeredGridLayoutManager(1,1)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).layoutManager = gaggeredGridLayoutManager
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).itemAnimator = DefaultItemAnimator()
                                        // The adapter holds leadersListDetail itself, the same
                                        // list filled above.
                                        ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!,"Free_Play_Detsil")
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).adapter = ownPaceDetailAdapter
                                        ownPaceDetailAdapter!!.notifyDataSetChanged()
                                    }
                                }else{
                                    // An empty "playersData" shows the no-data panel, but the
                                    // logged-in player's stats below are still read and shown.
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility=View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility=View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility    =    View.VISIBLE
                                }
                                // Read whether or not any players came back; a missing
                                // "loginPlayerData" skips the rest of the stats.
                                var commRankJSObj           =       jsonResp.getJSONObject("loginPlayerData")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_PlayerName_TextView).text             =   commRankJSObj.getString("player_name")
                                // getString also turns numeric JSON values into text, so counts
                                // and rank can be shown directly.
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_ChallengesCount_TextView).text        =   commRankJSObj.getString("completed_quizzes")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_WinCount_TextView).text               =   commRankJSObj.getString("correct_answers")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_IconRank_TextView).text               =   commRankJSObj.getString("rank")
                                // No image is loaded for an empty URL, so the view keeps whatever
                                // it showed before.
                                if(commRankJSObj.getString("player_image").toString()!="")
                                    Glide.with(activity).load(commRankJSObj.getString("player_image")).diskCacheStrategy(DiskCacheStrategy.RESULT).into(rootView.findViewById<CircleImageView>(R.id.ownPaceDetail_Icon_IMG))
                            } else {
                                // A status other than "success" hides every detail view and leaves
                                // only the no-data panel.
                                rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).findViewById<RecyclerView>(R.id.level_ChooseCategory).visibility=View.GONE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility=View.GONE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.GONE
                            }
                        } catch (e: Exception) {
                        }

                    } else {
                        // A response that is not a JSONObject only shows this toast.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }

            }
            catch (e: Exception) { }
        } else {
            // Offline, no request is sent and no progress dialog is shown, so nothing needs
            // dismissing.
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }



}
