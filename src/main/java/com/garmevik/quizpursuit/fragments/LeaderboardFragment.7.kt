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
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.LeaderboardAdapter
import com.garmevik.quizpursuit.models.Leaderboard
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter
import org.json.JSONObject

class LeaderboardFragment : Fragment(), View.OnClickListener {
    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var mAdapter: LeaderboardAdapter? = null
    var mProgressDialog: ProgressDialog? = null
    private var leadersList = ArrayList<Leaderboard>()
    private val apiController = APIController(service_class)
    lateinit var rootView: View
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    /*
     * Fills the score labels, then loads the own-pace list or shows the
     * empty-state views; shows a message when there is no connection.
     */
    private fun getOwnPace() {
        // The stored nuggets and total score are filled before the network check, so they show
        // even when offline.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)!!.text=Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)!!.text=Utils.readTScore(activity!!).toString()
        if (Utils.isNetworkConnected(activity!!)) {
            // The auth token is appended as the last path segment, for example getOwnPace + "/" +
            // token.
            val string_url = Config.getOwnPace+"/"+Utils.read_auth_token(activity!!)
            mProgressDialog=Utils.showProgressDialog(activity!!,activity!!.getString(R.string.Loading_please_wait))
            try {
                // The callback handles a JSONObject response here and shows a toast for any other
                // kind of response.
                apiController.get_request(string_url) { response ->
                    if (response is JSONObject) {
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // fails to parse below.
                        if (mProgressDialog!=null) {
                            if (mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }
                        val json = JSONObject(response.toString())
                        Log.d("Get_OwnPace ", "Get_OwnPace Response: $response")
                        try {
                            if (!response.equals("")) {
                                if (json.get("status").equals("success")) {
                                    Log.d("Get_OwnPace ", "Get_OwnPace Response: $response")
                                    val data = json.getJSONArray("data")
                                    val length = data.length()
                                    // A fresh list is used on every call, so reloading replaces
                                    // the rows instead of appending to them.
                                    leadersList = ArrayList()
                                    // An empty "data" array takes the else branch and shows the
                                    // no-data layout instead of the list.
                                    if (length > 0) {
                                        rootView.findViewById<TextView>(R.id.ownPaceDetails_NoDataFound_TextView)!!.visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL)!!.visibility = View.VISIBLE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview)!!.visibility = View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.visibility = View.VISIBLE
                                        // Each item needs integer "category_id", "level_number"
                                        // and "correct_answers" plus a string "topic_name".
                                        for (i in 0 until length) {
                                            val jsonObjects = data.getJSONObject(i)
                                            val leadersListDataset = Leaderboard()
                                            leadersListDataset.setCategory_id(jsonObjects.getInt("category_id"))
                                            leadersListDataset.setLevel_number(jsonObjects.getInt("level_number"))
                                            leadersListDataset.setCorrect_answers(jsonObjects.getInt("correct_answers"))
                                            leadersListDataset.setTopic_name(jsonObjects.getString("topic_name"))
                                            leadersList.add(leadersListDataset)
                                        }
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setHasFixedSize(true)
                                        // Span count 1 with orientation 1 (VERTICAL) gives a
                                        // single vertical column.
                                        gaggeredGridLayoutManager= StaggeredGridLayoutManager(1, 1)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setLayoutManager(gaggeredGridLayoutManager)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setItemAnimator(DefaultItemAnimator())
                                        mAdapter=LeaderboardAdapter(leadersList, activity!!)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setAdapter(mAdapter)
                                        mAdapter!!.notifyDataSetChanged()
                                    } else {
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.visibility = View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview)!!.visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout)!!.visibility = View.VISIBLE
                                    }
                                } else {
                                    // Any status other than "success" also hides the tabs row,
                                    // unlike the empty-array branch.
                                    rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout)!!.visibility = View.VISIBLE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview)!!.visibility = View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL)!!.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            // A missing key or a non-integer value in any item throws at
                            // getInt/getString, ends the whole load here, and is only logged.
                            Log.e("TAG", "OwnPace_Catch1 " + e.toString())
                        }

                    } else {
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            // When offline, no request is made and no progress dialog is shown.
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }
}
