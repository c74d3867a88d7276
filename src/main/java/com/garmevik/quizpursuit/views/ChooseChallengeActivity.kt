/*
 * Lists quiz categories that match a typed search and collects a nuggets wager, then posts a
 * one-to-one challenge to the server and moves on to HomePageActivity. onCreate works out origin
 * from a saved back string or the intent, and uses it to choose whether the screen opens on the
 * topic step or the wager step. It then routes every click to onClick and spinner choices to
 * onItemSelected. Typing in the search box schedules getSearchDetails after a delay; getcategories
 * fills categoryList and update_ui builds a fresh ChooseChallengeAdapter from it.
 * challenge_nuggets and nuggetsTag carry the wager between the spinner, the wager EditText and the
 * submit branch that calls createNewChallenge.
 */
package com.garmevik.quizpursuit.views

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.ChooseChallengeAdapter
import com.garmevik.quizpursuit.models.Categories
import com.garmevik.quizpursuit.models.Category_obj
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.google.gson.Gson

import java.util.ArrayList

import org.json.JSONObject

/**
 * The activity is its own click and item-selected listener, so one when-block in onClick serves
 * every registered view and the wager spinner reports to onItemSelected.
 */
class ChooseChallengeActivity : Activity(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Shared by getcategories and createNewChallenge; each response callback dismisses it only if
     * it is still showing.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Created in onCreate and used only to delay searches by 800 ms; touching it before onCreate
     * throws because it is lateinit.
     */
    lateinit var handler: Handler
    /**
     * Holds the last scheduled search. onTextChanged removes it, so a search runs only when 800 ms
     * pass with no further edit.
     */
    var runnable: Runnable? = null
    /**
     * Set to null at the start of each search and rebuilt by update_ui when results arrive.
     */
    private var mAdapter: ChooseChallengeAdapter? = null
    /**
     * This client is used by getcategories; createNewChallenge builds its own VolleyClass and
     * APIController for each request.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    /**
     * Replaced with a new list on every successful search, so results from earlier searches never
     * pile up.
     */
    private var categoryList: ArrayList<Category_obj> = ArrayList();
    /**
     * Index 0 is a placeholder that onItemSelected treats as "type your own amount"; indexes 1 to
     * 10 are wagers from 5 to 50 in steps of 5, so position 3 gives "15".
     */
    var nuggets_items =
        arrayOf<String>(" Select ", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50")
    /**
     * Set to "0" when the placeholder is picked and to the chosen string otherwise.
     */
    var SpinnerItem: String = ""
    /**
     * Passed by update_ui to both ChooseChallengeAdapter and playItemScrollToTop as
     * current_position.
     */
    var position: Int = 1230
    /**
     * Stays "0" unless the random button sets it to "1"; createNewChallenge sends it as
     * topic_id_random.
     */
    var randomValue: String? = "0"
    /**
     * The wager amount that is sent. The wager EditText's watcher writes whatever is typed,
     * including "", and onItemSelected writes the spinner string, so whichever changed last wins.
     */
    var challenge_nuggets: String? = ""
    /**
     * Opponent_Id is filled from the "Opponent_Id" extra and may be null when that extra is
     * absent. It is passed to ChooseChallengeAdapter and to the challenge request.
     */
    var Opponent_Id: String? = ""
    /**
     * Read from the "opic_Idd" int extra and left at 0 when that extra is missing.
     */
    var Topic_Id: Int? = 0
    var type: String? = ""
    /**
     * Names the screen that opened this one. It picks the starting step in onCreate and the
     * destination of onBackPressed.
     */
    var origin: String? = ""
    var sss: String? = ""
    /**
     * "" until the user picks a wager. It becomes "challenge_ET_Tag" after the wager field is
     * tapped and "challenge_Spinner_Tag" after a non-placeholder spinner item is chosen. The
     * submit branch reads it to decide how to check the wager.
     */
    var nuggetsTag: String? = ""

    /**
     * The lint suppression covers the anonymous touch listeners set up below.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The portrait lock is requested only below API level O, and only when the portrait_only
        // resource is true; on O and later the orientation request is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        setContentView(R.layout.choose_challenge_activity)

        // Starts empty, so the list view has nothing to show until the first successful search.
        categoryList = ArrayList();
        handler = Handler()
        // The header shows the stored nuggets balance and total score, each converted to text.
        findViewById<TextView>(R.id.nuggets_choose_category).setText(
            java.lang.String.valueOf(
                Utils.readNougats(
                    this
                )
            )
        )
        findViewById<TextView>(R.id.chooseChallenge_totalScore_tv).setText(
            java.lang.String.valueOf(
                Utils.readTScore(this)
            )
        )
        // A positive stored unread count shows the badge with that number. Any other value is
        // written back as 0 and the badge is hidden, so a stored -1 becomes 0.
        if (Utils.readUnReadMsgCount(this) > 0) {
            findViewById<View>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).setText(
                java.lang.String.valueOf(
                    Utils.readUnReadMsgCount(this)
                )
            )
        } else {
            Utils.saveUnReadMsgCount(this, 0)
            findViewById<View>(R.id.textView_MsgUnRead_Indicator).setVisibility(View.GONE)
        }
        // Extras are read only when present; otherwise Opponent_Id stays "" and Topic_Id stays 0.
        if (intent.getExtras() != null) {
            Opponent_Id = getIntent().getStringExtra("Opponent_Id")
            Topic_Id = getIntent().getIntExtra("opic_Idd", 0)
            println("Opponent_Id>>>" + Opponent_Id + "=====TopicId====" + Topic_Id + "===randamValue====="+randomValue+"====type====="+type)
        }



        // Touching the wrapper layout hides the keyboard raised for the wager field and opens the
        // spinner's dropdown. Returning false lets the touch go on to normal handling.
        findViewById<LinearLayout>(R.id.Layout_ChooseChallenge_spinner_SelectCategory).setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    val imm = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                 imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.ChooseChallenge_email_editText).getWindowToken(), 0)
                    findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).performClick()

                    return false
                }
            })

        // The same handling as the wrapper, applied when the spinner itself is touched.
        findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    val imm =
                        applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        findViewById<EditText>(R.id.ChooseChallenge_email_editText).getWindowToken(),
                        0
                    )
                    findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).performClick()
                    return false
                }
            })

        // A non-empty saved back string takes precedence over the "type" extra when setting
        // origin.
        if (getIntent().getExtras() != null) {
            if (Utils.readChallengesBackString(this)
                    .equals("") || Utils.readChallengesBackString(this) == null
            ) {
                origin = getIntent().getStringExtra("type")
            } else {
                origin = Utils.readChallengesBackString(this)
            }

            // Origins from ChooseChallengeAdapter skip the topic step. The topic section is
            // hidden, the nuggets section is shown and the spinner is filled with nuggets_items.
            if (origin.equals("FromChooseChallengeAdapter", false) || origin.equals(
                    "FromChooseChallengeAdapter_in",
                    false
                )
                ||origin.equals(
                    "FromChooseChallengeAdapter_inn",
                    false
                )
            ) {
                findViewById<LinearLayout>(R.id.ChooseChallenge_category_sec_half).setVisibility(
                    View.GONE
                )
                findViewById<LinearLayout>(R.id.ChooseChallenge_Nuggets_LL).setVisibility(View.VISIBLE)

                // The saved back string is cleared, so the next time this screen opens it reads
                // origin from the intent again.
                Utils.saveChallengesBackString(this, "")
                findViewById<TextView>(R.id.chooseChallenge_HeaderTitle_TextView).setText(R.string.nuggets_wager_choose_topic)
                var adapter = ArrayAdapter(this,R.layout.spinner_choose_challenge_item, nuggets_items)

                adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item);
                findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setAdapter(adapter);

            } else if (origin.equals("FromAddFriendAdapter", false) || origin.equals(
                    "FromAddFriendAdapter_in",
                    false
                ) || origin.equals("From_AddFriendAdapter", false) || origin.equals(
                    "FromMessagesInBoxAdapter",
                    false
                )
            ) {
                // Friend and message origins start on the topic step and also clear the saved back
                // string. Any other origin, or no extras at all, leaves the sections as the layout
                // inflates them.
                Utils.saveChallengesBackString(this, "")
                findViewById<LinearLayout>(R.id.ChooseChallenge_category_sec_half).setVisibility(
                    View.VISIBLE
                )
                findViewById<LinearLayout>(R.id.ChooseChallenge_Nuggets_LL).setVisibility(View.GONE)
                findViewById<TextView>(R.id.chooseChallenge_HeaderTitle_TextView).setText(R.string.chooseTopic)

            }
        }
        // Every clickable view below reports to the shared onClick.
        findViewById<TextView>(R.id.ChooseChallenge_textview_random_bt).setOnClickListener(this)
        findViewById<TextView>(R.id.ChooseChallenge_ChallengeSubmit_TextView).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<ImageView>(R.id.chooseChallenge_BackArrow).setOnClickListener(this)
        findViewById<ImageView>(R.id.choosechallenge_buynuggets_iv).setOnClickListener(this@ChooseChallengeActivity)
        findViewById<EditText>(R.id.ChooseChallenge_email_editText).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<LinearLayout>(R.id.Layout_ChooseChallenge_spinner_SelectCategory).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setOnItemSelectedListener(
            this@ChooseChallengeActivity
        );
        findViewById<ImageView>(R.id.bt_challange_dashboard).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<ImageView>(R.id.bt_challange_stastics).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<LinearLayout>(R.id.bt_challange_quiz_center).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<ImageView>(R.id.bt_challange_inbox).setOnClickListener(this@ChooseChallengeActivity)
        findViewById<ImageView>(R.id.bt_challange_more).setOnClickListener(this@ChooseChallengeActivity)
        findViewById<TextView>(R.id.chooseChallenge_totalScore_tv).setOnClickListener(
            this@ChooseChallengeActivity
        )
        findViewById<ImageView>(R.id.CC_Nuggets_IM).setOnClickListener(this@ChooseChallengeActivity)
        // The banner is made visible and given its listener before load is called.
        var bannerView = findViewById<BannerView>(R.id.banner_choosechallenge).apply {
            visibility = View.VISIBLE
        }
        AdinCube.Banner.setEventListener(bannerView, eventListener)

        // Call this method when you are ready to load the banner.
        AdinCube.Banner.load(bannerView)

        // The Done action on either text field hides the keyboard and is consumed; any other
        // action returns false so the default handling runs.
        findViewById<EditText>(R.id.ChooseChallenge_category_search_edittext).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    var consumed = false
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyBoard()
                        consumed = true
                    }
                    return consumed
                }
            })

        findViewById<EditText>(R.id.ChooseChallenge_email_editText).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    var consumed = false
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyBoard()
                        consumed = true
                    }
                    return consumed
                }
            })

        // Text longer than 2 characters schedules a search 800 ms later. Shorter text shows the
        // enter-keyword prompt instead and leaves the list as it was. onTextChanged runs before
        // afterTextChanged on each edit and removes the pending search, so typing "scie" quickly
        // cancels the "sci" search and only "scie" is sent.
        findViewById<EditText>(R.id.ChooseChallenge_category_search_edittext).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    if (editable.toString().length > 2) {
                        println("CharSequence_afterTextChanged===>" + editable)
                        // editable.toString() is evaluated when the runnable runs, not when it is
                        // scheduled.
                        runnable = Runnable {
                            getSearchDetails(editable.toString())
                        }
                        handler.postDelayed(runnable, 800);

                    } else {
                        findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(
                            View.VISIBLE
                        )
                        findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setText(
                            getResources().getString(R.string.enter_keyword_category)
                        )

                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    p1: Int,
                    p2: Int,
                    countNo: Int
                ) {
                    println("CharSequence_beforeTextChanged===>" + charSequence)

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    p1: Int,
                    p2: Int,
                    count: Int
                ) {
                    println("CharSequence_onTextChanged===>" + charSequence)
                    // This removes the search scheduled by the previous edit, before
                    // afterTextChanged schedules a new one.
                    handler.removeCallbacks(runnable)
                }
            })
        // Both callbacks copy the field's current text into challenge_nuggets, so clearing the
        // field sets the wager to "".
        findViewById<EditText>(R.id.ChooseChallenge_email_editText).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                    challenge_nuggets =
                        findViewById<EditText>(R.id.ChooseChallenge_email_editText).text.toString()
                    println("EditText_challenge_nuggets===>" + challenge_nuggets)
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    p1: Int,
                    p2: Int,
                    countNo: Int
                ) {
                    println("CharSequence_beforeTextChanged===>" + charSequence)

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    challenge_nuggets =
                        findViewById<EditText>(R.id.ChooseChallenge_email_editText).text.toString()
                    println("EditText_challenge_nuggets_onTextChanged===>" + challenge_nuggets)
                }

            })
    }

    /**
     * Entry point for the delayed search. With no connection it only shows a toast; an empty term
     * is ignored, though the watcher only calls this with more than 2 characters.
     */
    fun getSearchDetails(searchItem: String) {
        if (Utils.isNetworkConnected(this)) {
            if (searchItem.length > 0) {
                getcategories(searchItem)

            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Posts the search term and the stored credentials to the category search endpoint. A dialog
     * that is already showing is reused rather than stacked, and the connection is checked again
     * before posting.
     */
    fun getcategories(searchItem: String) {
        if (mProgressDialog?.isShowing != true) {
            mProgressDialog = Utils.showProgressDialog(this, getString(R.string.Loading_please_wait))
        }
        mAdapter = null
        val url: String = Config.search_categories
        val data = JSONObject()
        data.put("name", searchItem)
        data.put("user_id", Utils.readCredentials(this))
        if (Utils.isNetworkConnected(this@ChooseChallengeActivity)) {
            try {
                // The callback dismisses the dialog first. A null or empty response leaves the
                // rest of the screen unchanged, and exceptions thrown by the post call are caught
                // and dropped.
                apiController.post(
                    url,
                    data
                ) { response ->
                    Log.d("TAG", "/get request OK! Response: $response")
                    if (mProgressDialog != null) {
                        if (mProgressDialog!!.isShowing()) {
                            mProgressDialog!!.dismiss()
                        }
                    }

                    if (response != null && !response.equals("")) {

                        // On success the whole response is parsed with Gson into Categories, and
                        // its items_list is copied into a new categoryList. update_ui then either
                        // shows the list or resets the search when the list is empty.
                        if (response["status"].equals("success")) {
                            findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setVisibility(
                                View.VISIBLE
                            )
                            findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(
                                View.GONE
                            )
                            categoryList = ArrayList()
                            val gson = Gson()
                            val category_obj = gson.fromJson(
                                response.toString(),
                                Categories::class.java
                            )
                            System.out.println("parsed data is" + category_obj)
                            categoryList.addAll(category_obj.items_list)
                            hideKeyBoard()
                            // With false, playItemScrollToTop stops any fling but never scrolls.
                            update_ui(position, false)

                        } else {
                            // Both a "fail" status and any other status hide the list and show the
                            // message that ErrorCodes maps from err_code.
                            if (response["status"].equals("fail")) {
                                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setVisibility(
                                    View.GONE
                                )
                                findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(
                                    View.VISIBLE
                                )
                                var msg: String = ""
                                msg = response["err_code"].toString()
                                findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setText(
                                    ErrorCodes.getMessageFromCode(
                                        this, msg
                                    )
                                )
                            } else {
                                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setVisibility(
                                    View.GONE
                                )
                                findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(
                                    View.VISIBLE
                                )
                                var msg: String = ""
                                msg = response["err_code"].toString()
                                findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setText(
                                    ErrorCodes.getMessageFromCode(
                                        this, msg
                                    )
                                )
                            }
                        }

                    }
                }
            } catch (e: Exception) {

            }
        } else {
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
            }
            Toast.makeText(
                this@ChooseChallengeActivity,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Each call with a non-empty list builds a new LinearLayoutManager and a new
     * ChooseChallengeAdapter. The adapter receives the current search text, the list,
     * current_position, this activity and Opponent_Id.
     */
    fun update_ui(current_position: Int, isToScrollTop: Boolean) {
        if (categoryList != null) {
            if (categoryList!!.size > 0) {
                // This runs before the layout manager is set; with isToScrollTop true, its scroll
                // is posted and so runs after the adapter below is attached.
                playItemScrollToTop(current_position, isToScrollTop)
                val mRecyclerView =
                    findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular)
                mRecyclerView.setHasFixedSize(true)
                val mLayoutManager = LinearLayoutManager(this)
                mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setVisibility(
                    View.VISIBLE
                )
                findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setLayoutManager(
                    mLayoutManager
                )
                mAdapter = ChooseChallengeAdapter(
                    findViewById<EditText>(R.id.ChooseChallenge_category_search_edittext).text.toString(),
                    categoryList,
                    current_position,
                    this,
                    Opponent_Id
                )
                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setAdapter(
                    mAdapter
                )
                mAdapter!!.notifyItemRangeInserted(mAdapter!!.getItemCount(), categoryList!!.size - 1)
            } else {
                // Clearing the search text fires the search watcher with length 0. That cancels
                // any pending search and changes the no-data text to the enter-keyword prompt.
                findViewById<EditText>(R.id.ChooseChallenge_category_search_edittext).setText("")
                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setVisibility(
                    View.GONE
                )
                findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(View.VISIBLE)
            }
        } else {
            findViewById<EditText>(R.id.ChooseChallenge_category_search_edittext).setText("")
            findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).setVisibility(
                View.GONE
            )
            findViewById<TextView>(R.id.ChooseChallenge_noData_TextView).setVisibility(View.VISIBLE)
        }
    }

    /**
     * This only acts when isToScrollTop is true. If current_position is the last index it scrolls
     * there; otherwise it scrolls one item past it. With 10 items, position 9 scrolls to 9 and
     * position 3 scrolls to 4. The scroll is posted so it runs after the pending layout pass.
     */
    private fun playItemScrollToTop(current_position: Int, isToScrollTop: Boolean) {
        findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).stopScroll()
        if (isToScrollTop) {
            if (current_position == categoryList!!.size - 1) {
                Log.e("TAG", "Scroll TOP_c  " + current_position)
                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).post(
                    Runnable {
                        val scroller =
                            findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).layoutManager
                        scroller!!.scrollToPosition(categoryList!!.size - 1)
                    })
            } else {
                findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).post(
                    Runnable {
                        val scroller =
                            findViewById<RecyclerView>(R.id.ChooseChallenge_listview_recent_popular).layoutManager
                        scroller!!.scrollToPosition(current_position + 1)
                    })
            }
        }
    }

    /**
     * Uses the wager field's window token. Any view in the window shares that token, so this hides
     * the keyboard whichever field has focus. Exceptions are swallowed.
     */
    fun hideKeyBoard() {
        try {
              val imm =applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
              imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.ChooseChallenge_email_editText).getWindowToken(), 0)
        } catch (e: Exception) {

        }
    }

    /**
     * A null view makes v!! throw. Each bottom-bar and buy button clears the play-game format and
     * the add-fragment flag, then opens HomePageActivity with a "type" extra naming the target and
     * finishes. The score text and the nuggets icon skip clearing those flags.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {
            R.id.chooseChallenge_BackArrow -> {
                onBackPressed()
            }

            R.id.Layout_ChooseChallenge_spinner_SelectCategory -> {
                // Tapping the wrapper layout opens the spinner just as tapping the spinner does.
                findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).performClick()
            }

            // The random choice sets randomValue to "1", which is sent as topic_id_random. It then
            // moves to the wager step the same way the adapter origins do in onCreate.
            R.id.ChooseChallenge_textview_random_bt -> {
                randomValue = "1"
                findViewById<LinearLayout>(R.id.ChooseChallenge_category_sec_half).setVisibility(
                    View.GONE
                )
                findViewById<LinearLayout>(R.id.ChooseChallenge_Nuggets_LL).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.chooseChallenge_BackArrow).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.chooseChallenge_HeaderTitle_TextView).setText("Nuggets wager")

                // The listener is registered again and the spinner is refilled, so the random path
                // offers the same wager choices as the adapter origins.
                findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setOnItemSelectedListener(
                    this@ChooseChallengeActivity
                )
                var adapter = ArrayAdapter(this,R.layout.spinner_choose_challenge_item, nuggets_items)
                adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item);
                findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setAdapter(adapter);


            }

            // The score text and the nuggets icon both open the history screen.
            R.id.chooseChallenge_totalScore_tv -> {
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "HistoryFragment")
                startActivity(intent)
                finish()
            }

            R.id.CC_Nuggets_IM -> {
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "HistoryFragment")
                startActivity(intent)
                finish()
            }

            R.id.ChooseChallenge_email_editText -> {
                // Switches to a typed wager. Setting the spinner back to the placeholder makes
                // onItemSelected take its position-0 branch if the selection changes, which clears
                // the field and makes it focusable again after a spinner choice had disabled it.
                nuggetsTag = "challenge_ET_Tag"
                findViewById<Spinner>(R.id.ChooseChallenge_spinner_SelectCategory).setSelection(0)
                findViewById<EditText>(R.id.ChooseChallenge_email_editText).requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(findViewById<EditText>(R.id.ChooseChallenge_email_editText), 0)
            }

            // The dashboard, quiz center, statistics, inbox, more and buy-nuggets buttons differ
            // only in the "type" extra they send.
            R.id.bt_challange_dashboard -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "dashboard")
                startActivity(intent)
                finish()
            }

            R.id.bt_challange_quiz_center -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "playquiz")
                startActivity(intent)
                finish()
            }

            R.id.bt_challange_stastics -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "leaderboard")
                startActivity(intent)
                finish()
            }

            R.id.bt_challange_inbox -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "inbox")
                startActivity(intent)
                finish()
            }

            R.id.bt_challange_more -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "more")
                startActivity(intent)
                finish()
            }

            R.id.choosechallenge_buynuggets_iv -> {
                Utils.saveplaygameformat(this, "")
                Utils.saveAddFragment_Flag(this, "")
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("type", "BuyNuggets")
                startActivity(intent)
                finish()
            }

            R.id.ChooseChallenge_ChallengeSubmit_TextView -> {
                println("Opponent_Id>>>" + Opponent_Id + "===TopicId===" + Topic_Id + "====randamValue=====" +randomValue)
                // With no wager chosen (nuggetsTag ""), a toast asks for the minimum. A typed
                // wager must be non-empty and parse to at least 5, so "3" shows the toast and "12"
                // sends 12. A spinner wager is sent directly, since every non-placeholder item is
                // 5 or more.
                if(!nuggetsTag.equals(""))
                {
                    if(nuggetsTag.equals("challenge_ET_Tag"))
                    {
                        if(!findViewById<EditText>(R.id.ChooseChallenge_email_editText).getText().toString().equals(""))
                        {
                            var Etvalue=findViewById<EditText>(R.id.ChooseChallenge_email_editText).getText().toString()
                            if(Integer.parseInt(Etvalue)>=5)
                            {
                                createNewChallenge(Opponent_Id,Topic_Id)
                            }
                            else{
                                Toast.makeText(
                                    this,
                                    getResources().getString(R.string.choose_minimum_nuggets),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }
                        else
                        {
                            Toast.makeText(
                                this,
                                getResources().getString(R.string.choose_minimum_nuggets),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else if(nuggetsTag.equals("challenge_Spinner_Tag"))
                    {
                        createNewChallenge(Opponent_Id,Topic_Id)
                    }
                }
                else{
                    Toast.makeText(
                        this,
                        getResources().getString(R.string.choose_minimum_nuggets),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        }
    }

    /**
     * Builds the challenge body with status "P" and quiz type "one-to-one_challenge". The outcome
     * fields are sent as empty strings, and the wager comes from challenge_nuggets rather than the
     * nuggetsTag check. Each call creates its own API client and a new progress dialog.
     */
    fun createNewChallenge(opponentId: String?, topicId: Int?) {
        val data = JSONObject()
        val service_class = VolleyClass()
        val mApiController = APIController(service_class)
        val url: String = Config.Create_NewChallenge_URL
        data.put(Config.AUTH_TOKEN, Utils.read_auth_token(this))
        data.put("opponent_id", opponentId)
        data.put("player_completed_date", "")
        data.put("opponent_accept_status", "")
        data.put("opponent_accept_date", "")
        data.put("opponent_completed_date", "")
        data.put("winning_status", "")
        data.put("player_points_gained", "")
        data.put("opponent_points_gained", "")
        data.put("challenge_nuggets", challenge_nuggets)
        data.put("challenge_status", "P")
        data.put("quiz_type", "one-to-one_challenge")
        // topic_id comes from the caller's topicId, and !! throws if it is null.
        data.put("topic_id", topicId!!)
        data.put("topic_id_random", randomValue)
        // the auth token is left out of the logged parameters
        println("Create_New_Challenge_Params===>" + JSONObject(data.toString()).apply { remove(Config.AUTH_TOKEN) }.toString())
        if (Utils.isNetworkConnected(this)) {
            mProgressDialog = Utils.showProgressDialog(this, getString(R.string.Loading_please_wait))
            try {
                mApiController.post(
                    url,
                    data
                ) { response ->
                    if (mProgressDialog?.isShowing!!) {
                        mProgressDialog!!.dismiss()
                    }
                    if (response != null && !response.equals("")) {
                        // On success the add-fragment flag is saved before HomePageActivity starts
                        // with "FromChooseChallengeActivity", and this screen finishes. Any other
                        // status shows the err_code message and stays on this screen.
                        if (response["status"].equals("success")) {
                            println("Create_New_Challenge===>" + response)
                            val intent = Intent(this, HomePageActivity::class.java)
                            Utils.saveAddFragment_Flag(this, "FromChooseChallengeActivitySent")
                            intent.putExtra("type", "FromChooseChallengeActivity")
                            startActivity(intent)
                            finish()
                        } else {
                            val errorCode = response["err_code"].toString()
                            Toast.makeText(
                                this,
                                ErrorCodes.getMessageFromCode(this, errorCode),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }


    }


    /**
     * Every callback is empty, so loading, errors and clicks on the banner do not change this
     * screen.
     */
    private val eventListener: AdinCubeBannerEventListener = object : AdinCubeBannerEventListener {
        override fun onAdShown(bannerView: BannerView) {}
        override fun onLoadError(bannerView: BannerView, errorCode: String) {}
        override fun onAdClicked(bannerView: BannerView) {}
        override fun onAdLoaded(bannerView: BannerView) {}
        override fun onError(bannerView: BannerView, errorCode: String) {}
    }

    /**
     * The only effect of losing the spinner selection is hiding the keyboard.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        hideKeyBoard()
    }

    /**
     * The position parameter here shadows the position field. Clearing the wager field first fires
     * its watcher, which sets challenge_nuggets to "". The spinner branch then overwrites that
     * value, so position 4 ends with challenge_nuggets "20". The placeholder branch leaves
     * nuggetsTag unchanged and makes the field editable again.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        hideKeyBoard()
        findViewById<EditText>(R.id.ChooseChallenge_email_editText)!!.setText("")
        if (position == 0) {
            findViewById<EditText>(R.id.ChooseChallenge_email_editText).requestFocus()
            findViewById<EditText>(R.id.ChooseChallenge_email_editText).setFocusableInTouchMode(true)
            findViewById<EditText>(R.id.ChooseChallenge_email_editText).setFocusable(true)
            SpinnerItem = "0"
        } else {
            nuggetsTag = "challenge_Spinner_Tag"
            findViewById<EditText>(R.id.ChooseChallenge_email_editText).clearFocus()
            // Making the field unfocusable stops onWindowFocusChanged from raising the keyboard
            // for it while a spinner wager is in use.
            findViewById<EditText>(R.id.ChooseChallenge_email_editText).setFocusableInTouchMode(false)
            findViewById<EditText>(R.id.ChooseChallenge_email_editText).setFocusable(false)
            hideKeyBoard()
            SpinnerItem = nuggets_items[position]
            challenge_nuggets=nuggets_items[position]
        }
    }

    /**
     * Each time the window gains focus while the wager field is focusable, the keyboard is shown
     * for it. This happens when the user returns to the screen before picking a spinner wager.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (findViewById<EditText>(R.id.ChooseChallenge_email_editText).isFocusable()) {
                var imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                imm!!.showSoftInput(
                    findViewById<EditText>(R.id.ChooseChallenge_email_editText),
                    0
                )
            }
        }
    }

    /**
     * On the wager step (topic section hidden), Back returns to the topic step instead of leaving
     * the screen. Otherwise where it goes depends on origin, read in onCreate. Each branch
     * saves its flag before starting the next screen, and every exit calls finish.
     */
    override fun onBackPressed() {
        // This check comes first, so Back from the wager step always returns to the topic step.
        // For a ChooseChallengeAdapter origin, one press shows topics and the next press reaches
        // the final branch and opens AddFriendActivity.
        if (findViewById<LinearLayout>(R.id.ChooseChallenge_category_sec_half).getVisibility() == View.GONE) {

            println("@@@ChooseChallenge_category_sec_half")
            findViewById<LinearLayout>(R.id.ChooseChallenge_category_sec_half).setVisibility(
                View.VISIBLE
            )
            findViewById<LinearLayout>(R.id.ChooseChallenge_Nuggets_LL).setVisibility(View.GONE)
            findViewById<TextView>(R.id.chooseChallenge_HeaderTitle_TextView).setText("Choose Topics")
        } else if (origin.equals("FromAddFriendAdapter", false) && findViewById<LinearLayout>(R.id.ChooseChallenge_category_sec_half).getVisibility() == View.VISIBLE) {
            // Only the exact "FromAddFriendAdapter" origin returns to the friends messages screen;
            // "FromAddFriendAdapter_in" falls through to the final branch.
            println("@@@FromAddFriendAdapter")
            val intent = Intent(this, HomePageActivity::class.java)
            intent.putExtra("type", "FromMessagesFragment")
            Utils.saveAddFragment_Flag(this, "FromMessagesFragmentFriends")
            startActivity(intent)
            finish()
        } else if (origin.equals("FromAddFriendAdapter_r", false)) {
            // This origin goes to AddFriendActivity with no extra and leaves the saved back string
            // as it is.
            println("@@@FromAddFriendAdapter_r")
            Utils.saveAddFragment_Flag(this, "FromAddFriendAdapter_rr")
            val intent = Intent(this, AddFriendActivity::class.java)
            startActivity(intent)
            finish()
        } else if (origin.equals("FromMessagesInBoxAdapter", false)) {
            // Clears the saved back string, so the next visit reads origin from the intent.
            Utils.saveChallengesBackString(this, "")
            val intent = Intent(this, HomePageActivity::class.java)
            intent.putExtra("type", "MessagesFragment")
            Utils.saveAddFragment_Flag(this, "FromMessagesFragmentFriends")
            startActivity(intent)
            finish()
        } else if (origin.equals("From_AddFriendAdapter", false)) {
            // Clears the saved back string and then exits the same way as the final branch.
            Utils.saveChallengesBackString(this, "")
            println("@@@FromChallengeFragment")
            Utils.saveAddFragment_Flag(this, "FromChallengeFragment")
            val intent = Intent(this, AddFriendActivity::class.java)
            intent.putExtra("type", "FromChallengeFragment")
            startActivity(intent)
            finish()
        } else {
            // Any origin not matched above, including the adapter origins and null, ends here.
            println("@@@FromChallengeFragment")
            Utils.saveAddFragment_Flag(this, "FromChallengeFragment")
            val intent = Intent(this, AddFriendActivity::class.java)
            intent.putExtra("type", "FromChallengeFragment")
            startActivity(intent)
            finish()
        }

    }
}
