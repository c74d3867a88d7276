package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.DashboardDataAdapter
import com.garmevik.quizpursuit.models.MessagesModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.ItemClickSupport
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException
import org.json.JSONObject

/*
Main dash board screen to post all the components
 */
class DashboardFragment : Fragment(), View.OnClickListener {
    private var mAdapter: DashboardDataAdapter? = null
    var pDialog: ProgressDialog? = null
    lateinit var rootView: View
    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    private var notificationsList = ArrayList<MessagesModel>()


    /**
     * All banner events are received but none are acted on.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onLoadError(view: BannerView, errorCode: String) {
        }

        override fun onAdLoaded(view: BannerView) {
        }

        override fun onAdShown(view: BannerView) {
        }

        override fun onAdClicked(view: BannerView) {
        }

        override fun onError(view: BannerView, errorCode: String) {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        val bannerView = rootView.findViewById<View>(R.id.bannerAdsDashBoard) as BannerView
        bannerView.setVisibility(View.VISIBLE);
        AdinCube.Banner.setEventListener(bannerView, eventListener);
        AdinCube.Banner.load(bannerView);

        // Raised above overlapping siblings so the play-quiz area draws on top and receives its
        // touches.
        rootView.findViewById<View>(R.id.dashbaord_layout_playquiz).bringToFront()
        rootView.findViewById<View>(R.id.edit_dashboard_imageview).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashboard_cirular_profile_image).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashbaord_layout_playquiz).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashboard_buy_nuggets_imageview).setOnClickListener(this)
        rootView.findViewById<View>(R.id.dashboard_totalpoints_tv)
                .setOnClickListener(this)
        rootView.findViewById<View>(R.id.db_nuggets_IM).setOnClickListener(this)

        println("dashbaord_DeviceToken   " + Utils.readDeviceToken(activity!!))

        //Messages recyclerview populating
        rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).setHasFixedSize(true);
        val mLayoutManager = LinearLayoutManager(getActivity())
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).layoutManager = mLayoutManager
        rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).itemAnimator = DefaultItemAnimator()

        // Any message row restarts HomePageActivity on the inbox and finishes the current
        // activity; the clicked position is not used.
        ItemClickSupport.addTo(rootView.findViewById<View>(R.id.dashboard_Messages_RecyclerView) as RecyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                val intent = Intent(activity, HomePageActivity::class.java)
                intent.putExtra("type", "inbox")
                startActivity(intent)
                activity!!.finish()
            }
        })
        return rootView
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.edit_dashboard_imageview -> {
                (activity as HomePageActivity).openNewChildFragment("CreateProfileFragment")
            }
            // Tapping the points text and the nuggets icon both open HistoryFragment.
            R.id.dashboard_totalpoints_tv -> {
                val fragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            // The buttons are swapped relative to their labels: the negative button, labelled Yes,
            // opens BuyNuggets, and the positive button, labelled No, only dismiss the dialog.
            R.id.dashboard_buy_nuggets_imageview -> {
                //Add alert for Nuggets
                AlertDialog.Builder(activity!!).setTitle(R.string.alert_title).setMessage(R.string.Buy_nuggets_alert).setPositiveButton(R.string.No, { dialog, whichButton ->
                    dialog.dismiss()
                }).setNegativeButton(R.string.Yes,
                        { dialog, whichButton ->
                            dialog.dismiss()
                            (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
                        }).setCancelable(true).show()
            }
            R.id.dashbaord_layout_playquiz -> {
                (activity as HomePageActivity).openNewChildFragment("StartQuizFragment")
            }
            R.id.db_nuggets_IM -> {
                val fragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            R.id.dashboard_cirular_profile_image -> {
                (activity as HomePageActivity).openNewChildFragment("CreateProfileFragment")
            }
            else -> {
            }
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String) =
                DashboardFragment().apply {

                }
    }

    /**
     * json.put can throw JSONException before the request is made.
     */
    @Throws(JSONException::class)
    fun prepare_notifications_data() {


        // Offline, this method does nothing and shows no message.
        if (Utils.isNetworkConnected(activity!!)) {
            val json = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(getActivity()!!))
            try {
                apiController.post(Config.getPlayerUnReadMessages, json) { response ->
                    if (response is JSONObject) {
                        val jsonObject = JSONObject(response.toString())
                        Log.d("getPlayerMessages ", " " + response)
                        try {
                            if (!response.equals("")) {
                                if (jsonObject.get("status").equals("success")) {
                                    Log.d("getPlayerMessages ", "Get_Player Response: " + response)
                                    if (jsonObject.toString().contains("unread_msgs_count")) {
                                        Log.e("TAG", "unread_msgs_count   " + jsonObject.getInt("unread_msgs_count"))
                                        // The indicator text is read back from storage after
                                        // saving, so it shows the stored count. A zero count
                                        // stores 0 and hides the indicator.
                                        if (jsonObject.getInt("unread_msgs_count") > 0) {
                                            Utils.saveUnReadMsgCount(activity!!, jsonObject.getInt("unread_msgs_count"))
                                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = Utils.readUnReadMsgCount(activity!!).toString()
                                            (activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)).visibility = View.VISIBLE
                                        } else {
                                            Utils.saveUnReadMsgCount(activity!!, 0)
                                            (activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)).visibility = View.GONE
                                        }
                                    }
                                    val array = jsonObject.getJSONArray("data")

                                    val size = array.length()
                                    // A new list is built for each response, so messages are
                                    // replaced rather than appended.
                                    notificationsList = java.util.ArrayList<MessagesModel>()
                                    // The range is empty when size is 0, giving an empty list and
                                    // an empty adapter.
                                    for (i in 0..size - 1) {
                                        val messageJson = array.getJSONObject(i)
                                        val model = MessagesModel()
                                        model.player_image = messageJson.getString("player_image")
                                        // player_name is the only optional field. Any other
                                        // missing key throws, abandons the whole list and is
                                        // caught below, so nothing from this response is shown.
                                        if (messageJson.toString().contains("player_name")) {
                                            model.player_name = messageJson.getString("player_name")
                                        }
                                        model.message_id = messageJson.getString("_id")
                                        model.player_id = messageJson.getString("player_id")
                                        model.sender = messageJson.getString("from")
                                        model.message = messageJson.getString("message_body")
                                        model.messageTitle = messageJson.getString("message_heading")
                                        model.created_date = messageJson.getString("created_date")

                                        model.mark_as_read = messageJson.getString("mark_as_read")
                                        notificationsList.add(model)
                                    }
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).setHasFixedSize(true);
                                    val mLayoutManager = LinearLayoutManager(activity)
                                    mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).layoutManager = mLayoutManager
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).itemAnimator = DefaultItemAnimator()
                                    // A new adapter is created per response and bound to the
                                    // freshly built list.
                                    mAdapter = DashboardDataAdapter(notificationsList, this@DashboardFragment)
                                    rootView.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).adapter = mAdapter
                                    mAdapter!!.notifyDataSetChanged()

                                } else {
                                    // The server error code is mapped to a user-facing message,
                                    // and the empty-state text replaces the list.
                                    val error_code = jsonObject.get("err_code").toString()
                                    view!!.findViewById<TextView>(R.id.no_dataMessage_TextView).visibility = View.VISIBLE
                                    view!!.findViewById<RecyclerView>(R.id.dashboard_Messages_RecyclerView).visibility = View.GONE
                                    view!!.findViewById<TextView>(R.id.no_dataMessage_TextView).text = ErrorCodes.getMessageFromCode(activity!!, error_code)
                                    if (jsonObject.getInt("unread_msgs_count") > 0) {
                                        Utils.saveUnReadMsgCount(activity!!, jsonObject.getInt("unread_msgs_count"))
                                        activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = Utils.readUnReadMsgCount(activity!!).toString()
                                        (activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)).visibility = View.VISIBLE
                                    } else {
                                        Utils.saveUnReadMsgCount(activity!!, 0)
                                        (activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)).visibility = View.GONE
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            println("MessagesException====>$e")
                        }

                    }
                }
            } catch (e: Exception) {
                println("MessagesException====>$e")
            }

        }
    }



    override fun onResume() {
        println("onResume")
        // Runs on every resume, so profile, nuggets, points and messages are reloaded each time
        // the fragment returns to the foreground.
        populate_user_data()
        super.onResume()

    }

    private fun populate_user_data() {
        // With no stored auth token nothing is requested and no dialog is shown.
        if (!Utils.read_auth_token(activity!!).equals("")) {
            // The auth token is appended as the last path segment of the registration URL.
            val serverURL = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            // The dialog is shown before the connectivity check, so every branch below has to
            // dismiss it. It is not cancelable, so a missed dismiss would leave the screen
            // blocked.
            showProgressDialog()
            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    apiController.get_request(serverURL) { response ->
                        // A fragment left before the answer came only closes its dialog.
                        if (response is JSONObject && activity != null) {
                            val jsonObject = JSONObject(response.toString())
                            if (!response.equals("")) {
                                if (jsonObject.get("status").equals("success")) {
                                    // Dismissed before any parsing, so a later exception while
                                    // reading the fields cannot leave the dialog on screen.
                                    dismissProgressDialog()
                                    Log.e("TAG", "DashBoard_Response" + jsonObject.toString())
                                    if (jsonObject.toString().contains("nuggets")) {
                                        Utils.saveNougats(context!!, jsonObject.getInt("nuggets"))
                                    }
                                    if (jsonObject.toString().contains("total_player_points")) {
                                        Utils.saveTScore(context!!, jsonObject.getInt("total_player_points"))
                                    }
                                    val obj = jsonObject.getJSONObject("data")
                                    val location_obj = obj.getJSONObject("location")
                                    rootView.findViewById<TextView>(R.id.tv_Playername_dashboard).text = obj.getString("player_name")
                                    Utils.saveUserDisplayname(activity!!, obj.getString("player_name"))
                                    rootView.findViewById<TextView>(R.id.dashboard_totalpoints_tv).text = obj.getString("player_name")
                                    rootView.findViewById<TextView>(R.id.nuggets_textview_dashboard).text = jsonObject.get("nuggets").toString()
                                    // An absent reference code stores an empty string, so a code
                                    // saved from an earlier response does not carry over.
                                    if (obj.toString().contains("reference_code")) {
                                        Utils.saveReferenceCode(activity!!, obj.getString("reference_code"))
                                    } else {
                                        Utils.saveReferenceCode(activity!!, "")
                                    }
                                    if (location_obj.toString().contains("location_name")) {
                                        rootView.findViewById<TextView>(R.id.tv_location_dashboard).text = location_obj.getString("location_name")
                                    } else {
                                        // Cleared when the location has no name, so text from a
                                        // previous load does not remain.
                                        rootView.findViewById<TextView>(R.id.tv_location_dashboard).setText("")
                                    }
                                    Log.e("TAG", "ProfileImage   " + obj.getString("player_image"))
                                    // The image is only loaded for a non-empty URL; otherwise the
                                    // view keeps whatever it showed before.
                                    if (obj.getString("player_image").length > 0) {
                                        Glide.with(activity).load(obj.getString("player_image")).diskCacheStrategy(DiskCacheStrategy.RESULT).into(rootView.findViewById<View>(R.id.dashboard_cirular_profile_image) as CircleImageView)
                                    }

                                    //Last LOGIN
                                    if (obj.toString().contains("last_login")) {
                                        val last_login_str = obj.getString("last_login").toString()
                                        Log.e("TAG", "LastLogin===>" + last_login_str)
                                        // getString returns the text "null" for a JSON null, so
                                        // that string is excluded alongside empty and
                                        // one-character values. The layout is made visible in
                                        // every branch; only its text differs.
                                        if (last_login_str != null && !last_login_str.equals("null") && !last_login_str.equals("") && last_login_str.length > 1) {
                                            rootView.findViewById<View>(R.id.dashboard_lastlogin_layoutparent).visibility = View.VISIBLE
                                            rootView.findViewById<TextView>(R.id.dashboard_lastlogin_textview).setText(Utils.uTCToLocal(obj.getString("last_login")))
                                        } else {
                                            rootView.findViewById<View>(R.id.dashboard_lastlogin_layoutparent).visibility = View.VISIBLE
                                            rootView.findViewById<TextView>(R.id.dashboard_lastlogin_textview).setText(activity!!.resources.getString(R.string.not_available))
                                        }
                                    } else {
                                        rootView.findViewById<View>(R.id.dashboard_lastlogin_layoutparent).visibility = View.VISIBLE
                                        rootView.findViewById<TextView>(R.id.dashboard_lastlogin_textview).setText(activity!!.resources.getString(R.string.not_available))
                                    }
                                    //End Last LOGIN


                                    rootView.findViewById<TextView>(R.id.dashboard_totalpoints_tv).text = jsonObject.getInt("total_player_points").toString()
                                    // Messages are fetched only after the profile request
                                    // succeeds. A failed or offline profile load leaves the
                                    // message list as it was.
                                    prepare_notifications_data()

                                } else {
                                    // A response whose status is not "success" only shows a toast
                                    // and leaves the previous profile values on screen.
                                    dismissProgressDialog()
                                    Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                dismissProgressDialog()
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }
                } catch (e: Exception) {
                    // Covers exceptions raised while issuing the request, so the dialog is still
                    // dismissed.
                    dismissProgressDialog()
                    Log.e("TAG", "DashBoard_Catch   " + e)
                }

            } else {
                dismissProgressDialog()
                Toast.makeText(activity, getActivity()!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }


    }

    /**
     * One dialog instance is created lazily and reused on later calls.
     */
    private fun showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog(getActivity())
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.isIndeterminate = false
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }


    /**
     * Checks both null and isShowing, so it can be called on any exit path, even when the dialog
     * was never created or is already gone.
     */
    private fun dismissProgressDialog() {
        if (pDialog != null && pDialog!!.isShowing) {
            pDialog!!.dismiss()
        }
    }

}
