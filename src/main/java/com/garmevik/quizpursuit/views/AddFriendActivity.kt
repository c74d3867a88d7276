/*
 * Lets the user find friends in one of two modes, chosen by the flag that
 * Utils.readAddFragment_Flag returns when onCreate runs. In list mode it loads the user's friends
 * once from the server and filters them on the device as the user types. In search mode it sends a
 * search request to the server about one second after an edit that leaves more than two
 * characters. Both paths replace friendsModelArrayList and attach a new AddFriendsAdapter to the
 * RecyclerView. Bottom-bar buttons reset stored flags and open HomePageActivity with a "type"
 * extra, and onBackPressed also picks its target from the flag.
 */
package com.garmevik.quizpursuit.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.AddFriendsAdapter
import com.garmevik.quizpursuit.models.FriendsModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass

import java.util.Collections

import org.json.JSONObject

/**
 * The Activity registers itself as the click listener for the eleven views wired at the end of
 * onCreate, and onClick dispatches on view id.
 */
class AddFriendActivity : Activity(), View.OnClickListener {

    /**
     * Only prepare_friends_data creates this dialog, and both of its response branches dismiss it.
     * searchFriend only dismisses it if it is still showing.
     */
    var mProgressDialog: ProgressDialog? = null
    var addFriend_Adapter: AddFriendsAdapter? = null
    /**
     * Each successful response replaces this list rather than clearing it. The list-mode filter
     * always reads whichever list the latest response produced.
     */
    private var friendsModelArrayList = ArrayList<FriendsModel>()
    /**
     * Assigned in onCreate before either TextWatcher can post to it.
     */
    lateinit var handler: Handler
    /**
     * Holds the most recently posted delayed search and is overwritten by each edit that
     * qualifies.
     */
    var runnable: Runnable? = null

    /**
     * The controller wraps this Volley helper; both exist from construction, so requests can start
     * in onCreate.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)

    /**
     * Banner ad events
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView) {}

        override fun onLoadError(bannerView: BannerView, errorCode: String) {}

        override fun onAdShown(bannerView: BannerView) {}

        override fun onError(bannerView: BannerView, errorCode: String) {}

        override fun onAdClicked(bannerView: BannerView) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The portrait lock applies only below API 26 and only when the portrait_only resource is
        // true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        setContentView(R.layout.fragment_addfriend_activity)

        //set inputmode
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        val bannerView = findViewById<BannerView>(R.id.addfriendActivity_BannerView)
        bannerView.visibility = View.VISIBLE
        AdinCube.Banner.setEventListener(bannerView, eventListener)
        AdinCube.Banner.load(bannerView)

        handler = Handler()

        (findViewById<View>(R.id.addfriend_totalscore_tv) as TextView).text = Utils.readTScore(this).toString()
        (findViewById<View>(R.id.nuggets_AddFriend) as TextView).text = Utils.readNougats(this).toString()

        // A positive stored count shows the badge with that number. Otherwise the stored count is
        // written back as 0 and the badge is hidden, so a negative stored value becomes 0.
        if (Utils.readUnReadMsgCount(this) > 0) {
            findViewById<View>(R.id.textView_MsgUnRead_Indicator).visibility = View.VISIBLE
            (findViewById<View>(R.id.textView_MsgUnRead_Indicator) as TextView).text = Utils.readUnReadMsgCount(this).toString()
        } else {
            Utils.saveUnReadMsgCount(this, 0)
            findViewById<View>(R.id.textView_MsgUnRead_Indicator).visibility = View.GONE
        }
        // Touching the root hides the keyboard. Returning false leaves the touch unconsumed, so
        // normal handling continues.
        findViewById<View>(R.id.addFriend_Activity_Root).setOnTouchListener { arg0, arg1 ->
            hideKeyBoard()
            false
        }
        // Any of these three flag values selects list mode: the header reads "search", and the
        // add-friend and referral views are visible.
        if (Utils.readAddFragment_Flag(this) == "FromChallengeFragment" || Utils.readAddFragment_Flag(this) == "FromAddFriendAdapter_r" || Utils.readAddFragment_Flag(this) == "FromAddFriendAdapter_rr") {
            (findViewById<View>(R.id.addfriend_edit_desc_tv) as TextView).setText(R.string.SearchByDisplayName)
            (findViewById<View>(R.id.AddFriendActivity_HeaderTitle_TextView) as TextView).text = resources.getString(R.string.SearchFriends)
            findViewById<View>(R.id.AddFriend_and_Referal_LL).visibility = View.VISIBLE
            findViewById<TextView>(R.id.AddFriendActivity_AddFriend_TextView).visibility = View.VISIBLE
            findViewById<View>(R.id.addfriend_edit_desc_tv).visibility = View.VISIBLE

            //prepare friends data
            prepare_friends_data()
            //app search list
            (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

                override fun onTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

                // The filter is a case-insensitive substring match on player_name, with both sides
                // upper-cased. For example, typing "an" keeps "Dani" because "DANI" contains "AN".
                // Each keystroke builds a new layout manager and a new adapter. Clearing the field
                // restores the full list and hides the keyboard.
                override fun afterTextChanged(editable: Editable) {
                    var filteredList: ArrayList<FriendsModel>? = null
                    // The text is read from the field rather than from the Editable; both hold the
                    // same characters here.
                    val search_text = (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString()
                    if (editable.isNotEmpty()) {
                        filteredList = ArrayList()
                        for (i in friendsModelArrayList.indices) {
                            if (friendsModelArrayList[i].player_name!!.toUpperCase().contains(search_text.toUpperCase())) {
                                filteredList.add(friendsModelArrayList[i])
                            }
                        }


                        val mLayoutManager: RecyclerView.LayoutManager
                        mLayoutManager = LinearLayoutManager(this@AddFriendActivity)
                        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                        (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).layoutManager = mLayoutManager
                        (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).itemAnimator = DefaultItemAnimator()

                        // The adapter also receives the current search text along with the
                        // filtered rows.
                        addFriend_Adapter = AddFriendsAdapter(filteredList, this@AddFriendActivity, (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString())
                        (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).adapter = addFriend_Adapter
                        addFriend_Adapter!!.notifyDataSetChanged()
                    } else {
                        hideKeyBoard()
                        addFriend_Adapter = AddFriendsAdapter(friendsModelArrayList, this@AddFriendActivity, (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString())
                        (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).adapter = addFriend_Adapter
                        addFriend_Adapter!!.notifyDataSetChanged()
                    }
                }
            })
        } else if (Utils.readAddFragment_Flag(this) == "FromMessagesFragment" || Utils.readAddFragment_Flag(this) == "FromMessages") {
            (findViewById<View>(R.id.addfriend_edit_desc_tv) as TextView).setText(R.string.InviteByDisplayName)
            (findViewById<View>(R.id.AddFriendActivity_HeaderTitle_TextView) as TextView).text = resources.getString(R.string.add_friend)
            findViewById<View>(R.id.AddFriend_and_Referal_LL).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.AddFriendActivity_AddFriend_TextView).visibility = View.INVISIBLE
            (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).isCursorVisible = true
            findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText).requestFocus()
            showKeyBoard()
            (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

                override fun onTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

                override fun afterTextChanged(editable: Editable) {

                    (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString()
                    // The length must exceed 2, so searching starts at three characters. The
                    // runnable reads the field when it fires 1000 ms later. If "abc" becomes
                    // "abcd" within that second, the search sent is for "abcd".
                    if (editable.length > 2) {
                        runnable = Runnable {
                            searchFriend((findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString())
                        }
                        handler.postDelayed(runnable, 1000)
                    }
                }
            })
            (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyBoard()
                    true
                } else {
                    false
                }
            }
        }

        // Every view below routes through onClick, which branches on the view id.
        findViewById<View>(R.id.AddFriendActivity_BackArrow_ImageView).setOnClickListener(this)
        findViewById<View>(R.id.addFriendActivity_Refer_A_Friend_LL).setOnClickListener(this)
        findViewById<View>(R.id.AddFriendActivity_AddFriend_TextView).setOnClickListener(this)
        findViewById<View>(R.id.AddFriend_SearchButton_IMG).setOnClickListener(this)
        findViewById<View>(R.id.bt_addfriend_dashboard).setOnClickListener(this)
        findViewById<View>(R.id.bt_addfriend_stastics).setOnClickListener(this)
        findViewById<View>(R.id.bt_addfriend_center).setOnClickListener(this)
        findViewById<View>(R.id.bt_addfriend_inbox).setOnClickListener(this)
        findViewById<View>(R.id.bt_addfriend_more).setOnClickListener(this)
        findViewById<View>(R.id.addfriend_totalscore_tv).setOnClickListener(this)
        findViewById<View>(R.id.addFriend_Nuggets_IM).setOnClickListener(this)
    }


    /**
     * Get in Box Friends in this server call
     */
    private fun prepare_friends_data() {

        // When offline, only a toast is shown; no request is made and the list stays as it was.
        if (Utils.isNetworkConnected(this)) {

            // The dialog is shown before the request and dismissed in the callback, whatever kind
            // of response arrives.
            mProgressDialog = Utils.showProgressDialog(this, getString(R.string.Loading_please_wait))

            // The auth token is appended to the endpoint as a path segment after "/".
            val url = Config.getInBox_Friends + "/" + Utils.read_auth_token(this)

            try {
                // A JSONObject response is parsed. Any other type is treated as no response: the
                // dialog is dismissed and a toast is shown.
                apiController.get_request(url) { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }

                        // The response is copied into a new JSONObject through its string form,
                        // and the fields are read from that copy.
                        val resObj = JSONObject(response.toString())
                        Log.d("getFriendsDetails", " " + response)

                        try {

                            if (!response.equals("")) {

                                // The "status" value must equal "success". Each element of "data"
                                // must have _id, player_name and player_image. A missing key makes
                                // getString throw, and the catch below only logs it, so the
                                // adapter is not rebuilt.
                                if (resObj.get("status") == "success") {

                                    val dataArray = resObj.getJSONArray("data")
                                    val dataArrayLength = dataArray.length()
                                    // A new list is assigned rather than clearing the old one, so
                                    // an adapter built earlier keeps the rows it was given.
                                    friendsModelArrayList = ArrayList()

                                    for (i in 0 until dataArrayLength) {

                                        val friendJson = dataArray.getJSONObject(i)

                                        val model = FriendsModel()
                                        model._id = friendJson.getString("_id")
                                        model.player_name = friendJson.getString("player_name")
                                        model.player_image = friendJson.getString("player_image")
                                        friendsModelArrayList.add(model)
                                    }
                                    val mLayoutManager: RecyclerView.LayoutManager
                                    mLayoutManager = LinearLayoutManager(this@AddFriendActivity)
                                    // On success the no-data text is hidden and the list is shown.
                                    // The failure branch does the reverse.
                                    findViewById<View>(R.id.friend_search_nodata_textview).visibility = View.GONE
                                    findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView).visibility = View.VISIBLE
                                    mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                    (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).layoutManager = mLayoutManager
                                    (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).itemAnimator = DefaultItemAnimator()

                                    // The adapter receives the field's current text, which is
                                    // empty unless the user typed before the response came back.
                                    addFriend_Adapter = AddFriendsAdapter(friendsModelArrayList, this@AddFriendActivity, (findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString())
                                    (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).adapter = addFriend_Adapter
                                    addFriend_Adapter!!.notifyDataSetChanged()

                                } else {
                                    // On failure, "err_code" is turned into a message through
                                    // ErrorCodes.getMessageFromCode and shown in place of the
                                    // list.
                                    val errorCode = resObj.get("err_code").toString()
                                    findViewById<View>(R.id.friend_search_nodata_textview).visibility = View.VISIBLE
                                    findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView).visibility = View.GONE
                                    (findViewById<View>(R.id.friend_search_nodata_textview) as TextView).text = ErrorCodes.getMessageFromCode(this@AddFriendActivity, errorCode)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("TAG", "Catch_prepare_friends_data1===" + e)

                        }

                    } else {
                        // A safe-call dismiss is used here because the dialog was created just
                        // before the request.
                        mProgressDialog?.dismiss()
                        Toast.makeText(this@AddFriendActivity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Log.e("TAG", "Catch_prepare_friends_data===" + e)

            }

        } else {
            Toast.makeText(this, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Friend search in this server request
     */

    fun searchFriend(searchItem: String) {

        if (Utils.isNetworkConnected(this)) {

            val url = Config.inBox_SearchFriend

            // The body carries the stored auth token under Config.AUTH_TOKEN and the search string
            // under "name".
            val params = JSONObject()
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(this))
            params.put("name", searchItem)

            try {
                apiController.post(url, params) { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }

                        val resObj = JSONObject(response.toString())
                        Log.d("getSearchFriends", " " + response)
                        try {

                            if (!response.equals("")) {

                                if (resObj.get("status") == "success") {

                                    // Search results come under "search_data", not "data". Each
                                    // result also needs a "friend_status" key.
                                    val dataArray = resObj.getJSONArray("search_data")
                                    val dataArrayLength = dataArray.length()
                                    // A result is kept only if friend_status is "Not exist" and
                                    // its _id differs from Utils.readCredentials. For example, of
                                    // three results with statuses "Not exist", "Not exist" and
                                    // another value, where one "Not exist" row has the user's own
                                    // id, only one row is kept.
                                    friendsModelArrayList = ArrayList()
                                    for (i in 0 until dataArrayLength) {

                                        val friendJson = dataArray.getJSONObject(i)

                                        val model = FriendsModel()
                                        model._id = friendJson.getString("_id")
                                        model.player_name = friendJson.getString("player_name")
                                        model.player_image = friendJson.getString("player_image")
                                        model.friend_status = friendJson.getString("friend_status")
                                        if (model.friend_status == "Not exist" && model._id != Utils.readCredentials(this@AddFriendActivity)) {
                                            friendsModelArrayList.add(model)
                                        }
                                    }
                                    val mLayoutManager: RecyclerView.LayoutManager
                                    mLayoutManager = LinearLayoutManager(this@AddFriendActivity)
                                    mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                    findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView).visibility = View.VISIBLE
                                    findViewById<View>(R.id.friend_search_nodata_textview).visibility = View.GONE
                                    (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).layoutManager = mLayoutManager
                                    (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).itemAnimator = DefaultItemAnimator()

                                    // The adapter gets the string that was searched, which can
                                    // differ from the field's text if the user kept typing.
                                    addFriend_Adapter = AddFriendsAdapter(friendsModelArrayList, this@AddFriendActivity, searchItem)
                                    (findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView) as RecyclerView).adapter = addFriend_Adapter
                                    addFriend_Adapter!!.notifyDataSetChanged()
                                } else {

                                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                                        mProgressDialog!!.dismiss()
                                    }

                                    // On error the list is made INVISIBLE, keeping its layout
                                    // space, whereas prepare_friends_data uses GONE.
                                    findViewById<View>(R.id.AddFriendActivity_add_friends_RecyclerView).visibility = View.INVISIBLE
                                    findViewById<View>(R.id.friend_search_nodata_textview).visibility = View.VISIBLE

                                    val errorCode = resObj.get("err_code").toString()

                                    (findViewById<View>(R.id.friend_search_nodata_textview) as TextView).text = ErrorCodes.getMessageFromCode(this@AddFriendActivity, errorCode)

                                }
                            }
                        } catch (e: Exception) {

                        }

                    } else {
                        // A non-JSON response dismisses any showing dialog and shows the
                        // no-response toast.
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                        Toast.makeText(this@AddFriendActivity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {

            }

        } else {
            Toast.makeText(this, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Hide KeyBoard
     */
    private fun hideKeyBoard() {
        // When nothing has focus, currentFocus is null and the !! throws. The empty catch absorbs
        // that, so the call does nothing.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }

    }

    /**
     * Show KeyBoard
     */
    private fun showKeyBoard() {
        try {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_FORCED with toggleSoftInput toggles the keyboard rather than only showing it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (e: Exception) {
        }

    }

    /**
     * Click Event
     */
    override fun onClick(view: View) {

        when (view.id) {

        // back button action
            R.id.AddFriendActivity_BackArrow_ImageView -> onBackPressed()

            // Saves "FromMessages" and restarts this activity; the new instance reads the flag in
            // onCreate and opens in search mode.
            R.id.AddFriendActivity_AddFriend_TextView -> {
                //Add friends
                Utils.saveAddFragment_Flag(this, "FromMessages")
                startActivity(Intent(this, AddFriendActivity::class.java))
                finish()
            }

            // The button acts only in search mode. An empty field gives one toast, one or two
            // characters give another, and three or more search at once without the one-second
            // delay.
            R.id.AddFriend_SearchButton_IMG -> {
                //Search friend
                if (Utils.readAddFragment_Flag(this) == "FromMessagesFragment" || Utils.readAddFragment_Flag(this) == "FromMessages") {
                    hideKeyBoard()
                    if ((findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString().isNotEmpty()) {
                        if ((findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString().length > 2) {
                            searchFriend((findViewById<View>(R.id.AddFriendActivity_add_friend_Search_EditText) as EditText).text.toString())
                        } else {
                            Toast.makeText(this, resources.getString(R.string.friend_search_error_3min), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this, resources.getString(R.string.friend_search_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The score and nuggets views both open HomePageActivity's history without resetting
            // any stored flags.
            R.id.addfriend_totalscore_tv -> {
                //User Score
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "HistoryFragment")
                startActivity(intent)
                finish()
            }
            R.id.addFriend_Nuggets_IM -> {
                //User Nugget
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "HistoryFragment")
                startActivity(intent)
                finish()
            }
            // Each bottom-bar button resets the play format and the add-friend flag to "" before
            // opening HomePageActivity with its own "type" value.
            R.id.bt_addfriend_stastics -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "leaderboard")
                startActivity(intent)
                finish()
            }
            R.id.bt_addfriend_center -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "playquiz")
                startActivity(intent)
                finish()
            }

            R.id.bt_addfriend_inbox -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "inbox")
                startActivity(intent)
                finish()
            }

            R.id.bt_addfriend_dashboard -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "dashboard")
                startActivity(intent)
                finish()
            }

            R.id.bt_addfriend_more -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "more")
                startActivity(intent)
                finish()
            }
            //share friends
            R.id.addFriendActivity_Refer_A_Friend_LL -> {
                // Builds one text-sharing intent per matching app; the chooser then offers exactly
                // those apps.
                val packagesList = ArrayList<Intent>()

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"

                val pm = this.packageManager
                // Finds every activity able to handle ACTION_SEND for "text/plain". If there are
                // none, the click does nothing and no toast is shown.
                val apps = pm.queryIntentActivities(sendIntent, 0)

                if (!apps.isEmpty()) {
                    println("Have package")

                    for (application in apps) {
                        val packageName = application.activityInfo.packageName
                        Log.i("Package Name", packageName)

                        // An app is kept only if its package name contains one of a fixed set of
                        // fragments, or for the last entry starts with it.
                        if (packageName.contains("com.twitter.android") ||
                                packageName.contains("com.facebook.katana") ||
                                packageName.contains("com.whatsapp") ||
                                packageName.contains("com.google.android.apps.plus") ||
                                packageName.contains("com.google.android.talk") ||
                                packageName.contains("com.slack") ||
                                packageName.contains("com.google.android.gm") ||
                                packageName.contains("com.facebook.orca") ||
                                packageName.contains("com.yahoo.mobile") ||
                                packageName.contains("com.skype.raider") ||
                                packageName.contains("com.android.mms") ||
                                packageName.startsWith("com.linkedin")) {

                            val shareIntent = Intent()
                            shareIntent.component = ComponentName(packageName, application.activityInfo.name)
                            // The "AppName" extra stores the app's label, and the sort below uses
                            // it.
                            shareIntent.putExtra("AppName", application.loadLabel(pm).toString())
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.type = "text/plain"
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Not Another Quiz/Trivia App!")
                            // The message includes the stored reference code twice, once on its
                            // own and once in the link, and ends with the stored display name.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi There,\n" +
                                    "\n" +
                                    "\n" +
                                    "Yes! That\u2019s what I thought until I tried it.  QuizPursuit is a very cool quiz/trivia App, with millions of questions and thousands of topics to choose from.\n" +
                                    "\n" +
                                    "Not only you play on your own, but you challenge your friends (in App). I thought you would love to play and challenge me as well.\n" +
                                    "\n" +
                                    "My Invite Code:" + Utils.readReferenceCode(this) + "\n" +
                                    "Download Quiz Pursuit Here\n" + "https://www.app-invite.example/invitefriend.html?" + Utils.readReferenceCode(this) + "\n" +
                                    "\n" +
                                    "Why wait? Just Click the link and \u201cChallenge your knowledge buds.\n" +
                                    "\n" +
                                    "\n" +
                                    "Enjoy the ride.\n" +
                                    "\n" +
                                    "\n" +
                                    "Thanks\n" +
                                    Utils.readUserDisplayname(this) + ".")
                            shareIntent.setPackage(packageName)
                            packagesList.add(shareIntent)
                        }
                    }

                    if (!packagesList.isEmpty()) {
                        // Sorts by label. Every kept intent had "AppName" set above, so the !!
                        // operands are present.
                        Collections.sort(packagesList) { o1, o2 ->
                            val s1 = o1.getStringExtra("AppName")
                            val s2 = o2.getStringExtra("AppName")
                            s1!!.compareTo(s2!!)
                        }
                        // The first intent after sorting becomes the chooser's target and the rest
                        // go in EXTRA_INITIAL_INTENTS. With apps labelled A, B and C, A is the
                        // target and B and C are the extra choices.
                        val startIntent = packagesList.removeAt(0)
                        val chooserIntent = Intent.createChooser(startIntent, "Select app to share")
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, packagesList.toTypedArray<Parcelable>())
                        startActivity(chooserIntent)
                    } else {
                        // This long toast appears only when some activities handle text sharing
                        // but none matched the package filter.
                        Toast.makeText(this, getString(R.string.noapptoshare), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Does not call super, so the screen closes only in a branch that calls finish. If the flag
     * matches no branch, back only hides the keyboard.
     */
    override fun onBackPressed() {
        hideKeyBoard()
        // Coming from the challenge flow, back opens HomePageActivity with type
        // "FromChallengeFragment".
        if (Utils.readAddFragment_Flag(this) == "FromChallengeFragment" || Utils.readAddFragment_Flag(this) == "FromAddFriendAdapter_rr") {
            val intent = Intent(this, HomePageActivity::class.java)
            intent.putExtra("type", "FromChallengeFragment")
            startActivity(intent)
            finish()

        } else if (Utils.readAddFragment_Flag(this) == "FromMessagesFragment") {
            // The flag is set to "FromMessagesFragmentFriends" before HomePageActivity is opened
            // at the messages screen.
            Utils.saveAddFragment_Flag(this, "FromMessagesFragmentFriends")
            val intent = Intent(this, HomePageActivity::class.java)
            intent.putExtra("type", "MessagesFragment")
            startActivity(intent)
            finish()
        } else if (Utils.readAddFragment_Flag(this) == "FromMessages" || Utils.readAddFragment_Flag(this) == "FromAddFriendAdapter_r") {
            // Search mode entered through the add-friend text, or the "_r" flag, reopens this
            // activity in list mode. For example, tapping Add Friend in list mode saves
            // "FromMessages" and restarts; back then saves "FromChallengeFragment" and restarts in
            // list mode.
            Utils.saveAddFragment_Flag(this, "FromChallengeFragment")
            startActivity(Intent(this, AddFriendActivity::class.java))
            finish()
        } else if (Utils.readAddFragment_Flag(this) == "FromAddFriendAdapter_rr") {
            (this as HomePageActivity).openNewChildFragment("challengeFrag")
            Utils.saveGameType_Flag(this, "challengeFrag")
            finish()
        }
    }
}
