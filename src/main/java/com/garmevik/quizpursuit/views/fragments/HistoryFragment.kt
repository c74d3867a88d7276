/*
 * Shows the user's history in two tabs, nuggets and points, as a list that loads ten rows at a
 * time from the Config.history_Nuggets endpoint with the stored auth token. onCreateView builds
 * the list, the tab buttons and a banner ad, then selects the nuggets tab, which resets the row
 * list and fetches the first page behind a blocking progress dialog. A tab click sets EVENT_TYPE
 * and resets SKIP_VALUE to 0, then goes through the same path, so both tabs share one list, one
 * offset and one request body that differs only in event_type. Scrolling to the last row of a full
 * page raises SKIP_VALUE by 10 and calls loadMoreData, which appends rows and shows only the
 * inline progress bar. Each batch of rows reaches the screen through UpdateArrayData, which
 * switches between the list and the empty-history message.
 */
package com.garmevik.quizpursuit.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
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
import com.garmevik.quizpursuit.models.HistoryModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.adapters.HistoryAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every method below reads rootView, so none of them may run before onCreateView has inflated it;
 * the network callbacks also write straight into that view.
 */
class HistoryFragment: Fragment(), View.OnClickListener {

    lateinit var rootView: View

    /**
     * Offset of the next page in rows. It is 0 after each tab switch, is raised by 10 before each
     * scroll-triggered request, and is lowered by 10 again when that request fails at the network
     * or status level.
     */
    var SKIP_VALUE = 0
    private var historyAdapter: HistoryAdapter?= null
    /**
     * Rows of the tab on screen. setTabBackGroundColor replaces it with a new list on every tab
     * switch, and the adapter is rebuilt over whatever list object is current.
     */
    private var historyArrayList: ArrayList<HistoryModel> = ArrayList()
    /**
     * Written by the scroll listener. It is an adapter position, so 9 means the tenth row, the end
     * of the first page.
     */
    var lastVisibleItem: Int = 0
    var totalItemCount: Int = 0
    /**
     * Created on first use by showProgressDialog and reused after that.
     */
    var pDialog: ProgressDialog? = null
    val service_class = VolleyClass()
    /**
     * Requests go through the VolleyClass instance above; each fragment makes its own pair.
     */
    val apiController = APIController(service_class)
    var index: Int = 1
    /**
     * Sent as event_type in every request. onClick assigns only "nuggets" or "points", and
     * loadMoreData compares its request body against this value.
     */
    var EVENT_TYPE = "nuggets"
    var EVENT_TYPE_POINTS = "points"
    /**
     * All callbacks are empty, so ad loading, display, clicks and errors change nothing in this
     * fragment.
     */
    private  val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdShown(bannerView: BannerView) {
        }

        override fun onAdClicked(bannerView: BannerView) {
        }

        override fun onError(bannerView: BannerView, errorCode: String) {
        }

        override fun onAdLoaded(bannerView: BannerView) {
        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {}
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Returns a fragment with no arguments bundle, so all state starts from the field
         * initialisers.
         */
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the fragment manager adds the view to container itself.
        rootView = inflater!!.inflate(R.layout.fragment_history, container, false)

        // The banner is made visible before loading, whatever the outcome of the load.
        var mAdView = rootView.findViewById(R.id.bannerAdshistory) as BannerView
        mAdView.setVisibility(View.VISIBLE)

        AdinCube.Banner.setEventListener(mAdView,eventListener)
        AdinCube.Banner.load(mAdView)



        // Fresh empty list. setTabBackGroundColor below replaces it again before the first fetch.
        historyArrayList = ArrayList()
        // Tells RecyclerView that adapter changes don't alter its own size, so it need not
        // re-measure for every new adapter.
        rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).setHasFixedSize(true)

        var linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).layoutManager = linearLayoutManager
        rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).itemAnimator = DefaultItemAnimator()
        rootView.findViewById<TextView>(R.id.histroy_Tab_TextView).isSelected = true

        // The same LinearLayoutManager as above, read back so the scroll listener can ask it for
        // the last visible position.
        val linearLayoutManagerCustom = rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).layoutManager as LinearLayoutManager
        rootView.findViewById<LinearLayout>(R.id.nuggets_History_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.points_History_LL).setOnClickListener(this)




        // Selects the nuggets tab, which also resets the list and starts the first fetch with
        // SKIP_VALUE 0 and EVENT_TYPE "nuggets".
        setTabBackGroundColor("nuggets_tab")

        // The header counters come from values that Utils stores on the device, not from the
        // history response, and are read only when the view is created.
        rootView.findViewById<TextView>(R.id.history_nuggets_textview).text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.history_totalscore_tv).text = Utils.readTScore(activity!!).toString()

        // Only onScrollStateChanged does any work, so the check runs when a drag, fling or settle
        // starts or ends, not on every scrolled pixel.
        rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // totalItemCount is read here, but the test below compares against
                // historyArrayList.size.
                totalItemCount = linearLayoutManagerCustom.itemCount
                lastVisibleItem = linearLayoutManagerCustom.findLastVisibleItemPosition()
                // Fetch the next page of 10 once the last loaded item is visible
                if (historyArrayList!!.size == lastVisibleItem +1){
                    // Example: with 10 rows and row 9 in view, 10 == 9 + 1 and 10 % 10 == 0, so
                    // SKIP_VALUE goes from 0 to 10 and loadMoreData(10) runs. With 7 rows the last
                    // page was short, 7 % 10 != 0, and nothing more is asked for.
                    if ((lastVisibleItem +1 ) % 10 == 0){
                        rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = VISIBLE
                        index++
                        SKIP_VALUE += 10
                        loadMoreData(SKIP_VALUE)

                    }
                } else {
                    // The inline bar is hidden whenever the last row is not in view, even while a
                    // page request is still running.
                    rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                }
            }

        })

        return rootView
    }

    /**
     * Only the two tab containers are registered with this listener. EVENT_TYPE and SKIP_VALUE are
     * set first because setTabBackGroundColor builds its request from them, and a click on the tab
     * already selected reloads its first page too.
     */
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.nuggets_History_LL -> {
                EVENT_TYPE = "nuggets"
                SKIP_VALUE = 0
                setTabBackGroundColor("nuggets_tab")
            }
            R.id.points_History_LL -> {
                EVENT_TYPE = "points"
                SKIP_VALUE = 0
                setTabBackGroundColor("points_tab")
            }
        }
    }

    /**
     * Styles the chosen tab as selected and the other as not, resets the row list and fetches the
     * first page. A string other than the two tab names does nothing.
     */
    private fun setTabBackGroundColor(type_Of_Tab: String) {
        if (type_Of_Tab.equals("nuggets_tab")) {
            // The list is replaced before the fetch. getHistoryNuggets appends to whatever list is
            // current, so without this a tab switch would add the new rows under the old ones.
            historyArrayList = ArrayList()
            rootView.findViewById<LinearLayout>(R.id.nuggets_History_LL).setBackgroundResource(R.drawable.round_rect_orange_border)
            rootView.findViewById<TextView>(R.id.nuggets_History_TextView).setTextColor(activity!!.resources.getColor(R.color.black))
            rootView.findViewById<TextView>(R.id.histroy_Tab_TextView).text = "Nuggets"

            rootView.findViewById<LinearLayout>(R.id.points_History_LL).setBackgroundResource(R.drawable.button_round_rect)
            rootView.findViewById<TextView>(R.id.points_History_TextView).setTextColor(activity!!.resources.getColor(R.color.white))

            getHistoryNuggets()
        } else if (type_Of_Tab.equals("points_tab")) {
            // getHistoryPoints makes a new list again on success, so this reset matters for its
            // empty and error paths, where UpdateArrayData must see no rows.
            historyArrayList = ArrayList()
            rootView.findViewById<LinearLayout>(R.id.nuggets_History_LL).setBackgroundResource(R.drawable.button_round_rect)
            rootView.findViewById<TextView>(R.id.nuggets_History_TextView).setTextColor(activity!!.resources.getColor(R.color.white))

            rootView.findViewById<LinearLayout>(R.id.points_History_LL).setBackgroundResource(R.drawable.round_rect_orange_border)
            rootView.findViewById<TextView>(R.id.points_History_TextView).setTextColor(activity!!.resources.getColor(R.color.black))
            rootView.findViewById<TextView>(R.id.histroy_Tab_TextView).text = "Points"

            getHistoryPoints()
        }
    }

    /**
     * Appends the next page for the current tab, starting at skiP_VALUE. It shows no dialog and
     * never shows the empty-history message; an empty or failed page only hides the progress bar,
     * and one that brought no rows sets SKIP_VALUE back so that the page is asked for again.
     */
    private fun loadMoreData(skiP_VALUE: Int) {
        // Checked before the request is built. With no connection, the else branch rolls
        // SKIP_VALUE back and shows a toast.
        if (Utils.isNetworkConnected(activity!!)) {
            // Both tabs use this one endpoint, and event_type in the body selects the kind of
            // history.
            val cmnUrl = Config.history_Nuggets

            val json = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            json.put("skip_value",skiP_VALUE)
            // This page size of 10 is tied to the +10 step and the % 10 test in the scroll
            // listener and to the -10 rollbacks below, so changing one means changing all of them.
            json.put("limit_value","10")
            json.put("event_type",EVENT_TYPE)

            // This outer catch logs errors raised by apiController.post. It neither hides the
            // progress bar nor rolls SKIP_VALUE back.
            try {
                apiController.post(cmnUrl, json, { result ->
                    // A page of a tab left meanwhile is dropped; that tab starts again from 0.
                    if (json.get("event_type") != EVENT_TYPE) return@post
                    if (result is JSONObject) {
                        // Parsed again from result's text, giving a separate JSONObject that the
                        // code below reads from.
                        val jsonObject = JSONObject(result.toString())
                        Log.d("TAG", "getNuggetsHistory_Response " + result)

                        try {

                            if (result.equals("")) {

                                rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                            } else {
                                // org.json's get throws when "status" is absent, so such a body
                                // goes to the catch below, which only logs; the progress bar and
                                // SKIP_VALUE stay as they are.
                                if (jsonObject.get("status") != null && jsonObject.get("status").equals("success")) {
                                    rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE


                                    val responseResult = jsonObject.getJSONArray("data")
                                    // A success with an empty data array adds nothing and leaves
                                    // SKIP_VALUE where the scroll listener put it.
                                    if (responseResult.length() > 0) {
                                        System.out.println("ArraySizeOwnPace ===>" + responseResult.toString())

                                        for (i in 0 until responseResult.length()) {

                                            // getString and getInt throw on a missing or mistyped
                                            // field. Rows added before that stay in the list and
                                            // on screen, since each row is shown as soon as it is
                                            // added.
                                            var data = responseResult.getJSONObject(i)

                                            var historyModel: HistoryModel? = HistoryModel()
                                            historyModel!!.timestamp = data.getString("timestamp")
                                            historyModel!!.quiz_type = data.getString("quiz_type")
                                            historyModel!!.message_type = data.getString("message_type")
                                            historyModel!!.points = data.getInt("points")


                                            // Appends to the current list, after the rows of
                                            // earlier pages.
                                            historyArrayList!!.add(historyModel)
                                            // Called once per row, so the adapter is rebuilt and
                                            // reattached for every row; the call after the last
                                            // row leaves the full page shown.
                                            UpdateArrayData(historyArrayList)

                                        }
                                    }

                                } else {
                                    rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                                    // No page came back, so the next scroll to the end asks for
                                    // this one again.
                                    SKIP_VALUE = skiP_VALUE - 10
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("TAG", "Nuggets_History_nested_Catch===>" + e)

                        }
                    } else {
                        rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                        // A result that is not a JSONObject counts as a failed page: the bar is
                        // hidden and the offset goes back by 10, for example from 20 to 10.
                        SKIP_VALUE = skiP_VALUE - 10
                    }
                })
            } catch (e: Exception) {
                Log.e("TAG", "Nuggets_History_Catch===>" + e)

            }
        } else {
            rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
            SKIP_VALUE = skiP_VALUE - 10
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Loads the first page of the points tab behind the blocking dialog. Unlike loadMoreData, it
     * shows the empty-history message when nothing comes back.
     */
    private fun getHistoryPoints() {
        index = 1
        if (Utils.isNetworkConnected(activity!!)) {
            val cmnUrl = Config.history_Nuggets

            val json = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            // SKIP_VALUE is 0 here after each tab switch, so this asks for the first page.
            json.put("skip_value",SKIP_VALUE)
            json.put("limit_value","10")
            json.put("event_type",EVENT_TYPE)

            Log.w("URL","getHistorypoints:"+cmnUrl)
            Log.w("URL","getHistorypoints:parms"+SKIP_VALUE+","+EVENT_TYPE_POINTS)


            // Every path in the callback dismisses this dialog: at once for a JSONObject result,
            // in the else branch otherwise, and again in the catch.
            showProgressDialog()
            try {
                apiController.post(cmnUrl, json, { result ->
                    var responseResult = JSONArray()
                    if (result is JSONObject) {
                        dismissProgressDialog()
                        val jsonObject = JSONObject(result.toString())
                        Log.d("TAG", "getNuggetsHistory_Response " + result)

                        try {

                            if (result.equals("")) {

                                rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE

                                var noMessageTextView: TextView = rootView.findViewById<TextView>(R.id.history_No_Message_TextView)
                                noMessageTextView.visibility = VISIBLE
                                rootView.findViewById<TextView>(R.id.history_No_Message_TextView).text = "no points history found."
                                rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = GONE

                            } else {
                                if (jsonObject.get("status") != null && jsonObject.get("status").equals("success")) {


                                    responseResult = jsonObject.getJSONArray("data")
                                    if (responseResult.length() > 0) {
                                        System.out.println("ArraySizeOwnPace ===>" + responseResult.toString())
                                        var arraySize = responseResult.length()
                                        // The list is replaced once more before the rows are
                                        // added, so a points first page never lands under older
                                        // rows.
                                        historyArrayList = ArrayList()
                                        for ( i in 0 until arraySize) {

                                            var data = responseResult.getJSONObject(i)

                                            var historyModel: HistoryModel? = HistoryModel()
                                            historyModel!!.timestamp = data.getString("timestamp")
                                            historyModel!!.quiz_type = data.getString("quiz_type")
                                            historyModel!!.message_type = data.getString("message_type")
                                            historyModel!!.points = data.getInt("points")

                                            historyArrayList!!.add(historyModel)
                                            UpdateArrayData(historyArrayList)

                                        }
                                        // The inline bar is hidden only after all rows are added;
                                        // an exception part way through leaves it as it was.
                                        rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                                    } else {
                                        // No rows: the other tab's rows make way for the message.
                                        rootView.findViewById<TextView>(R.id.history_No_Message_TextView).text = "no points history found."
                                        UpdateArrayData(historyArrayList)
                                    }

                                } else {
                                    // A status other than "success" shows the points message and
                                    // empties the list; UpdateArrayData then finds no rows and
                                    // sets the same visibility again.
                                    rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
                                    rootView.findViewById<TextView>(R.id.history_No_Message_TextView).visibility = VISIBLE
                                    rootView.findViewById<TextView>(R.id.history_No_Message_TextView).text = "no points history found."
                                    rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = GONE
                                    historyArrayList!!.clear()
                                    UpdateArrayData(historyArrayList)

                                }
                            }
                        } catch (e: Exception) {
                            dismissProgressDialog()
                            Log.e("TAG", "Nuggets_History_nested_Catch===>" + e)

                        }
                    } else {
                        // A non-JSONObject result only closes the dialog; the list and the message
                        // stay as they were.
                        dismissProgressDialog()
                    }
                })
            } catch (e: Exception) {
                dismissProgressDialog()
                Log.e("TAG", "Nuggets_History_Catch===>" + e)

            }
        } else {
            // No request was sent, so the dialog is not open yet here, and dismissProgressDialog
            // leaves it alone.
            dismissProgressDialog()
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the first page of the nuggets tab. It appends to historyArrayList as it stands,
     * relying on setTabBackGroundColor to have emptied it, and unlike getHistoryPoints it leaves
     * the inline progress bar alone on success.
     */
    private fun getHistoryNuggets() {
        if (Utils.isNetworkConnected(activity!!)) {
            val cmnUrl = Config.history_Nuggets

            val json = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            json.put("skip_value",SKIP_VALUE)
            json.put("limit_value","10")
            json.put("event_type",EVENT_TYPE)
            Log.w("URL","getHistoryNugguts:"+cmnUrl)
            Log.w("URL","getHistoryNugguts:parms"+SKIP_VALUE+","+EVENT_TYPE_POINTS)

            showProgressDialog()
            try {
                apiController.post(cmnUrl, json, { result ->
                    var responseResult = JSONArray()
                    if (result is JSONObject) {

                        dismissProgressDialog()
                        val jsonObject = JSONObject(result.toString())
                        Log.d("TAG", "getNuggetsHistory_Response " + result)

                        try {

                            if (result.equals("")) {

                                var noMessageTextView: TextView = rootView.findViewById<TextView>(R.id.history_No_Message_TextView)
                                noMessageTextView.visibility = VISIBLE
                                rootView.findViewById<TextView>(R.id.history_No_Message_TextView).text = "no nuggets history found."
                                rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = GONE

                            } else {
                                if (jsonObject.get("status") != null && jsonObject.get("status").equals("success")) {


                                    responseResult = jsonObject.getJSONArray("data")
                                    if (responseResult.length() > 0) {
                                        System.out.println("ArraySizeOwnPace ===>" + responseResult.toString())


                                        for (i in 0 until responseResult.length()) {

                                            var data = responseResult.getJSONObject(i)

                                            var historyModel: HistoryModel? = HistoryModel()
                                            historyModel!!.timestamp = data.getString("timestamp")
                                            historyModel!!.quiz_type = data.getString("quiz_type")
                                            historyModel!!.message_type = data.getString("message_type")
                                            historyModel!!.points = data.getInt("points")


                                            historyArrayList!!.add(historyModel)
                                            UpdateArrayData(historyArrayList)

                                        }
                                    } else {
                                        // No rows: the other tab's rows make way for the message.
                                        rootView.findViewById<TextView>(R.id.history_No_Message_TextView).text = "no nuggets history found."
                                        UpdateArrayData(historyArrayList)
                                    }

                                } else {
                                    // Same failure handling as the points tab, with the nuggets
                                    // message text.
                                    rootView.findViewById<TextView>(R.id.history_No_Message_TextView).visibility = VISIBLE
                                    rootView.findViewById<TextView>(R.id.history_No_Message_TextView).text = "no nuggets history found."
                                    rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = GONE
                                    historyArrayList!!.clear()
                                    UpdateArrayData(historyArrayList)
                                }
                            }
                        } catch (e: Exception) {
                            dismissProgressDialog()
                            Log.e("TAG", "Nuggets_History_nested_Catch===>" + e)

                        }
                    } else {
                        dismissProgressDialog()
                    }
                })
            } catch (e: Exception) {
                dismissProgressDialog()
                Log.e("TAG", "Nuggets_History_Catch===>" + e)

            }
        } else {
            dismissProgressDialog()
            Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Switches between the list and the empty-history message. With rows, it shows the
     * RecyclerView and attaches a new HistoryAdapter over that list; with no rows, or null, it
     * shows history_No_Message_TextView with whatever text the caller set and hides the list.
     */
    private fun UpdateArrayData(historyArrayList: ArrayList<HistoryModel>?) {
        if (historyArrayList != null) {
            if (historyArrayList!!.size  > 0) {
                rootView.findViewById<TextView>(R.id.history_No_Message_TextView).visibility = GONE
                rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = VISIBLE
                // A new adapter is made on each call instead of updating the old one, so
                // notifyDataSetChanged just below acts on an adapter that already holds every row.
                historyAdapter = HistoryAdapter(historyArrayList, this!!)

                rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).adapter = historyAdapter
                historyAdapter!!.notifyDataSetChanged()
            } else {
                rootView.findViewById<TextView>(R.id.history_No_Message_TextView).visibility = VISIBLE
                rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = GONE

            }
        } else {
            rootView.findViewById<TextView>(R.id.history_No_Message_TextView).visibility = VISIBLE
            rootView.findViewById<RecyclerView>(R.id.history_RecyclerView).visibility = GONE
        }
    }

    /**
     * The dialog is built once, and later calls show the same instance again; setCancelable(false)
     * keeps the back key from closing it while a first page loads.
     */
    private fun showProgressDialog() {
        if (pDialog === null) {
            pDialog = ProgressDialog(activity)
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.isIndeterminate = false
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }

    /**
     * Does nothing when the dialog was never built or is not showing, so each callback path can
     * call it whatever happened before.
     */
    private fun dismissProgressDialog() {
        if (pDialog != null) {
            if (pDialog!!.isShowing)
                pDialog!!.dismiss()

        }
    }
}
