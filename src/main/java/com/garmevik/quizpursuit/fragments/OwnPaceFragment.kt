/*
 * Drives the free-play screen. It shows the user's nugget count and total score, a banner ad, a
 * random-quiz button, one list that switches between recently played and popular topics, and a
 * category search box. Each resume fetches a random factoid into data_json_response and loads the
 * recently played list, and the random button later copies that factoid into Utils storage before
 * starting PlayquizActivity. The recently played and popular requests both fill recentlyPlayedList
 * for populate_Ui, while searches fill categoryList for update_ui, so the one RecyclerView shows
 * whichever list arrived last. Every network result comes back in an APIController callback, which
 * dismisses the shared mProgressDialog and toggles the list and noData_TextView.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.CategoriesAdapter
import com.garmevik.quizpursuit.adapters.RecentlyPlayedAdapter
import com.garmevik.quizpursuit.models.Categories
import com.garmevik.quizpursuit.models.Category_obj
import com.garmevik.quizpursuit.models.FactoidsModel
import com.garmevik.quizpursuit.models.RecentlyDataModel
import com.garmevik.quizpursuit.models.RecentlyModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_own_pace.view.*

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Nearly every step dereferences activity!!, so the methods and callbacks here throw if they run
 * while the fragment is detached from its activity.
 */
class OwnPaceFragment : Fragment() {

    /**
     * Filled in onCreate from the arguments under ARG_PARAM1 and ARG_PARAM2. newInstance sets no
     * arguments, so both stay null for fragments made there.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null
    lateinit var rootView:View
    lateinit var handler: Handler
    var mProgressDialog: ProgressDialog? = null
    /**
     * Each fragment instance builds its own request client and controller, and every network call
     * in this class goes through apiController.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    private var recentlyPlayedAdapter: RecentlyPlayedAdapter?=null
    private var mAdapter: CategoriesAdapter?=null
    /**
     * Holds the data object of the last successful random factoid reply; the random button reads
     * its fact_text and display_time keys. It is null until randomQuestion succeeds, and a later
     * failed request leaves the earlier value in place.
     */
    var data_json_response: JSONObject?=null
    /**
     * Shared by the recently played and popular requests. Each success replaces it with a fresh
     * list, so the latest reply decides what populate_Ui draws.
     */
    private var recentlyPlayedList: ArrayList<RecentlyDataModel> = ArrayList()
    private var FactoidsList: ArrayList<FactoidsModel> = ArrayList()
    /**
     * Result of the last successful category search, drawn by update_ui.
     */
    private var categoryList: ArrayList<Category_obj> = ArrayList()
    /**
     * Passed as it stands by each loader to populate_Ui, update_ui and both adapters, where it
     * selects the row to scroll to.
     */
    var position: Int=1230
    var runnable: Runnable?=null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // A fragment built by newInstance has no bundle, so the params are read only when
        // arguments were set.
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_own_pace, container, false)
        // The lists are replaced on every view creation, so rows from an earlier view are not
        // reused before the first reply arrives.
        recentlyPlayedList = ArrayList()
        categoryList = ArrayList()
        FactoidsList = ArrayList()
        handler= Handler()
        rootView.recent_pop_buttons_layout.visibility = View.VISIBLE

        // Both values are read from local storage, not the network, so they are shown even when
        // offline.
        rootView.nuggets_textview_freeplay.text = Utils.readNougats(activity!!).toString()
        rootView.ownPace_totalscore_tv.text = Utils.readTScore(activity!!).toString()

        // A click disables the button, so it is enabled again on every view creation.
        rootView.ff_textview_random_bt.isEnabled = true


        // eventListener is a property initialised when the fragment is constructed, so it already
        // exists here although it is declared further down.
        val bannerView = rootView.banner_freeplay
        bannerView.visibility = View.VISIBLE
        AdinCube.Banner.setEventListener(bannerView, eventListener)
        AdinCube.Banner.load(bannerView)

        rootView.ff_textview_random_bt.setOnClickListener {
            // This first tag survives only on the offline path; with a connection it is
            // overwritten by the random tag just below.
            Utils.saveFactoidTag(activity!!,"freeplay_category")
            // Disabled at once so a second tap cannot launch a second quiz while this one starts.
            rootView.ff_textview_random_bt.isEnabled = false
            if (Utils.isNetworkConnected(activity!!)) {

                Utils.saveFactoidTag(activity!!,"freeplay_Randomcategory")
                println("element   "+FactoidsList.size)
                // Uses the factoid fetched in onResume. When none has arrived, because
                // randomQuestion failed or is still pending, the default description string and a
                // display time of 6 are saved instead.
                if(data_json_response!=null){
                    Utils.saveFactoids_Text(activity!!,data_json_response!!.getString("fact_text"))
                    Utils.saveFactoids_Time(activity!!,data_json_response!!.getInt("display_time"))
                }else{
                    Utils.saveFactoids_Text(activity!!,activity!!.resources.getString(R.string.factoids_desc_text))
                    Utils.saveFactoids_Time(activity!!,6)
                }
                // The intent carries no extras, so the play format, the category and the factoid
                // values reach the quiz only through Utils storage.
                Utils.saveplaygameformat(context!!, "OwnPace")
                Utils.saveSelectedCategory(context!!, "OwnPace_Random")
                val myIntent = Intent(activity!!.applicationContext, PlayquizActivity::class.java)
                startActivity(myIntent)
                // Finishing the host activity means back navigation from the quiz does not return
                // to this screen.
                activity!!.finish()
            }else{
                // Nothing was started, so the button can be tapped again.
                rootView.ff_textview_random_bt.isEnabled = true
                Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }

        // Marks recently played as the selected tab: the chosen button gets the orange border and
        // black text, and the other gets the plain rounded background and white text.
        rootView.recentlyPlayed.setOnClickListener {
            if (Utils.isNetworkConnected(activity!!)) {
                if (Utils.isNetworkConnected(activity!!)) {
                    rootView.recentlyPlayed.setBackgroundResource(R.drawable.round_rect_orange_border)
                    rootView.recentlyPlayed.setTextColor(resources.getColor(R.color.black))
                    rootView.popular.setBackgroundResource(R.drawable.button_round_rect)
                    rootView.popular.setTextColor(resources.getColor(R.color.white))
                    // Clearing the box cancels a pending search and shows the "enter keyword" hint
                    // before the recently played request goes out. The response then shows the list.
                    rootView.ff_category_search_edittext.setText("")
                    getRecentlyPlayed(position)

                } else {
                    Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

                }

            } else {
                Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

            }
        }

        // Mirrors the recently played tab with the two styles swapped, then loads popular topics
        // into the same shared list.
        rootView.popular.setOnClickListener {
            if (Utils.isNetworkConnected(activity!!)) {

                rootView.recentlyPlayed.setBackgroundResource(R.drawable.button_round_rect)
                rootView.recentlyPlayed.setTextColor(resources.getColor(R.color.white))
                rootView.popular.setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.popular.setTextColor(resources.getColor(R.color.black))
                // Same order as the recently played tab: clearing the search box first cancels a
                // pending search through the TextWatcher, then the popular request refills the list.
                rootView.ff_category_search_edittext.setText("")
                getPopularDetails(position)
            } else {
                Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

            }
        }


        // The cursor appears only after the box has been tapped.
        rootView.ff_category_search_edittext.setOnClickListener {
            rootView.ff_category_search_edittext.isCursorVisible = true
        }

        // The cast requires the host to be HomePageActivity; any other host throws
        // ClassCastException on this tap.
        rootView.ownPace_Buy_nuggets_iv.setOnClickListener {
            (activity as HomePageActivity).openNewChildFragment("BuyNuggets")

        }

        // The total score text and the nuggets icon both open a fresh HistoryFragment through
        // FragmentReplacing.
        rootView.ownPace_totalscore_tv.setOnClickListener {
            var fragment = HistoryFragment()
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)

        }

        rootView.freePlay_Nuggets_IM.setOnClickListener {
            var fragment = HistoryFragment()
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)

        }
        // Registered last, once every view is set up. The watcher receives this fragment so it can
        // reach its methods.
        rootView.ff_category_search_edittext.addTextChangedListener(OwnPaceTextWatcher(this))

        return rootView
    }

    /**
     * When no view has focus, the !! on currentFocus throws, and the empty catch leaves the
     * keyboard as it is without telling the caller.
     */
    fun hideKeyBoard(){
        try{
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, 0)
        }catch (ex: Exception){}

    }

    /**
     * Each callback only writes a debug log under the tag BANNER. None of them changes the
     * banner's visibility or any other part of the screen.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onBannerLoaded(bannerView: BannerView?) {
            Log.d("BANNER", "from freeplay Banner loaded.")
        }

        override fun onBannerLoadFailed(bannerView: BannerView?, error: InternalError?) {
            Log.d("BANNER", "from freeplay Banner load failed." + error!!.message)
        }

        override fun onBannerShowed(bannerView: BannerView?) {
            Log.d("BANNER", "from freeplay Banner showed.")
        }

        override fun onBannerShowFailed(bannerView: BannerView?, error: InternalError?) {
            Log.d("BANNER", "from freeplay Banner show failed." + error!!.message)
        }

        override fun onBannerRefreshed(bannerView: BannerView?) {
            Log.d("BANNER", "from freeplay Banner refreshed. "+bannerView!!.visibility)
        }

        override fun onBannerRefreshFailed(bannerView: BannerView?, error: InternalError?) {
            Log.d("BANNER", "from freeplay Banner refresh failed." + error!!.message)
        }

        override fun onBannerAdClicked(bannerView: BannerView?) {
            Log.d("BANNER", "from freeplay Banner ad clicked.")
        }

        override fun onBannerAppeared(bannerView: BannerView?) {
            Log.d("BANNER", "from freeplay Banner appeared.")
        }

        override fun onBannerDisappeared(bannerView: BannerView?) {
            Log.d("BANNER", "from freeplay Banner disappeared.")
        }
    }

    /**
     * Runs on every resume, not just the first, so the factoid and the recently played list are
     * fetched again each time the user comes back, and the soft keyboard is kept hidden. When
     * offline, only a toast is shown.
     */
    override fun onResume() {
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (Utils.isNetworkConnected(activity!!)) {
            randomQuestion()
            getRecentlyPlayed(position)

        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }



        super.onResume()
    }

    /**
     * Fetches one random factoid with a GET request and keeps its data object for the random
     * button. Nothing is shown on success. A reply that is not a JSONObject gets a toast, and any
     * exception while reading it is only logged.
     */
    private fun randomQuestion() {
        if (Utils.isNetworkConnected(activity!!)){
            try {

                apiController.get_request(Config.random_Factoids_URL) { response ->
                    if (response is JSONObject){
                        // The reply is copied into a new JSONObject through its text form, and the
                        // status and data are read from that copy.
                        val jsonObject = JSONObject(response.toString())
                        Log.d("getFriendsDetails_pfd", " " + response)
                        try {
                            if (!response.equals("")) {
                                if (jsonObject.get("status") == "success") {
                                    Log.d("Get_Friends ", "getFriendsDetails Response: $response")
                                    // Replaces any factoid kept from an earlier resume.
                                    data_json_response = jsonObject.getJSONObject("data")

                                }else{
                                    val err_code = jsonObject.get("err_code").toString()
                                }

                            }

                        }catch (e:Exception){
                            Log.e("TAG", "randomQuestion_Catch   "+e )
                        }
                    }else{
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }

                }
            }catch (e:Exception){
                Log.e("TAG", "randomQuestion1_Catch   "+e )
            }

        }else{
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }




    }

    /**
     * Public entry for searches. A non-empty term goes to getcategories, while null or empty hides
     * the list and blanks the message text. For example, "a" sends a search request and "" sends
     * none.
     */
    fun getSearchDetails(searchItem: String?) {
        if (Utils.isNetworkConnected(activity!!)) {

            if (searchItem != null && searchItem.length > 0) {
                getcategories(searchItem)
            } else {
                rootView.ff_listview_recent_popular.visibility = View.GONE
                rootView.noData_TextView.visibility = View.VISIBLE
                rootView.noData_TextView.text = ""

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts the term together with the user id. On success it replaces categoryList with the
     * Gson-parsed Categories items and has update_ui draw them without scrolling.
     */
    private fun getcategories(searchItem: String?) {
        // A new dialog is shown only when an earlier loader has already stored one in
        // mProgressDialog.
        if (mProgressDialog != null) {
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        }
        // The old adapter reference is dropped before the request, and update_ui builds a new one
        // on success.
        mAdapter = null
        val url = Config.search_categories
        val obj = JSONObject()
        obj.put("name",searchItem)
        obj.put("user_id", Utils.readCredentials(activity!!))
        if (Utils.isNetworkConnected(activity!!)) {
            try {
                apiController.post(url, obj) { response ->

                    Log.d("TAG", "getcategories! Response: $response")
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                    println("Response_EditText "+response)
                    // A null or empty reply leaves the screen unchanged apart from the dismissed
                    // dialog.
                    if (response != null && !response.equals("")) {
                        if (response.get("status") == "success") {
                            categoryList  = ArrayList()
                            var obj = Gson().fromJson(response.toString(), Categories::class.java)
                            println("parsed data is" + obj)
                            categoryList.addAll(obj.items_list)
                            update_ui(position,false)


                        } else if (response.get("status") == "fail") {
                            rootView.ff_listview_recent_popular.visibility = View.GONE
                            rootView.noData_TextView.visibility = View.VISIBLE
                            val err_code = response.get("err_code").toString()
                            var err_msg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            rootView.noData_TextView.text = err_msg
                        } else {
                            rootView.ff_listview_recent_popular.visibility = View.GONE
                            rootView.noData_TextView.visibility = View.VISIBLE
                            val err_code = response.get("err_code").toString()
                            var err_msg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            rootView.noData_TextView.text = err_msg

                        }
                    }
                }
            } catch (e: Exception) {

            }

        } else {
            // When offline, any dialog still showing is closed before the toast.
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Draws categoryList. Each call makes a new LinearLayoutManager and a new CategoriesAdapter,
     * which receives the current search text, the list and position. An empty list hides the
     * RecyclerView and shows noData_TextView instead.
     */
    fun update_ui(position:Int,smoothScrollFlag:Boolean){

        if(categoryList!=null){
            if(categoryList.size>0){
            // Called before the adapter is attached. The scroll itself is posted, so it runs only
            // after this method has set the adapter.
            playItemScrollToTop(position,smoothScrollFlag)
            rootView.ff_listview_recent_popular.setHasFixedSize(true)
            val llm = androidx.recyclerview.widget.LinearLayoutManager(activity)
            llm.orientation = LinearLayoutManager.VERTICAL
            rootView.ff_listview_recent_popular.visibility = View.VISIBLE
            rootView.noData_TextView.visibility = View.GONE
            rootView.ff_listview_recent_popular.layoutManager = llm
            mAdapter = CategoriesAdapter(rootView.ff_category_search_edittext.text.toString(),categoryList, position, this@OwnPaceFragment)
            rootView.ff_listview_recent_popular.adapter = mAdapter
            mAdapter!!.notifyDataSetChanged()}else{
                // Setting empty text re-enters the TextWatcher, which shows the "enter keyword"
                // hint in noData_TextView.
                rootView.ff_category_search_edittext.setText("")
                rootView.ff_listview_recent_popular.visibility = View.GONE
                rootView.noData_TextView.visibility = View.VISIBLE

            }
        }else{
            rootView.ff_category_search_edittext.setText("")
            rootView.ff_listview_recent_popular.visibility = View.GONE
            rootView.noData_TextView.visibility = View.VISIBLE

        }

    }

    /**
     * Does nothing when smoothScrollFlag is false, which is the case for the call from
     * getcategories. Otherwise it scrolls to the row after position, or to the last row when
     * position is already the last index. With 10 items, position 3 scrolls to 4 and position 9
     * scrolls to 9.
     */
    private fun playItemScrollToTop(position: Int, smoothScrollFlag:Boolean) {
        if(smoothScrollFlag){

            if(position==categoryList.size-1){
                Log.e("TAG", "Scroll TOP_c  "+position )
                rootView.ff_listview_recent_popular.post{
                        // Call smooth scroll
                    rootView.ff_listview_recent_popular.smoothScrollToPosition(categoryList.size-1) }}else{
                rootView.ff_listview_recent_popular.post{
                    rootView.ff_listview_recent_popular.smoothScrollToPosition(position+1) }}
        }

    }


    /**
     * Loads popular topics with a GET request into the shared recentlyPlayedList. The reply uses
     * the same RecentlyModel format as the recently played list and is drawn by populate_Ui.
     */
    private fun getPopularDetails(position:Int) {
        // Replaces whatever dialog reference mProgressDialog held before.
        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        val query_played_url = Config.popularTopics
        if (Utils.isNetworkConnected(activity!!)) {
            try {
                apiController.get_request(query_played_url) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                    println("Response_PopularDetails "+response)
                    if (response != null && !response.equals("")) {
                        if (response.get("status") == "success") {
                            recentlyPlayedList  = ArrayList()
                            var obj = Gson().fromJson(response.toString(), RecentlyModel::class.java)
                            println("parsed data is" + obj)
                            recentlyPlayedList.addAll(obj.recentlyData_list)

                            populate_Ui(position)

                        } else if (response.get("status") == "fail") {

                            rootView.noData_TextView.visibility = View.VISIBLE

                            val err_code = response.get("err_code").toString()
                            var err_msg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            rootView.noData_TextView.text = err_msg
                        } else {

                            rootView.noData_TextView.visibility = View.VISIBLE
                            val err_code = response.get("err_code").toString()
                            var err_msg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            rootView.noData_TextView.text = err_msg
                        }
                    }
                }
            } catch (e: Exception) {

            }

        } else {

            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests a random free-play quiz with topic_id 0, an empty topic name and topic_id_random 1.
     * On success it stores the quiz id, topic, numeric topic id and question count through Utils,
     * and it starts no activity itself.
     */
    @Throws(JSONException::class)
    private fun getQuizid() {
        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        val getQuizid = Config.getQuizid
        val obj = JSONObject()

        obj.put("topic_id",0)
        obj.put("topic_name", "")
        obj.put("quiz_type","Free Play")
        obj.put("uid",Utils.readCredentials(activity!!))
        obj.put("topic_id_random", 1)

            // The network check comes after the dialog is shown, so the offline path dismisses the
            // dialog before returning.
            try {
                if (!Utils.isNetworkConnected(activity!!)) {
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }

                    Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

                    return
                }

            }catch (et:Exception){
                println(et)
                return
            }


        try {
            apiController.post(getQuizid, obj) { response ->



                if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                    mProgressDialog!!.dismiss()
                }



                println("Response_RandomButton  "+response)
                println("quizId data is" + response)
                if (response != null && !response.equals("")) {
                    if (response.get("status") == "success") {


                        // topic_id is read as text and then parsed, so a non-numeric value makes
                        // parseInt throw NumberFormatException.
                        val topic_id = response.get("topic_id").toString()

                        Utils.saveQuizid(activity!!, response.get("qid").toString())
                        Utils.saveTopic(activity!!,response.get("topic").toString())
                        Utils.saveTopicId(activity!!,Integer.parseInt(topic_id))
                        Utils.save_total_number_of_questions_in_quiz(activity!!,response.get("total_number_of_questions_in_quiz").toString())


                    }else {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                        val err_code = response.get("err_code").toString()
                        Toast.makeText(activity!!, ErrorCodes.getMessageFromCode(activity!!, err_code), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                    Toast.makeText(activity!!, activity!!.getString(R.string.no_data), Toast.LENGTH_SHORT).show()
                }


            }
        } catch (e: Exception) {

        }

    }

    /**
     * Draws recentlyPlayedList, filled by whichever of the recently played or popular requests
     * succeeded last. The scroll is posted ahead of the adapter setup, so it runs after this
     * method has attached the new adapter.
     */
    fun populate_Ui(position:Int) {

        if(recentlyPlayedList!=null) {

            // The scroll target is the last row when position is the last index, and otherwise the
            // row after position. With 8 rows, position 7 scrolls to 7 and position 2 scrolls to
            // 3.
            if(position==recentlyPlayedList.size-1){
                Log.e("TAG", "Scroll TOP_r  "+position )
                rootView.ff_listview_recent_popular.post{
                    // Call smooth scroll
                    rootView.ff_listview_recent_popular.smoothScrollToPosition(recentlyPlayedList.size-1) }}else{
                rootView.ff_listview_recent_popular.post{
                    rootView.ff_listview_recent_popular.smoothScrollToPosition(position+1) }}

            // An empty reply shows the hint asking the user to pick a category or search, not an
            // error message.
            if (recentlyPlayedList.size > 0) {
                rootView.ff_listview_recent_popular.visibility = View.VISIBLE
                rootView.noData_TextView.visibility = View.GONE
                rootView.ff_listview_recent_popular.setHasFixedSize(true)
                val llm = androidx.recyclerview.widget.LinearLayoutManager(activity)
                llm.orientation = LinearLayoutManager.VERTICAL
                rootView.ff_listview_recent_popular.layoutManager = llm
                recentlyPlayedAdapter = RecentlyPlayedAdapter(recentlyPlayedList, position, this@OwnPaceFragment)
                rootView.ff_listview_recent_popular.adapter = recentlyPlayedAdapter
                recentlyPlayedAdapter!!.notifyDataSetChanged()

            }else{
                rootView.ff_listview_recent_popular.visibility = View.GONE
                rootView.noData_TextView.visibility = View.VISIBLE
                rootView.noData_TextView.setText(R.string.select_category_or_search)
            }



        }else{

            rootView.ff_listview_recent_popular.visibility = View.GONE
            rootView.noData_TextView.visibility = View.VISIBLE
            rootView.noData_TextView.setText(R.string.select_category_or_search)
        }
    }

    /**
     * Loads the user's recently played topics. The auth token is added to the URL as a path
     * segment, and the reply is handled the same way as in getPopularDetails, including the shared
     * list and populate_Ui.
     */
    fun getRecentlyPlayed(position:Int) {

        mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
        val recently_played_url = Config.recentPlayedTopics +"/"+Utils.read_auth_token(activity!!)
        if (Utils.isNetworkConnected(activity!!)) {
            try {
                apiController.get_request(recently_played_url) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                    println("Response_RecentlyPlayed "+response)
                    if (response != null && !response.equals("")) {
                        if (response.get("status") == "success") {

                            recentlyPlayedList  = ArrayList()
                            var obj = Gson().fromJson(response.toString(), RecentlyModel::class.java)
                            println("parsed data is" + obj)
                            recentlyPlayedList.addAll(obj.recentlyData_list)
                            populate_Ui(position)

                        } else if (response.get("status") == "fail") {

                            rootView.noData_TextView.visibility = View.VISIBLE

                            val err_code = response.get("err_code").toString()
                            var err_msg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            rootView.noData_TextView.text = err_msg
                        } else {

                            rootView.noData_TextView.visibility = View.VISIBLE
                            val err_code = response.get("err_code").toString()
                            var err_msg = ErrorCodes.getMessageFromCode(activity!!, err_code)
                            rootView.noData_TextView.text = err_msg
                        }
                    }
                }
            } catch (e: Exception) {

            }

        } else {

            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * newInstance puts no arguments on the fragment, so onCreate finds a null bundle and leaves
     * both params null.
     */
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        fun newInstance(): OwnPaceFragment {
            val fragment = OwnPaceFragment()
            return fragment
        }
    }
}
