/*
 * Builds the quiz start screen and sends each tap to the matching child screen through
 * HomePageActivity.openNewChildFragment, or to HistoryFragment for the score and nugget views. On
 * creation and on every resume it asks the server for the allowed question-count range and the
 * player's nuggets and points, then stores them locally and shows them. The "customize" option
 * opens a dialog where the player picks a count from a spinner or types one. ET_STRING records
 * which of the two was used, and the play button checks the typed value against MIN_VALUE and
 * MAX_VALUE. The dialog views exist only after customPlayDialog() has run, so every dialog branch
 * in onClick and onItemSelected depends on that call coming first.
 */
package com.garmevik.quizpursuit.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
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

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment

import org.json.JSONObject

/**
 * One instance handles clicks for both the screen and the dialog, and item selection for the
 * dialog spinner. onClick tells them apart only by view id.
 */
class StartQuizFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Assigned in onCreateView. The network callbacks and populateCircleMenu write into it, and
     * because it is lateinit, any access before onCreateView throws.
     */
    lateinit var rootview: View
    /**
     * Assigned only by customPlayDialog(). onItemSelected, the dialog branches of onClick and the
     * dialog listeners all look up their views here.
     */
    lateinit var rootViewDialog: View
    /**
     * Replaced by a new Dialog each time the custom option is tapped. The play button dismisses
     * whichever dialog this currently holds.
     */
    lateinit var customPlayDialog: Dialog
    /**
     * These stay 0 until the first successful min/max response. Before that, the typed-number
     * check accepts only "0".
     */
    var MAX_VALUE: Int = 0
    var MIN_VALUE: Int = 0
    /**
     * These defaults are the same strings that populateCircleMenu compares gameId against.
     */
    var bottomCircle: String? = "free";
    var leftCircle: String? = "challange";
    var rightCircle: String? = "level";
    /**
     * Both network methods send their GET requests through apiController, which wraps this
     * VolleyClass, and handle the result in a callback.
     */
    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    var freePlay_Tag_Type: String = ""
    var ET_STRING: String = ""
    /**
     * It starts empty, so a dialog opened before any min/max response has a spinner with no items.
     * Each response replaces the list object with a new one, and an adapter built earlier keeps
     * the old object.
     */
    var customPlayArrayList: ArrayList<String> = ArrayList()
    /**
     * Holds the latest chosen count, typed or picked. Every change is also passed to
     * Utils.save_custom_button_question_no.
     */
    var customPlay_Question_No: String = ""
    /**
     * Both server values are refreshed each time the screen comes back. Because onCreateView also
     * calls minMaxValueApiCall and runs before onResume, a first showing sends the min/max request
     * twice.
     */
    override fun onResume() {
        minMaxValueApiCall()
        getScoreandNuggets()
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootview = inflater.inflate(R.layout.fragment_start_quiz_sample, container, false)
        // The listener is set before load so the banner's callbacks reach eventListener.
        val adMob: BannerView=rootview.findViewById(R.id.startQuiz_BannerView)
        adMob.visibility= View.VISIBLE
        minMaxValueApiCall()
        AdinCube.Banner.setEventListener(adMob,eventListener)
        AdinCube.Banner.load(adMob)
        // Nuggets and score first show the values stored locally. getScoreandNuggets overwrites
        // both once the server answers.
        rootview.findViewById<TextView>(R.id.startQuiz_nuggets_TextView).setText(Utils.readNougats((activity)!!).toString())

        rootview.findViewById<TextView>(R.id.startQuiz_totalscore_TextView).setText(Utils.readTScore((activity)!!).toString())
        rootview.findViewById<TextView>(R.id.startQuiz_totalscore_TextView).setOnClickListener(this)

        rootview.findViewById<LinearLayout>(R.id.startQuiz_Standard_LL).setOnClickListener(this)
        rootview.findViewById<LinearLayout>(R.id.startQuiz_Custom_LL).setOnClickListener(this)
        rootview.findViewById<LinearLayout>(R.id.level_Play_LL).setOnClickListener(this)
        rootview.findViewById<LinearLayout>(R.id.challenge_Play_LL).setOnClickListener(this)
        rootview.findViewById<TextView>(R.id.startQuiz_totalscore_TextView).setOnClickListener(this)
        rootview.findViewById<ImageView>(R.id.SQ_Nuggets_IM).setOnClickListener(this)
        rootview.findViewById<ImageView>(R.id.startQuiz_buy_nuggets_iv).setOnClickListener(this)
        // The stored play format works as a one-time redirect: it opens the child screen and is
        // then cleared to "", so the next creation shows this screen. The challenge flags are
        // checked only when the format matches neither value, and this code does not clear them.
        if (Utils.readplaygameformat(activity!!) == "OwnPace") {
            (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
            Utils.saveplaygameformat(activity!!, "");
        } else if (Utils.readplaygameformat(activity!!) == "LevelBased") {
            (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            Utils.saveplaygameformat(activity!!, "");
        } else if (Utils.readAddFragment_Flag(activity!!) == "FromChallengeFragment" || Utils.readAddFragment_Flag(
                activity!!
            ) == "FromChooseChallengeActivity" || Utils.readAddFragment_Flag(activity!!) == "FromChooseChallengeActivitySent" || Utils.readAddFragment_Flag(
                activity!!
            ) == "FromChooseChallengeActivityReceive"
        ) {
            (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
        }
        return rootview
    }

    /**
     * Without a network connection this returns quietly, leaving MIN_VALUE, MAX_VALUE and the list
     * as they were. Exceptions thrown while the request is being issued are caught and dropped.
     */
    private fun minMaxValueApiCall() {
        var choose_Question_Spinner: Spinner
        // A fresh dialog view is inflated on every call, and the adapter below is attached to this
        // view. customPlayDialog() inflates its own view and builds a new adapter, so only
        // customPlayArrayList carries the fetched values into the dialog. The view is local, so a
        // dialog already open keeps its own.
        val rootViewDialog = View.inflate(activity, R.layout.custom_play_dialog, null)

        val getMinMaxValues = Config.get_Min_Max_Values
        if (Utils.isNetworkConnected(activity!!)) {
            try {

                apiController.get_request(getMinMaxValues) { result ->
                    // A screen left before the answer came takes nothing from it.
                    if (result is JSONObject && activity != null) {
                        // The result is parsed again from its text, so response is a separate
                        // JSONObject with the same content.
                        val response: JSONObject = JSONObject(result.toString())
                        if (!result.equals("")) {
                            // A successful answer must contain a data object with three integer
                            // fields. getInt throws JSONException if any of them is missing or not
                            // a number.
                            if (response.toString().contains("status") && response.get("status") == "success") {
                                val jsonobject: JSONObject = response.getJSONObject("data");
                                val setOfQuestionCountTV =
                                    rootview.findViewById<TextView>(R.id.setOf_question_Count_TextView)
                                // The label reads "Set of N", where N is
                                // TEMPLATE_REPEAT_AFTER_NUM_QUESTIONS_IN_QUIZ.
                                setOfQuestionCountTV.setText("Set of " + jsonobject.getInt("TEMPLATE_REPEAT_AFTER_NUM_QUESTIONS_IN_QUIZ"))
                                MIN_VALUE = jsonobject.getInt("MIN_NO_OF_QUESTIONS");
                                MAX_VALUE = jsonobject.getInt("MAX_NO_OF_QUESTIONS");
                                var i = MIN_VALUE

                                customPlayArrayList = ArrayList()
                                customPlayArrayList.add("Select")
                                customPlayArrayList.add(i.toString())
                                // The list always starts with "Select" at index 0, then MIN_VALUE,
                                // then steps of 5 up to MAX_VALUE. For MIN 10 and MAX 30 it holds
                                // Select, 10, 15, 20, 25, 30. Spinner positions index straight
                                // into this list, which onItemSelected relies on.
                                do {
                                    // The do-while adds 5 before testing, so it always runs at
                                    // least once. With MIN 10 and MAX 10 it only tries 15, which
                                    // is over the limit, and the list stays Select, 10. With MIN
                                    // 10 and MAX 27 it adds 15, 20 and 25, then reaches 30, which
                                    // is skipped, and stops.
                                    i += 5
                                    if (i <= MAX_VALUE)
                                        customPlayArrayList.add(i.toString())
                                } while (i < MAX_VALUE)

                                val adapter: ArrayAdapter<String> = ArrayAdapter(
                                    (activity)!!,
                                    R.layout.spinner_choose_challenge_item,
                                    customPlayArrayList
                                )
                                adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item)
                                choose_Question_Spinner =
                                    rootViewDialog.findViewById(R.id.choose_Question_Spinner)
                                choose_Question_Spinner.setAdapter(adapter)
                                adapter.notifyDataSetChanged()
                            } else {
                                // A reply whose status is not "success" produces this toast. An
                                // open dialog keeps whatever list it already had.
                                Toast.makeText(
                                    activity,
                                    activity!!.getString(R.string.No_response_from_server),
                                    Toast.LENGTH_SHORT
                                ).show();
                            }
                        }
                    }
                }
            } catch (error: Exception) {
            }
        }
    }


    /**
     * v is unwrapped with !!, so a null view throws here. Ids not listed below are ignored.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {
            // Standard play stores question count "0" and opens the own-pace screen straight away,
            // without the dialog.
            R.id.startQuiz_Standard_LL -> {
                freePlay_Tag_Type = "standard"
                Utils.save_custom_button_tag(activity!!, freePlay_Tag_Type)
                Utils.save_custom_button_question_no(activity!!, "0")
                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
                Utils.saveGameType_Flag(activity!!, "OwnPaceGame")
            }
            // Only the tag is saved here. The game type flag is saved later, when play is pressed
            // in the dialog.
            R.id.startQuiz_Custom_LL -> {
                freePlay_Tag_Type = "customize"
                Utils.save_custom_button_tag(activity!!, freePlay_Tag_Type)
                customPlayDialog()
            }
            R.id.level_Play_LL -> {
                (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            }
            R.id.challenge_Play_LL -> {
                (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")

            }
            R.id.startQuiz_buy_nuggets_iv -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }
            // The score text and the nugget icon both open a fresh HistoryFragment through the
            // activity's support FragmentManager.
            R.id.startQuiz_totalscore_TextView -> {
                val addFragment: HistoryFragment = HistoryFragment()
                val fm: FragmentManager = activity!!.supportFragmentManager
                FragmentReplacing.attachFragment(fm, addFragment)
            }
            R.id.SQ_Nuggets_IM -> {
                val addFragment: HistoryFragment = HistoryFragment()
                val fm: FragmentManager = activity!!.supportFragmentManager
                FragmentReplacing.attachFragment(fm, addFragment)
            }
            R.id.choose_Question_and_Play -> {
                try {
                    // ET_STRING is set when the text field is tapped or a number is picked in the
                    // spinner, and reset when a new dialog opens. While it holds neither tag, the
                    // play button does nothing.
                    if (ET_STRING == "ET_TAG") {
                        // An empty field shows the "enter question number" toast. Text that
                        // Integer.parseInt cannot read, such as a number too large for an Int,
                        // throws, and the catch below shows the range toast instead.
                        if (rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString() != "") {
                            // Both bounds are inclusive. With MIN 10 and MAX 30, "30" is accepted
                            // and "31" shows the range toast.
                            if (MIN_VALUE <= Integer.parseInt(rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString()) && MAX_VALUE >= Integer.parseInt(
                                    rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString()
                                )
                            ) {
                                // The dialog is dismissed before the child screen opens, so it
                                // does not stay over the new screen.
                                customPlayDialog.dismiss()
                                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
                                Utils.saveGameType_Flag(activity!!, "OwnPaceGame")
                            } else {
                                Toast.makeText(
                                    activity,
                                    "Please enter the numbers $MIN_VALUE to $MAX_VALUE",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        } else {
                            Toast.makeText(
                                activity,
                                "Please enter question number.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (ET_STRING == "SPINNER_TAG") {
                        customPlayDialog.dismiss()
                        (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
                        Utils.saveGameType_Flag(activity!!, "OwnPaceGame")
                    }
                } catch (e: Exception) {
                    Toast.makeText(
                        activity,
                        "Please enter the numbers $MIN_VALUE to $MAX_VALUE",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Tapping the field switches to typed mode. If the spinner was showing a number,
            // setSelection(0) fires onItemSelected with position 0, which empties the field but
            // leaves ET_STRING as "ET_TAG".
            R.id.choose_Question_ET -> {//EditText
                ET_STRING = "ET_TAG"
                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner).setSelection(0)
                rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).requestFocus()
                // The keyboard is shown explicitly because the field had been made non-focusable
                // while a spinner number was selected.
                val imm =
                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET), 0)
            }
            R.id.choose_Question_LL -> {
                // Tapping the question row opens the spinner's drop-down
                rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner)!!.performClick()
            }
        }
    }

    /**
     * Each call builds a new dialog and view and attaches the listeners again. It sends no
     * request, so the spinner shows whatever customPlayArrayList holds at that moment.
     */
    private fun customPlayDialog() {

        customPlayDialog = Dialog(activity!!, R.style.customDialog)
        rootViewDialog = View.inflate(activity, R.layout.custom_play_dialog, null)
        // Nothing is chosen in a new dialog yet.
        ET_STRING = ""
        // The keyboard starts hidden when the dialog opens, even though the layout contains a text
        // field.
        customPlayDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        rootViewDialog.findViewById<LinearLayout>(R.id.choose_Question_LL).setOnClickListener(this)
        rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner)
            .setOnItemSelectedListener(this)
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setOnClickListener(this)
        rootViewDialog.findViewById<LinearLayout>(R.id.choose_Question_LL).setOnClickListener(this)

        rootViewDialog.findViewById<TextView>(R.id.choose_Question_and_Play)
            .setOnClickListener(this)

        // Touching the question row closes the keyboard before opening the spinner. Returning
        // false lets the touch continue to the row's normal handling.
        rootViewDialog.findViewById<LinearLayout>(R.id.choose_Question_LL)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                    val imm =
                        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).windowToken,
                        0
                    );
                    rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner)
                        .performClick()
                    return false
                }
            })
        // Touching the spinner gets the same treatment, so the keyboard never covers the
        // drop-down.
        rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                    val imm =
                        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).windowToken,
                        0
                    );
                    rootViewDialog.findViewById<Spinner>(R.id.choose_Question_Spinner)
                        .performClick()
                    return false
                }
            })
        // The Done key closes the keyboard and consumes the action. Any other action returns false
        // so the field handles it as usual.
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {

                override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyBoard()
                        return true
                    }
                    return false
                }
            })
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET)
            .addTextChangedListener(object : TextWatcher {
                // Both afterTextChanged and onTextChanged store the current text, so a single edit
                // saves the same value twice. An empty field saves "".
                override fun afterTextChanged(s: Editable?) {
                    customPlay_Question_No =
                        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString()
                    println("EditText_custom_afterTextChanged===>" + customPlay_Question_No)
                    Utils.save_custom_button_question_no(activity!!, customPlay_Question_No)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    println("EditText_custom_beforeTextChanged===>" + s)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    customPlay_Question_No =
                        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).text.toString()
                    println("EditText_custom_onTextChanged===>" + customPlay_Question_No)

                    Utils.save_custom_button_question_no(activity!!, customPlay_Question_No)
                }
            })
        // The adapter wraps the list object held at this moment. A later min/max response replaces
        // the field but does not change this adapter's items.
        val adapter: ArrayAdapter<String> = ArrayAdapter(
            (activity)!!,
            R.layout.spinner_choose_challenge_item,
            customPlayArrayList
        )
        adapter.setDropDownViewResource(R.layout.spinner_choose_challenge_item)
        val choose_Question_Spinner: Spinner =
            rootViewDialog.findViewById(R.id.choose_Question_Spinner)
        choose_Question_Spinner.setAdapter(adapter)
        adapter.notifyDataSetChanged()

        // This has to come before setContentView, because a window feature cannot be requested
        // once content has been added.
        customPlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        customPlayDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Back or an outside tap closes the dialog without saving a game type. ET_STRING keeps its
        // value until the next dialog resets it.
        customPlayDialog.setCanceledOnTouchOutside(true)
        customPlayDialog.setCancelable(true)
        customPlayDialog.setContentView(rootViewDialog)
        customPlayDialog.show()
        hideKeyBoard()

    }

    /**
     * A Spinner also reports its first selection after it is laid out, so this runs with position
     * 0 as soon as the dialog appears.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        hideKeyBoard()
        // Clearing the field fires the TextWatcher, which saves "" first. For a picked number, the
        // save further down then overwrites it. Picking "15", for example, leaves "15" stored.
        rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setText("")

        // Position 0 is the "Select" entry. It makes the field usable again and does not change
        // ET_STRING.
        if (position == 0) {
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).requestFocus()
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setFocusableInTouchMode(
                true
            )
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setFocusable(true)
        } else {
            ET_STRING = "SPINNER_TAG"
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).clearFocus()
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setFocusableInTouchMode(
                false
            );
            rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).setFocusable(false)
            hideKeyBoard()
            // The position is looked up in the field's current list, so it must hold the same
            // items as the adapter the spinner shows.
            customPlay_Question_No = customPlayArrayList.get(position)
            println("EditText_custom_onItemSelected===>" + customPlay_Question_No)
            Utils.save_custom_button_question_no(activity!!, customPlay_Question_No)
        }
    }

    /**
     * Any exception is caught and ignored, including the one raised when rootViewDialog has not
     * been assigned yet. So a call made before any dialog has opened does nothing.
     */
    private fun hideKeyBoard() {
        try {
            val imm =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                rootViewDialog.findViewById<EditText>(R.id.choose_Question_ET).windowToken,
                0
            )
        } catch (e: Exception) {

        }

    }

    /**
     * Each of the three gameId values sets the same four views to its own icon, picture,
     * upper-cased title and description. Any other value leaves the views unchanged.
     */
    private fun populateCircleMenu(gameId: String) {

        if (gameId == "free") {
            rootview.findViewById<ImageView>(R.id.bottom_circle_button_imageview)
                .setImageDrawable(activity!!.getResources().getDrawable(R.drawable.icon_freeplay_orange))
            rootview.findViewById<ImageView>(R.id.inner_image_detail_imageview)
                .setImageDrawable(activity!!.getResources().getDrawable(R.drawable.freeplay2))
            rootview.findViewById<TextView>(R.id.inner_title_detail_textview)
                .setText(activity!!.getResources().getString(R.string.FreePlay).toUpperCase())
            rootview.findViewById<TextView>(R.id.inner_des_detail_textview)
                .setText(activity!!.getResources().getString(R.string.FreePlayDes))
        } else if (gameId == "challange") {
            rootview.findViewById<ImageView>(R.id.bottom_circle_button_imageview)
                .setImageDrawable(activity!!.getResources().getDrawable(R.drawable.icon_challenge_orange))
            rootview.findViewById<ImageView>(R.id.inner_image_detail_imageview)
                .setImageDrawable(activity!!.getResources().getDrawable(R.drawable.challenge2))
            rootview.findViewById<TextView>(R.id.inner_title_detail_textview)
                .setText(activity!!.getResources().getString(R.string.Challange).toUpperCase())
            rootview.findViewById<TextView>(R.id.inner_des_detail_textview)
                .setText(activity!!.getResources().getString(R.string.ChallangePlayDes))

        } else if (gameId == "level") {
            rootview.findViewById<ImageView>(R.id.bottom_circle_button_imageview)
                .setImageDrawable(activity!!.getResources().getDrawable(R.drawable.icon_levelbase_orange))
            rootview.findViewById<ImageView>(R.id.inner_image_detail_imageview)
                .setImageDrawable(activity!!.getResources().getDrawable(R.drawable.level2))
            rootview.findViewById<TextView>(R.id.inner_title_detail_textview)
                .setText(activity!!.getResources().getString(R.string.Levels).toUpperCase())
            rootview.findViewById<TextView>(R.id.inner_des_detail_textview)
                .setText(activity!!.getResources().getString(R.string.LevelPlayDes))

        }
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Returns a new instance with no argument Bundle.
         */
        fun newInstance(): StartQuizFragment {
            val fragment = StartQuizFragment()
            return fragment
        }
    }

    /**
     * Only closes the keyboard. The stored question count and ET_STRING stay as they were.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

        hideKeyBoard()
    }

    /**
     * Every callback body is empty, so banner events change nothing on this screen.
     */
    private val eventListener= object: AdinCubeBannerEventListener{
        override fun onAdClicked(bannerView: BannerView) {

        }

        override fun onAdLoaded(bannerView: BannerView) {
        }

        override fun onAdShown(bannerView: BannerView) {

        }

        override fun onError(bannerView: BannerView, errorCode: String) {

        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {

        }


    }

    /**
     * Runs only when the stored credentials are not "". The URL is Config.registration_step_two, a
     * slash, then the stored auth token. With no network it shows a toast rather than returning
     * quietly.
     */
    private fun getScoreandNuggets() {

        if (Utils.readCredentials(activity!!) != "") {
            val url = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            if (Utils.isNetworkConnected(activity!!)) {
                try {

                    apiController.get_request(url) { result ->
                        if (result is JSONObject && activity != null) {
                            val response: JSONObject = JSONObject(result.toString())
                            if (!result.equals("")) {
                                // Unlike minMaxValueApiCall, this reads status without first
                                // checking the text for it. JSONObject.get throws JSONException
                                // when the key is missing.
                                if (response.get("status") == "success") {
                                    // nuggets goes through toString and parseInt, so a number or a
                                    // numeric string both work. The values are saved before they
                                    // are shown, so the next onCreateView starts from the same
                                    // figures.
                                    Utils.saveNougats(activity!!,Integer.parseInt(response.get("nuggets").toString()))
                                    Utils.saveTScore(activity!!,response.getInt("total_player_points"))
                                    rootview.findViewById<TextView>(R.id.startQuiz_nuggets_TextView).setText(
                                        response.get("nuggets").toString()
                                    )
                                    rootview.findViewById<TextView>(R.id.startQuiz_totalscore_TextView).setText(
                                        response.get("total_player_points").toString()
                                    )
                                } else {
                                    Toast.makeText(
                                        activity,
                                        activity!!.getString(R.string.No_response_from_server),
                                        Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }
                        }
                    }
                } catch (error: Exception) {
                }
            } else {
                Toast.makeText(
                    activity,
                    activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show();
            }
        }

    }

}
