package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.OwnPaceDetailAdapter
import com.garmevik.quizpursuit.models.LeaderboardDetail
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

// Loads the level-based leaderboard: sends the request, shows and dismisses the progress
// dialog, and fills the list and player views from the response.
//
// Members used here but declared elsewhere in the class:
//   private val service_class: VolleyClass
//   lateinit var rootView: View
class LeaderboardFragment : Fragment(), View.OnClickListener {
    private val apiController = APIController(service_class)

    var mProgressDialog: ProgressDialog? = null
    private var leadersListDetail : ArrayList<LeaderboardDetail> = arrayListOf()

    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null

    /**
     * Requests the level-based leaderboard for one topic from the given endpoint path and fills
     * the list and player views. Offline, only a toast is shown and no request is sent.
     */
    private fun getLevelBasedDetails(topic_id: Int, path: String) {
        if (Utils.isNetworkConnected(activity!!)) {
            val postDataParams = JSONObject()
            postDataParams.put("topic_id", topic_id)
            postDataParams.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            val message = activity!!.getString(R.string.Loading_please_wait)
            // The dialog stays up until the callback receives a JSONObject.
            mProgressDialog = Utils.showProgressDialog(activity!!, message)
            try {
                apiController.post(path, postDataParams){
                    if (it is JSONObject) {
                        // The dialog is closed before any parsing, so a later parse error still
                        // leaves it dismissed.
                        if (mProgressDialog != null) {
                            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }
                        var res = it.toString()
                        val jsonObject = JSONObject(res)
                        Log.d("Get_OwnPace ", "Get_OwnPace Response: " + it)
                        try {
                            if (!it.equals("")) {
                                if (jsonObject.get("status").equals("success")) {
                                    Log.d("Get_OwnPaceLevelbased ", "Get_OwnPace Response: " + it)
                                    // On success, the no-data panel and the category list are
                                    // hidden, and the detail list, back arrow and detail header
                                    // are shown, before the rows are read.
                                    val LL1: LinearLayout = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                    LL1.setVisibility(View.GONE)
                                    val level_ChooseCategory: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory)
                                    level_ChooseCategory.setVisibility(View.GONE)
                                    val level_ChooseCategory_Details: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory_Details)
                                    level_ChooseCategory_Details.setVisibility(View.VISIBLE)
                                    val level_BackArrow_Root: LinearLayout = rootView.findViewById(R.id.level_BackArrow_Root_LL)
                                    level_BackArrow_Root.setVisibility(View.VISIBLE)
                                    val level_DetailView: LinearLayout = rootView.findViewById(R.id.level_DetailView_LL)
                                    level_DetailView.setVisibility(View.VISIBLE)
                                    val result_player_details = jsonObject.getJSONArray("playersData")
                                    if (result_player_details.length() > 0) {
                                        val count_details = result_player_details.length()
                                        // A new list is made for each response, so rows from an
                                        // earlier call never carry over into this one.
                                        leadersListDetail = ArrayList<LeaderboardDetail>()
                                        for (i in 0..count_details - 1) {
                                            val singleHistoryObj = result_player_details.getJSONObject(i)
                                            val historyModel = LeaderboardDetail()
                                            historyModel.player_name = singleHistoryObj.getString("player_name")
                                            historyModel.player_image = singleHistoryObj.getString("player_image")
                                            // getInt and getString throw when a key is missing.
                                            // That ends the loop early and jumps to the catch
                                            // below, so rows added before the bad entry stay in
                                            // the list and the player section is left unfilled.
                                            historyModel.rank = singleHistoryObj.getInt("rank")
                                            historyModel._id = singleHistoryObj.getString("_id")
                                            historyModel.player_id = singleHistoryObj.getString("player_id")
                                            historyModel.topic_id = singleHistoryObj.getString("topic_id")
                                            historyModel.completed_quizzes = singleHistoryObj.getInt("completed_quizzes")
                                            historyModel.correct_answers = singleHistoryObj.getInt("correct_answers")
                                            historyModel.__v = singleHistoryObj.getInt("__v")

                                            // Adding player to list
                                            leadersListDetail.add(historyModel)

                                            // The RecyclerView is rebound to the same list on
                                            // every pass. After the last pass, the adapter in
                                            // place holds every row added.
                                            rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setHasFixedSize(true)
                                            // One vertical column, so the staggered grid lays out
                                            // as a plain list.
                                            gaggeredGridLayoutManager = StaggeredGridLayoutManager(/*columns*/1, /*orientation*/StaggeredGridLayoutManager.VERTICAL)
                                            rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setLayoutManager(gaggeredGridLayoutManager)
                                            ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Normal")
                                            rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setAdapter(ownPaceDetailAdapter)
                                            ownPaceDetailAdapter!!.notifyDataSetChanged()
                                        }
                                    }else{
                                        // An empty playersData array needs err_code as well. If
                                        // err_code is missing, get throws, and the player section
                                        // below is skipped.
                                        val error_code = jsonObject.get("err_code").toString()
                                        val recycler_level_leader_board: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory)
                                        recycler_level_leader_board.setVisibility(View.GONE)
                                        val level_ChooseCategory_Details: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory_Details)
                                        level_ChooseCategory_Details.setVisibility(View.GONE)
                                        val LL: LinearLayout = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                        LL.setVisibility(View.VISIBLE)
                                        val nofoundText: TextView = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_TextView)
                                        nofoundText.setVisibility(View.GONE)
                                        val nofound_Error_Text: TextView = rootView.findViewById(R.id.LevelBasedDetails_nodata_error_textview)
                                        nofound_Error_Text.setText(ErrorCodes.getMessageFromCode(activity!!, error_code))
                                    }

                                    // This runs after both branches of the playersData check. The
                                    // signed-in player's own stats are therefore shown even when
                                    // no other rows came back.
                                    val result_LoginPlayerData = jsonObject.getJSONObject("loginPlayerData")
                                    val levelBasedDetails_PlayerName_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_PlayerName_TextView)
                                    levelBasedDetails_PlayerName_TextView.setText(result_LoginPlayerData.getString("player_name"))
                                    val levelBasedDetails_ChallengeCount_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_ChallengeCount_TextView)
                                    // The numbers are read with getString so setText gets text.
                                    // Passing an Int to setText would treat it as a string
                                    // resource id.
                                    levelBasedDetails_ChallengeCount_TextView.setText(result_LoginPlayerData.getString("completed_quizzes"))
                                    val levelBasedDetails_WinCount_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_WinCount_TextView)
                                    levelBasedDetails_WinCount_TextView.setText(result_LoginPlayerData.getString("correct_answers"))
                                    val levelBasedDetails_IconRank_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_IconRank_TextView)
                                    levelBasedDetails_IconRank_TextView.setText(result_LoginPlayerData.getString("rank"))
                                    // An empty image value skips loading, so the view keeps the
                                    // image it already had.
                                    if (!result_LoginPlayerData.getString("player_image").toString().equals("")) {
                                        Glide.with(activity)
                                            .load(result_LoginPlayerData.getString("player_image"))
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .into(rootView.findViewById<CircleImageView>(R.id.levelBasedDetails_Icon_IMG))
                                    }
                                } else {
                                    // Any status other than "success" hides both lists and shows
                                    // the message mapped from err_code instead.
                                    val error_code = jsonObject.get("err_code").toString()
                                    val recycler_level_leader_board: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory)
                                    recycler_level_leader_board.setVisibility(View.GONE)
                                    val level_ChooseCategory_Details: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory_Details)
                                    level_ChooseCategory_Details.setVisibility(View.GONE)
                                    val LL: LinearLayout = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                    LL.setVisibility(View.VISIBLE)
                                    val nofoundText: TextView = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_TextView)
                                    nofoundText.setVisibility(View.GONE)
                                    val nofound_Error_Text: TextView = rootView.findViewById(R.id.LevelBasedDetails_nodata_error_textview)
                                    nofound_Error_Text.setText(ErrorCodes.getMessageFromCode(activity!!, error_code))
                                }
                            }
                        }catch (e: Exception) {
                            // Parse and view errors are only printed. The screen stays in whatever
                            // state it had reached when the error was thrown.
                            println("LevelBasedDetail_Catch_Error===>" + e)
                        }
                    } else {
                        // A callback value that is not a JSONObject is treated as no response and
                        // only shows a toast.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            }catch (e: Exception){

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }


}
