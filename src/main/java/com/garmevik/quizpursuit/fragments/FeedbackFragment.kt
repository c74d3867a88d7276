/*
 * Shows a feedback form and sends it to the server. When the view is created, it loads a banner
 * ad, hooks up clicks, shows the stored score and nugget counts, and, for a signed-in player,
 * fetches the profile to prefill name and email. On submit, the checked categories go into
 * feedbackTypes, perform_validations runs its checks in a fixed order, and only a full pass lets
 * sendFeedback post the form as JSON. Both network answers arrive in callbacks that first check
 * the fragment still has an activity before touching views.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.DialogHelper
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.Validation
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.utils.VolleyInterface
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment

import org.json.JSONObject

/**
 * Acts as its own click listener, registered on five views in onCreateView; onClick tells them
 * apart by view id.
 */
class FeedbackFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView; every other method looks up views through it, so none may run
     * before the view is created.
     */
    lateinit var rootview: View
    val service_class: VolleyClass = VolleyClass()
    /**
     * Used by populate_user_data for the profile request; sendFeedback builds its own controller
     * instead.
     */
    val apiController: APIController = APIController(service_class)
    /**
     * Set by sendFeedback when a request starts and dismissed in that request's callback.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Rebuilt on every submit, in the fixed order General Quality, Aesthetics, Ease of use, and
     * sent as the list's text, e.g. "[General Quality, Ease of use]".
     */
    var feedbackTypes: ArrayList<String> = ArrayList()

    /**
     * Builds the screen, then starts the profile request, whose callback fills the name and email
     * fields once the server answers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_feedback, container, false)
        val bannerContainer = rootview.findViewById<BannerView>(R.id.banner_feedback)
        bannerContainer.setVisibility(View.VISIBLE)
        AdinCube.Banner.setEventListener(bannerContainer, eventListener);
        AdinCube.Banner.load(bannerContainer);

        rootview.findViewById<ImageView>(R.id.feedback_buy_nuggets_imageview).setOnClickListener(this)
        rootview.findViewById<TextView>(R.id.feedback_textview_submit).setOnClickListener(this)
        rootview.findViewById<ImageView>(R.id.img_feedback_back).setOnClickListener(this)
        rootview.findViewById<TextView>(R.id.feedback_totalscore_tv).setOnClickListener(this)
        rootview.findViewById<ImageView>(R.id.feedBack_Nuggets_IM).setOnClickListener(this)
        // Both counters show the values stored when the view is created; populate_user_data saves
        // fresh values but does not rewrite these labels.
        rootview.findViewById<TextView>(R.id.feedback_totalscore_tv).setText(Utils.readTScore(activity!!).toString())
        rootview.findViewById<TextView>(R.id.nuggets_textview_feedback).setText(Utils.readNougats(activity!!).toString())
        // Runs last, after rootview and its views exist, because its callback writes into the form
        // fields.
        populate_user_data()

        return rootview
    }

    /**
     * The non-null assertion throws if a null view is ever passed.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Clearing first makes each submit reflect only the boxes checked right now, so
            // repeated taps never pile up duplicates.
            R.id.feedback_textview_submit -> {
                feedbackTypes.clear()
                if(rootview.findViewById<CheckBox>(R.id.feeback_checkBox_General_Quality).isChecked){
                    feedbackTypes.add("General Quality")
                }
                if(rootview.findViewById<CheckBox>(R.id.feeback_checkBox_aesthetics).isChecked){
                    feedbackTypes.add("Aesthetics")
                }
                if(rootview.findViewById<CheckBox>(R.id.feeback_checkBox_ease_of_use).isChecked){
                    feedbackTypes.add("Ease of use")
                }
               // feedbackTypes must be filled before validating, because perform_validations rejects an
               // empty selection.
               val isPerform = perform_validations()
                if (isPerform) {
                    sendFeedback()
                }

            }
            R.id.img_feedback_back -> {
                activity!!.onBackPressed()
            }
            // The score label and the nuggets icon both open the history screen through the same
            // path.
            R.id.feedback_totalscore_tv -> {
                var frag = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, frag)
            }
            R.id.feedBack_Nuggets_IM -> {
                var frag = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, frag)
            }
            // The cast requires the hosting activity to be HomePageActivity.
            R.id.feedback_buy_nuggets_imageview ->{
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }

        }

    }

    /**
     * Runs the checks in order and stops at the first failure, showing one dialog and returning
     * false. The order is name format, name length, email, at least one category, then message
     * length. For example, a valid name "Bob" passes the format check but fails the length check,
     * since 3 < 4.
     */
    private fun perform_validations(): Boolean {
        val isvalidateName = Validation.validatetext(rootview.findViewById<EditText>(R.id.feedback_name_EditText).text.toString())
        if (!isvalidateName) {
            DialogHelper.ShowAlertDialog(activity!!, getActivity()?.getString(R.string.more_page_feedback_name_hint)!!, getActivity()?.getString(R.string.DisplayNameError)!!, this.resources.getString(R.string.OK))
            return false
        } else {
            // The name's length is counted without trimming, unlike the message below.
            if (rootview.findViewById<EditText>(R.id.feedback_name_EditText).text.toString().length < 4) {
                DialogHelper.ShowAlertDialog(activity!!, getActivity()?.getString(R.string.more_page_feedback_name_error)!!, getActivity()?.getString(R.string.DisplayNameError)!!, this.resources.getString(R.string.OK))
                return false
            }
        }
        val validateEmail = Validation.validateEmail(rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).text.toString())
        if (!validateEmail) {
            DialogHelper.ShowAlertDialog(activity!!, getActivity()?.getString(R.string.more_page_feedback_email_error)!!, getActivity()?.getString(R.string.Email_Error)!!, this.resources.getString(R.string.OK))
            return false
        }

        // An empty feedbackTypes means no box was checked, so the form is rejected.
        if(feedbackTypes.size<1){
            DialogHelper.ShowAlertDialog(activity!!, getActivity()?.getString(R.string.more_page_feedback_checkbox_error)!!,"",this.resources.getString(R.string.OK))
            return false
        }

        val msg_feedback = rootview.findViewById<EditText>(R.id.feedback_message_EditText).text.toString()
        // Whitespace does not count here: "  ok  " trims to "ok", length 2, and is rejected.
        if (msg_feedback.trim().length < 4) {
            DialogHelper.ShowAlertDialog(activity!!,getActivity()?.getString(R.string.more_page_feedback_Message_error)!!,"",this.resources.getString(R.string.OK))
            return false
        }
        return true
    }

    /**
     * Builds the JSON body from the current fields and feedbackTypes, then posts it only when a
     * network is available; otherwise it just shows a toast.
     */
    private fun sendFeedback() {
        var Url_Def = Config.saveFeedback
        var service_class: VolleyInterface = VolleyClass()
        var apiController: APIController = APIController(service_class)
        var postParams: JSONObject = JSONObject()
        postParams.put("name", rootview.findViewById<EditText>(R.id.feedback_name_EditText).text.toString())
        postParams.put("email", rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).text.toString())
        postParams.put("feedback_type", feedbackTypes.toString())
        postParams.put("details", rootview.findViewById<EditText>(R.id.feedback_message_EditText).text.toString())

        // Prints the category text that goes into feedback_type.
        System.out.println("mylist.toString()@@@"+feedbackTypes.toString())
        if (Utils.isNetworkConnected(activity!!)) {
            // The dialog is kept in mProgressDialog so the response callback can dismiss it.
            mProgressDialog = Utils.showProgressDialog(activity!!, getActivity()?.getString(R.string.Loading_please_wait)!!)
            try {

                // The callback dismisses the dialog first, so a failed or unknown status still
                // clears the spinner.
                apiController.post(Url_Def, postParams) { response ->
                    if (mProgressDialog != null && mProgressDialog?.isShowing() == true) {
                        mProgressDialog?.dismiss()
                    }
                    System.out.println("saveFeedback: $response")
                    // A screen left before the answer came shows nothing.
                    if ((response != null) && (!response.equals("")) && activity != null) {

                        // Both outcomes show the message mapped from the server's err_code; only
                        // success also resets the form.
                        if (response.get("status").equals("success")) {
                            Toast.makeText(activity,ErrorCodes.getMessageFromCode(activity!!,response.get("err_code").toString()),Toast.LENGTH_SHORT).show()
                            rootview.findViewById<EditText>(R.id.feedback_name_EditText).setText("")
                            rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).setText("")
                            rootview.findViewById<EditText>(R.id.feedback_message_EditText).setText("")
                            // The reset leaves General Quality as the one checked box, so an
                            // immediate resubmit still has one category.
                            rootview.findViewById<CheckBox>(R.id.feeback_checkBox_General_Quality).isChecked = true
                            rootview.findViewById<CheckBox>(R.id.feeback_checkBox_ease_of_use).isChecked = false
                            rootview.findViewById<CheckBox>(R.id.feeback_checkBox_aesthetics).isChecked = false

                        } else {
                            Toast.makeText(activity,ErrorCodes.getMessageFromCode(activity!!,response.get("err_code").toString()),Toast.LENGTH_SHORT).show()
                        }

                    }

                }

            } catch (e: Exception) {

            }
        } else {
            // With no connection, nothing is sent and the form keeps its contents.
            Toast.makeText(activity, getActivity()?.getString(R.string.NO_INTERNET_CONNECTION)!!, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Registered on the banner in onCreateView before the ad is loaded.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView) {

        }
        override fun onLoadError(bannerView: BannerView, errorCode: String) {

        }
        override fun onAdShown(bannerView: BannerView) {
        }

        override fun onAdClicked(bannerView: BannerView) {
        }
        override fun onError(bannerView: BannerView, errorCode: String) {

        }

    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Returns a plain instance with no arguments bundle.
         */
        fun newInstance(): FeedbackFragment {
            return FeedbackFragment()
        }
    }

    /**
     * Skipped entirely when the stored credentials read as an empty string. Otherwise it requests
     * the profile at registration_step_two plus "/" plus the stored auth token, but only when a
     * network is available.
     */
    private fun populate_user_data() {
        if (!Utils.readCredentials(activity!!).equals("")) {

            val url = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)

            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    apiController.get_request(url) { response ->
                        if (response is JSONObject && activity != null) {

                            val obj = JSONObject(response.toString())
                            Log.e("TAG", "FeedBack_Res===>" + response)

                            if ((response != null) && (!response.equals(""))) {

                                // On success it stores the nuggets and total_player_points values,
                                // then fills the name from data.player_name and the email from
                                // data.auth.email. getInt and getJSONObject throw JSONException if
                                // those keys are absent.
                                if (obj.get("status") != null && obj.get("status").equals("success")) {
                                    Utils.saveNougats(activity!!, obj.getInt("nuggets"))
                                    Utils.saveTScore(activity!!, obj.getInt("total_player_points"))

                                    val jsonObject = obj.getJSONObject("data")
                                    val authObj = jsonObject.getJSONObject("auth")

                                    rootview.findViewById<EditText>(R.id.feedback_name_EditText).setText(jsonObject.getString("player_name"))
                                    rootview.findViewById<EditText>(R.id.feedback_email_id_Edittext).setText(authObj.getString("email"))
                                } else {
                                    // Any status other than success shows a generic no-response
                                    // toast and leaves the fields empty.
                                    Toast.makeText(activity, getActivity()!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                                }

                            }

                        }
                    }

                } catch (e: Exception) {

                }
            } else {
                // Without a network, the form is left for manual entry and the stored counters
                // stay as they were.
                Toast.makeText(activity, getActivity()?.getString(R.string.NO_INTERNET_CONNECTION)!!, Toast.LENGTH_SHORT).show()
            }
        }

    }

}
