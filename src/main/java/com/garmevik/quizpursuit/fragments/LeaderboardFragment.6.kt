package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.Level
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyInterface
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter
import java.util.ArrayList
import org.json.JSONObject

class LeaderboardFragment : Fragment(), View.OnClickListener {

    lateinit var rootView: View
    var adapter: LeaderBoardLevelBasedAdapter? = null
    var mProgressDialog: ProgressDialog? = null
    private var llm: LinearLayoutManager? = null
    /**
     * Null until the first successful response.
     */
    var gridModelArrayList: ArrayList<Level>? = null

    /**
     * Built once per fragment instance. If service_class is not a VolleyInterface, the cast throws
     * a ClassCastException when the fragment is constructed.
     */
    private val apiController = APIController(service_class as VolleyInterface)

    // Loads the played level categories from the server and fills the leaderboard views with them.
    private fun getLevelCategories() {
        // These totals come from local storage and are set before the network check, so they also
        // appear when offline.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)
            .setText("" + Utils.readNougats(activity!!))
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)
            .setText("" + Utils.readTScore(activity!!))

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory)
        // Made visible before the request. In the offline branch it stays visible with whatever it
        // held before.
        recyclerView.visibility = View.VISIBLE

        if (Utils.isNetworkConnected(activity!!)) {
            // The request path is the played-categories endpoint with the stored credentials
            // appended as the last path segment.
            val constant_string = Config.getPlayedCategories + "/" + Utils.readCredentials(activity!!)
            Log.w("getLevelCategories", "Path" + Config.getPlayedCategories)

            // Shown before the request. Each callback branch dismisses it: success, error status,
            // parse exception and a non-JSONObject response.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.get_request(constant_string) { response ->

                    if (response is JSONObject) {
                        val jsonResponse = JSONObject(response.toString())
                        // hide progress dialog if it's shown
                        if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }

                        Log.d("Get_categories ", "Get_categories Response: " + response)

                        try {
                            if (response.toString() != "") {
                                // A missing "status" key throws a JSONException. The catch below
                                // then only dismisses the dialog, so the views keep their previous
                                // state.
                                val status = jsonResponse.get("status")

                                // Status is read as Any, so this matches only when the value is
                                // the String "success".
                                if (status.equals("success")) {
                                    Log.d("Get_categories ", "Get_categories Response: " + response.toString())

                                    // Hide no data layout
                                    rootView
                                        .findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                        .visibility = View.GONE

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                        .visibility = View.VISIBLE

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                        .visibility = View.GONE

                                    val dataArray = jsonResponse.getJSONArray("data")

                                    val classModelArrayListCount = dataArray.length()
                                    // Each successful load replaces the list rather than appending
                                    // to it.
                                    gridModelArrayList = ArrayList<Level>()
                                    // An empty "data" array gives the range 0..-1, which runs no
                                    // iterations. An empty list is then shown and the no-data
                                    // layout stays hidden.
                                    for (i in 0..classModelArrayListCount - 1) {
                                        // A single entry missing any of the five keys throws and
                                        // aborts the whole list. The adapter is then not replaced.
                                        val o_light = dataArray.getJSONObject(i)
                                        val classModelobject = Level()

                                        classModelobject.category_icon = o_light.getString("category_icon")
                                        classModelobject.name = o_light.getString("name")
                                        classModelobject.user_level = o_light.getInt("level_number")
                                        classModelobject.category_id = o_light.getInt("category_id")
                                        classModelobject.category_color = o_light.getString("category_color")

                                        gridModelArrayList!!.add(classModelobject)
                                    }

                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).setHasFixedSize(true)
                                    llm = LinearLayoutManager(activity)
                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).layoutManager = llm
                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).itemAnimator = DefaultItemAnimator()
                                    // A new adapter is created on every load, bound to the freshly
                                    // built list.
                                    adapter = LeaderBoardLevelBasedAdapter(this, gridModelArrayList!!)
                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).adapter = adapter
                                    adapter!!.notifyDataSetChanged()

                                } else {
                                    // Show no data layout
                                    rootView
                                        .findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                        .visibility =
                                            View.VISIBLE

                                    // Get Error Code
                                    val errCode = jsonResponse.get("err_code").toString()
                                    rootView
                                        .findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView)
                                        .visibility = View.VISIBLE
                                    rootView
                                        .findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)
                                        .visibility = View.VISIBLE
                                    rootView
                                        .findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)
                                        .text = ErrorCodes.getMessageFromCode(activity!!, errCode)

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                        .visibility = View.GONE

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                        .visibility = View.GONE

                                    // The back arrow and detail view are hidden too, so the
                                    // no-data message is the only content left on screen.
                                    rootView
                                        .findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)
                                        .visibility = View.GONE
                                    rootView
                                        .findViewById<LinearLayout>(R.id.level_DetailView_LL)
                                        .visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {

                            // hide progress dialog if it's shown
                            if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }

                    } else {
                        if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                    }
                }

            } catch (e: Exception) {

                Log.e("getLevelCategories", "Exception" + e)
            }
        } else {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()

            // No request was made in this branch. This only closes a dialog left over from an
            // earlier call.
            if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

}
