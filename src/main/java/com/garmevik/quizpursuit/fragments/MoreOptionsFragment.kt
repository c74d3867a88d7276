/*
 * Shows an account options screen: stored nugget and score counts, two banner ads, a list of
 * option rows, a referral share picker and a logout chain. Taps on every row reach the single
 * onClick, which mostly asks HomePageActivity to open a child screen by name. Logout runs as a
 * chain of callbacks: the confirm dialog calls getLocationIp, whose answer feeds getUserLocation,
 * whose answer is stored in json_response_loc and read by perform_TransactionLog.
 * perform_TransactionLog posts a logout event and then clears the local session, through
 * google_logoutType when the stored login type is "google". rootview must be set in onCreateView
 * before any sizing code runs, and mGoogleApiClient must be built in onStart before a Google
 * sign-out.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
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
import com.garmevik.quizpursuit.views.LoginActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import org.json.JSONObject

/**
 * Registers itself as the click listener, so one onClick decides by view id what each of the ten
 * wired views does.
 */
class MoreOptionsFragment : Fragment(), View.OnClickListener {
    /**
     * Set by getLocationIp just before its request is sent and dismissed in that request's
     * callback; stays null until the first online logout attempt.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Built and connected in onStart only when the stored login type is "google";
     * google_logoutType passes it to the sign-out call.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Written only in the getUserLocation callback, right before that callback calls
     * perform_TransactionLog, so the value is set by the time it is read.
     */
    var json_response_loc: JSONObject? = null
    /**
     * lateinit: reading it before onCreateView assigns it throws
     * UninitializedPropertyAccessException, which is why onConfigurationChanged is first called
     * after the inflate.
     */
    lateinit var rootview: View

    /**
     * Fills the counters from storage, starts loading both banners with eventListener, applies
     * tablet icon sizing for the current configuration and wires the clickable views to this
     * fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_more_options, container, false)
        // One TextView variable is reused: first for the nugget count, then for the total score.
        var text: TextView = rootview.findViewById(R.id.profile_nuggets_textview)
        text.setText(Utils.readNougats(activity!!).toString())
        text = rootview.findViewById(R.id.userprofile_totalscore_tv)
        text.setText(Utils.readTScore(activity!!).toString())
        // The same variable is reused for the second banner, and both banners share eventListener.
        var mAdView: BannerView = rootview.findViewById<BannerView>(R.id.bannerAdsMyaccount)
        mAdView.setVisibility(View.VISIBLE)
        AdinCube.Banner.setEventListener(mAdView, eventListener)
        AdinCube.Banner.load(mAdView)
        mAdView = rootview.findViewById(R.id.bannerAdsMyaccount2)
        mAdView.setVisibility(View.VISIBLE)
        AdinCube.Banner.setEventListener(mAdView, eventListener)
        AdinCube.Banner.load(mAdView)
        // onConfigurationChanged is called by hand so tablet sizing also applies on first display,
        // not only after a rotation; it must follow the rootview assignment above.
        val config: Configuration = resources.configuration
        onConfigurationChanged(config)

        (rootview.findViewById(R.id.logout_layout) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.edit_profile) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.help_layout) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.history_LL) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.buy_nuggets_layout) as LinearLayout).setOnClickListener(
            this)

        (rootview.findViewById(R.id.feedback_layout) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.more_Friends_LL) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.refer_friend) as LinearLayout).setOnClickListener(
            this)
        (rootview.findViewById(R.id.userprofile_totalscore_tv) as TextView).setOnClickListener(
            this)
        (rootview.findViewById(R.id.profile_nuggets_ll) as LinearLayout).setOnClickListener(
            this)

        // The returned view is the same one stored in rootview, which later lookups depend on.
        return rootview
    }

    /**
     * Does nothing unless the istablet resource is true. It turns the window size into dp by
     * dividing pixels by density and picks icon heights from the smaller side. For example,
     * 1600x2560 px at density 2.0 gives 800x1280 dp, a smallest width of 800, so icons become 90
     * px in landscape or 120 px in portrait. The height is assigned to layoutParams.height as a
     * raw pixel value.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.istablet)) {
            val metrics: DisplayMetrics = DisplayMetrics()
            activity!!.getWindowManager().getDefaultDisplay().getMetrics(metrics)
            val width: Int = metrics.widthPixels
            val height: Int = metrics.heightPixels
            val density: Float = metrics.density
            val screenWidth: Float = width / density
            val screenHeight: Float = height / density
            // Smallest width stays the same on rotation, so the size class depends only on the
            // device, while orientation picks the branch.
            val smallestWidth: Float = Math.min(screenWidth, screenHeight)
            // Orientation is read from the current resources configuration, not from newConfig.
            if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
                var imageHeight: Int
                // Worked case: a 1200x1920 px screen at density 2.0 has a 600 dp smallest width,
                // which is not above 720, so landscape icons get 55 px.
                imageHeight = if (smallestWidth > 720) {
                    90
                } else {
                    55
                }
                (rootview.findViewById(R.id.editProfile_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.editProfile_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.help_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.help_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.feedback_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.feedback_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.invitefriends_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.invitefriends_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.history_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.history_IMG) as ImageView).requestLayout()

                // On tablets, the second banner gets tabletEventListener and is loaded again. This
                // happens on every configuration change and once more at creation, after the load
                // at 68.
                val mAdView: BannerView? = rootview.findViewById<BannerView>(R.id.bannerAdsMyaccount2)
                mAdView!!.setVisibility(View.VISIBLE)
                AdinCube.Banner.setEventListener(mAdView, tabletEventListener)
                AdinCube.Banner.load(mAdView)
            } else {
                // Portrait uses the same steps with taller icons: 120 px above a 720 dp smallest
                // width, 60 px otherwise. The banner is then rebound as in the landscape branch.
                var imageHeight: Int
                imageHeight = if (smallestWidth > 720) {
                    120
                } else {
                    60
                }
                (rootview.findViewById(R.id.editProfile_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.editProfile_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.help_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.help_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.feedback_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.feedback_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.invitefriends_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.invitefriends_IMG) as ImageView).requestLayout()
                (rootview.findViewById(R.id.history_IMG) as ImageView).getLayoutParams().height =
                    imageHeight
                (rootview.findViewById(R.id.history_IMG) as ImageView).requestLayout()

                val mAdView: BannerView? = rootview.findViewById<BannerView>(R.id.bannerAdsMyaccount2)
                mAdView!!.setVisibility(View.VISIBLE)
                AdinCube.Banner.setEventListener(mAdView, tabletEventListener)
                AdinCube.Banner.load(mAdView)
            }
        }
    }

    /**
     * The client is built before super.onStart, and only for Google logins. connect() is called
     * here and the connection is released in onStop, so each visible period builds and connects a
     * fresh client.
     */
    override fun onStart() {
        if (Utils.readLoginType(activity!!).equals("google")) {
            val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            mGoogleApiClient = GoogleApiClient.Builder(activity!!)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
            mGoogleApiClient!!.connect()
        }
        super.onStart()
    }

    override fun onStop() {
        // The client connected in onStart is let go here; the next start builds a new one.
        mGoogleApiClient?.disconnect()
        super.onStop()
    }

    /**
     * Callback contract with one method taking a Uri.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * Signs out of Google through mGoogleApiClient, then clears the local session inside the
     * result callback. The callback does not check the Status, so the clearing and the move to
     * LoginActivity happen for any result that arrives. It is reached only from
     * perform_TransactionLog.
     */
    private fun google_logoutType() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
            object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    // The login type, hint flag, stored credentials, score, nugget count and auth
                    // token are all reset here, so the next start sees a logged-out user.
                    Utils.saveLoginType(activity!!.applicationContext, "")
                    Utils.saveShowhint(activity!!.getApplicationContext(), "")
                    Utils.deleteCredentials(activity!!.applicationContext)
                    Utils.saveTScore(activity!!, 0)
                    Utils.saveNougats(activity!!, 0)
                    Utils.saveShowhint(activity!!, "")
                    Utils.saveCredentials(activity!!, "")
                    Utils.save_auth_token(activity!!, "")
                    // This intent carries no task flags; finishing the host activity removes the
                    // options screen behind the login screen.
                    val i = Intent(activity!!.applicationContext, LoginActivity::class.java)
                    startActivity(i)
                    activity!!.finish()
                }
            })
    }

    /**
     * view!! throws for a null view. The casts to HomePageActivity throw ClassCastException if the
     * fragment is hosted by any other activity.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.edit_profile -> {
                (activity as HomePageActivity).openNewChildFragment("CreateProfileFragment")
            }
            R.id.feedback_layout -> {
                (activity as HomePageActivity).openNewChildFragment("FeedbackFragment")
            }
            R.id.help_layout -> {
                (activity as HomePageActivity).openNewChildFragment("HelpFragment")
            }

            R.id.history_LL -> {
                (activity as HomePageActivity).openNewChildFragment("HistoryFragment")
            }
            // Tapping the score or the nugget row shows HistoryFragment through FragmentReplacing,
            // bypassing the host's name-based routing used by history_LL.
            R.id.userprofile_totalscore_tv, R.id.profile_nuggets_ll -> {
                val fragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, fragment)
            }
            R.id.more_Friends_LL -> {

                // The flag is written before MessagesFragment is opened, so it is already in
                // storage when that screen is created.
                Utils.saveAddFragment_Flag(activity!!, "FromMessagesFragmentFriends")
                (activity as HomePageActivity).openNewChildFragment("MessagesFragment")
            }
            R.id.buy_nuggets_layout -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }
            // Asks for confirmation first. Only "Yes" starts the network chain that ends in
            // logout; "No", a back press or a tap outside just close the dialog.
            R.id.logout_layout ->
                AlertDialog.Builder(activity!!)
                    .setTitle(R.string.alert_title)
                    .setMessage(R.string.logout_text)
                    .setPositiveButton(R.string.Yes,
                        DialogInterface.OnClickListener { dialog, id ->
                            dialog.dismiss()
                            // Starts the chain described at getLocationIp; a failure anywhere in
                            // that chain leaves the user logged in.
                            getLocationIp()
                            dialog.dismiss()
                        })
                    .setNegativeButton(R.string.No,
                        DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })
                    .setCancelable(true)
                    .show()
            // Builds a custom share chooser. It lists every activity that accepts ACTION_SEND with
            // text/plain and keeps those from a fixed set of packages. It makes an explicit intent
            // with the referral text for each kept activity and shows them sorted by label.
            R.id.refer_friend -> {
                val pm: PackageManager
                var shareApps: List<ResolveInfo>
                var refInvite: String
                var shareIntent: Intent
                // Declared nullable but always given a list, so the later !! calls never throw.
                val nameListExtra: ArrayList<Intent>? = ArrayList()
                var matches: Boolean


                shareIntent = Intent()
                shareIntent.setAction(Intent.ACTION_SEND)
                shareIntent.setType("text/plain")
                pm = activity!!.getPackageManager()
                // Note that you can use PackageManager flags beyond MATCH_DEFAULT_ONLY
                shareApps = pm.queryIntentActivities(shareIntent, 0)
                // With no share handler at all nothing happens; the toast below shows only when
                // handlers exist but none match.
                if (!shareApps.isEmpty()) {
                    println("Have package")
                    for (app in shareApps) { // extract the package name to a string that we can use later
                        val packageName: String = app.activityInfo.packageName
                        Log.i("Package Name", packageName)
                        // matches is reset for each app. contains means any package name that
                        // includes a listed string matches; only the last check requires the name
                        // to start with its string.
                        matches = false
                        when {
                            packageName.contains("com.twitter.android") -> matches =
                                true
                            packageName.contains("com.facebook.katana") -> matches =
                                true
                            packageName.contains("com.whatsapp") -> matches = true
                            packageName.contains("com.google.android.apps.plus") -> matches =
                                true
                            packageName.contains("com.google.android.talk") -> matches =
                                true
                            packageName.contains("com.slack") -> matches = true
                            packageName.contains("com.google.android.gm") -> matches =
                                true
                            packageName.contains("com.facebook.orca") -> matches =
                                true
                            packageName.contains("com.yahoo.mobile") -> matches =
                                true
                            packageName.contains("com.skype.raider") -> matches =
                                true
                            packageName.contains("com.android.mms") -> matches =
                                true
                            packageName.startsWith("com.linkedin") -> matches =
                                true
                        }
                        if (matches) {
                            // Setting both the component and the package makes each chooser entry
                            // open exactly that activity.
                            val targetShareIntents = Intent()
                            targetShareIntents.component =
                                ComponentName(packageName, app.activityInfo.name)
                            // AppName holds the label shown to the user and serves only as the
                            // sort key below.
                            targetShareIntents.putExtra(
                                "AppName",
                                app.loadLabel(pm).toString()
                            )
                            targetShareIntents.action = Intent.ACTION_SEND
                            targetShareIntents.type = "text/plain"
                            var shareBody = ""

                            targetShareIntents.putExtra(
                                Intent.EXTRA_SUBJECT,
                                "Not Another Quiz/Trivia App!"
                            )
                            // The message embeds the stored reference code twice (as the invite
                            // code and as the link's query) and ends with the stored display name.
                            refInvite =
                                "Hi There," + "\n" + "\n" + "\n" +
                                        "Yes! That’s what I thought until I tried it.  QuizPursuit is a very cool quiz/trivia App, with millions of questions and thousands of topics to choose from." +
                                        "\n" + "\n" + "Not only you play on your own, but you challenge your friends (in App). I thought you would love to play and challenge me as well." +
                                        "\n" + "\n" + "My Invite Code:" + Utils.readReferenceCode(
                                    activity!!
                                ) + "\n" + shareBody + "Download Quiz Pursuit Here" + "\n" + "https://www.trivia-invite.example/invitefriend.html?" + Utils.readReferenceCode(
                                    activity!!
                                ) + "\n" + "\n" + "Why wait? Just Click the link and “Challenge your knowledge buds." + "\n" + "\n" + "\n" + "Enjoy the ride." + "\n" + "\n" + "\n" + "Thanks" + "\n" + Utils.readUserDisplayname(
                                    activity!!
                                ) + "."
                            targetShareIntents.putExtra(Intent.EXTRA_TEXT, refInvite)
                            targetShareIntents.setPackage(packageName)
                            nameListExtra!!.add(targetShareIntents) // add our new Intent with everything to this list
                        }
                    }
                    if (nameListExtra!!.isNotEmpty()) { // There is the possibility that the user won't have any of these applications.


                        // Every intent in the list received AppName in the loop above, so the !!
                        // calls hold. String.compareTo is case-sensitive, so a label starting with
                        // "Z" sorts before one starting with "a".
                        nameListExtra!!.sortWith(Comparator { o1, o2 ->
                            o1.getStringExtra("AppName")!!.compareTo(
                                o2.getStringExtra(
                                    "AppName"
                                )!!
                            )
                        })

                        // The alphabetically first intent becomes the chooser's main target and
                        // the rest become initial intents; with three matches, that is one target
                        // plus two extras.
                        val chooserIntent = Intent.createChooser(
                            nameListExtra!!.removeAt(0),
                            "Select app to share"
                        ) // Pull the first activity
                        chooserIntent.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS, nameListExtra!!
                                .toTypedArray<Parcelable>()
                        ) // Add the others (minus the first one)
                        startActivity(chooserIntent)

                    } else
                        Toast.makeText(
                            activity,
                            getString(R.string.noapptoshare),
                            Toast.LENGTH_LONG
                        ).show()

                }

            }
        }

    }

    /**
     * Step one of logout. When offline it only dismisses any open dialog and shows a toast, so
     * nothing is logged out. When online it shows a progress dialog and requests
     * Config.Url_getIPAddress. A JSON answer with a non-empty "ip" moves on to getUserLocation;
     * any other answer just closes the dialog.
     */
    private fun getLocationIp() {
        if (Utils.isNetworkConnected(activity!!)) {
            try {

                mProgressDialog = Utils.showProgressDialog(
                    activity!!,
                    activity!!.getString(R.string.Loading_please_wait)
                )
                val url_getIPAddress = Config.Url_getIPAddress


                val apiController =
                    APIController(VolleyClass())

                apiController.get_request(url_getIPAddress) { response: JSONObject? ->


                    if (response is JSONObject) {
                        // mProgressDialog was assigned just before the request, so the safe call
                        // yields a value and the !! does not throw here.
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog!!.dismiss()
                        }
                        Log.e("Tag", "LogOutLocation_   $response")
                        val json: JSONObject = JSONObject(response.toString())
                        Log.d("Location", "Location@@@: $response")

                        // JSONObject.get throws JSONException when "ip" is absent.
                        if (json.get("ip").toString() != "") {
                            getUserLocation(json.get("ip").toString())
                        } else {
                            if (mProgressDialog?.isShowing!!) {
                                mProgressDialog!!.dismiss()
                            }

                        }
                    } else {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog!!.dismiss()
                        }
                    }

                }

            } catch (e: Exception) {

            }
        } else {
            // Comparing with true tolerates a null dialog, which is the case when no request has
            // been sent yet.
            if (mProgressDialog?.isShowing == true) {
                mProgressDialog!!.dismiss()
            }
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * Step two of logout. It requests location data for the ip from Config.Url_ipstack followed by
     * the ip and an access_key query parameter. A JSON answer is stored in json_response_loc and
     * goes on to perform_TransactionLog; a non-JSON answer, or no network, ends the chain with the
     * user still logged in.
     */
    private fun getUserLocation(ipAddress: String) {

        if (Utils.isNetworkConnected(activity!!)) {
            try {


                val url_getUserLocation =
                    Config.Url_ipstack + ipAddress + "?access_key=YOUR_IPSTACK_ACCESS_KEY"

                val apiController =
                    APIController(VolleyClass())


                apiController.get_request(url_getUserLocation) { response: JSONObject? ->

                    if (response is JSONObject) {
                        Log.e("Tag", "NetworkLocation_ipstack   $response")
                        json_response_loc = JSONObject(response.toString())
                        Log.d("Location", "Location@@@: $response")
                        // A JSONObject never equals a String, so this branch runs for every
                        // JSONObject answer.
                        if (!response.equals("")) {

                            perform_TransactionLog()
                        }
                    }

                }

            } catch (e: Exception) {

            }
        } else {

            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * Final step. It posts a logout session event to Config.addTransaction, then clears the
     * session. The clearing follows the post call in this method, not the post's callback, so it
     * also runs when offline (after the toast) or when starting the post throws.
     */
    private fun perform_TransactionLog() {
        val addTransaction = Config.addTransaction

        val apiController =
            APIController(VolleyClass())
        val params = JSONObject()
        var locationObj = JSONObject()

        // The auth token is read here, before the session clearing at the end of this method or in
        // google_logoutType resets it.
        params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
        params.put("event_type", "session")
        params.put("cause_type", "logout")
        params.put("session_start", false)

        // Location fields are filled only when the lookup returned a non-empty ip. Otherwise, as
        // for an error answer with no ip, "location" is sent as an empty object. JSONObject.get
        // throws JSONException for any absent key, so an answer with an ip must carry all five
        // keys read below.
        if (json_response_loc!!.optString("ip") != "") {


            locationObj.put("latitude", json_response_loc!!.get("latitude").toString())
            locationObj.put("longitude", json_response_loc!!.get("longitude").toString())
            locationObj.put("city", json_response_loc!!.get("city").toString())
            // The state field comes from region_name. location_name joins the three values, for
            // example city "Springfield", region "Ohio", country "United States" gives
            // "Springfield, Ohio, United States".
            locationObj.put("state", json_response_loc!!.get("region_name").toString())
            locationObj.put("country", json_response_loc!!.get("country_name").toString())
            locationObj.put(
                "location_name",
                json_response_loc!!.get("city").toString() + ", " + json_response_loc!!.get("region_name").toString() + ", " +
                        json_response_loc!!.get("country_name").toString()
            )
        }

        // "location" is always sent, as an empty object when no location fields were filled.
        params.put("location", locationObj)

        if (Utils.isNetworkConnected(activity!!)) {

            try {

                apiController.post(addTransaction, params) { response: JSONObject? ->

                    if (response != null && !response.equals("")) {

                        // get throws JSONException when "status" is missing. A non-success status
                        // is ignored and does not affect the logout below.
                        if (response.get("status").equals("success")) {

                            println("perform_TransactionLog_sucess@@@$response")
                        }
                    }

                }
            } catch (e: Exception) {

            }
        } else {

            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()

        }
        // Google logins are cleared inside the sign-out callback. The other branch clears fewer
        // values: it does not reset the stored login type or call deleteCredentials. It starts
        // LoginActivity with NEW_TASK and CLEAR_TASK, so the login screen becomes the only
        // activity in its task.
        if (Utils.readLoginType(activity!!).equals("google")) {
            google_logoutType()
        } else {
            Utils.saveTScore(activity!!, 0)
            Utils.saveNougats(activity!!, 0)
            Utils.saveShowhint(activity!!, "")
            Utils.saveCredentials(activity!!, "")
            Utils.save_auth_token(activity!!, "")
            val i = Intent(activity, LoginActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
            activity!!.finish()
        }
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Returns a fragment with no arguments bundle.
         */
        fun newInstance(): MoreOptionsFragment {
            return MoreOptionsFragment()
        }
    }

    /**
     * Every callback is empty; it is attached to both banners in onCreateView, so load results and
     * clicks are ignored.
     */
    private val eventListener: AdinCubeBannerEventListener =
        object : AdinCubeBannerEventListener {
            override fun onAdLoaded(bannerView: BannerView) {
            }

            override fun onLoadError(
                bannerView: BannerView,
                errorCode: String
            ) {
            }

            override fun onAdShown(bannerView: BannerView) {
            }

            override fun onAdClicked(bannerView: BannerView) {
            }

            override fun onError(
                bannerView: BannerView,
                errorCode: String
            ) {
            }
        }
    /**
     * Also empty; on tablets it replaces eventListener on the second banner each time
     * onConfigurationChanged runs.
     */
    private val tabletEventListener: AdinCubeBannerEventListener =
        object : AdinCubeBannerEventListener {
            override fun onAdLoaded(bannerView: BannerView) {
            }

            override fun onLoadError(
                bannerView: BannerView,
                errorCode: String
            ) {
            }

            override fun onAdShown(bannerView: BannerView) {
            }

            override fun onAdClicked(bannerView: BannerView) {
            }

            override fun onError(
                bannerView: BannerView,
                errorCode: String
            ) {
            }
        }
}
